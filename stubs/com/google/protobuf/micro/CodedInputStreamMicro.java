// Stand-in for protobuf micro (not served): reads fields in the protocol buffer wire format
// from a byte array.
package com.google.protobuf.micro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class CodedInputStreamMicro {
    private static final int RECURSION_LIMIT = 64;

    private final byte[] buffer;
    private int position;
    private int limit;
    private int lastTag;
    private int recursionDepth;

    private CodedInputStreamMicro(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    /**
     * Only a whole byte array can be read here, while protobuf micro also offers newInstance for
     * an array slice and for an InputStream.
     */
    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return new CodedInputStreamMicro(buf, 0, buf.length);
    }

    /** The next field's tag, or 0 at the end of the message. */
    public int readTag() throws IOException {
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if (WireFormatMicro.getTagFieldNumber(lastTag) == 0) {
            throw new InvalidProtocolBufferMicroException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    public void checkLastTagWas(int value) throws InvalidProtocolBufferMicroException {
        if (lastTag != value) {
            throw new InvalidProtocolBufferMicroException("Protocol message end-group tag did not match expected tag.");
        }
    }

    /**
     * Only varint, string, bytes and message readers exist here, while protobuf micro also reads
     * bool, enum, sint, fixed, float and double fields and groups.
     */
    public int readInt32() throws IOException {
        return readRawVarint32();
    }

    public long readInt64() throws IOException {
        return readRawVarint64();
    }

    public int readUInt32() throws IOException {
        return readRawVarint32();
    }

    public long readUInt64() throws IOException {
        return readRawVarint64();
    }

    public String readString() throws IOException {
        byte[] bytes = readRawBytes(readRawVarint32());
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 not supported.", e);
        }
    }

    public ByteStringMicro readBytes() throws IOException {
        int size = readRawVarint32();
        return size == 0 ? ByteStringMicro.EMPTY : ByteStringMicro.copyFrom(readRawBytes(size));
    }

    public void readMessage(MessageMicro message) throws IOException {
        int length = readRawVarint32();
        if (recursionDepth >= RECURSION_LIMIT) {
            throw new InvalidProtocolBufferMicroException("Protocol message had too many levels of nesting.");
        }
        // A negative length is reported here as truncated input, while protobuf micro reports it
        // as a negative size.
        if (length < 0 || length > limit - position) {
            throw new InvalidProtocolBufferMicroException("While parsing a protocol message, the input ended unexpectedly.");
        }
        int oldLimit = limit;
        limit = position + length;
        recursionDepth++;
        message.mergeFrom(this);
        checkLastTagWas(0);
        recursionDepth--;
        position = limit;
        limit = oldLimit;
    }

    /** Skips the field whose tag was just read; false when that tag ends a group. */
    public boolean skipField(int tag) throws IOException {
        switch (WireFormatMicro.getTagWireType(tag)) {
            case WireFormatMicro.WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WireFormatMicro.WIRETYPE_FIXED64:
                readRawBytes(8);
                return true;
            case WireFormatMicro.WIRETYPE_LENGTH_DELIMITED:
                readRawBytes(readRawVarint32());
                return true;
            case WireFormatMicro.WIRETYPE_START_GROUP:
                int endTag = WireFormatMicro.makeTag(WireFormatMicro.getTagFieldNumber(tag), WireFormatMicro.WIRETYPE_END_GROUP);
                while (true) {
                    int next = readTag();
                    if (next == 0 || !skipField(next)) {
                        break;
                    }
                }
                checkLastTagWas(endTag);
                return true;
            case WireFormatMicro.WIRETYPE_END_GROUP:
                return false;
            case WireFormatMicro.WIRETYPE_FIXED32:
                readRawBytes(4);
                return true;
            default:
                throw new InvalidProtocolBufferMicroException("Protocol message tag had invalid wire type.");
        }
    }

    private byte readRawByte() throws IOException {
        if (position == limit) {
            throw new InvalidProtocolBufferMicroException("While parsing a protocol message, the input ended unexpectedly.");
        }
        return buffer[position++];
    }

    private byte[] readRawBytes(int size) throws IOException {
        if (size < 0) {
            throw new InvalidProtocolBufferMicroException("Encountered an embedded string or message which claimed to have negative size.");
        }
        if (size > limit - position) {
            throw new InvalidProtocolBufferMicroException("While parsing a protocol message, the input ended unexpectedly.");
        }
        byte[] bytes = new byte[size];
        System.arraycopy(buffer, position, bytes, 0, size);
        position += size;
        return bytes;
    }

    private int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferMicroException("CodedInputStream encountered a malformed varint.");
    }
}
