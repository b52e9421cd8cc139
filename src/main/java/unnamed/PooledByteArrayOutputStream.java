/*
 * A ByteArrayOutputStream whose backing array is borrowed from a Volley ByteArrayPool and handed
 * back on close, on finalization, or when growing replaces it. Every write first calls
 * ensureCapacity, so growth goes through the pool instead of the superclass's own allocation.
 */
package unnamed;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool bufferPool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        bufferPool = pool;
        // Asks for at least 256 bytes, so a size of 10 still requests 256.
        buf = bufferPool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        bufferPool.returnBuf(buf);
        // Cleared because the array now belongs to the pool again.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        bufferPool.returnBuf(buf);
    }

    private void ensureCapacity(int i) {
        if (count + i > buf.length) {
            // Requests twice the needed length: count 300 plus 100 asks for 800. Contents are
            // copied before the old array goes back.
            byte[] newbuf = bufferPool.getBuf((count + i) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            bufferPool.returnBuf(buf);
            buf = newbuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    /**
     * Writes the specified byte to this {@code ByteArrayOutputStream}.
     * 
     * @param oneByte
     *            the byte to be written.
     */
    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

}
