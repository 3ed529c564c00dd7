package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the messages of a merged chat record (by its mergeId).
 */
public class MergeRecordRequest extends Request {

	public String mergeId;

	@Override
	public Pair[] getParams() {
		return Pair.p("mergeId", mergeId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/mergeRecord.action");
	}
}
