package com.dornemex.eas.eclite.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most maxSize entries; when full, the entry used longest ago goes.
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public LruCache(int maxSize) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
