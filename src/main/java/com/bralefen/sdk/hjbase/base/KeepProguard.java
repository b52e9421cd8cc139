package com.bralefen.sdk.hjbase.base;

/**
 * Marks a class whose names the code shrinker must keep (it is reached by reflection or by name).
 */
public interface KeepProguard {
}
