/*
 * Declares two native methods taking a URL; the thumbnail one also takes a path, width, height and
 * index, and the info one returns a String.
 */
package com.ralrito.core;

public class MediaMsg {

	public native int GetOnlyThumb( String url, String Path, int width, int height, int index ) ;
	public native String GetOnlyInfo( String url ) ;
}
