/*
 * Holds an opened local resource stream together with its byte length and the file extension used
 * to pick its MIME type.
 */
package unnamed;

import java.io.InputStream;

public class CacheEntry {
	public long contentLength;
	public InputStream stream;
	public String fileExtension;

	public CacheEntry(long length, InputStream inputStream,
			String fileExtension) {
		this.contentLength = length;
		this.stream = inputStream;
		this.fileExtension = fileExtension;
	}
}
