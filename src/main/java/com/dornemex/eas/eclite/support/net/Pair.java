package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One request parameter (name and value). Pair.p(...).p(...).get() builds a parameter array.
 */
public class Pair {

	private final String name;
	private final String value;

	public Pair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public static Builder p(String name, Object value) {
		return new Builder().p(name, value);
	}

	public static class Builder {
		private final List<Pair> pairs = new ArrayList<Pair>();

		public Builder p(String name, Object value) {
			pairs.add(new Pair(name, value == null ? null : String.valueOf(value)));
			return this;
		}

		public Pair[] get() {
			return pairs.toArray(new Pair[0]);
		}
	}
}
