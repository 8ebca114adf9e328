package com.brilanor.library.b;

/** 
 * Factory that always yields null.
 * 
 * @param <V> 
 */
public class NullFactory<V> implements DiskCache.Factory<V> {

	/**
	 * CacheManager.get treats a null result as no fallback and caches nothing.
	 */
	@Override
	public V create() {
		return null;
	}	
}
