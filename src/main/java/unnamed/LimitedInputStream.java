/*
 * Wraps a stream so that after mark(n) at most n further bytes can be read or skipped, with -1
 * returned once they are used up; reset, or never marking, lifts the cap. Each read and skip first
 * clamps its request through clampToLimit, then subtracts what the underlying stream delivered
 * through consumeLimit.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no cap is in force; any other value is the number of bytes still
     * allowed.
     */
    private int markLimit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void mark(int readLimit) {
        super.mark(readLimit);
        markLimit = readLimit;
    }

    @Override
    public int read() throws IOException {
        int result;
        if (clampToLimit(1) != -1) {
            result = super.read();
            consumeLimit(1);
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result;
        // E.g. after mark(10) and 4 bytes read the limit is 6, so a 100-byte request passes on
        // only 6, and the next read returns -1. The int cast holds because the request came in as
        // an int.
        int limit = (int) clampToLimit(byteCount);
        if (limit != -1) {
            result = super.read(buffer, byteOffset, limit);
            consumeLimit(result);
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        markLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long result;
        long limit = clampToLimit(byteCount);
        if (limit != -1) {
            result = super.skip(limit);
            consumeLimit(result);
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public int available() throws IOException {
        if (markLimit == Integer.MIN_VALUE) {
            return super.available();
        } else {
            // While capped, reports no more than the bytes still allowed.
            return Math.min(markLimit, super.available());
        }
    }

    private long clampToLimit(long targetByteCount) {
        if (markLimit == 0) {
            // No more bytes are allowed to be read.
            targetByteCount = -1;
        } else if (markLimit != Integer.MIN_VALUE && targetByteCount > markLimit) {
            // Clamp the target byte count.
            targetByteCount = markLimit;
        }
        return targetByteCount;
    }

    private void consumeLimit(long bytesRead) {
        if (markLimit != Integer.MIN_VALUE && bytesRead != -1) {
            markLimit -= bytesRead;
        }
    }
}
