/*
 * Application that keeps typed in-memory caches and exposes them through CacheProvider: onCreate
 * makes one HashMap per type, and each getter hands out that live map, so every caller reads and
 * writes the same shared state. Nothing here is persisted, so entries last only as long as the
 * process.
 */
package com.prinodor.mmbang.common;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import unnamed.CacheProvider;

public class BaseApplication extends Application implements CacheProvider {

	private Map<String, Boolean> booleanCache;
	private Map<String, Integer> integerCache;
	private Map<String, String> stringCache;
	private Map<String, Long> longCache;
	private Map<String, Object> objectCache;
	private Map<String, Float> floatCache;

	private Map<String, String> extraStringCache;

	/**
	 * The maps are created here, not at construction, so every getter returns null if it is called
	 * before onCreate has run.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		booleanCache = new HashMap<String, Boolean>();
		integerCache = new HashMap<String, Integer>();
		stringCache = new HashMap<String, String>();
		longCache = new HashMap<String, Long>();
		objectCache = new HashMap<String, Object>();
		floatCache = new HashMap<String, Float>();
		extraStringCache = new HashMap<String, String>();

	}

	@Override
	public Map<String, String> getStringMap() {
		return stringCache;
	}

	@Override
	public Map<String, Object> getObjectMap() {
		return objectCache;
	}

	@Override
	public Map<String, Integer> getIntegerMap() {
		return integerCache;
	}

	@Override
	public Map<String, Float> getFloatMap() {
		return floatCache;
	}

	@Override
	public Map<String, Long> getLongMap() {
		return longCache;
	}

	@Override
	public Map<String, Boolean> getBooleanMap() {
		return booleanCache;
	}
}
