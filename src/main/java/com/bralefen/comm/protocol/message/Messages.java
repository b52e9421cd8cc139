/*
 * Defines protobuf-micro message classes that map numbered wire fields to Java properties, with
 * Envelope as the top-level type whose parseFrom turns a byte array into a tree of these objects.
 * Every class uses the same cycle: readFields reads tags from a CodedInputStreamMicro and sends
 * each known tag to a setter or to a freshly parsed nested message, writeTo emits only the fields
 * whose has-flag is set, in ascending field-number order, and getSerializedSize adds up those same
 * fields and stores the total in cachedSize. Envelope nests Body, Container and Attach, which in
 * turn hold the leaf messages. A nested write takes its length prefix from the child's cached
 * size, so getSerializedSize on the outer message has to run before writeTo.
 */
package com.bralefen.comm.protocol.message;

import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

/**
 * Serves only as a namespace for the static nested message classes below and declares no members
 * of its own.
 */
public final class Messages {

	/**
	 * Wire layout is field 1 string name, repeated field 2 RangeList, field 3 uint64 time and
	 * field 4 bytes data, the same layout Group uses.
	 */
	public static final class Bundle2 extends MessageMicro {

	    /**
	     * The library calls this entry point when parsing. It delegates to readFields, which
	     * returns the concrete type so calls can be chained.
	     */
	    @Override
	    public MessageMicro mergeFrom(final CodedInputStreamMicro input)
	            throws IOException {
	        return readFields(input);
	    }

	    public Bundle2 readFields(final CodedInputStreamMicro input)
	            throws IOException {
	        // The loop ends only when readTag returns 0 or parseUnknownField reports false. Every
	        // other tag is consumed and the loop continues.
	        for (;;) {
	            // A tag is (fieldNumber << 3) | wireType. For example, field 2 with wire type 2
	            // (length-delimited) gives tag 18.
	            int tag = input.readTag();
	            switch (tag) {
	                // readTag yields 0 at the end of the input, or at the length limit that
	                // readMessage sets while this message is nested.
	                case 0: return this;
	                // Tag 10 is field 1, length-delimited. If the field appears again, the later
	                // value overwrites the earlier one.
	                case 10: setName(input.readString());
	                    break;
	                // Tag 18 is field 2. Each occurrence parses into a new RangeList inside its
	                // own length limit and is appended, so the wire order is kept.
	                case 18: {
	                    RangeList item = new RangeList();
	                    input.readMessage(item);
	                    addItem(item);
	                    break;
	                }
	                // Tag 24 is field 3 with wire type 0 (varint). The full 64-bit value is read
	                // into a Java long.
	                case 24: setTime(input.readUInt64());
	                    break;
	                // Tag 34 is field 4, length-delimited, and is read as raw bytes.
	                case 34: setData(input.readBytes());
	                    break;
	                // Tags not listed above go to parseUnknownField. So does a known field sent
	                // with a different wire type, for example field 3 sent length-delimited
	                // arrives as tag 26, not 24.
	                default: if (!parseUnknownField(input, tag))
	                    return this;
	                    break;
	            }
	        }
	    }

	    /**
	     * Writes only the fields whose flag is set and each list element in turn, in field-number
	     * order, so the output matches what getSerializedSize counted.
	     */
	    @Override
	    public void writeTo(final CodedOutputStreamMicro output)
	            throws IOException {
	        if (hasName())
	            output.writeString(1, getName());
	        // Each RangeList goes out as its own field-2 entry, and an empty list writes nothing.
	        // writeMessage takes the length prefix from each element's getCachedSize.
	        for (final RangeList element : getItems())
	            output.writeMessage(2, element);
	        if (hasTime())
	            output.writeUInt64(3, getTime());
	        if (hasData())
	            output.writeBytes(4, getData());
	    }

	    /**
	     * Adds tag, length and payload bytes for each present field. For example, with only name
	     * "ab" and time 300 set: 1 + 1 + 2 = 4, plus 1 + 2 = 3, giving 7.
	     */
	    @Override
	    public int getSerializedSize() {
	        int size = 0;
	        if (hasName())
	            size += CodedOutputStreamMicro.computeStringSize(1, getName());
	        // computeMessageSize calls each item's getSerializedSize, which also refreshes that
	        // item's cachedSize before writeTo needs it.
	        for (final RangeList element : getItems())
	            size += CodedOutputStreamMicro.computeMessageSize(2, element);
	        if (hasTime())
	            size += CodedOutputStreamMicro.computeUInt64Size(3, getTime());
	        if (hasData())
	            size += CodedOutputStreamMicro.computeBytesSize(4, getData());
	        // Stored so that getCachedSize, and a parent's writeMessage, can reuse the total
	        // without walking the fields again.
	        cachedSize = size;
	        return size;
	    }

	    /**
	     * Returns the stored size, computing it only while the sentinel -1 is still in place.
	     * Setters do not reset cachedSize, so after a change only getSerializedSize gives a
	     * current figure.
	     */
	    @Override
	    public int getCachedSize() {
	        if (cachedSize < 0)
	            getSerializedSize();
	        return cachedSize;
	    }

	    public boolean hasName() { return nameSet; }
	    public String getName() { return name; }
	    public Bundle2 setName(String value) {
	        // The flag is set even for an empty string, so setName("") is still written as two
	        // bytes: tag 10 and length 0.
	        nameSet = true;
	        name = value;
	        return this;
	    }
	    private boolean nameSet;
	    /**
	     * getName returns this default while hasName is false. writeTo skips the field in that
	     * case.
	     */
	    private String name = "";

	    /**
	     * Returns the stored list itself. Until the first addItem this is the immutable shared
	     * Collections.emptyList().
	     */
	    public List<RangeList> getItems() { return items; }
	    public Bundle2 addItem(RangeList value) {
	        // Nulls are refused here, so writeTo and getSerializedSize never meet a null element.
	        if (value == null)
	            throw new NullPointerException();
	        // Collections.emptyList() rejects add, so the first insertion swaps in a new
	        // ArrayList. Any empty list triggers the swap, which means a list taken earlier from
	        // getItems is no longer the one stored.
	        if (items.isEmpty())
	            items = new ArrayList<RangeList>();
	        items.add(value);
	        return this;
	    }
	    /**
	     * Starts out as the shared empty list, so a Bundle2 with no items allocates no list.
	     */
	    private List<RangeList> items = Collections.emptyList();

	    public boolean hasTime() { return timeSet; }
	    public long getTime() { return time; }
	    public Bundle2 setTime(long value) {
	        timeSet = true;
	        time = value;
	        return this;
	    }
	    private boolean timeSet;
	    private long time = 0L;

	    public boolean hasData() { return dataSet; }
	    public ByteStringMicro getData() { return data; }
	    public Bundle2 setData(ByteStringMicro value) {
	        dataSet = true;
	        data = value;
	        return this;
	    }
	    private boolean dataSet;
	    private ByteStringMicro data = ByteStringMicro.EMPTY;

	    /**
	     * -1 marks the size as not yet computed. getCachedSize checks for it.
	     */
	    private int cachedSize = -1;
	}

	/**
	 * Wire layout is field 1 bytes payload and field 4 uint32 count. Fields 2 and 3 are not read
	 * here, so they fall through to parseUnknownField.
	 */
	public static final class Payload extends MessageMicro {

	    @Override
	    public MessageMicro mergeFrom(final CodedInputStreamMicro input)
	            throws IOException {
	        return readFields(input);
	    }

	    public Payload readFields(final CodedInputStreamMicro input)
	            throws IOException {
	        // Loops until end of input (tag 0) or until parseUnknownField declines a tag. A
	        // repeated known field keeps its last value.
	        for (;;) {
	            int tag = input.readTag();
	            switch (tag) {
	                case 0: return this;
	                // Tag 10 is field 1, length-delimited, read as raw bytes.
	                case 10: setPayload(input.readBytes());
	                    break;
	                // Tag 32 is 4 << 3 with wire type 0, so count is a varint on field 4.
	                case 32: setCount(input.readUInt32());
	                    break;
	                // Any other tag, including field 1 or 4 sent with an unexpected wire type,
	                // goes to parseUnknownField.
	                default: if (!parseUnknownField(input, tag))
	                    return this;
	                    break;
	            }
	        }
	    }

	    /**
	     * Writes payload and then count, only when each has been set, matching the order of the
	     * field numbers.
	     */
	    @Override
	    public void writeTo(final CodedOutputStreamMicro output)
	            throws IOException {
	        if (hasPayload())
	            output.writeBytes(1, getPayload());
	        if (hasCount())
	            output.writeUInt32(4, getCount());
	    }

	    /**
	     * Example: a 3-byte payload costs 1 (tag) + 1 (length) + 3 = 5, and count 5 costs 1 + 1 =
	     * 2, so the total is 7.
	     */
	    @Override
	    public int getSerializedSize() {
	        int size = 0;
	        if (hasPayload())
	            size += CodedOutputStreamMicro.computeBytesSize(1, getPayload());
	        if (hasCount())
	            size += CodedOutputStreamMicro.computeUInt32Size(4, getCount());
	        cachedSize = size;
	        return size;
	    }

