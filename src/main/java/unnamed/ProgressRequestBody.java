/*
 * Adds upload progress to a streamable request body by wrapping the output stream it writes to.
 * When a listener is set, every write passes through CountingOutputStream. That stream forwards
 * the bytes and then reports the running total plus a starting offset.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 带进度监听器的RequestBody
 */

public class ProgressRequestBody extends StreamableRequestBody {

    private ProgressListener listener;
    private long offset;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is read once here, so setting it after a write has begun does not affect that
     * write.
     */
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if(listener == null) {
            super.writeTo(outstream);
        } else {
            super.writeTo(new CountingOutputStream(outstream, offset, listener));
        }
    }

    public interface ProgressListener {
        void onProgress(long currentBytes);
    }

    static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long bytesWritten;
        private long offset;

        public CountingOutputStream(final OutputStream out, long offset, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
            this.offset = offset;
        }

        /**
         * Overridden so that a whole chunk goes to the wrapped stream in one call. The total is
         * reported after each write: chunks of 8192 and 100 bytes with offset 0 report 8192, then
         * 8292.
         */
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            bytesWritten += length;
            listener.onProgress(this.bytesWritten + this.offset);
        }

        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten ++;
            listener.onProgress(this.bytesWritten + this.offset);
        }
    }
}
