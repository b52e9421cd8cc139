/*
 * Builds and caches the header bytes that come before one part of a multipart POST body.
 * Subclasses set headersProvider, which supplies the three header values. The first getHeaderBytes
 * call builds the block from the boundary line and those values, and later calls return the same
 * array.
 */
package unnamed;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * 用于在一次 multipart 格式的 POST 请求中，对每个 part 的信息及数据进行转换的抽象类
 * <p>
 * {@link #getHeaderBytes(RequestParams)} 会缓存 part 的 header 部分的 byte 数组，供二次调用时直接使用
 */
abstract class MultipartPart implements ContentWriter {
    public interface HeadersProvider {
        String getContentDisposition();

        String getContentType();

        String getTransferEncoding();
    }

    protected static final byte[] CRLF = EncodingUtils.getAsciiBytes("\r\n");

    protected HeadersProvider headersProvider;
    private byte[] cachedHeader;

    /**
     * After the first call the argument is ignored, so a later call with a different RequestParams
     * still gets the first header.
     */
    protected byte[] getHeaderBytes(RequestParams boundary) {
        if (cachedHeader == null) {
            cachedHeader = buildHeader(boundary);
        }
        return cachedHeader;
    }

    /**
     * Throws if headersProvider is still null. Layout: the boundary line, then
     * Content-Disposition, Content-Type and Transfer-Encoding each followed by CRLF, then one
     * empty CRLF line that ends the headers.
     */
    private byte[] buildHeader(RequestParams boundary) {
        if (headersProvider == null) {
            throw new RuntimeException("Uninitialized headersProvider");
        }

        ByteArrayBuffer buf = new ByteArrayBuffer(256);
        appendString(buf, boundary.getBoundaryLine()); // <boundary>
        appendString(buf, headersProvider.getContentDisposition());
        appendBytes(buf, CRLF);
        appendString(buf, headersProvider.getContentType());
        appendBytes(buf, CRLF);
        appendString(buf, headersProvider.getTransferEncoding());
        appendBytes(buf, CRLF);
        appendBytes(buf, CRLF);
        return buf.toByteArray();
    }

    private static void appendString(ByteArrayBuffer buf, String data) {
        appendBytes(buf, EncodingUtils.getAsciiBytes(data));
    }

    private static void appendBytes(ByteArrayBuffer buf, byte[] data) {
        buf.append(data, 0, data.length);
    }
}
