package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Searches the company's persons by a word (name or phone), a page from begin on.
 */
public class OrgSerchPersonRequest extends Request {

	private String word;
	private int begin;

	public void setWord(String word) {
		this.word = word;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("word", word).p("begin", begin).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/searchPerson.action");
	}
}
