package com.dornemex.eas.eclite.cache;

/** Public accounts are people of the person cache: they are kept, and subscribed, there. */
public class PublicAccountCacheItem extends PersonCacheItem {

	private static final long serialVersionUID = 1L;
}
