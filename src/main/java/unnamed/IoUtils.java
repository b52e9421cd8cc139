/*
 * Helpers that move text through byte streams in a named charset, falling back to UTF-8 when the
 * name is null or empty, plus a close that logs instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class IoUtils {
    public static String read(InputStream inputStream) throws IOException {
        return read(inputStream, "UTF-8");
    }

    public static String read(InputStream inputStream, String encoding) throws IOException {
        encoding = TextUtils.isEmpty(encoding) ? "UTF-8" : encoding;
        // Wraps an unbuffered stream so the reader's small reads don't each hit the source; the
        // stream is left open for the caller.
        if (!(inputStream instanceof BufferedInputStream))
            inputStream = new BufferedInputStream(inputStream);
        Reader reader = new InputStreamReader(inputStream, encoding);
        final StringBuilder sb = new StringBuilder();
        final char[] buf = new char[1024];
        int length;
        // read returns -1 only at end of stream, so a zero-length read just loops again.
        while ((length = reader.read(buf)) >= 0) {
            sb.append(buf, 0, length);
        }
        return sb.toString();
    }

    /**
     * Null is skipped, and any Throwable from close is logged as an error rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Throwable t) {
            Log2.log(LogLevel.ERROR, t.getMessage());
        }
    }

    public static void write(OutputStream outputStream, String data) throws IOException {
        write(outputStream, data, "UTF-8");
    }

    public static void write(OutputStream outputStream, String data, String encoding) throws IOException {
        encoding = TextUtils.isEmpty(encoding) ? "UTF-8" : encoding;
        Writer writer = new OutputStreamWriter(outputStream, encoding);
        writer.write(data);
        // Flush pushes the encoder's buffered chars into the stream; the writer is not closed, so
        // the stream stays open.
        writer.flush();
    }

}
