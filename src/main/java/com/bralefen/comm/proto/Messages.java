/*
 * Defines the message types for a compact protobuf wire format, each kept as a static nested class
 * over the micro runtime. Every type stores optional fields behind a presence flag and repeated
 * fields in lists, writes them with writeTo, measures them with getSerializedSize and rebuilds
 * them with readFrom, which dispatches on the wire tag. The types nest into one another: Container
 * holds six message blocks plus a list of Option, Summary holds an Entry and a whole Container,
 * and Profile sits inside Wrapper, Header2, Reply, Footer, Trailer, Pair and Payload, while
 * holding Item and Record lists itself. For each field, writeTo, getSerializedSize and readFrom
 * must agree on its number and encoding, or a round trip loses or misreads the value.
 * getCachedSize returns the value stored by the last getSerializedSize call, so the size must be
 * recomputed after any setter runs.
 */
package com.bralefen.comm.proto;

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
 * Only a namespace for the nested message classes; it holds no state and no methods of its own.
 */
public final class Messages {
    /**
     * Profile has singular fields 1, 3, 4, 5, 6, 7 and 13 and two repeated message fields: 8
     * (Item) and 9 (Record). There are no fields 2 or 10 to 12, so tags for those numbers reach
     * the default branch of readFrom and are skipped.
     */
    public static final class Profile extends MessageMicro {
        /**
         * Presence flags like this one are set only by the matching setter, and nothing in this
         * class sets them back to false, so once a field is set it is always written.
         */
        private boolean hasId;

        /**
         * While hasId is false, getId returns this default rather than null, and writeTo leaves
         * field 1 out entirely.
         */
        private ByteStringMicro id = ByteStringMicro.EMPTY;

        public ByteStringMicro getId () {
            return id;
        }

        public boolean hasId () {
            return hasId;
        }

        /**
         * Setting the flag even for a default value is what makes the field go on the wire:
         * setId(ByteStringMicro.EMPTY) still writes tag 10 with a zero length, which is 2 bytes.
         */
        public Profile setId (ByteStringMicro value) {
            hasId = true;
            id = value;
            return this;
        }

        private boolean hasName;

        private String name = "";

        public String getName () {
            return name;
        }

        public boolean hasName () {
            return hasName;
        }

        /**
         * A name of "" set here is written as tag 26 plus a zero length, so a reader can tell an
         * empty name from an absent one through hasName.
         */
        public Profile setName (String value) {
            hasName = true;
            name = value;
            return this;
        }

        private boolean hasScore;

        private long score = 0L;

        public long getScore () {
            return score;
        }

        public boolean hasScore () {
            return hasScore;
        }

        /**
         * setScore(0) still costs 2 bytes on the wire (tag 32 and a single zero byte), because
         * presence rather than value decides whether the field is written.
         */
        public Profile setScore (long value) {
            hasScore = true;
            score = value;
            return this;
        }

        private boolean hasLevel;

        private long level = 0L;

        public long getLevel () {
            return level;
        }

        public boolean hasLevel () {
            return hasLevel;
        }

        /**
         * level is a long here and is written with the Int64 calls, unlike the int level fields in
         * Config and Entry.
         */
        public Profile setLevel (long value) {
            hasLevel = true;
            level = value;
            return this;
        }

        private boolean hasRank;

        private long rank = 0L;

        public long getRank () {
            return rank;
        }

        public boolean hasRank () {
            return hasRank;
        }

        public Profile setRank (long value) {
            hasRank = true;
            rank = value;
            return this;
        }

        private boolean hasNote;

        private String note = "";

        public String getNote () {
            return note;
        }

        public boolean hasNote () {
            return hasNote;
        }

        public Profile setNote (String value) {
            hasNote = true;
            note = value;
            return this;
        }

        /**
         * Starts as the shared immutable empty list, so a Profile without items allocates nothing;
         * addItem replaces it with an ArrayList on first use.
         */
        private List<Item> items = Collections.emptyList();

        /**
         * Returns the internal list itself. While no item has been added it is
         * Collections.emptyList(), and adding to it throws UnsupportedOperationException. After
         * the first addItem, changes made through the returned list show up in writeTo and
         * getSerializedSize.
         */
        public List<Item> getItems () {
            return items;
        }

        public int itemCount () {
            return items.size();
        }

        /**
         * Appends in call order, and writeTo emits the items in that same order as separate
         * field-8 entries. The same Item may be added twice and is then written twice.
         */
        public Profile addItem (Item item) {
            // A null is rejected here, at insertion time, rather than surfacing later when writeTo
            // or getSerializedSize walk the list.
            if (item == null) {
                throw new NullPointerException();
            }
            // The isEmpty test is what swaps out the immutable starting list. If a caller cleared
            // the ArrayList through getItems, this also fires and installs a fresh list, which
            // still works.
            if (items.isEmpty()) {
                items = new ArrayList<Item>();
            }
            items.add(item);
            return this;
        }

        /**
         * Repeated Record field 9 follows the same lazy-list pattern as items: an immutable empty
         * list until the first addGroup.
         */
        private List<Record> groups = Collections.emptyList();

        public List<Record> getGroups () {
            return groups;
        }

        public int groupCount () {
            return groups.size();
        }

        /**
         * Stores the Record by reference, so later changes to that Record change what this Profile
         * writes.
         */
        public Profile addGroup (Record record) {
            if (record == null) {
                throw new NullPointerException();
            }
            if (groups.isEmpty()) {
                groups = new ArrayList<Record>();
            }
            groups.add(record);
            return this;
        }

        /**
         * blob is field 13, tag 106, which still fits in a one-byte tag because 106 is below 128.
         */
        private boolean hasBlob;

        private ByteStringMicro blob = ByteStringMicro.EMPTY;

        public ByteStringMicro getBlob () {
            return blob;
        }

        public boolean hasBlob () {
            return hasBlob;
        }

        public Profile setBlob (ByteStringMicro value) {
            hasBlob = true;
            blob = value;
            return this;
        }

        /**
         * Writes only the fields whose presence flag is set, in ascending field number order, then
         * each list element as its own length-delimited entry. An empty list writes nothing, and
         * fields skipped on read are not written back because only the listed fields are emitted.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasId()) {
                output.writeBytes(1, getId());
            }
            if (hasName()) {
                output.writeString(3, getName());
            }
            if (hasScore()) {
                output.writeInt64(4, getScore());
            }
            if (hasLevel()) {
                output.writeInt64(5, getLevel());
            }
            if (hasRank()) {
                output.writeInt64(6, getRank());
            }
            if (hasNote()) {
                output.writeString(7, getNote());
            }
            // Each Item becomes one field-8 entry with tag 66 and its own length prefix; readFrom
            // gathers them back in the same order.
            for (Item itemItem : getItems()) {
                output.writeMessage(8, itemItem);
            }
            for (Record recordGroup : getGroups()) {
                output.writeMessage(9, recordGroup);
            }
            if (hasBlob()) {
                output.writeBytes(13, getBlob());
            }
        }

        /**
         * -1 marks "never computed"; any real size is zero or more.
         */
        private int cachedSize = -1;

