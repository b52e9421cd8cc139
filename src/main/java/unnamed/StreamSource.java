/*
 * Contract for a byte source that is opened, sized, read at an offset, written and closed, with
 * failures raised as ProxyCacheException.
 */
package unnamed;

import com.danikula.videocache.ProxyCacheException;

public interface StreamSource {

    public int length() throws ProxyCacheException;

    public void open() throws ProxyCacheException;

    public void close() throws ProxyCacheException;

    boolean isCached();

    public int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    public void write(byte[] buffer, int length) throws ProxyCacheException;
}