	    @Override
	    public int getCachedSize() {
	        // Computes on first use. Later setter calls leave the stored figure unchanged.
	        if (cachedSize < 0)
	            getSerializedSize();
	        return cachedSize;
	    }

	    public boolean hasPayload() { return payloadSet; }
	    public ByteStringMicro getPayload() { return payload; }
	    /**
	     * The has-flag is set whatever the value, so even an empty ByteStringMicro is written with
	     * tag 10 and length 0.
	     */
	    public Payload setPayload(ByteStringMicro value) {
	        payloadSet = true;
	        payload = value;
	        return this;
	    }
	    private boolean payloadSet;
	    private ByteStringMicro payload = ByteStringMicro.EMPTY;

	    public boolean hasCount() { return countSet; }
	    public int getCount() { return count; }
	    /**
	     * uint32 lives in a Java int. A value with the top bit set, such as -1, is written as a
	     * 5-byte varint and reads back as the same negative int.
	     */
	    public Payload setCount(int value) {
	        countSet = true;
	        count = value;
	        return this;
	    }
	    private boolean countSet;
	    /**
	     * Default returned by getCount while hasCount is false.
	     */
	    private int count = 0;

	    private int cachedSize = -1;
	}

    /**
     * Holds repeated field 1 of BytesPair messages and nothing else. Bundle2 and Group carry lists
     * of these.
     */
    public static final class RangeList extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public RangeList readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Collects every field-1 entry in arrival order until tag 0 or an unknown tag that
            // parseUnknownField declines.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1, length-delimited. Each entry is parsed into a fresh
                    // BytesPair within its length limit and then appended.
                    case 10: {
                        BytesPair range = new BytesPair();
                        input.readMessage(range);
                        addRange(range);
                        break;
                    }
                    // Tags other than 10 go to parseUnknownField and are not added to ranges.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        /**
         * Each BytesPair becomes one field-1 entry with its own length prefix. An empty list
         * produces zero bytes.
         */
        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            for (final BytesPair element : getRanges())
                output.writeMessage(1, element);
        }

        /**
         * Example: two pairs whose own size is 4 each cost 1 + 1 + 4 = 6, for a total of 12.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            for (final BytesPair element : getRanges())
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        /**
         * Returns the live list. It is immutable until the first addRange replaces it.
         */
        public List<BytesPair> getRanges() { return ranges; }
        /**
         * Rejects null and swaps the shared emptyList for an ArrayList on the first add, because
         * the empty list cannot be modified.
         */
        public RangeList addRange(BytesPair value) {
            if (value == null)
                throw new NullPointerException();
            if (ranges.isEmpty())
                ranges = new ArrayList<BytesPair>();
            ranges.add(value);
            return this;
        }
        /**
         * Shared immutable empty list until the first range is added.
         */
        private List<BytesPair> ranges = Collections.emptyList();

        /**
         * -1 means the size has not been computed yet.
         */
        private int cachedSize = -1;
    }
    
    /**
     * Wire layout is field 1 string name, repeated field 2 uint64 values and field 3 bytes data.
     */
    public static final class LongList extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public LongList readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0. Each value tag adds one element, while name and data keep the
            // last occurrence.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1, length-delimited string.
                    case 10: setName(input.readString());
                        break;
                    // Tag 16 is 2 << 3 with wire type 0, so values arrive one varint per tag. A
                    // packed run would carry tag 18 and go to the default branch instead of this
                    // list.
                    case 16: addValue(input.readUInt64());
                        break;
                    // Tag 26 is field 3, length-delimited bytes.
                    case 26: setData(input.readBytes());
                        break;
                    // Unrecognised tags go to parseUnknownField, and a false result ends parsing.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        /**
         * Writes name, then every value as its own tag-16 varint, then data, the same unpacked
         * form readFields expects.
         */
        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            if (hasName())
                output.writeString(1, getName());
            // Each Long is unboxed and written with its own field-2 tag.
            for (final long element : getValues())
                output.writeUInt64(2, element);
            if (hasData())
                output.writeBytes(3, getData());
        }

        /**
         * Example: name "ab" costs 1 + 1 + 2 = 4. Values [1, 300] cost 1 + 2 = 3 bytes of varints
         * plus 2 tag bytes, which is 5. The total is 9.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            // Only the varint bodies are summed here. The tags are added separately below.
            int dataSize = 0;
            for (final long element : getValues())
                dataSize += CodedOutputStreamMicro.computeUInt64SizeNoTag(element);
            size += dataSize;
            // one tag byte per repeated value
            size += 1 * getValues().size();
            // Data adds its tag, length varint and byte count when present.
            if (hasData())
                size += CodedOutputStreamMicro.computeBytesSize(3, getData());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Recomputes only while the sentinel -1 is still stored.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public LongList setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        /**
         * Returns the live list of boxed longs, which is immutable while it is still the initial
         * empty list.
         */
        public List<Long> getValues() { return values; }
        /**
         * Takes a primitive, so no null check is needed. It swaps in an ArrayList the first time,
         * because the shared empty list rejects add.
         */
        public LongList addValue(long value) {
            if (values.isEmpty())
                values = new ArrayList<Long>();
            values.add(value);
            return this;
        }
        /**
         * Shared empty list until the first value is added.
         */
        private List<Long> values = Collections.emptyList();

        public boolean hasData() { return dataSet; }
        public ByteStringMicro getData() { return data; }
        public LongList setData(ByteStringMicro value) {
            dataSet = true;
            data = value;
            return this;
        }
        private boolean dataSet;
        private ByteStringMicro data = ByteStringMicro.EMPTY;

        private int cachedSize = -1;
    }

    /**
     * Two length-delimited byte fields, 1 and 2. RangeList entries are made of these.
     */
    public static final class BytesPair extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public BytesPair readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and a repeated field keeps its last value.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1 and tag 18 is field 2, both length-delimited byte strings.
                    case 10: setFirst(input.readBytes());
                        break;
                    case 18: setSecond(input.readBytes());
                        break;
                    // Unknown tags, or these field numbers with another wire type, go to
                    // parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        /**
         * Emits each byte field only when it has been set. An explicitly set empty value still
         * costs 2 bytes.
         */
        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            if (hasFirst())
                output.writeBytes(1, getFirst());
            if (hasSecond())
                output.writeBytes(2, getSecond());
        }

        /**
         * Example: first of 4 bytes costs 1 + 1 + 4 = 6, and second of 0 bytes but set costs 2,
         * for a total of 8.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasFirst())
                size += CodedOutputStreamMicro.computeBytesSize(1, getFirst());
            if (hasSecond())
                size += CodedOutputStreamMicro.computeBytesSize(2, getSecond());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Lazily computes the size on first request. Setters leave cachedSize as it was.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasFirst() { return firstSet; }
        public ByteStringMicro getFirst() { return first; }
        public BytesPair setFirst(ByteStringMicro value) {
            firstSet = true;
            first = value;
            return this;
        }
        private boolean firstSet;
        /**
         * EMPTY is returned by getFirst while hasFirst is false.
         */
        private ByteStringMicro first = ByteStringMicro.EMPTY;

        public boolean hasSecond() { return secondSet; }
        public ByteStringMicro getSecond() { return second; }
        public BytesPair setSecond(ByteStringMicro value) {
            secondSet = true;
            second = value;
            return this;
        }
        private boolean secondSet;
        /**
         * EMPTY is returned by getSecond while hasSecond is false.
         */
        private ByteStringMicro second = ByteStringMicro.EMPTY;

        private int cachedSize = -1;
    }

    /**
     * Same four-field layout as Bundle2: field 1 name, repeated field 2 RangeList, field 3 uint64
     * time and field 4 bytes data. Container holds it as field 6.
     */
    public static final class Group extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Group readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0. The RangeList field accumulates, while the scalar fields keep the
            // last value seen.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    case 10: setName(input.readString());
                        break;
                    // Tag 18 is field 2. A new RangeList is parsed per occurrence and appended.
                    case 18: {
                        RangeList item = new RangeList();
                        input.readMessage(item);
                        addItem(item);
                        break;
                    }
                    // Tag 24 is field 3 as a varint. Tag 34 on the next case is field 4,
                    // length-delimited.
                    case 24: setTime(input.readUInt64());
                        break;
                    case 34: setData(input.readBytes());
                        break;
                    // Anything else goes to parseUnknownField, and a false result ends parsing.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        /**
         * Output order is name, items, time, data, matching the field numbers and the sizes
         * counted in getSerializedSize.
         */
        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            if (hasName())
                output.writeString(1, getName());
            for (final RangeList element : getItems())
                output.writeMessage(2, element);
            if (hasTime())
                output.writeUInt64(3, getTime());
            if (hasData())
                output.writeBytes(4, getData());
        }

        /**
         * Each RangeList costs 1 tag byte, its length varint and its own size. For example, a
         * RangeList of size 12 adds 14.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            for (final RangeList element : getItems())
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            if (hasTime())
                size += CodedOutputStreamMicro.computeUInt64Size(3, getTime());
            if (hasData())
                size += CodedOutputStreamMicro.computeBytesSize(4, getData());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // The stored total is only computed while it still holds -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public Group setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        public List<RangeList> getItems() { return items; }
        /**
         * Null items are refused, and the first add replaces the immutable shared empty list with
         * an ArrayList.
         */
        public Group addItem(RangeList value) {
            if (value == null)
                throw new NullPointerException();
            if (items.isEmpty())
                items = new ArrayList<RangeList>();
            items.add(value);
            return this;
        }
        /**
         * Starts as the shared empty list.
         */
        private List<RangeList> items = Collections.emptyList();

        public boolean hasTime() { return timeSet; }
        public long getTime() { return time; }
        public Group setTime(long value) {
            timeSet = true;
            time = value;
            return this;
        }
        private boolean timeSet;
        private long time = 0L;

        public boolean hasData() { return dataSet; }
        public ByteStringMicro getData() { return data; }
        public Group setData(ByteStringMicro value) {
            dataSet = true;
            data = value;
            return this;
        }
        private boolean dataSet;
        private ByteStringMicro data = ByteStringMicro.EMPTY;

        private int cachedSize = -1;
    }

    /**
     * Wire layout is field 1 uint32 first and field 2 bytes second. Container stores it as its
     * field-1 settings.
     */
    public static final class IntBytes extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public IntBytes readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last occurrence.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 8 is field 1 with wire type 0, a varint read as an unsigned 32-bit value
                    // into an int.
                    case 8: setFirst(input.readUInt32());
                        break;
                    // Tag 18 is field 2, length-delimited bytes.
                    case 18: setSecond(input.readBytes());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // first is written as an unsigned varint, so a negative int costs 5 bytes after the
            // tag.
            if (hasFirst())
                output.writeUInt32(1, getFirst());
            if (hasSecond())
                output.writeBytes(2, getSecond());
        }

        /**
         * Example: first = 1 and a 2-byte second cost 1 + 1 plus 1 + 1 + 2, for a total of 6.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasFirst())
                size += CodedOutputStreamMicro.computeUInt32Size(1, getFirst());
            if (hasSecond())
                size += CodedOutputStreamMicro.computeBytesSize(2, getSecond());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed on demand while the size is still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasFirst() { return firstSet; }
        public int getFirst() { return first; }
        /**
         * Marks the field present even for 0, so an explicit 0 is written as tag 8 followed by a
         * single 0 byte.
         */
        public IntBytes setFirst(int value) {
            firstSet = true;
            first = value;
            return this;
        }
        private boolean firstSet;
        /**
         * Default returned while hasFirst is false.
         */
        private int first = 0;

        public boolean hasSecond() { return secondSet; }
        public ByteStringMicro getSecond() { return second; }
        public IntBytes setSecond(ByteStringMicro value) {
            secondSet = true;
            second = value;
            return this;
        }
        private boolean secondSet;
        /**
         * Default returned while hasSecond is false.
         */
        private ByteStringMicro second = ByteStringMicro.EMPTY;

        private int cachedSize = -1;
    }

    /**
     * Holds repeated field 1 of Label messages. Body carries it as field 12.
     */
    public static final class ItemList extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public ItemList readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Appends one Label per field-1 entry until tag 0.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1, length-delimited. Each occurrence becomes a new Label.
                    case 10: {
                        Label item = new Label();
                        input.readMessage(item);
                        addItem(item);
                        break;
                    }
                    // Other tags go to parseUnknownField and add nothing.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // One field-1 entry per Label. writeMessage uses each Label's cached size as the
            // length prefix.
            for (final Label element : getItems())
                output.writeMessage(1, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Each Label's getSerializedSize runs here, which also primes the cached size that
            // writeTo relies on.
            for (final Label element : getItems())
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Size is computed lazily while it still holds -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public List<Label> getItems() { return items; }
        /**
         * Rejects null and replaces the immutable shared empty list with an ArrayList on the first
         * add.
         */
        public ItemList addItem(Label value) {
            if (value == null)
                throw new NullPointerException();
            if (items.isEmpty())
                items = new ArrayList<Label>();
            items.add(value);
            return this;
        }
        /**
         * Shared empty list until the first Label arrives.
         */
        private List<Label> items = Collections.emptyList();

        private int cachedSize = -1;
    }
    
    /**
     * Wire layout is field 1 uint32 kind and field 2 bytes data. Container holds it as field 12.
     */
    public static final class Code extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Code readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0. A repeated field overwrites its earlier value.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 8 is field 1 as a varint. Tag 18 on the next case is field 2,
                    // length-delimited.
                    case 8: setKind(input.readUInt32());
                        break;
                    case 18: setData(input.readBytes());
                        break;
                    // Unrecognised tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // kind is written as an unsigned varint, and data is written after it.
            if (hasKind())
                output.writeUInt32(1, getKind());
            if (hasData())
                output.writeBytes(2, getData());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: kind 200 needs a 2-byte varint, so it costs 1 + 2 = 3. An empty but set
            // data costs 2, for a total of 5.
            if (hasKind())
                size += CodedOutputStreamMicro.computeUInt32Size(1, getKind());
            if (hasData())
                size += CodedOutputStreamMicro.computeBytesSize(2, getData());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed only when the stored size is still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasKind() { return kindSet; }
        public int getKind() { return kind; }
        public Code setKind(int value) {
            kindSet = true;
            kind = value;
            return this;
        }
        private boolean kindSet;
        /**
         * Default returned by getKind while hasKind is false.
         */
        private int kind = 0;

        public boolean hasData() { return dataSet; }
        public ByteStringMicro getData() { return data; }
        public Code setData(ByteStringMicro value) {
            dataSet = true;
            data = value;
            return this;
        }
        private boolean dataSet;
        /**
         * Default returned by getData while hasData is false.
         */
        private ByteStringMicro data = ByteStringMicro.EMPTY;

        private int cachedSize = -1;
    }

    /**
     * Wire layout is field 1 uint32 id and field 2 bytes value. Body holds it as field 11.
     */
    public static final class IdBytes extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public IdBytes readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last value.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 8 is field 1 as a varint. Tag 18 on the next case is field 2,
                    // length-delimited bytes.
                    case 8: setId(input.readUInt32());
                        break;
                    case 18: setValue(input.readBytes());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes id before value, only for fields marked present.
            if (hasId())
                output.writeUInt32(1, getId());
            if (hasValue())
                output.writeBytes(2, getValue());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: id 5 costs 2 and a 10-byte value costs 1 + 1 + 10 = 12, for a total of 14.
            if (hasId())
                size += CodedOutputStreamMicro.computeUInt32Size(1, getId());
            if (hasValue())
                size += CodedOutputStreamMicro.computeBytesSize(2, getValue());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed lazily while it is still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasId() { return idSet; }
        public int getId() { return id; }
        public IdBytes setId(int value) {
            idSet = true;
            id = value;
            return this;
        }
        private boolean idSet;
        private int id = 0;

        public boolean hasValue() { return valueSet; }
        public ByteStringMicro getValue() { return value; }
        public IdBytes setValue(ByteStringMicro value) {
            // The parameter shares the field's name, so the this. qualifier is needed. Without it
            // the assignment would change only the parameter.
            this.valueSet = true;
            this.value = value;
            return this;
        }
        private boolean valueSet;
        /**
         * Default returned while hasValue is false.
         */
        private ByteStringMicro value = ByteStringMicro.EMPTY;

        private int cachedSize = -1;
    }
    

    /**
     * Eight fields: strings at 1, 2, 4, 6 and 7, int32 age at 3, and uint32 zip and rank at 5 and
     * 8. EntryList holds a list of these.
     */
    public static final class Detail extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Detail readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0. A field seen twice keeps the later value.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tags 10 and 18 are fields 1 and 2, both length-delimited strings.
                    case 10: setName(input.readString());
                        break;
                    case 18: setTitle(input.readString());
                        break;
                    // Tag 24 is field 3, read as signed int32. A negative value is carried as a
                    // 10-byte varint.
                    case 24: setAge(input.readInt32());
                        break;
                    // Tag 34 is field 4 (string). Tag 40 on the next case is field 5 as an
                    // unsigned varint.
                    case 34: setAddress(input.readString());
                        break;
                    case 40: setZip(input.readUInt32());
                        break;
                    // Tags 50 and 58 are fields 6 and 7, both strings.
                    case 50: setCity(input.readString());
                        break;
                    case 58: setCountry(input.readString());
                        break;
                    // Tag 64 is 8 << 3 with wire type 0, the rank varint.
                    case 64: setRank(input.readUInt32());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Emits the eight fields in number order, each only when its flag is set.
            if (hasName())
                output.writeString(1, getName());
            if (hasTitle())
                output.writeString(2, getTitle());
            if (hasAge())
                output.writeInt32(3, getAge());
            if (hasAddress())
                output.writeString(4, getAddress());
            if (hasZip())
                output.writeUInt32(5, getZip());
            if (hasCity())
                output.writeString(6, getCity());
            if (hasCountry())
                output.writeString(7, getCountry());
            if (hasRank())
                output.writeUInt32(8, getRank());
        }

        @Override
        public int getSerializedSize() {
            // Example: age -1 costs 1 + 10 = 11 because int32 negatives are sign-extended to 64
            // bits, while zip 1 costs only 2.
            int size = 0;
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            if (hasTitle())
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            if (hasAge())
                size += CodedOutputStreamMicro.computeInt32Size(3, getAge());
            if (hasAddress())
                size += CodedOutputStreamMicro.computeStringSize(4, getAddress());
            if (hasZip())
                size += CodedOutputStreamMicro.computeUInt32Size(5, getZip());
            if (hasCity())
                size += CodedOutputStreamMicro.computeStringSize(6, getCity());
            if (hasCountry())
                size += CodedOutputStreamMicro.computeStringSize(7, getCountry());
            if (hasRank())
                size += CodedOutputStreamMicro.computeUInt32Size(8, getRank());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Size is computed on first request and kept until getSerializedSize runs again.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public Detail setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        public boolean hasTitle() { return titleSet; }
        public String getTitle() { return title; }
        public Detail setTitle(String value) {
            titleSet = true;
            title = value;
            return this;
        }
        private boolean titleSet;
        private String title = "";

        public boolean hasAge() { return ageSet; }
        public int getAge() { return age; }
        /**
         * age is signed, unlike zip and rank, which are read and written as uint32.
         */
        public Detail setAge(int value) {
            ageSet = true;
            age = value;
            return this;
        }
        private boolean ageSet;
        private int age = 0;

        public boolean hasAddress() { return addressSet; }
        public String getAddress() { return address; }
        public Detail setAddress(String value) {
            addressSet = true;
            address = value;
            return this;
        }
        private boolean addressSet;
        private String address = "";

        public boolean hasZip() { return zipSet; }
        public int getZip() { return zip; }
        public Detail setZip(int value) {
            zipSet = true;
            zip = value;
            return this;
        }
        private boolean zipSet;
        private int zip = 0;

        public boolean hasCity() { return citySet; }
        public String getCity() { return city; }
        public Detail setCity(String value) {
            citySet = true;
            city = value;
            return this;
        }
        private boolean citySet;
        private String city = "";

        public boolean hasCountry() { return countrySet; }
        public String getCountry() { return country; }
        public Detail setCountry(String value) {
            countrySet = true;
            country = value;
            return this;
        }
        private boolean countrySet;
        private String country = "";

        public boolean hasRank() { return rankSet; }
        public int getRank() { return rank; }
        public Detail setRank(int value) {
            rankSet = true;
            rank = value;
            return this;
        }
        private boolean rankSet;
        private int rank = 0;

        /**
         * -1 until the first size computation.
         */
        private int cachedSize = -1;
    }

    /**
     * Wire layout is field 1 uint32 id, then strings name, phone, email and address at fields 2 to
     * 5. Container holds it as field 3.
     */
    public static final class Contact extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Contact readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last occurrence.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 8 is field 1 as a varint. The string tags that follow are 18, 26, 34 and
                    // 42, which are fields 2 to 5, each length-delimited.
                    case 8: setId(input.readUInt32());
                        break;
                    case 18: setName(input.readString());
                        break;
                    case 26: setPhone(input.readString());
                        break;
                    case 34: setEmail(input.readString());
                        break;
                    case 42: setAddress(input.readString());
                        break;
                    // Tags not handled above go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes id, then each set string field, in number order.
            if (hasId())
                output.writeUInt32(1, getId());
            if (hasName())
                output.writeString(2, getName());
            if (hasPhone())
                output.writeString(3, getPhone());
            if (hasEmail())
                output.writeString(4, getEmail());
            if (hasAddress())
                output.writeString(5, getAddress());
        }

        @Override
        public int getSerializedSize() {
            // Example: id 1 costs 2 and name "abc" costs 1 + 1 + 3 = 5, for a total of 7.
            int size = 0;
            if (hasId())
                size += CodedOutputStreamMicro.computeUInt32Size(1, getId());
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(2, getName());
            if (hasPhone())
                size += CodedOutputStreamMicro.computeStringSize(3, getPhone());
            if (hasEmail())
                size += CodedOutputStreamMicro.computeStringSize(4, getEmail());
            if (hasAddress())
                size += CodedOutputStreamMicro.computeStringSize(5, getAddress());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed lazily while the stored size is -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasId() { return idSet; }
        public int getId() { return id; }
        public Contact setId(int value) {
            idSet = true;
            id = value;
            return this;
        }
        private boolean idSet;
        /**
         * Default returned by getId while hasId is false.
         */
        private int id = 0;

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public Contact setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        public boolean hasPhone() { return phoneSet; }
        public String getPhone() { return phone; }
        public Contact setPhone(String value) {
            phoneSet = true;
            phone = value;
            return this;
        }
        private boolean phoneSet;
        private String phone = "";

        public boolean hasEmail() { return emailSet; }
        public String getEmail() { return email; }
        public Contact setEmail(String value) {
            emailSet = true;
            email = value;
            return this;
        }
        private boolean emailSet;
        private String email = "";

        public boolean hasAddress() { return addressSet; }
        public String getAddress() { return address; }
        public Contact setAddress(String value) {
            addressSet = true;
            address = value;
            return this;
        }
        private boolean addressSet;
        private String address = "";

        /**
         * -1 until a size is computed.
         */
        private int cachedSize = -1;
    }
    
    /**
     * Groups optional sub-messages at fields 1, 3, 4, 6, 10, 12, 13 and 100. Envelope carries it
     * as field 7.
     */
    public static final class Container extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Container readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0. Every nested message is parsed into a new object within its own
            // length limit.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1, length-delimited. A second occurrence replaces the
                    // earlier IntBytes instead of merging into it.
                    case 10: {
                        IntBytes value = new IntBytes();
                        input.readMessage(value);
                        setSettings(value);
                        break;
                    }
                    // Tag 26 is field 3, parsed as a Contact.
                    case 26: {
                        Contact value = new Contact();
                        input.readMessage(value);
                        setContact(value);
                        break;
                    }
                    // Tag 34 is field 4, parsed as an IntPair.
                    case 34: {
                        IntPair value = new IntPair();
                        input.readMessage(value);
                        setPair(value);
                        break;
                    }
                    // Tag 50 is field 6, parsed as a Group.
                    case 50: {
                        Group value = new Group();
                        input.readMessage(value);
                        setGroup(value);
                        break;
                    }
                    // Tag 82 is 10 << 3 | 2, parsed as a NameValue.
                    case 82: {
                        NameValue value = new NameValue();
                        input.readMessage(value);
                        setNameValue(value);
                        break;
                    }
                    // Tag 98 is field 12, parsed as a Code.
                    case 98: {
                        Code value = new Code();
                        input.readMessage(value);
                        setCode(value);
                        break;
                    }
                    // Tag 106 is field 13, parsed as an EntryList.
                    case 106: {
                        EntryList value = new EntryList();
                        input.readMessage(value);
                        setEntries(value);
                        break;
                    }
                    // Tag 802 is 100 << 3 | 2. Because 802 is over 127, the tag itself takes two
                    // varint bytes on the wire.
                    case 802: {
                        Bundle2 value = new Bundle2();
                        input.readMessage(value);
                        setBundle(value);
                        break;
                    }
                    // Other tags go to parseUnknownField, and a false result ends parsing.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Each sub-message is written only when set. Its length prefix comes from the cached
            // size filled in by getSerializedSize.
            if (hasSettings())
                output.writeMessage(1, getSettings());
            if (hasContact())
                output.writeMessage(3, getContact());
            if (hasPair())
                output.writeMessage(4, getPair());
            if (hasGroup())
                output.writeMessage(6, getGroup());
            if (hasNameValue())
                output.writeMessage(10, getNameValue());
            if (hasCode())
                output.writeMessage(12, getCode());
            if (hasEntries())
                output.writeMessage(13, getEntries());
            if (hasBundle())
                output.writeMessage(100, getBundle());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Each present child adds tag, length varint and its own size. For example, a bundle
            // of size 10 costs 2 + 1 + 10 = 13 because of the two-byte tag.
            if (hasSettings())
                size += CodedOutputStreamMicro.computeMessageSize(1, getSettings());
            if (hasContact())
                size += CodedOutputStreamMicro.computeMessageSize(3, getContact());
            if (hasPair())
                size += CodedOutputStreamMicro.computeMessageSize(4, getPair());
            if (hasGroup())
                size += CodedOutputStreamMicro.computeMessageSize(6, getGroup());
            if (hasNameValue())
                size += CodedOutputStreamMicro.computeMessageSize(10, getNameValue());
            if (hasCode())
                size += CodedOutputStreamMicro.computeMessageSize(12, getCode());
            if (hasEntries())
                size += CodedOutputStreamMicro.computeMessageSize(13, getEntries());
            if (hasBundle())
                size += CodedOutputStreamMicro.computeMessageSize(100, getBundle());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed on demand while still -1. The children's sizes are refreshed only when this
            // recomputes.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        /**
         * Sub-message getters return null until the matching setter has run, so check the
         * has-method first.
         */
        public boolean hasSettings() { return settingsSet; }
        public IntBytes getSettings() { return settings; }
        public Container setSettings(IntBytes value) {
            // Nulls are refused, so a set flag always comes with a non-null message for writeTo.
            if (value == null)
                throw new NullPointerException();
            settingsSet = true;
            settings = value;
            return this;
        }
        private boolean settingsSet;
        /**
         * Starts null. hasSettings stays false until setSettings stores a value.
         */
        private IntBytes settings = null;

        public boolean hasContact() { return contactSet; }
        public Contact getContact() { return contact; }
        public Container setContact(Contact value) {
            if (value == null)
                throw new NullPointerException();
            contactSet = true;
            contact = value;
            return this;
        }
        private boolean contactSet;
        private Contact contact = null;

        public boolean hasPair() { return pairSet; }
        public IntPair getPair() { return pair; }
        public Container setPair(IntPair value) {
            if (value == null)
                throw new NullPointerException();
            pairSet = true;
            pair = value;
            return this;
        }
        private boolean pairSet;
        private IntPair pair = null;

        public boolean hasGroup() { return groupSet; }
        public Group getGroup() { return group; }
        public Container setGroup(Group value) {
            if (value == null)
                throw new NullPointerException();
            groupSet = true;
            group = value;
            return this;
        }
        private boolean groupSet;
        private Group group = null;

        public boolean hasNameValue() { return nameValueSet; }
        public NameValue getNameValue() { return nameValue; }
        public Container setNameValue(NameValue value) {
            if (value == null)
                throw new NullPointerException();
            nameValueSet = true;
            nameValue = value;
            return this;
        }
        private boolean nameValueSet;
        private NameValue nameValue = null;

        public boolean hasCode() { return codeSet; }
        public Code getCode() { return code; }
        public Container setCode(Code value) {
            if (value == null)
                throw new NullPointerException();
            codeSet = true;
            code = value;
            return this;
        }
        private boolean codeSet;
        private Code code = null;

        public boolean hasEntries() { return entriesSet; }
        public EntryList getEntries() { return entries; }
        public Container setEntries(EntryList value) {
            if (value == null)
                throw new NullPointerException();
            entriesSet = true;
            entries = value;
            return this;
        }
        private boolean entriesSet;
        private EntryList entries = null;

        public boolean hasBundle() { return bundleSet; }
        public Bundle2 getBundle() { return bundle; }
        public Container setBundle(Bundle2 value) {
            if (value == null)
                throw new NullPointerException();
            bundleSet = true;
            bundle = value;
            return this;
        }
        private boolean bundleSet;
        /**
         * Starts null, and hasBundle stays false until setBundle runs.
         */
        private Bundle2 bundle = null;

        /**
         * -1 until the first size computation.
         */
        private int cachedSize = -1;
    }

    
    
    /**
     * Holds repeated field 1 of Detail messages. Container holds it as field 13.
     */
    public static final class EntryList extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public EntryList readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Appends one Detail per field-1 entry until tag 0.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1, length-delimited, parsed into a new Detail.
                    case 10: {
                        Detail entry = new Detail();
                        input.readMessage(entry);
                        addEntry(entry);
                        break;
                    }
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes each Detail as its own field-1 entry, in list order.
            for (final Detail element : getEntries())
                output.writeMessage(1, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Sizes each Detail through its getSerializedSize, priming its cached size for
            // writeTo.
            for (final Detail element : getEntries())
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Lazily computed while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public List<Detail> getEntries() { return entries; }
        /**
         * Reports the number of Detail entries. It is 0 for the initial shared empty list.
         */
        public int getEntriesCount() { return entries.size(); }
        /**
         * Rejects null and replaces the immutable empty list with an ArrayList on the first add.
         */
        public EntryList addEntry(Detail value) {
            if (value == null)
                throw new NullPointerException();
            if (entries.isEmpty())
                entries = new ArrayList<Detail>();
            entries.add(value);
            return this;
        }
        /**
         * Shared empty list until the first entry is added.
         */
        private List<Detail> entries = Collections.emptyList();

        private int cachedSize = -1;
    }
    
    /**
     * Two string fields, 1 and 2. Body carries it as field 9.
     */
    public static final class StringPair extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public StringPair readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last value.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tags 10 and 18 are fields 1 and 2, both length-delimited strings.
                    case 10: setFirst(input.readString());
                        break;
                    case 18: setSecond(input.readString());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Emits each string only when set. An explicit empty string is still written as 2
            // bytes.
            if (hasFirst())
                output.writeString(1, getFirst());
            if (hasSecond())
                output.writeString(2, getSecond());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: "ab" and "cd" each cost 1 + 1 + 2 = 4, for a total of 8.
            if (hasFirst())
                size += CodedOutputStreamMicro.computeStringSize(1, getFirst());
            if (hasSecond())
                size += CodedOutputStreamMicro.computeStringSize(2, getSecond());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasFirst() { return firstSet; }
        public String getFirst() { return first; }
        public StringPair setFirst(String value) {
            firstSet = true;
            first = value;
            return this;
        }
        private boolean firstSet;
        /**
         * Default returned by getFirst while hasFirst is false.
         */
        private String first = "";

        public boolean hasSecond() { return secondSet; }
        public String getSecond() { return second; }
        public StringPair setSecond(String value) {
            secondSet = true;
            second = value;
            return this;
        }
        private boolean secondSet;
        /**
         * Default returned by getSecond while hasSecond is false.
         */
        private String second = "";

        private int cachedSize = -1;
    }
    
    
    /**
     * key value
     */
    public static final class NameValue extends MessageMicro {

        /**
         * NameValue has the same layout as StringPair, two strings at fields 1 and 2. Container
         * holds it as field 10.
         */
        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public NameValue readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last occurrence.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1 and tag 18 is field 2, both strings.
                    case 10: setFirst(input.readString());
                        break;
                    case 18: setSecond(input.readString());
                        break;
                    // Unrecognised tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes first and then second, each only when set.
            if (hasFirst())
                output.writeString(1, getFirst());
            if (hasSecond())
                output.writeString(2, getSecond());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // A string costs 1 tag byte, its length varint and its UTF-8 byte count. For example,
            // "key" costs 5.
            if (hasFirst())
                size += CodedOutputStreamMicro.computeStringSize(1, getFirst());
            if (hasSecond())
                size += CodedOutputStreamMicro.computeStringSize(2, getSecond());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Lazily computed while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasFirst() { return firstSet; }
        public String getFirst() { return first; }
        public NameValue setFirst(String value) {
            firstSet = true;
            first = value;
            return this;
        }
        private boolean firstSet;
        private String first = "";

        public boolean hasSecond() { return secondSet; }
        public String getSecond() { return second; }
        public NameValue setSecond(String value) {
            secondSet = true;
            second = value;
            return this;
        }
        private boolean secondSet;
        private String second = "";

        private int cachedSize = -1;
    }
    /**
     * key value
     */
    public static final class IntPair extends MessageMicro {

        /**
         * IntPair holds two uint32 fields at 1 and 2. Container holds it as field 4.
         */
        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public IntPair readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last value.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 8 is field 1 and tag 16 is field 2, both varints.
                    case 8: setFirst(input.readUInt32());
                        break;
                    case 16: setSecond(input.readUInt32());
                        break;
                    // Other tags, for example these fields sent length-delimited, go to
                    // parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Both values are written as unsigned varints, so negative ints cost 5 bytes each
            // after the tag.
            if (hasFirst())
                output.writeUInt32(1, getFirst());
            if (hasSecond())
                output.writeUInt32(2, getSecond());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: first 1 costs 2 and second 128 costs 1 + 2 = 3, for a total of 5.
            if (hasFirst())
                size += CodedOutputStreamMicro.computeUInt32Size(1, getFirst());
            if (hasSecond())
                size += CodedOutputStreamMicro.computeUInt32Size(2, getSecond());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed on demand while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasFirst() { return firstSet; }
        public int getFirst() { return first; }
        public IntPair setFirst(int value) {
            firstSet = true;
            first = value;
            return this;
        }
        private boolean firstSet;
        /**
         * Default returned while hasFirst is false.
         */
        private int first = 0;

        public boolean hasSecond() { return secondSet; }
        public int getSecond() { return second; }
        public IntPair setSecond(int value) {
            secondSet = true;
            second = value;
            return this;
        }
        private boolean secondSet;
        /**
         * Default returned while hasSecond is false.
         */
        private int second = 0;

        private int cachedSize = -1;
    }
    
    
    
    /**
     * Wire layout is field 1 string name, field 2 string description and field 3 uint32 priority.
     * ItemList holds a list of these.
     */
    public static final class Label extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Label readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and a field that appears twice keeps its last value.
            for (;;) 
            {
                int tag = input.readTag();
                switch (tag) 
                {
                    case 0: return this;
                    // Tags 10 and 18 are fields 1 and 2, both strings. Tag 24 on the later case is
                    // field 3 as a varint.
                    case 10: setName(input.readString());
                        break;
                    case 18: setDescription(input.readString());
                        break;
                    case 24: setPriority(input.readUInt32());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Emits name, description and priority in that order, each only when set.
            if (hasName())
                output.writeString(1, getName());
            if (hasDescription())
                output.writeString(2, getDescription());
            if (hasPriority())
                output.writeUInt32(3, getPriority());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: name "a" costs 3, and priority 0 set explicitly costs 2, for a total of 5.
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            if (hasDescription())
                size += CodedOutputStreamMicro.computeStringSize(2, getDescription());
            if (hasPriority())
                size += CodedOutputStreamMicro.computeUInt32Size(3, getPriority());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Lazily computed while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public Label setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        public boolean hasDescription() { return descriptionSet; }
        public String getDescription() { return description; }
        public Label setDescription(String value) {
            descriptionSet = true;
            description = value;
            return this;
        }
        private boolean descriptionSet;
        private String description = "";

        public boolean hasPriority() { return prioritySet; }
        public int getPriority() { return priority; }
        public Label setPriority(int value) {
            prioritySet = true;
            priority = value;
            return this;
        }
        private boolean prioritySet;
        /**
         * Default returned while hasPriority is false.
         */
        private int priority = 0;

        private int cachedSize = -1;
    }

    /**
     * Wire layout is field 1 string name, field 2 uint64 time, field 3 int32 level and field 4
     * bytes data. Body carries it as field 5.
     */
    public static final class Record extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Record readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last occurrence.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1 (string). Tag 16 on the next case is field 2 as a varint.
                    case 10: setName(input.readString());
                        break;
                    case 16: setTime(input.readUInt64());
                        break;
                    // Tag 24 is field 3 as signed int32, so negative levels use 10-byte varints.
                    case 24: setLevel(input.readInt32());
                        break;
                    // Tag 34 is field 4, length-delimited bytes.
                    case 34: setData(input.readBytes());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Output follows field-number order, and only set fields are written.
            if (hasName())
                output.writeString(1, getName());
            if (hasTime())
                output.writeUInt64(2, getTime());
            if (hasLevel())
                output.writeInt32(3, getLevel());
            if (hasData())
                output.writeBytes(4, getData());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: time 1 costs 2 and level -1 costs 11, for a total of 13.
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            if (hasTime())
                size += CodedOutputStreamMicro.computeUInt64Size(2, getTime());
            if (hasLevel())
                size += CodedOutputStreamMicro.computeInt32Size(3, getLevel());
            if (hasData())
                size += CodedOutputStreamMicro.computeBytesSize(4, getData());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public Record setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        public boolean hasTime() { return timeSet; }
        public long getTime() { return time; }
        public Record setTime(long value) {
            timeSet = true;
            time = value;
            return this;
        }
        private boolean timeSet;
        /**
         * Default returned by getTime while hasTime is false.
         */
        private long time = 0L;

        public boolean hasLevel() { return levelSet; }
        public int getLevel() { return level; }
        public Record setLevel(int value) {
            levelSet = true;
            level = value;
            return this;
        }
        private boolean levelSet;
        private int level = 0;

        public boolean hasData() { return dataSet; }
        public ByteStringMicro getData() { return data; }
        public Record setData(ByteStringMicro value) {
            dataSet = true;
            data = value;
            return this;
        }
        private boolean dataSet;
        private ByteStringMicro data = ByteStringMicro.EMPTY;

        private int cachedSize = -1;
    }
    
    /**
     * Holds an optional Part at field 1 and an optional Text at field 2. Envelope carries it as
     * field 8.
     */
    public static final class Attach extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input) throws IOException {
            // Delegates to readFields, which returns this Attach.
            return readFields(input);
        }

        public Attach readFields(final CodedInputStreamMicro input) throws IOException {
            // Uses continue instead of break, which has the same effect: another tag is read until
            // tag 0 or a declined unknown field.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, parsed into a new Part. A later occurrence replaces it.
                case 10: {
                    Part value = new Part();
                    input.readMessage(value);
                    setPart(value);
                    continue;
                }
                // Tag 18 is field 2, parsed into a new Text.
                case 18: {
                    Text value = new Text();
                    input.readMessage(value);
                    setText(value);
                    continue;
                }
                // Other tags go to parseUnknownField, and a false result ends parsing.
                default:
                    if (!parseUnknownField(input, tag))
                        return this;
                    else
                        continue;
                }
            }
        }

        /**
         * Overrides the library's writeTo without the annotation. Part is written before Text,
         * each with the length prefix from its cached size.
         */
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            if (hasPart())
                output.writeMessage(1, getPart());
            if (hasText())
                output.writeMessage(2, getText());
        }

        /**
         * Each present child adds tag, length varint and its own getSerializedSize, which also
         * refreshes the child's cache.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasPart())
                size += CodedOutputStreamMicro.computeMessageSize(1, getPart());
            if (hasText())
                size += CodedOutputStreamMicro.computeMessageSize(2, getText());
            cachedSize = size;
            return size;
        }

        /**
         * Computes lazily while cachedSize is still the -1 set in the constructor.
         */
        public int getCachedSize() {
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasPart() {
            return partSet;
        }

        /**
         * Returns null until setPart runs.
         */
        public Part getPart() {
            return part;
        }

        public Attach setPart(Part value) {
            // Nulls are refused, so hasPart being true always goes with a non-null part.
            if (value == null) {
                throw new NullPointerException();
            } else {
                partSet = true;
                part = value;
                return this;
            }
        }

        public boolean hasText() {
            return textSet;
        }

        /**
         * Returns null until setText runs.
         */
        public Text getText() {
            return text;
        }

        public Attach setText(Text value) {
            // Nulls are refused, so hasText being true always goes with a non-null text.
            if (value == null) {
                throw new NullPointerException();
            } else {
                textSet = true;
                text = value;
                return this;
            }
        }

        private boolean partSet;

        private Part part;

        private boolean textSet;

        private Text text;

        /**
         * The constructor sets this to -1 to mark that no size has been computed.
         */
        private int cachedSize;

        /**
         * Sets the same starting state that the other classes give through field initializers: no
         * children, and size not yet computed.
         */
        public Attach() {
            part = null;
            text = null;
            cachedSize = -1;
        }
    }

    /**
     * Top-level message. Fields 1 to 5 are scalars, 6 to 8 are the nested Body, Container and
     * Attach, and strings note and tag sit at 12 and 13.
     */
    public static final class Envelope extends MessageMicro {

        /**
         * 从字节直接解析成 Envelope
         */
		    public static Envelope parseFrom(byte [] data) throws InvalidProtocolBufferMicroException {
		        // mergeFrom(byte[]) is the library helper that wraps the array in an input stream
		        // and runs mergeFrom on it. It reports malformed input as
		        // InvalidProtocolBufferMicroException, and the cast holds because readFields
		        // returns this Envelope.
		        return (Envelope) new Envelope().mergeFrom(data);
		    }

        /**
         * Delegates to readFields so parsing yields the concrete Envelope.
         */
        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Envelope readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0. Scalars keep their last value, and nested messages are replaced
            // by each new occurrence.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 8 is field 1 as an unsigned varint.
                    case 8: setType(input.readUInt32());
                        break;
                    // Tag 16 is field 2, read as int64. It shares the varint wire form with the
                    // uint64 fields in other classes, so a negative time takes 10 bytes.
                    case 16: setTime(input.readInt64());
                        break;
                    // Tags 26, 34 and 42 are fields 3, 4 and 5, all length-delimited strings.
                    case 26: setSender(input.readString());
                        break;
                    case 34: setReceiver(input.readString());
                        break;
                    case 42: setSubject(input.readString());
                        break;
                    // Tag 50 is field 6, parsed into a new Body within its length limit.
                    case 50: {
                        Body value = new Body();
                        input.readMessage(value);
                        setBody(value);
                        break;
                    }
                    // Tag 58 is field 7, parsed into a new Container.
                    case 58: {
                        Container value = new Container();
                        input.readMessage(value);
                        setMeta(value);
                        break;
                    }
                    // Tag 66 is field 8, parsed into a new Attach.
                    case 66: {
                        Attach value = new Attach();
                        input.readMessage(value);
                        setAttach(value);
                        break;
                    }
                    // Tags 98 and 106 are fields 12 and 13, both strings. Fields 9 to 11 are not
                    // read here.
                    case 98: setNote(input.readString());
                        break;
                    case 106: setTag(input.readString());
                        break;
                    // Any other tag goes to parseUnknownField, and a false result ends parsing.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        /**
         * Writes set fields in number order. Each nested message's length prefix relies on
         * getSerializedSize having filled its cache.
         */
        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            if (hasType())
                output.writeUInt32(1, getType());
            if (hasTime())
                output.writeInt64(2, getTime());
            if (hasSender())
            {
                output.writeString(3, getSender());
            }
            if (hasReceiver())
                output.writeString(4, getReceiver());
            if (hasSubject())
                output.writeString(5, getSubject());
            if (hasBody())
                output.writeMessage(6, getBody());
            if (hasMeta())
                output.writeMessage(7, getMeta());
            if (hasAttach())
                output.writeMessage(8, getAttach());
            if (hasNote())
                output.writeString(12, getNote());
            if (hasTag())
                output.writeString(13, getTag());
        }

        @Override
        public int getSerializedSize() {
            // Example: type 1 costs 2, time 1000 costs 1 + 2 = 3, and sender "ab" costs 4, for a
            // total of 9.
            int size = 0;
            if (hasType())
                size += CodedOutputStreamMicro.computeUInt32Size(1, getType());
            if (hasTime())
                size += CodedOutputStreamMicro.computeInt64Size(2, getTime());
            if (hasSender())
                size += CodedOutputStreamMicro.computeStringSize(3, getSender());
            if (hasReceiver())
                size += CodedOutputStreamMicro.computeStringSize(4, getReceiver());
            if (hasSubject())
                size += CodedOutputStreamMicro.computeStringSize(5, getSubject());
            // Nested sizes are recomputed here through each child's getSerializedSize, which also
            // refreshes the cached sizes used by writeTo.
            if (hasBody())
                size += CodedOutputStreamMicro.computeMessageSize(6, getBody());
            if (hasMeta())
                size += CodedOutputStreamMicro.computeMessageSize(7, getMeta());
            if (hasAttach())
                size += CodedOutputStreamMicro.computeMessageSize(8, getAttach());
            if (hasNote())
                size += CodedOutputStreamMicro.computeStringSize(12, getNote());
            if (hasTag())
                size += CodedOutputStreamMicro.computeStringSize(13, getTag());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed on demand while the stored size is -1. Setters do not reset it.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasType() { return typeSet; }
        public int getType() { return type; }
        public Envelope setType(int value) {
            typeSet = true;
            type = value;
            return this;
        }
        private boolean typeSet;
        
        /**
         * Default returned by getType while hasType is false.
         */
        private int type = 0;

        public boolean hasTime() { return timeSet; }
        public long getTime() { return time; }
        public Envelope setTime(long value) {
            timeSet = true;
            time = value;
            return this;
        }
        private boolean timeSet;
        /**
         * Default returned by getTime while hasTime is false.
         */
        private long time = 0L;

        public boolean hasSender() { return senderSet; }
        public String getSender() { return sender; }
        public Envelope setSender(String value) {
            senderSet = true;
            sender = value;
            return this;
        }
        private boolean senderSet;
        
        private String sender = "";

        public boolean hasReceiver() { return receiverSet; }
        public String getReceiver() { return receiver; }
        public Envelope setReceiver(String value) {
            receiverSet = true;
            receiver = value;
            return this;
        }
        private boolean receiverSet;
        private String receiver = "";

        public boolean hasSubject() { return subjectSet; }
        public String getSubject() { return subject; }
        public Envelope setSubject(String value) {
            subjectSet = true;
            subject = value;
            return this;
        }
        private boolean subjectSet;
        private String subject = "";

        public boolean hasBody() { return bodySet; }
        public Body getBody() { return body; }
        public Envelope setBody(Body value) {
            // Nulls are refused, so hasBody being true always goes with a non-null body.
            if (value == null)
                throw new NullPointerException();
            bodySet = true;
            body = value;
            return this;
        }
        private boolean bodySet;
        /**
         * Null until setBody runs. Check hasBody before using getBody.
         */
        private Body body = null;

        public boolean hasMeta() { return metaSet; }
        public Container getMeta() { return meta; }
        public Envelope setMeta(Container value) {
            // Nulls are refused, so hasMeta being true always goes with a non-null Container.
            if (value == null)
                throw new NullPointerException();
            metaSet = true;
            meta = value;
            return this;
        }
        private boolean metaSet;
        
        private Container meta = null;

        public boolean hasAttach() { return attachSet; }
        public Attach getAttach() { return attach; }
        public Envelope setAttach(Attach value) {
            // Nulls are refused, so hasAttach being true always goes with a non-null Attach.
            if (value == null)
                throw new NullPointerException();
            attachSet = true;
            attach = value;
            return this;
        }
        private boolean attachSet;
        private Attach attach = null;

        public boolean hasNote() { return noteSet; }
        public String getNote() { return note; }
        public Envelope setNote(String value) {
            noteSet = true;
            note = value;
            return this;
        }
        private boolean noteSet;
        private String note = "";

        public boolean hasTag() { return tagSet; }
        public String getTag() { return tag; }
        public Envelope setTag(String value) {
            tagSet = true;
            tag = value;
            return this;
        }
        private boolean tagSet;
        private String tag = "";

        /**
         * -1 until the first size computation.
         */
        private int cachedSize = -1;
    }

    
    /**
     * Nine fields: strings at 1, 3, 7, 8 and 9, uint32 at 2, 5 and 6, and bytes at 4. Body carries
     * it as field 2.
     */
    public static final class Config extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Config readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last value.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1 (string). Tag 16 on the next case is field 2 as a varint.
                    case 10: setName(input.readString());
                        break;
                    case 16: setType(input.readUInt32());
                        break;
                    // Tag 26 is field 3 (string). Tag 34 on the next case is field 4 (bytes).
                    case 26: setValue(input.readString());
                        break;
                    case 34: setData(input.readBytes());
                        break;
                    // Tags 40 and 48 are fields 5 and 6, both varints.
                    case 40: setTimeout(input.readUInt32());
                        break;
                    case 48: setInterval(input.readUInt32());
                        break;
                    // Tags 58, 66 and 74 are fields 7, 8 and 9, all strings.
                    case 58: setSource(input.readString());
                        break;
                    case 66: setTarget(input.readString());
                        break;
                    case 74: setNote(input.readString());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes only set fields, so timeout and interval are omitted until their setters run,
            // even though their getters return non-zero defaults.
            if (hasName())
                output.writeString(1, getName());
            if (hasType())
                output.writeUInt32(2, getType());
            if (hasValue())
                output.writeString(3, getValue());
            if (hasData())
                output.writeBytes(4, getData());
            if (hasTimeout())
                output.writeUInt32(5, getTimeout());
            if (hasInterval())
                output.writeUInt32(6, getInterval());
            if (hasSource())
                output.writeString(7, getSource());
            if (hasTarget())
                output.writeString(8, getTarget());
            if (hasNote())
                output.writeString(9, getNote());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: name "a" costs 3 and timeout 2000 costs 1 + 2 = 3, for a total of 6. An
            // unset timeout adds nothing.
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            if (hasType())
                size += CodedOutputStreamMicro.computeUInt32Size(2, getType());
            if (hasValue())
                size += CodedOutputStreamMicro.computeStringSize(3, getValue());
            if (hasData())
                size += CodedOutputStreamMicro.computeBytesSize(4, getData());
            if (hasTimeout())
                size += CodedOutputStreamMicro.computeUInt32Size(5, getTimeout());
            if (hasInterval())
                size += CodedOutputStreamMicro.computeUInt32Size(6, getInterval());
            if (hasSource())
                size += CodedOutputStreamMicro.computeStringSize(7, getSource());
            if (hasTarget())
                size += CodedOutputStreamMicro.computeStringSize(8, getTarget());
            if (hasNote())
                size += CodedOutputStreamMicro.computeStringSize(9, getNote());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Lazily computed while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public Config setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        public boolean hasType() { return typeSet; }
        public int getType() { return type; }
        public Config setType(int value) {
            typeSet = true;
            type = value;
            return this;
        }
        private boolean typeSet;
        private int type = 0;

        public boolean hasValue() { return valueSet; }
        public String getValue() { return value; }
        public Config setValue(String value) {
            // The parameter shadows the field, so this. is required on both assignments.
            this.valueSet = true;
            this.value = value;
            return this;
        }
        private boolean valueSet;
        private String value = "";

        public boolean hasData() { return dataSet; }
        public ByteStringMicro getData() { return data; }
        public Config setData(ByteStringMicro value) {
            dataSet = true;
            data = value;
            return this;
        }
        private boolean dataSet;
        private ByteStringMicro data = ByteStringMicro.EMPTY;

        public boolean hasTimeout() { return timeoutSet; }
        public int getTimeout() { return timeout; }
        public Config setTimeout(int value) {
            timeoutSet = true;
            timeout = value;
            return this;
        }
        private boolean timeoutSet;
        /**
         * getTimeout returns 2000 while hasTimeout is false. The value is not written then, so a
         * reader using this class also falls back to 2000.
         */
        private int timeout = 2000;

        public boolean hasInterval() { return intervalSet; }
        public int getInterval() { return interval; }
        public Config setInterval(int value) {
            intervalSet = true;
            interval = value;
            return this;
        }
        private boolean intervalSet;
        /**
         * getInterval returns 300 until set. Like timeout, the default is never written to the
         * wire.
         */
        private int interval = 300;

        public boolean hasSource() { return sourceSet; }
        public String getSource() { return source; }
        public Config setSource(String value) {
            sourceSet = true;
            source = value;
            return this;
        }
        private boolean sourceSet;
        private String source = "";

        public boolean hasTarget() { return targetSet; }
        public String getTarget() { return target; }
        public Config setTarget(String value) {
            targetSet = true;
            target = value;
            return this;
        }
        private boolean targetSet;
        private String target = "";

        public boolean hasNote() { return noteSet; }
        public String getNote() { return note; }
        public Config setNote(String value) {
            noteSet = true;
            note = value;
            return this;
        }
        private boolean noteSet;
        private String note = "";

        /**
         * -1 until the first size computation.
         */
        private int cachedSize = -1;
    }

    /**
     * Groups optional sub-messages at fields 2, 3, 5, 9, 11, 12 and 100. Envelope carries it as
     * field 6.
     */
    public static final class Body extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Body readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0. Each nested message is parsed into a new object, and a repeat
            // replaces the earlier one.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 18 is field 2, parsed as a Config.
                    case 18: {
                        Config value = new Config();
                        input.readMessage(value);
                        setConfig(value);
                        break;
                    }
                    // Tag 26 is field 3, parsed as a Payload.
                    case 26: {
                        Payload value = new Payload();
                        input.readMessage(value);
                        setPayload(value);
                        break;
                    }
                    // Tag 42 is field 5, parsed as a Record.
                    case 42: {
                        Record value = new Record();
                        input.readMessage(value);
                        setRecord(value);
                        break;
                    }
                    // Tag 74 is field 9, parsed as a StringPair.
                    case 74: {
                        StringPair value = new StringPair();
                        input.readMessage(value);
                        setStringPair(value);
                        break;
                    }
                    // Tag 90 is field 11, parsed as an IdBytes.
                    case 90: {
                        IdBytes value = new IdBytes();
                        input.readMessage(value);
                        setIdBytes(value);
                        break;
                    }
                    // Tag 98 is field 12, parsed as an ItemList.
                    case 98: {
                        ItemList value = new ItemList();
                        input.readMessage(value);
                        setItemList(value);
                        break;
                    }
                    // Tag 802 is 100 << 3 | 2, a two-byte tag varint, parsed as a LongList.
                    case 802: {
                        LongList value = new LongList();
                        input.readMessage(value);
                        setLongList(value);
                        break;
                    }
                    // Other tags go to parseUnknownField, and a false result ends parsing.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes each set child in field order, with the length prefix taken from its cached
            // size.
            if (hasConfig())
                output.writeMessage(2, getConfig());
            if (hasPayload())
                output.writeMessage(3, getPayload());
            if (hasRecord())
                output.writeMessage(5, getRecord());
            if (hasStringPair())
                output.writeMessage(9, getStringPair());
            if (hasIdBytes())
                output.writeMessage(11, getIdBytes());
            if (hasItemList())
                output.writeMessage(12, getItemList());
            if (hasLongList())
                output.writeMessage(100, getLongList());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Each child adds tag, length and its own size. For example, a Config of size 6 costs
            // 1 + 1 + 6 = 8, and a LongList of size 9 costs 2 + 1 + 9 = 12.
            if (hasConfig())
                size += CodedOutputStreamMicro.computeMessageSize(2, getConfig());
            if (hasPayload())
                size += CodedOutputStreamMicro.computeMessageSize(3, getPayload());
            if (hasRecord())
                size += CodedOutputStreamMicro.computeMessageSize(5, getRecord());
            if (hasStringPair())
                size += CodedOutputStreamMicro.computeMessageSize(9, getStringPair());
            if (hasIdBytes())
                size += CodedOutputStreamMicro.computeMessageSize(11, getIdBytes());
            if (hasItemList())
                size += CodedOutputStreamMicro.computeMessageSize(12, getItemList());
            if (hasLongList())
                size += CodedOutputStreamMicro.computeMessageSize(100, getLongList());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed while still -1, which also refreshes the children's cached sizes at that
            // moment.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasConfig() { return configSet; }
        public Config getConfig() { return config; }
        /**
         * Nulls are refused here and in every other Body setter, so a set flag always has a
         * non-null child.
         */
        public Body setConfig(Config value) {
            if (value == null)
                throw new NullPointerException();
            configSet = true;
            config = value;
            return this;
        }
        private boolean configSet;
        /**
         * Null until setConfig runs. Check hasConfig before reading it.
         */
        private Config config = null;

        public boolean hasPayload() { return payloadSet; }
        public Payload getPayload() { return payload; }
        public Body setPayload(Payload value) {
            if (value == null)
                throw new NullPointerException();
            payloadSet = true;
            payload = value;
            return this;
        }
        private boolean payloadSet;
        private Payload payload = null;

        public boolean hasRecord() { return recordSet; }
        public Record getRecord() { return record; }
        public Body setRecord(Record value) {
            if (value == null)
                throw new NullPointerException();
            recordSet = true;
            record = value;
            return this;
        }
        private boolean recordSet;
        private Record record = null;

        public boolean hasStringPair() { return stringPairSet; }
        public StringPair getStringPair() { return stringPair; }
        public Body setStringPair(StringPair value) {
            if (value == null)
                throw new NullPointerException();
            stringPairSet = true;
            stringPair = value;
            return this;
        }
        private boolean stringPairSet;
        private StringPair stringPair = null;

        public boolean hasIdBytes() { return idBytesSet; }
        public IdBytes getIdBytes() { return idBytes; }
        public Body setIdBytes(IdBytes value) {
            if (value == null)
                throw new NullPointerException();
            idBytesSet = true;
            idBytes = value;
            return this;
        }
        private boolean idBytesSet;
        private IdBytes idBytes = null;

        public boolean hasItemList() { return itemListSet; }
        public ItemList getItemList() { return itemList; }
        public Body setItemList(ItemList value) {
            if (value == null)
                throw new NullPointerException();
            itemListSet = true;
            itemList = value;
            return this;
        }
        private boolean itemListSet;
        private ItemList itemList = null;

        public boolean hasLongList() { return longListSet; }
        public LongList getLongList() { return longList; }
        public Body setLongList(LongList value) {
            if (value == null)
                throw new NullPointerException();
            longListSet = true;
            longList = value;
            return this;
        }
        private boolean longListSet;
        /**
         * Null until setLongList runs.
         */
        private LongList longList = null;

        /**
         * -1 until the first size computation.
         */
        private int cachedSize = -1;
    }

    /**
     * Holds a single string at field 1. Attach carries it as field 2.
     */
    public static final class Text extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Text readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and the last field-1 value wins.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1, length-delimited string.
                    case 10: setText(input.readString());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes the string only when set. An empty string that was set still costs 2 bytes.
            if (hasText())
                output.writeString(1, getText());
        }

        @Override
        public int getSerializedSize() {
            // Example: "hello" costs 1 + 1 + 5 = 7.
            int size = 0;
            if (hasText())
                size += CodedOutputStreamMicro.computeStringSize(1, getText());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasText() { return textSet; }
        public String getText() { return text; }
        public Text setText(String value) {
            textSet = true;
            text = value;
            return this;
        }
        private boolean textSet;
        /**
         * Default returned while hasText is false.
         */
        private String text = "";

        private int cachedSize = -1;
    }

    /**
     * Wire layout is field 1 string name, field 2 bytes data, field 3 uint64 time and field 4
     * uint32 index. Attach carries it as field 1.
     */
    public static final class Part extends MessageMicro {

        @Override
        public MessageMicro mergeFrom(final CodedInputStreamMicro input)
                throws IOException {
            return readFields(input);
        }

        public Part readFields(final CodedInputStreamMicro input)
                throws IOException {
            // Reads until tag 0, and each field keeps its last occurrence.
            for (;;) {
                int tag = input.readTag();
                switch (tag) {
                    case 0: return this;
                    // Tag 10 is field 1 (string). Tag 18 on the next case is field 2 (bytes).
                    case 10: setName(input.readString());
                        break;
                    case 18: setData(input.readBytes());
                        break;
                    // Tags 24 and 32 are fields 3 and 4, both varints.
                    case 24: setTime(input.readUInt64());
                        break;
                    case 32: setIndex(input.readUInt32());
                        break;
                    // Other tags go to parseUnknownField.
                    default: if (!parseUnknownField(input, tag))
                        return this;
                        break;
                }
            }
        }

        @Override
        public void writeTo(final CodedOutputStreamMicro output)
                throws IOException {
            // Writes name, data, time and index in field order, each only when set.
            if (hasName())
                output.writeString(1, getName());
            if (hasData())
                output.writeBytes(2, getData());
            if (hasTime())
                output.writeUInt64(3, getTime());
            if (hasIndex())
                output.writeUInt32(4, getIndex());
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: a 4-byte data costs 6 and index 2 costs 2, for a total of 8.
            if (hasName())
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            if (hasData())
                size += CodedOutputStreamMicro.computeBytesSize(2, getData());
            if (hasTime())
                size += CodedOutputStreamMicro.computeUInt64Size(3, getTime());
            if (hasIndex())
                size += CodedOutputStreamMicro.computeUInt32Size(4, getIndex());
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // Computed lazily while still -1.
            if (cachedSize < 0)
                getSerializedSize();
            return cachedSize;
        }

        public boolean hasName() { return nameSet; }
        public String getName() { return name; }
        public Part setName(String value) {
            nameSet = true;
            name = value;
            return this;
        }
        private boolean nameSet;
        private String name = "";

        public boolean hasData() { return dataSet; }
        public ByteStringMicro getData() { return data; }
        public Part setData(ByteStringMicro value) {
            dataSet = true;
            data = value;
            return this;
        }
        private boolean dataSet;
        private ByteStringMicro data = ByteStringMicro.EMPTY;

        public boolean hasTime() { return timeSet; }
        public long getTime() { return time; }
        public Part setTime(long value) {
            timeSet = true;
            time = value;
            return this;
        }
        private boolean timeSet;
        private long time = 0L;

        public boolean hasIndex() { return indexSet; }
        public int getIndex() { return index; }
        public Part setIndex(int value) {
            indexSet = true;
            index = value;
            return this;
        }
        private boolean indexSet;
        /**
         * Default returned by getIndex while hasIndex is false.
         */
        private int index = 0;

        private int cachedSize = -1;
    }


}
