package com.dornemex.eas.eclite.t9;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A person found by the T9 search; the result lists show it as the person it is.
 */
public class T9SearchResult extends PersonDetail {

	private static final Gson GSON = new Gson();

	static T9SearchResult of(PersonDetail person) {
		return GSON.fromJson(GSON.toJson(person), T9SearchResult.class);
	}
}