        /**
         * Computes the size on the first call only. Setters and addItem do not reset cachedSize,
         * so after a change this returns the old number until getSerializedSize runs again.
         */
        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Mirrors writeTo field by field, so both methods must stay in step. Example: id of 3
         * bytes plus score 300 gives (1 tag + 1 length + 3) + (1 tag + 2 varint bytes) = 8. A
         * nested Item adds its tag, a length varint and its own size.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasId()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getId());
            }
            if (hasName()) {
                // Strings are sized by their UTF-8 byte length, not their char count: a name of
                // one "é" costs 1 tag + 1 length + 2 bytes = 4.
                size += CodedOutputStreamMicro.computeStringSize(3, getName());
            }
            if (hasScore()) {
                // The long fields 4, 5 and 6 are sized with computeInt64Size, and their values are read back with
                // input.readInt64(). Keep these pairings the same across write, size and read.
                size += CodedOutputStreamMicro.computeInt64Size(4, getScore());
            }
            if (hasLevel()) {
                size += CodedOutputStreamMicro.computeInt64Size(5, getLevel());
            }
            if (hasRank()) {
                size += CodedOutputStreamMicro.computeInt64Size(6, getRank());
            }
            if (hasNote()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getNote());
            }
            for (Item itemItem : getItems()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, itemItem);
            }
            for (Record recordGroup : getGroups()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, recordGroup);
            }
            if (hasBlob()) {
                size += CodedOutputStreamMicro.computeBytesSize(13, getBlob());
            }
            // Stored on every call, so calling getSerializedSize is also how the cached value is
            // refreshed after a change.
            cachedSize = size;
            return size;
        }

        /**
         * Loops over tags until the input ends. A tag is the field number shifted left by 3 with
         * the wire type in the low bits, so 26 is field 3 with wire type 2 (length-delimited) and
         * 32 is field 4 with wire type 0 (varint).
         */
        public Profile readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag yields 0 at the end of the input, or at the end of a nested
                    // message's bounds when called through readMessage, so this is the normal
                    // exit.
                    case 0:
                        return this;
                    // A switch matches by value, so placing default first does not shadow the
                    // cases below it. Unknown tags are handed to parseUnknownField to skip their
                    // payload; when it returns false, parsing stops and this partial object is
                    // returned.
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A singular field that appears twice is overwritten, so the last value in the
                    // input wins.
                    case 10: {
                        setId(input.readBytes());
                        break;
                    }
                    case 26: {
                        setName(input.readString());
                        break;
                    }
                    // Only tag 32 reaches here. If field 4 were sent with another wire type, its
                    // tag would differ (for example 34) and it would be skipped by the default
                    // branch instead.
                    case 32: {
                        setScore(input.readInt64());
                        break;
                    }
                    case 40: {
                        setLevel(input.readInt64());
                        break;
                    }
                    case 48: {
                        setRank(input.readInt64());
                        break;
                    }
                    case 58: {
                        setNote(input.readString());
                        break;
                    }
                    // A fresh Item is built for each occurrence and appended, so repeated entries
                    // accumulate rather than replace one another.
                    case 66: {
                        Item itemItem = new Item();
                        input.readMessage(itemItem);
                        addItem(itemItem);
                        break;
                    }
                    // Tag 74 is field 9 with wire type 2; each occurrence becomes a new Record
                    // appended to groups.
                    case 74: {
                        Record recordGroup = new Record();
                        input.readMessage(recordGroup);
                        addGroup(recordGroup);
                        break;
                    }
                    case 106: {
                        setBlob(input.readBytes());
                        break;
                    }
                }
            }
        }
        
        /**
         * Delegates to readFrom, which fills this existing instance. Reading into a Profile that
         * already holds data keeps fields absent from the input, overwrites singular fields that
         * are present, and appends to both lists.
         */
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * Two singular fields: 1 (name) and 2 (key). The key defaults to the shared ByteStringMicro.EMPTY until setKey
     * is called.
     */
    public static final class Item extends MessageMicro {
        /**
         * Item's name is a String, unlike Config's name, which is raw bytes.
         */
        private boolean hasName;

        private String name = "";

        public String getName () {
            return name;
        }

        public boolean hasName () {
            return hasName;
        }

        public Item setName (String value) {
            hasName = true;
            name = value;
            return this;
        }

        private boolean hasKey;

        /**
         * Until setKey runs, getKey returns this default and writeTo omits field 2.
         */
        private ByteStringMicro key = ByteStringMicro.EMPTY;

        public ByteStringMicro getKey () {
            return key;
        }

        public boolean hasKey () {
            return hasKey;
        }

        public Item setKey (ByteStringMicro value) {
            hasKey = true;
            key = value;
            return this;
        }

        /**
         * Example: name "ab" and no key writes tag 10, length 2 and the two bytes, 4 bytes in all.
         * Item is nested by Profile (field 8) and by Record (fields 3 and 4).
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasKey()) {
                output.writeBytes(2, getKey());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: name "ab" plus a 16-byte key gives 4 + (1 tag + 1 length + 16) = 22.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
            if (hasKey()) {
                size += CodedOutputStreamMicro.computeBytesSize(2, getKey());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Only tags 10 and 18 are known; anything else goes to parseUnknownField.
         */
        public Item readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A second name in the input replaces the first.
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    case 18: {
                        setKey(input.readBytes());
                        break;
                    }
                }
            }
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Record has owner bytes (1), a title string (2), two repeated Item lists (3 items and 4
     * tags), an int count (5) and extra bytes (6). It is used as Profile's field 9 and as Config's
     * body. The list named tags is unrelated to wire tags.
     */
    public static final class Record extends MessageMicro {
        private boolean hasOwner;

        /**
         * Defaults to the shared empty byte string while hasOwner is false.
         */
        private ByteStringMicro owner = ByteStringMicro.EMPTY;

        public ByteStringMicro getOwner () {
            return owner;
        }

        public boolean hasOwner () {
            return hasOwner;
        }

        public Record setOwner (ByteStringMicro value) {
            hasOwner = true;
            owner = value;
            return this;
        }

        private boolean hasTitle;

        private String title = "";

        public String getTitle () {
            return title;
        }

        public boolean hasTitle () {
            return hasTitle;
        }

        public Record setTitle (String value) {
            hasTitle = true;
            title = value;
            return this;
        }

        /**
         * Lazily replaced by an ArrayList in addItem; getItems hands out this same list, immutable
         * while still empty.
         */
        private List<Item> items = Collections.emptyList();

        public List<Item> getItems () {
            return items;
        }

        /**
         * Adds to field 3. Items here and in tags are written under different field numbers, so
         * the list an Item is added to decides which list it lands in after a round trip.
         */
        public Record addItem (Item item) {
            if (item == null) {
                throw new NullPointerException();
            }
            if (items.isEmpty()) {
                items = new ArrayList<Item>();
            }
            items.add(item);
            return this;
        }

        /**
         * Second Item list, written as field 4 (tag 34); same lazy-list rule as items.
         */
        private List<Item> tags = Collections.emptyList();

        public List<Item> getTags () {
            return tags;
        }

        /**
         * Null is rejected up front, the same as in addItem.
         */
        public Record addTag (Item item) {
            if (item == null) {
                throw new NullPointerException();
            }
            if (tags.isEmpty()) {
                tags = new ArrayList<Item>();
            }
            tags.add(item);
            return this;
        }

        private boolean hasCount;

        /**
         * An int written with the Int32 calls, so a negative count costs 10 varint bytes on the
         * wire.
         */
        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Record setCount (int value) {
            hasCount = true;
            count = value;
            return this;
        }

        private boolean hasExtra;

        private ByteStringMicro extra = ByteStringMicro.EMPTY;

        public ByteStringMicro getExtra () {
            return extra;
        }

        public boolean hasExtra () {
            return hasExtra;
        }

        public Record setExtra (ByteStringMicro value) {
            hasExtra = true;
            extra = value;
            return this;
        }

        /**
         * Writes in field number order, 1 to 6; both Item lists are written in full, items before
         * tags.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasOwner()) {
                output.writeBytes(1, getOwner());
            }
            if (hasTitle()) {
                output.writeString(2, getTitle());
            }
            for (Item itemItem : getItems()) {
                output.writeMessage(3, itemItem);
            }
            // Each tag Item goes out as its own field-4 entry with tag 34.
            for (Item itemTag : getTags()) {
                output.writeMessage(4, itemTag);
            }
            // count is an int field. It is sized with computeInt32Size and read back with input.readInt32(), a pairing
            // used for plain int fields across these types.
            if (hasCount()) {
                output.writeInt32(5, getCount());
            }
            if (hasExtra()) {
                output.writeBytes(6, getExtra());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: title "x" plus count -1 gives (1 + 1 + 1) + (1 tag + 10 bytes, because a
         * negative Int32 is sign-extended to 64 bits) = 14.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasOwner()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getOwner());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            for (Item itemItem : getItems()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, itemItem);
            }
            for (Item itemTag : getTags()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, itemTag);
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getCount());
            }
            if (hasExtra()) {
                size += CodedOutputStreamMicro.computeBytesSize(6, getExtra());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Tags 26 and 34 both build an Item, but they fill different lists; swapping these cases
         * would move items into tags on every read.
         */
        public Record readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        setOwner(input.readBytes());
                        break;
                    }
                    case 18: {
                        setTitle(input.readString());
                        break;
                    }
                    // A new Item per occurrence, appended to items in input order.
                    case 26: {
                        Item itemItem = new Item();
                        input.readMessage(itemItem);
                        addItem(itemItem);
                        break;
                    }
                    case 34: {
                        Item itemTag = new Item();
                        input.readMessage(itemTag);
                        addTag(itemTag);
                        break;
                    }
                    // Tag 40 is field 5 as a varint, read back with readInt32 to match writeInt32.
                    case 40: {
                        setCount(input.readInt32());
                        break;
                    }
                    case 50: {
                        setExtra(input.readBytes());
                        break;
                    }
                }
            }
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Field 2 is a nested Record. Fields 7 and 8 are written with writeUInt32 and sized with computeUInt32Size, unlike the
     * other int fields. This pairing must be kept in writeTo, getSerializedSize and readFrom
     * (input.readUInt32()).
     */
    public static final class Config extends MessageMicro {
        /**
         * Here name is a byte string, not a String; a caller needing text has to decode it.
         */
        private boolean hasName;

        private ByteStringMicro name = ByteStringMicro.EMPTY;

        public ByteStringMicro getName () {
            return name;
        }

        public boolean hasName () {
            return hasName;
        }

        public Config setName (ByteStringMicro value) {
            hasName = true;
            name = value;
            return this;
        }

        private boolean hasBody;

        /**
         * Stays null until setBody; getBody returns null whenever hasBody is false, so callers
         * check hasBody first.
         */
        private Record body = null;

        public boolean hasBody () {
            return hasBody;
        }

        public Record getBody () {
            return body;
        }

        /**
         * Stores the Record by reference, and the null check keeps hasBody true from ever pairing
         * with a null body.
         */
        public Config setBody (Record record) {
            if (record == null) {
                throw new NullPointerException();
            }
            hasBody = true;
            body = record;
            return this;
        }

        /**
         * count, level and min are int fields using the Int32 calls; max and mode use the UInt32
         * calls instead.
         */
        private boolean hasCount;

        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Config setCount (int value) {
            hasCount = true;
            count = value;
            return this;
        }

        private boolean hasTag;

        private ByteStringMicro tag = ByteStringMicro.EMPTY;

        public ByteStringMicro getTag () {
            return tag;
        }

        public boolean hasTag () {
            return hasTag;
        }

        public Config setTag (ByteStringMicro value) {
            hasTag = true;
            tag = value;
            return this;
        }

        private boolean hasLevel;

        private int level = 0;

        public int getLevel () {
            return level;
        }

        public boolean hasLevel () {
            return hasLevel;
        }

        public Config setLevel (int value) {
            hasLevel = true;
            level = value;
            return this;
        }

        private boolean hasMin;

        private int min = 0;

        public int getMin () {
            return min;
        }

        public boolean hasMin () {
            return hasMin;
        }

        public Config setMin (int value) {
            hasMin = true;
            min = value;
            return this;
        }

        private boolean hasMax;

        private int max = 0;

        public int getMax () {
            return max;
        }

        public boolean hasMax () {
            return hasMax;
        }

        public Config setMax (int value) {
            hasMax = true;
            max = value;
            return this;
        }

        private boolean hasMode;

        private int mode = 0;

        public int getMode () {
            return mode;
        }

        public boolean hasMode () {
            return hasMode;
        }

        public Config setMode (int value) {
            hasMode = true;
            mode = value;
            return this;
        }

        private boolean hasStamp;

        /**
         * stamp is a long written with Int64 and read with readInt64 (tag 72).
         */
        private long stamp = 0L;

        public long getStamp () {
            return stamp;
        }

        public boolean hasStamp () {
            return hasStamp;
        }

        public Config setStamp (long value) {
            hasStamp = true;
            stamp = value;
            return this;
        }

        /**
         * Writes only flagged fields, in order 1 to 9; the nested body goes out as one
         * length-delimited field 2.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeBytes(1, getName());
            }
            if (hasBody()) {
                output.writeMessage(2, getBody());
            }
            if (hasCount()) {
                output.writeInt32(3, getCount());
            }
            if (hasTag()) {
                output.writeBytes(4, getTag());
            }
            if (hasLevel()) {
                output.writeInt32(5, getLevel());
            }
            if (hasMin()) {
                output.writeInt32(6, getMin());
            }
            // Fields 7 and 8 use the UInt32 pair, while fields 3, 5 and 6 use the Int32/Int64 ones. Swapping
            // them would change what readFrom expects for tags 56 and 64.
            if (hasMax()) {
                output.writeUInt32(7, getMax());
            }
            if (hasMode()) {
                output.writeUInt32(8, getMode());
            }
            if (hasStamp()) {
                output.writeInt64(9, getStamp());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Worked sizes: min = -1 gives computeInt32Size(6, -1) = 1 + 10 = 11, while max = -1 gives
         * computeUInt32Size(7, -1) = 1 + 5 = 6, since UInt32 writes the 32 raw bits. max = 300
         * costs 1 + 2 = 3.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getName());
            }
            if (hasBody()) {
                // Adds the body's tag, its length varint and the body's full size, including all
                // of its Items.
                size += CodedOutputStreamMicro.computeMessageSize(2, getBody());
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getCount());
            }
            if (hasTag()) {
                size += CodedOutputStreamMicro.computeBytesSize(4, getTag());
            }
            if (hasLevel()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getLevel());
            }
            if (hasMin()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getMin());
            }
            if (hasMax()) {
                size += CodedOutputStreamMicro.computeUInt32Size(7, getMax());
            }
            if (hasMode()) {
                size += CodedOutputStreamMicro.computeUInt32Size(8, getMode());
            }
            if (hasStamp()) {
                size += CodedOutputStreamMicro.computeInt64Size(9, getStamp());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Known tags are 10, 18, 24, 34, 40, 48, 56, 64 and 72, for fields 1 to 9; others are
         * skipped through parseUnknownField.
         */
        public Config readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        setName(input.readBytes());
                        break;
                    }
                    // A new Record is built for each field-2 entry, so a second body in the input
                    // replaces the first instead of merging into it.
                    case 18: {
                        Record record = new Record();
                        input.readMessage(record);
                        setBody(record);
                        break;
                    }
                    // Tag 24 is field 3 as a varint; it pairs with writeInt32 and
                    // computeInt32Size.
                    case 24: {
                        setCount(input.readInt32());
                        break;
                    }
                    case 34: {
                        setTag(input.readBytes());
                        break;
                    }
                    case 40: {
                        setLevel(input.readInt32());
                        break;
                    }
                    case 48: {
                        setMin(input.readInt32());
                        break;
                    }
                    // Read with input.readUInt32(), to match the UInt32 encoding used for this field in
                    // writeTo and getSerializedSize.
                    case 56: {
                        setMax(input.readUInt32());
                        break;
                    }
                    // mode uses the same UInt32 pairing as max; readUInt32 returns the raw 32
                    // bits, so a stored -1 comes back as -1.
                    case 64: {
                        setMode(input.readUInt32());
                        break;
                    }
                    case 72: {
                        setStamp(input.readInt64());
                        break;
                    }
                }
            }
        }

        /**
         * Builds an empty Config and fills it through the byte-array mergeFrom from MessageMicro,
         * which reaches readFrom through the override below. Input that cannot be parsed surfaces
         * as InvalidProtocolBufferMicroException.
         */
        public static Config parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Config) new Config().mergeFrom(data);
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * Wrapper carries one optional Profile at field 1 (tag 10); Container stores it as block2 at
     * field 5.
     */
    public static final class Wrapper extends MessageMicro {
        private boolean hasDetail;

        /**
         * Null until setDetail; the Profile is held by reference, so editing it after setDetail
         * changes what this Wrapper writes.
         */
        private Profile detail = null;

        public boolean hasDetail () {
            return hasDetail;
        }

        public Profile getDetail () {
            return detail;
        }

        public Wrapper setDetail (Profile profile) {
            if (profile == null) {
                throw new NullPointerException();
            }
            hasDetail = true;
            detail = profile;
            return this;
        }

        /**
         * An empty but set Profile still writes 2 bytes: tag 10 and a zero length. On read, that
         * yields hasDetail true with an empty Profile.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasDetail()) {
                output.writeMessage(1, getDetail());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * The size is the nested Profile's size plus its tag and length prefix, or 0 when unset.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasDetail()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getDetail());
            }
            cachedSize = size;
            return size;
        }

        public Wrapper readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Creates a new Profile per occurrence, so a repeated field 1 replaces rather
                    // than merges.
                    case 10: {
                        Profile profile = new Profile();
                        input.readMessage(profile);
                        setDetail(profile);
                        break;
                    }
                }
            }
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
    }


    /**
     * Fields 1, 3 and 4 are ints and field 2 is a ByteStringMicro. All the ints use the Int32 calls for
     * writing, sizing and reading.
     */
    public final static class Option extends MessageMicro {
        /**
         * Option has four fields: id (1, Int32), value (2, bytes), x (3, Int32) and y (4, Int32).
         * Container stores a repeated list of them at field 200.
         */
        private boolean hasId;
        private int id = 0;
        public int getId() { return id; }
        public boolean hasId() { return hasId; }
        public Option setId(int value) {
            hasId = true;
            id = value;
            return this;
        }

        private boolean hasValue;
        private ByteStringMicro value = ByteStringMicro.EMPTY;
        public ByteStringMicro getValue() { return value; }
        public boolean hasValue() { return hasValue; }
        /**
         * The parameter shadows the field, so this.value is needed to store into the field rather
         * than the argument.
         */
        public Option setValue(ByteStringMicro value) {
            hasValue = true;
            this.value = value;
            return this;
        }

        private boolean hasX;

        private int x = 0;

        public int getX() {
            return x;
        }

        public boolean hasX() {
            return hasX;
        }

        /**
         * setX(-5) is allowed; negative ints cost 10 bytes on the wire through writeInt32.
         */
        public Option setX(int value) {
            hasX = true;
            x = value;
            return this;
        }

        private boolean hasY;

        private int y = 0;

        public int getY () {
            return y;
        }

        public boolean hasY() {
            return hasY;
        }

        public Option setY(int value) {
            hasY = true;
            y = value;
            return this;
        }

        // serialize
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasId()) {
                output.writeInt32(1, getId());
            }
            if (hasValue()) {
                output.writeBytes(2, getValue());
            }
            if (hasX()) {
                output.writeInt32(3, getX());
            }
            if (hasY()) {
                output.writeInt32(4, getY());
            }
        }

        /**
         * Same sentinel and refresh rules as the other cachedSize fields.
         */
        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: id 1 and y 2 give (1 + 1) + (1 + 1) = 4 bytes.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasId()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getId());
            }
            if (hasValue()) {
                size += CodedOutputStreamMicro.computeBytesSize(2, getValue());
            }
            if (hasX()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getX());
            }
            if (hasY()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getY());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Tags 8, 18, 24 and 32 map to fields 1 to 4; the value field (18) is length-delimited,
         * the others are varints.
         */
        public Option readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        setId(input.readInt32());
                        break;
                    }
                    case 18: {
                        setValue(input.readBytes());
                        break;
                    }
                    case 24: {
                        setX(input.readInt32());
                        break;
                    }
                    case 32: {
                        setY(input.readInt32());
                        break;
                    }

                }
            }
        }

        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
                throws IOException {
            return readFrom(input);
        }
    }

    /**
     * Container has int type (1, Int32) and version (2, UInt32), six nested message blocks at
     * fields 4, 5, 6, 13, 16 and 17, raw bytes at field 100 and repeated Option at field 200. It
     * is also nested whole inside Summary as field 3.
     */
    public static final class Container extends MessageMicro {
        private boolean hasType;

        private int type = 0;

        public int getType() {
            return type;
        }

        public boolean hasType() {
            return hasType;
        }

        public Container setType(int value) {
            hasType = true;
            type = value;
            return this;
        }

        private boolean hasVersion;

        private int version = 0;

        public int getVersion() {
            return version;
        }

        public boolean hasVersion() {
            return hasVersion;
        }

        public Container setVersion(int value) {
            hasVersion = true;
            version = value;
            return this;
        }

        /**
         * block1 holds a Header2; like the other blocks it is null until set, and its getter
         * returns null while the flag is false.
         */
        private boolean hasBlock1;
        private Header2 block1 = null;
        public boolean hasBlock1() { return hasBlock1; }
        public Header2 getBlock1() { return block1; }
        public Container setBlock1(Header2 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBlock1 = true;
            this.block1 = value;
            return this;
        }

        /**
         * block2 holds a Wrapper, whose single field is a Profile, like Header2, Reply, Footer and
         * Trailer.
         */
        private boolean hasBlock2;
        private Wrapper block2 = null;
        public boolean hasBlock2() { return hasBlock2; }
        public Wrapper getBlock2() { return block2; }
        public Container setBlock2(Wrapper value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBlock2 = true;
            this.block2 = value;
            return this;
        }

        private boolean hasBlock3;
        private Reply block3 = null;
        public boolean hasBlock3() { return hasBlock3; }
        public Reply getBlock3() { return block3; }
        public Container setBlock3(Reply value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBlock3 = true;
            this.block3 = value;
            return this;
        }

        /**
         * block4 is the only block with many fields of its own, a Config.
         */
        private boolean hasBlock4;
        private Config block4 = null;
        public boolean hasBlock4() { return hasBlock4; }
        public Config getBlock4() { return block4; }
        public Container setBlock4(Config value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBlock4 = true;
            this.block4 = value;
            return this;
        }

        private boolean hasBlock5;
        private Footer block5 = null;
        public boolean hasBlock5() { return hasBlock5; }
        public Footer getBlock5() { return block5; }
        public Container setBlock5(Footer value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBlock5 = true;
            this.block5 = value;
            return this;
        }

        private boolean hasBlock6;
        private Trailer block6 = null;
        public boolean hasBlock6 () { return hasBlock6; }
        public Trailer getBlock6() { return block6; }
        public Container setBlock6(Trailer value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasBlock6 = true;
            this.block6 = value;
            return this;
        }

        /**
         * raw defaults to the shared empty byte string and is written only once setRaw has run.
         */
        private boolean hasRaw;
        private ByteStringMicro raw = ByteStringMicro.EMPTY;
        public ByteStringMicro getRaw() { return raw; }
        public boolean hasRaw() { return hasRaw; }
        public Container setRaw(ByteStringMicro value) {
            hasRaw = true;
            raw = value;
            return this;
        }

        /**
         * Shared immutable empty list until addEntry makes an ArrayList; getEntries returns the
         * live list.
         */
        private List<Option> entries = Collections.emptyList();
        public List<Option> getEntries() { return entries; }
        public int entryCount() { return entries.size(); }
        /**
         * Entries are written in insertion order as separate field-200 messages.
         */
        public Container addEntry(Option option) {
            if (option == null) {
                throw new NullPointerException();
            }
            if (entries.isEmpty()) {
                entries = new ArrayList<Option>();
            }
            entries.add(option);
            return this;
        }

        /**
         * Field 2 uses the UInt32 calls, not the Int32 ones, and readFrom must use the same one for tag 16.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Written as a signed Int32: type -1 costs 11 bytes.
            if (hasType()) {
                output.writeInt32(1, getType());
            }
            if (hasVersion()) {
                output.writeUInt32(2, getVersion());
            }
            // Header2, Wrapper, Reply, Footer and Trailer all carry one Profile at field 1, so
            // their bytes are alike; only the Container field number (4, 5, 6, 16, 17) tells which
            // block they belong to.
            if (hasBlock1()) {
                output.writeMessage(4, getBlock1());
            }
            if (hasBlock2()) {
                output.writeMessage(5, getBlock2());
            }
            if (hasBlock3()) {
                output.writeMessage(6, getBlock3());
            }
            // Field 13 gives tag 106, which still fits in a one-byte tag.
            if (hasBlock4()) {
                output.writeMessage(13, getBlock4());
            }
            // Field 16 gives tag 130, above 127, so this tag takes 2 varint bytes; the same holds
            // for field 17 (tag 138).
            if (hasBlock5()) {
                output.writeMessage(16, getBlock5());
            }
            if (hasBlock6()) {
                output.writeMessage(17, getBlock6());
            }
            // Field 100 gives tag 802, a 2-byte tag; example: raw of 3 bytes costs 2 + 1 + 3 = 6.
            if (hasRaw()) {
                output.writeBytes(100, getRaw());
            }
            // Field 200 gives tag 1602, also a 2-byte tag, paid once per Option.
            for (Option opt : getEntries()) {
                output.writeMessage(200, opt);
            }
        }

        private int cachedSize = -1;

        public int getCachedSize() {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Must follow writeTo field for field. Example: version 1 and one empty Option give (1 +
         * 1) + (2 tag + 1 length + 0) = 5.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasType()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getType());
            }
            if (hasVersion()) {
                size += CodedOutputStreamMicro.computeUInt32Size(2, getVersion());
            }
            if (hasBlock1()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getBlock1());
            }
            if (hasBlock2()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getBlock2());
            }
            if (hasBlock3()) {
                size += CodedOutputStreamMicro.computeMessageSize(6, getBlock3());
            }
            if (hasBlock4()) {
                size += CodedOutputStreamMicro.computeMessageSize(13, getBlock4());
            }
            if (hasBlock5()) {
                // The tag width matters here: computeMessageSize counts 2 bytes for the field-16
                // tag, and writeTo emits 2.
                size += CodedOutputStreamMicro.computeMessageSize(16, getBlock5());
            }
            if (hasBlock6()) {
                size += CodedOutputStreamMicro.computeMessageSize(17, getBlock6());
            }
            if (hasRaw()) {
                size += CodedOutputStreamMicro.computeBytesSize(100, getRaw());
            }
            for (Option opt : getEntries()) {
                size += CodedOutputStreamMicro.computeMessageSize(200, opt);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Each nested block is read into a new instance, so a block that appears twice keeps only
         * its last occurrence; entries accumulate instead.
         */
        public Container readFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        setType(input.readInt32());
                        break;
                    }
                    // Tag 16 is field 2 as a varint, read with readUInt32 to pair with
                    // writeUInt32.
                    case 16: {
                        setVersion(input.readUInt32());
                        break;
                    }
                    case 34: {
                        Header2 block = new Header2();
                        input.readMessage(block);
                        setBlock1(block);
                        break;
                    }
                    case 42: {
                        Wrapper block = new Wrapper();
                        input.readMessage(block);
                        setBlock2(block);
                        break;
                    }
                    case 50: {
                        Reply block = new Reply();
                        input.readMessage(block);
                        setBlock3(block);
                        break;
                    }
                    case 106: {
                        Config block = new Config();
                        input.readMessage(block);
                        setBlock4(block);
                        break;
                    }
                    // Tag 130 arrives as one int from readTag even though it took 2 bytes on the
                    // wire.
                    case 130: {
                        Footer block = new Footer();
                        input.readMessage(block);
                        setBlock5(block);
                        break;
                    }
                    case 138: {
                        Trailer block = new Trailer();
                        input.readMessage(block);
                        setBlock6(block);
                        break;
                    }
                    // Tag 802 is field 100 with wire type 2.
                    case 802: {
                        setRaw(input.readBytes());
                        break;
                    }
                    // Tag 1602 is field 200 with wire type 2; each occurrence appends a new
                    // Option.
                    case 1602: {
                        Option opt = new Option();
                        input.readMessage(opt);
                        addEntry(opt);
                        break;
                    }
                }
            }
        }

        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
                throws IOException {
            return readFrom(input);
        }
    }


    /**
     * Header2 wraps one optional Profile at field 1; Container stores it as block1 at field 4.
     */
    public static final class Header2 extends MessageMicro {
        private boolean hasValue;
        private Profile value = null;
        public boolean hasValue () { return hasValue; }
        /**
         * The parameter shadows the field, hence this.value. Null is rejected so that hasValue
         * true always comes with a Profile.
         */
        public Header2 setValue(Profile value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasValue = true;
            this.value = value;
            return this;
        }

        public Profile getValue() { return value; }
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasValue()) {
                output.writeMessage(1, getValue());
            }
        }

        private int cachedSize = -1;
        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Returns 0 when no Profile is set, so an empty Header2 nested in Container costs only its
         * tag and a zero length.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Header2 readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Each tag-10 entry builds a fresh Profile and replaces any earlier one.
                    case 10: {
                        Profile value = new Profile();
                        input.readMessage(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }

        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
                throws IOException {
            return readFrom(input);
        }
    }


    /**
     * Footer has the same single-Profile layout as Header2; Container stores it at field 16 (tag
     * 130).
     */
    public static final class Footer extends MessageMicro {
        private boolean hasValue;
        private Profile value = null;
        public boolean hasValue () { return hasValue; }
        public Footer setValue(Profile value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasValue = true;
            this.value = value;
            return this;
        }

        public Profile getValue() { return value; }
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasValue()) {
                output.writeMessage(1, getValue());
            }
        }

        private int cachedSize = -1;
        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Size is the Profile's tag, length prefix and body, or 0 when unset.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Footer readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A new Profile per occurrence; the last one in the input is the one kept.
                    case 10: {
                        Profile value = new Profile();
                        input.readMessage(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }

        /**
         * Fills a new Footer from the array through the base mergeFrom and readFrom; parse
         * failures surface as InvalidProtocolBufferMicroException.
         */
        public static Footer parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Footer) new Footer().mergeFrom(data);
        }

        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
                throws IOException {
            return readFrom(input);
        }
    }

    /**
     * Trailer has the same single-Profile layout, stored by Container at field 17 (tag 138).
     */
    public static final class Trailer extends MessageMicro {
        private boolean hasValue;
        private Profile value = null;
        public boolean hasValue () { return hasValue; }
        public Trailer setValue(Profile value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasValue = true;
            this.value = value;
            return this;
        }

        public Profile getValue() { return value; }
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasValue()) {
                output.writeMessage(1, getValue());
            }
        }

        private int cachedSize = -1;
        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Same sizing rule as Footer: 0 when unset, otherwise tag plus length plus body.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Trailer readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        Profile value = new Profile();
                        input.readMessage(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }

        /**
         * Same pattern as Footer.parseFrom; the cast holds because the instance that is filled is
         * a Trailer.
         */
        public static Trailer parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Trailer) new Trailer().mergeFrom(data);
        }
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
                throws IOException {
            return readFrom(input);
        }
    }

    /**
     * Field 1 is an ByteStringMicro kind and field 2 is a nested Profile. Its tags are 10 and 18.
     */
    public static final class Pair extends MessageMicro {
        /**
         * kind is raw bytes written as field 1 (tag 10).
         */
        private boolean hasKind;

        private ByteStringMicro kind = ByteStringMicro.EMPTY;

        public ByteStringMicro getKind () {
            return kind;
        }

        public boolean hasKind () {
            return hasKind;
        }

        public Pair setKind (ByteStringMicro value) {
            hasKind = true;
            kind = value;
            return this;
        }

        private boolean hasDetail;

        /**
         * Null until setDetail; a Profile set here is shared by reference, not copied.
         */
        private Profile detail = null;

        public boolean hasDetail () {
            return hasDetail;
        }

        public Profile getDetail () {
            return detail;
        }

        public Pair setDetail (Profile profile) {
            if (profile == null) {
                throw new NullPointerException();
            }
            hasDetail = true;
            detail = profile;
            return this;
        }

        /**
         * Example: kind of 2 bytes and no detail gives 1 + 1 + 2 = 4 bytes.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasKind()) {
                output.writeBytes(1, getKind());
            }
            if (hasDetail()) {
                output.writeMessage(2, getDetail());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Follows writeTo: kind, then the Profile's tag, length and body.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasKind()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getKind());
            }
            if (hasDetail()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getDetail());
            }
            cachedSize = size;
            return size;
        }

        public Pair readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        setKind(input.readBytes());
                        break;
                    }
                    // Tag 18 is field 2 as a nested message; a repeat replaces the earlier
                    // Profile.
                    case 18: {
                        Profile profile = new Profile();
                        input.readMessage(profile);
                        setDetail(profile);
                        break;
                    }
                }
            }
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Reply has the same single-Profile layout as Header2; Container stores it as block3 at field
     * 6.
     */
    public static final class Reply extends MessageMicro {
        private boolean hasValue;

        private Profile value = null;

        public boolean hasValue () {
            return hasValue;
        }

        /**
         * Rejects null so that hasValue never pairs with a null Profile.
         */
        public Reply setValue (Profile profile) {
            if (profile == null) {
                throw new NullPointerException();
            }
            hasValue = true;
            value = profile;
            return this;
        }

        public Profile getValue () {
            return value;
        }

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasValue()) {
                output.writeMessage(1, getValue());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * 0 when no Profile is set; otherwise the nested size plus its tag and length prefix.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Reply readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Each occurrence builds a new Profile and replaces the previous value.
                    case 10: {
                        Profile value = new Profile();
                        input.readMessage(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * Fields: 1 kind (ByteStringMicro), 2 detail (Profile), 3 count (int, Int32 calls) and 4 data (ByteStringMicro). Tags are 10,
     * 18, 24 and 34.
     */
    public static final class Payload extends MessageMicro {
        /**
         * kind is raw bytes at field 1; Entry nests Payload as its field 4.
         */
        private boolean hasKind;

        private ByteStringMicro kind = ByteStringMicro.EMPTY;

        public ByteStringMicro getKind () {
            return kind;
        }

        public boolean hasKind () {
            return hasKind;
        }

        public Payload setKind (ByteStringMicro value) {
            hasKind = true;
            kind = value;
            return this;
        }

        private boolean hasDetail;

        /**
         * Null until setDetail; callers check hasDetail before using getDetail.
         */
        private Profile detail = null;

        public boolean hasDetail () {
            return hasDetail;
        }

        public Profile getDetail () {
            return detail;
        }

        public Payload setDetail (Profile profile) {
            if (profile == null) {
                throw new NullPointerException();
            }
            hasDetail = true;
            detail = profile;
            return this;
        }

        private boolean hasCount;

        /**
         * Int32 encoding: count 0 set costs 2 bytes, count -1 costs 11.
         */
        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Payload setCount (int value) {
            hasCount = true;
            count = value;
            return this;
        }

        private boolean hasData;

        private ByteStringMicro data = ByteStringMicro.EMPTY;

        public ByteStringMicro getData () {
            return data;
        }

        public boolean hasData () {
            return hasData;
        }

        public Payload setData (ByteStringMicro value) {
            hasData = true;
            data = value;
            return this;
        }

        /**
         * Writes kind, detail, count and data in field order, each only when flagged.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasKind()) {
                output.writeBytes(1, getKind());
            }
            if (hasDetail()) {
                output.writeMessage(2, getDetail());
            }
            if (hasCount()) {
                output.writeInt32(3, getCount());
            }
            if (hasData()) {
                output.writeBytes(4, getData());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: count 1 and data of 4 bytes give (1 + 1) + (1 + 1 + 4) = 8.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasKind()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getKind());
            }
            if (hasDetail()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getDetail());
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getCount());
            }
            if (hasData()) {
                size += CodedOutputStreamMicro.computeBytesSize(4, getData());
            }
            cachedSize = size;
            return size;
        }

        public Payload readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        setKind(input.readBytes());
                        break;
                    }
                    // Tag 18 builds a Profile; a second occurrence replaces the first.
                    case 18: {
                        Profile profile = new Profile();
                        input.readMessage(profile);
                        setDetail(profile);
                        break;
                    }
                    case 24: {
                        setCount(input.readInt32());
                        break;
                    }
                    case 34: {
                        setData(input.readBytes());
                        break;
                    }
                }
            }
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * There is no field 2. Field 1 uses the UInt32 calls, and fields 3 to 5 are nested Range,
     * Payload and Pair.
     */
    public static final class Entry extends MessageMicro {
        /**
         * level is a UInt32 field; a negative value is written as its raw 32 bits in 5 bytes and
         * read back unchanged.
         */
        private boolean hasLevel;

        private int level = 0;

        public int getLevel () {
            return level;
        }

        public boolean hasLevel () {
            return hasLevel;
        }

        public Entry setLevel (int value) {
            hasLevel = true;
            level = value;
            return this;
        }

        private boolean hasFirst;

        /**
         * Range at field 3; null until setFirst.
         */
        private Range first = null;

        public boolean hasFirst () {
            return hasFirst;
        }

        public Range getFirst () {
            return first;
        }

        public Entry setFirst (Range range) {
            if (range == null) {
                throw new NullPointerException();
            }
            hasFirst = true;
            first = range;
            return this;
        }

        private boolean hasSecond;

        /**
         * Payload at field 4; null until setSecond.
         */
        private Payload second = null;

        public boolean hasSecond () {
            return hasSecond;
        }

        public Payload getSecond () {
            return second;
        }

        public Entry setSecond (Payload message) {
            if (message == null) {
                throw new NullPointerException();
            }
            hasSecond = true;
            second = message;
            return this;
        }

        private boolean hasThird;

        /**
         * Pair at field 5; null until setThird.
         */
        private Pair third = null;

        public boolean hasThird () {
            return hasThird;
        }

        public Pair getThird () {
            return third;
        }

        public Entry setThird (Pair pair) {
            if (pair == null) {
                throw new NullPointerException();
            }
            hasThird = true;
            third = pair;
            return this;
        }

        /**
         * level is written with writeUInt32, sized with computeUInt32Size and read with readUInt32. Changing one of these alone
         * breaks the round trip.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            // Example: level 5 costs 1 tag byte + 1 value byte = 2 bytes.
            if (hasLevel()) {
                output.writeUInt32(1, getLevel());
            }
            if (hasFirst()) {
                output.writeMessage(3, getFirst());
            }
            if (hasSecond()) {
                output.writeMessage(4, getSecond());
            }
            if (hasThird()) {
                output.writeMessage(5, getThird());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * The nested Range, Payload and Pair each add their own tag, length and body, so this size
         * grows with whatever they hold.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasLevel()) {
                size += CodedOutputStreamMicro.computeUInt32Size(1, getLevel());
            }
            if (hasFirst()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getFirst());
            }
            if (hasSecond()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getSecond());
            }
            if (hasThird()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, getThird());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Known tags are 8, 26, 34 and 42. Input carrying field 2 (tags 16 or 18) has no case and
         * is skipped by parseUnknownField.
         */
        public Entry readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        setLevel(input.readUInt32());
                        break;
                    }
                    // Tag 26 is field 3 as a nested message; a new Range replaces any earlier one.
                    case 26: {
                        Range range = new Range();
                        input.readMessage(range);
                        setFirst(range);
                        break;
                    }
                    case 34: {
                        Payload message = new Payload();
                        input.readMessage(message);
                        setSecond(message);
                        break;
                    }
                    case 42: {
                        Pair pair = new Pair();
                        input.readMessage(pair);
                        setThird(pair);
                        break;
                    }
                }
            }
        }
        
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Field 1 is a ByteStringMicro, and fields 2 and 3 are ints using the Int32 calls. The code does not check start
     * against end.
     */
    public static final class Range extends MessageMicro {
        /**
         * low is raw bytes at field 1 (tag 10); Entry nests Range at field 3.
         */
        private boolean hasLow;

        private ByteStringMicro low = ByteStringMicro.EMPTY;

        public ByteStringMicro getLow () {
            return low;
        }

        public boolean hasLow () {
            return hasLow;
        }

        public Range setLow (ByteStringMicro value) {
            hasLow = true;
            low = value;
            return this;
        }

        private boolean hasStart;

        private int start = 0;

        public int getStart () {
            return start;
        }

        public boolean hasStart () {
            return hasStart;
        }

        /**
         * Any int is stored; a negative start costs 10 varint bytes on the wire.
         */
        public Range setStart (int value) {
            hasStart = true;
            start = value;
            return this;
        }

        private boolean hasEnd;

        private int end = 0;

        public int getEnd () {
            return end;
        }

        public boolean hasEnd () {
            return hasEnd;
        }

        public Range setEnd (int value) {
            hasEnd = true;
            end = value;
            return this;
        }

        /**
         * Writes low, start and end in field order, only when flagged.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasLow()) {
                output.writeBytes(1, getLow());
            }
            if (hasStart()) {
                output.writeInt32(2, getStart());
            }
            if (hasEnd()) {
                output.writeInt32(3, getEnd());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: low set to the empty string, start 1 and end 300 give (1 + 1) + (1 + 1) + (1 +
         * 2) = 7.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasLow()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getLow());
            }
            if (hasStart()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getStart());
            }
            if (hasEnd()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getEnd());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Tags 10, 16 and 24 for fields 1 to 3; a repeated field keeps its last value.
         */
        public Range readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        setLow(input.readBytes());
                        break;
                    }
                    case 16: {
                        setStart(input.readInt32());
                        break;
                    }
                    case 24: {
                        setEnd(input.readInt32());
                        break;
                    }
                }
            }
        }
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
                throws IOException {
            return readFrom(input);
        }
    }

    /**
     * Field 3 nests a whole Container, so this message's size includes every block and entry
     * inside it. Field 6 uses the UInt32 calls.
     */
    public static final class Summary extends MessageMicro {
        /**
         * kind is raw bytes at field 1; Summary is the outermost type with its own parseFrom
         * besides Config, Footer and Trailer.
         */
        private boolean hasKind;

        private ByteStringMicro kind = ByteStringMicro.EMPTY;

        public ByteStringMicro getKind () {
            return kind;
        }

        public boolean hasKind () {
            return hasKind;
        }

        public Summary setKind (ByteStringMicro value) {
            hasKind = true;
            kind = value;
            return this;
        }

        private boolean hasDetail;

        /**
         * Entry at field 2; null until setDetail.
         */
        private Entry detail = null;

        public boolean hasDetail () {
            return hasDetail;
        }

        public Entry getDetail () {
            return detail;
        }

        public Summary setDetail (Entry entry) {
            if (entry == null) {
                throw new NullPointerException();
            }
            hasDetail = true;
            detail = entry;
            return this;
        }

        private boolean hasOwner;

        /**
         * The whole Container at field 3, held by reference; changing it after setOwner changes
         * what Summary writes and sizes.
         */
        private Container owner = null;

        public boolean hasOwner () {
            return hasOwner;
        }

        public Container getOwner () {
            return owner;
        }

        public Summary setOwner (Container container) {
            if (container == null) {
                throw new NullPointerException();
            }
            hasOwner = true;
            owner = container;
            return this;
        }

        private boolean hasTitle;

        /**
         * The title String is sized by its UTF-8 bytes.
         */
        private String title = "";

        public String getTitle () {
            return title;
        }

        public boolean hasTitle () {
            return hasTitle;
        }

        public Summary setTitle (String value) {
            hasTitle = true;
            title = value;
            return this;
        }

        private boolean hasStamp;

        /**
         * stamp is a long with the Int64 calls, tag 40 on read.
         */
        private long stamp = 0L;

        public long getStamp () {
            return stamp;
        }

        public boolean hasStamp () {
            return hasStamp;
        }

        public Summary setStamp (long value) {
            hasStamp = true;
            stamp = value;
            return this;
        }

        private boolean hasCount;

        /**
         * count uses the UInt32 calls (tag 48), unlike Payload's and Record's counts.
         */
        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Summary setCount (int value) {
            hasCount = true;
            count = value;
            return this;
        }

        /**
         * Writes fields 1 to 6 in order; the nested Entry and Container go out in full as
         * length-delimited fields.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasKind()) {
                output.writeBytes(1, getKind());
            }
            if (hasDetail()) {
                output.writeMessage(2, getDetail());
            }
            if (hasOwner()) {
                output.writeMessage(3, getOwner());
            }
            if (hasTitle()) {
                output.writeString(4, getTitle());
            }
            if (hasStamp()) {
                output.writeInt64(5, getStamp());
            }
            if (hasCount()) {
                output.writeUInt32(6, getCount());
            }
        }

        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * This recurses through the nesting: Container's size includes its blocks, which include
         * Profiles, which include their Items and Records. Example: title "ab" and count 7 give (1
         * + 1 + 2) + (1 + 1) = 6.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasKind()) {
                size += CodedOutputStreamMicro.computeBytesSize(1, getKind());
            }
            if (hasDetail()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getDetail());
            }
            if (hasOwner()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getOwner());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getTitle());
            }
            if (hasStamp()) {
                size += CodedOutputStreamMicro.computeInt64Size(5, getStamp());
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.computeUInt32Size(6, getCount());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Tags: 10 kind, 18 detail, 26 owner, 34 title, 40 stamp (a long, read with readInt64) and 48
         * count (read with readUInt32, to match writeUInt32).
         */
        public Summary readFrom (CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        setKind(input.readBytes());
                        break;
                    }
                    case 18: {
                        // A new Entry per occurrence; a second field-2 entry replaces the first.
                        Entry entry = new Entry();
                        input.readMessage(entry);
                        setDetail(entry);
                        break;
                    }
                    case 26: {
                        // Tag 26 builds a full Container, which reads its own blocks and entries
                        // within the nested bounds.
                        Container container = new Container();
                        input.readMessage(container);
                        setOwner(container);
                        break;
                    }
                    case 34: {
                        setTitle(input.readString());
                        break;
                    }
                    case 40: {
                        setStamp(input.readInt64());
                        break;
                    }
                    case 48: {
                        setCount(input.readUInt32());
                        break;
                    }
                }
            }
        }

        /**
         * Builds an empty Summary, fills it from the array through the base mergeFrom and
         * readFrom, and returns it cast back to Summary; parse failures surface as
         * InvalidProtocolBufferMicroException.
         */
        public static Summary parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Summary) new Summary().mergeFrom(data);
        }
        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input)
                throws IOException {
            return readFrom(input);
        }
    }


}
