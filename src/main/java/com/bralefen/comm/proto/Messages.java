package com.bralefen.comm.proto;

import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ru;
import unnamed.rv;
import unnamed.rw;

/**
 * Each nested type keeps one hasX flag per singular field, so a field set to its default value is
 * still told apart from a field never set. A field is written only when its flag is on, never
 * based on its value.
 */
public final class Messages {
    /**
     * Field numbers used: 1, 3 to 9, and 13; there is no field 2. Fields 8 and 9 are repeated, and
     * every other field is singular.
     */
    public static final class Profile extends rw {
        private boolean hasId;

        /**
         * The default is shared by every new Profile until setId replaces it, so hasId, not the
         * value, says whether an id arrived.
         */
        private ru id = ru.a;

        public ru getId () {
            return id;
        }

        public boolean hasId () {
            return hasId;
        }

        /**
         * The flag is set even if bs is null. A null then reaches writeTo and getSerializedSize
         * unchanged, because this setter, unlike the message setters, has no null check.
         */
        public Profile setId (ru bs) {
            hasId = true;
            id = bs;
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

        public Profile setName (String str) {
            hasName = true;
            name = str;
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

        public Profile setScore (long l) {
            hasScore = true;
            score = l;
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

        public Profile setLevel (long l) {
            hasLevel = true;
            level = l;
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

        public Profile setRank (long l) {
            hasRank = true;
            rank = l;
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

        public Profile setNote (String str) {
            hasNote = true;
            note = str;
            return this;
        }

        /**
         * Starts as the shared immutable empty list. The first addItem swaps in a private
         * ArrayList, so an add must never go straight through getItems() while the list is still
         * empty.
         */
        private List<Item> items = Collections.emptyList();

        /**
         * Returns the live list, not a copy, once items have been added. Changes made through it
         * show up in writeTo and getSerializedSize.
         */
        public List<Item> getItems () {
            return items;
        }

        public int itemCount () {
            return items.size();
        }

        /**
         * Null is refused up front, because a null element would only fail later, while writing or
         * sizing. Duplicates are kept, and they are written in the order they were added.
         */
        public Profile addItem (Item item) {
            if (item == null) {
                throw new NullPointerException();
            }
            // An empty list is the marker for "still the shared empty list". It is replaced only
            // then, so later adds go to the same ArrayList.
            if (items.isEmpty()) {
                items = new ArrayList<Item>();
            }
            items.add(item);
            return this;
        }

        /**
         * Same lazy scheme as items: the shared empty list is replaced by an ArrayList on the
         * first addGroup.
         */
        private List<Record> groups = Collections.emptyList();

        public List<Record> getGroups () {
            return groups;
        }

        public int groupCount () {
            return groups.size();
        }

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

        private boolean hasBlob;

        private ru blob = ru.a;

        public ru getBlob () {
            return blob;
        }

        public boolean hasBlob () {
            return hasBlob;
        }

        public Profile setBlob (ru bs) {
            hasBlob = true;
            blob = bs;
            return this;
        }

        /**
         * Fields go out in ascending field number, and repeated fields go out once per element in
         * list order. Any field written here must also be counted in getSerializedSize, or the
         * cached size will not match the bytes.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasId()) {
                output.a(1, getId());
            }
            if (hasName()) {
                output.a(3, getName());
            }
            if (hasScore()) {
                output.a(4, getScore());
            }
            if (hasLevel()) {
                output.a(5, getLevel());
            }
            if (hasRank()) {
                output.a(6, getRank());
            }
            if (hasNote()) {
                output.a(7, getNote());
            }
            // Each element becomes its own field-8 entry, so an empty list adds nothing to the
            // output.
            for (Item itemItem : getItems()) {
                output.a(8, itemItem);
            }
            for (Record recordGroup : getGroups()) {
                output.a(9, recordGroup);
            }
            if (hasBlob()) {
                output.a(13, getBlob());
            }
        }

        /**
         * -1 means no size has been worked out yet. No setter or add resets it, so the value
         * reflects the state at the last getSerializedSize call.
         */
        private int cachedSize = -1;

        /**
         * Computes the size once if none is cached, then returns the cached number. After changing
         * fields, call getSerializedSize to bring the cache up to date.
         */
        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Adds up the same fields writeTo emits, under the same has-checks and with the same field
         * numbers. Each sum stores the result in cachedSize as a side effect.
         */
        public int getSerializedSize () {
            int size = 0;
            if (hasId()) {
                size += CodedOutputStreamMicro.b(1, getId());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.b(3, getName());
            }
            if (hasScore()) {
                // The long fields 4, 5 and 6 are sized with c, and their values are read back with
                // input.c(). Keep these pairings the same across write, size and read.
                size += CodedOutputStreamMicro.c(4, getScore());
            }
            if (hasLevel()) {
                size += CodedOutputStreamMicro.c(5, getLevel());
            }
            if (hasRank()) {
                size += CodedOutputStreamMicro.c(6, getRank());
            }
            if (hasNote()) {
                size += CodedOutputStreamMicro.b(7, getNote());
            }
            for (Item itemItem : getItems()) {
                size += CodedOutputStreamMicro.b(8, itemItem);
            }
            for (Record recordGroup : getGroups()) {
                size += CodedOutputStreamMicro.b(9, recordGroup);
            }
            if (hasBlob()) {
                size += CodedOutputStreamMicro.b(13, getBlob());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Reads tags until a tag of 0 or until an unknown field is refused. Each tag is (field
         * number << 3) | wire type: 10 = 1<<3|2, and 32 = 4<<3|0.
         */
        public Profile readFrom (rv input) throws IOException {
            // A singular field seen twice keeps the last value, because its setter overwrites. A
            // repeated field seen twice gets both elements appended.
            while (true) {
                int tag = input.a();
                switch (tag) {
                    // A tag of 0 is never a valid field, since field numbers start at 1, so it
                    // ends the message.
                    case 0:
                        return this;
                    // This branch is placed before the known cases but only catches tags no case
                    // matches. The loop continues when parseUnknownField returns true and stops
                    // with the fields read so far when it returns false.
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 = field 1 with wire type 2, the length-delimited type.
                    case 10: {
                        setId(input.g());
                        break;
                    }
                    case 26: {
                        setName(input.f());
                        break;
                    }
                    // 32 = field 4 with wire type 0, the varint type. Fields 5 and 6 follow as 40
                    // and 48.
                    case 32: {
                        setScore(input.c());
                        break;
                    }
                    case 40: {
                        setLevel(input.c());
                        break;
                    }
                    case 48: {
                        setRank(input.c());
                        break;
                    }
                    case 58: {
                        setNote(input.f());
                        break;
                    }
                    // 66 = field 8 << 3 | 2. A fresh Item is filled and then appended, so each
                    // occurrence adds one element.
                    case 66: {
                        Item itemItem = new Item();
                        input.a(itemItem);
                        addItem(itemItem);
                        break;
                    }
                    case 74: {
                        Record recordGroup = new Record();
                        input.a(recordGroup);
                        addGroup(recordGroup);
                        break;
                    }
                    // 106 = 13 << 3 | 2. Field 13 needs this larger number, because field numbers
                    // 10 to 12 are not used.
                    case 106: {
                        setBlob(input.g());
                        break;
                    }
                }
            }
        }
        
        /**
         * Routes the generic merge entry point to readFrom. Fields already on this object are kept
         * unless the input sets them again.
         */
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * Two singular fields: 1 (name) and 2 (key). The key defaults to the shared ru.a until setKey
     * is called.
     */
    public static final class Item extends rw {
        private boolean hasName;

        private String name = "";

        public String getName () {
            return name;
        }

        public boolean hasName () {
            return hasName;
        }

        public Item setName (String str) {
            hasName = true;
            name = str;
            return this;
        }

        private boolean hasKey;

        private ru key = ru.a;

        public ru getKey () {
            return key;
        }

        public boolean hasKey () {
            return hasKey;
        }

        public Item setKey (ru bs) {
            hasKey = true;
            key = bs;
            return this;
        }

        /**
         * Writes name and then key, in field order, and only when each has been set.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.a(1, getName());
            }
            if (hasKey()) {
                output.a(2, getKey());
            }
        }

        /**
         * -1 means not computed yet. The setters do not clear it.
         */
        private int cachedSize = -1;

        public int getCachedSize () {
            if (cachedSize < 0) {
                // Compute the size.
                getSerializedSize();
            }
            return cachedSize;
        }

        public int getSerializedSize () {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.b(1, getName());
            }
            if (hasKey()) {
                size += CodedOutputStreamMicro.b(2, getKey());
            }
            cachedSize = size;
            return size;
        }

        /**
         * 10 is field 1 (1<<3|2) and 18 is field 2 (2<<3|2). Both are length-delimited.
         */
        public Item readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setName(input.f());
                        break;
                    }
                    case 18: {
                        setKey(input.g());
                        break;
                    }
                }
            }
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Fields 3 and 4 are both repeated Item lists. They are kept apart only by field number: items
     * is 3 and tags is 4.
     */
    public static final class Record extends rw {
        private boolean hasOwner;

        private ru owner = ru.a;

        public ru getOwner () {
            return owner;
        }

        public boolean hasOwner () {
            return hasOwner;
        }

        public Record setOwner (ru bs) {
            hasOwner = true;
            owner = bs;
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

        public Record setTitle (String str) {
            hasTitle = true;
            title = str;
            return this;
        }

        /**
         * Starts as the shared immutable empty list. addItem replaces it with an ArrayList on the
         * first add.
         */
        private List<Item> items = Collections.emptyList();

        public List<Item> getItems () {
            return items;
        }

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
         * This is a separate list from items, and it is swapped in the same lazy way by addTag.
         */
        private List<Item> tags = Collections.emptyList();

        public List<Item> getTags () {
            return tags;
        }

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

        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Record setCount (int i) {
            hasCount = true;
            count = i;
            return this;
        }

        private boolean hasExtra;

        private ru extra = ru.a;

        public ru getExtra () {
            return extra;
        }

        public boolean hasExtra () {
            return hasExtra;
        }

        public Record setExtra (ru bs) {
            hasExtra = true;
            extra = bs;
            return this;
        }

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasOwner()) {
                output.a(1, getOwner());
            }
            if (hasTitle()) {
                output.a(2, getTitle());
            }
            // All of field 3 is written before any of field 4. This matches the ascending order
            // used for the other fields.
            for (Item itemItem : getItems()) {
                output.a(3, itemItem);
            }
            for (Item itemTag : getTags()) {
                output.a(4, itemTag);
            }
            // count is an int field. It is sized with c and read back with input.e(), a pairing
            // used for plain int fields across these types.
            if (hasCount()) {
                output.a(5, getCount());
            }
            if (hasExtra()) {
                output.a(6, getExtra());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasOwner()) {
                size += CodedOutputStreamMicro.b(1, getOwner());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.b(2, getTitle());
            }
            for (Item itemItem : getItems()) {
                size += CodedOutputStreamMicro.b(3, itemItem);
            }
            for (Item itemTag : getTags()) {
                size += CodedOutputStreamMicro.b(4, itemTag);
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.c(5, getCount());
            }
            if (hasExtra()) {
                size += CodedOutputStreamMicro.b(6, getExtra());
            }
            cachedSize = size;
            return size;
        }

        /**
         * 26 = 3<<3|2 goes to items, and 34 = 4<<3|2 goes to tags. 40 = 5<<3|0 is the int count.
         */
        public Record readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setOwner(input.g());
                        break;
                    }
                    case 18: {
                        setTitle(input.f());
                        break;
                    }
                    // Each occurrence parses into a new Item, so entries are never merged
                    // together; each one is appended.
                    case 26: {
                        Item itemItem = new Item();
                        input.a(itemItem);
                        addItem(itemItem);
                        break;
                    }
                    case 34: {
                        Item itemTag = new Item();
                        input.a(itemTag);
                        addTag(itemTag);
                        break;
                    }
                    case 40: {
                        setCount(input.e());
                        break;
                    }
                    case 50: {
                        setExtra(input.g());
                        break;
                    }
                }
            }
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Field 2 is a nested Record. Fields 7 and 8 are written with b and sized with d, unlike the
     * other int fields. This pairing must be kept in writeTo, getSerializedSize and readFrom
     * (input.h()).
     */
    public static final class Config extends rw {
        private boolean hasName;

        private ru name = ru.a;

        public ru getName () {
            return name;
        }

        public boolean hasName () {
            return hasName;
        }

        public Config setName (ru bs) {
            hasName = true;
            name = bs;
            return this;
        }

        private boolean hasBody;

        /**
         * Stays null until setBody or a field-2 read. Check hasBody before using getBody.
         */
        private Record body = null;

        public boolean hasBody () {
            return hasBody;
        }

        public Record getBody () {
            return body;
        }

        /**
         * Null is refused, so a set hasBody always comes with a non-null body.
         */
        public Config setBody (Record record) {
            if (record == null) {
                throw new NullPointerException();
            }
            hasBody = true;
            body = record;
            return this;
        }

        private boolean hasCount;

        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Config setCount (int i) {
            hasCount = true;
            count = i;
            return this;
        }

        private boolean hasTag;

        private ru tag = ru.a;

        public ru getTag () {
            return tag;
        }

        public boolean hasTag () {
            return hasTag;
        }

        public Config setTag (ru bs) {
            hasTag = true;
            tag = bs;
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

        public Config setLevel (int i) {
            hasLevel = true;
            level = i;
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

        public Config setMin (int i) {
            hasMin = true;
            min = i;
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

        public Config setMax (int i) {
            hasMax = true;
            max = i;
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

        public Config setMode (int i) {
            hasMode = true;
            mode = i;
            return this;
        }

        private boolean hasStamp;

        private long stamp = 0L;

        public long getStamp () {
            return stamp;
        }

        public boolean hasStamp () {
            return hasStamp;
        }

        public Config setStamp (long l) {
            hasStamp = true;
            stamp = l;
            return this;
        }

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.a(1, getName());
            }
            // The nested size comes from the Record's own getSerializedSize, which
            // getSerializedSize here calls through b.
            if (hasBody()) {
                output.a(2, getBody());
            }
            if (hasCount()) {
                output.a(3, getCount());
            }
            if (hasTag()) {
                output.a(4, getTag());
            }
            if (hasLevel()) {
                output.a(5, getLevel());
            }
            if (hasMin()) {
                output.a(6, getMin());
            }
            // Fields 7 and 8 use the b and d pair, while fields 3, 5 and 6 use a and c. Swapping
            // them would change what readFrom expects for tags 56 and 64.
            if (hasMax()) {
                output.b(7, getMax());
            }
            if (hasMode()) {
                output.b(8, getMode());
            }
            if (hasStamp()) {
                output.a(9, getStamp());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.b(1, getName());
            }
            if (hasBody()) {
                size += CodedOutputStreamMicro.b(2, getBody());
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.c(3, getCount());
            }
            if (hasTag()) {
                size += CodedOutputStreamMicro.b(4, getTag());
            }
            if (hasLevel()) {
                size += CodedOutputStreamMicro.c(5, getLevel());
            }
            if (hasMin()) {
                size += CodedOutputStreamMicro.c(6, getMin());
            }
            if (hasMax()) {
                size += CodedOutputStreamMicro.d(7, getMax());
            }
            if (hasMode()) {
                size += CodedOutputStreamMicro.d(8, getMode());
            }
            if (hasStamp()) {
                size += CodedOutputStreamMicro.c(9, getStamp());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Tags: 10 name, 18 body, 24 count, 34 tag, 40 level, 48 min, 56 max, 64 mode, 72 stamp.
         * For example, 56 = 7<<3|0.
         */
        public Config readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setName(input.g());
                        break;
                    }
                    // A second field-2 occurrence builds a new Record and replaces the first one.
                    // The two are not merged.
                    case 18: {
                        Record record = new Record();
                        input.a(record);
                        setBody(record);
                        break;
                    }
                    case 24: {
                        setCount(input.e());
                        break;
                    }
                    case 34: {
                        setTag(input.g());
                        break;
                    }
                    case 40: {
                        setLevel(input.e());
                        break;
                    }
                    case 48: {
                        setMin(input.e());
                        break;
                    }
                    // Read with input.h(), to match the b/d encoding used for this field in
                    // writeTo and getSerializedSize.
                    case 56: {
                        setMax(input.h());
                        break;
                    }
                    case 64: {
                        setMode(input.h());
                        break;
                    }
                    case 72: {
                        setStamp(input.c());
                        break;
                    }
                }
            }
        }

        /**
         * Starts from a new Config, so no earlier state is merged in. The cast holds because
         * mergeFrom on a Config returns the object that readFrom fills.
         */
        public static Config parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Config) new Config().mergeFrom(data);
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * Holds only field 1, a nested Profile. When unset, nothing is written and the size is 0.
     */
    public static final class Wrapper extends rw {
        private boolean hasDetail;

        private Profile detail = null;

        public boolean hasDetail () {
            return hasDetail;
        }

        public Profile getDetail () {
            return detail;
        }

        /**
         * Null is refused, so hasDetail always means getDetail is non-null.
         */
        public Wrapper setDetail (Profile profile) {
            if (profile == null) {
                throw new NullPointerException();
            }
            hasDetail = true;
            detail = profile;
            return this;
        }

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasDetail()) {
                output.a(1, getDetail());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasDetail()) {
                size += CodedOutputStreamMicro.b(1, getDetail());
            }
            cachedSize = size;
            return size;
        }

        public Wrapper readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Each field-1 occurrence replaces the detail with a newly parsed Profile.
                    case 10: {
                        Profile profile = new Profile();
                        input.a(profile);
                        setDetail(profile);
                        break;
                    }
                }
            }
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
    }


    /**
     * Fields 1, 3 and 4 are ints and field 2 is an ru. All the ints use the a/c/e pairing for
     * writing, sizing and reading.
     */
    public final static class Option extends rw {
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
        private ru value = ru.a;
        public ru getValue() { return value; }
        public boolean hasValue() { return hasValue; }
        public Option setValue(ru value) {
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
                output.a(1, getId());
            }
            if (hasValue()) {
                output.a(2, getValue());
            }
            if (hasX()) {
                output.a(3, getX());
            }
            if (hasY()) {
                output.a(4, getY());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasId()) {
                size += CodedOutputStreamMicro.c(1, getId());
            }
            if (hasValue()) {
                size += CodedOutputStreamMicro.b(2, getValue());
            }
            if (hasX()) {
                size += CodedOutputStreamMicro.c(3, getX());
            }
            if (hasY()) {
                size += CodedOutputStreamMicro.c(4, getY());
            }
            cachedSize = size;
            return size;
        }

        public Option readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 8 = 1<<3|0 and 18 = 2<<3|2. 24 and 32 are fields 3 and 4 with wire type 0.
                    case 8: {
                        setId(input.e());
                        break;
                    }
                    case 18: {
                        setValue(input.g());
                        break;
                    }
                    case 24: {
                        setX(input.e());
                        break;
                    }
                    case 32: {
                        setY(input.e());
                        break;
                    }

                }
            }
        }

        @Override
        public rw mergeFrom(rv input)
                throws IOException {
            return readFrom(input);
        }
    }

    /**
     * Fields 4, 5, 6, 13, 16 and 17 hold different nested message types. Field 100 holds raw
     * bytes, and field 200 is a repeated Option list.
     */
    public static final class Container extends rw {
        private boolean hasType;

        private int type = 0;

        public int getType() {
            return type;
        }

        public boolean hasType() {
            return hasType;
        }

        public Container setType(int i) {
            hasType = true;
            type = i;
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

        public Container setVersion(int i) {
            hasVersion = true;
            version = i;
            return this;
        }

        private boolean hasBlock1;
        /**
         * Null until set. Each block has its own has-flag, so several blocks can be set at once.
         */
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

        private boolean hasRaw;
        private ru raw = ru.a;
        public ru getRaw() { return raw; }
        public boolean hasRaw() { return hasRaw; }
        public Container setRaw(ru bs) {
            hasRaw = true;
            raw = bs;
            return this;
        }

        /**
         * Starts as the shared empty list. addEntry swaps in an ArrayList on the first add.
         */
        private List<Option> entries = Collections.emptyList();
        public List<Option> getEntries() { return entries; }
        public int entryCount() { return entries.size(); }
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
         * Field 2 uses the b/d/h trio, not a/c/e, and readFrom must use the same one for tag 16.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasType()) {
                output.a(1, getType());
            }
            if (hasVersion()) {
                output.b(2, getVersion());
            }
            if (hasBlock1()) {
                output.a(4, getBlock1());
            }
            if (hasBlock2()) {
                output.a(5, getBlock2());
            }
            if (hasBlock3()) {
                output.a(6, getBlock3());
            }
            if (hasBlock4()) {
                output.a(13, getBlock4());
            }
            if (hasBlock5()) {
                output.a(16, getBlock5());
            }
            if (hasBlock6()) {
                output.a(17, getBlock6());
            }
            if (hasRaw()) {
                output.a(100, getRaw());
            }
            // The entries are written last, since 200 is the highest field number.
            for (Option opt : getEntries()) {
                output.a(200, opt);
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

        public int getSerializedSize() {
            int size = 0;
            if (hasType()) {
                size += CodedOutputStreamMicro.c(1, getType());
            }
            if (hasVersion()) {
                size += CodedOutputStreamMicro.d(2, getVersion());
            }
            if (hasBlock1()) {
                size += CodedOutputStreamMicro.b(4, getBlock1());
            }
            if (hasBlock2()) {
                size += CodedOutputStreamMicro.b(5, getBlock2());
            }
            if (hasBlock3()) {
                size += CodedOutputStreamMicro.b(6, getBlock3());
            }
            if (hasBlock4()) {
                size += CodedOutputStreamMicro.b(13, getBlock4());
            }
            if (hasBlock5()) {
                size += CodedOutputStreamMicro.b(16, getBlock5());
            }
            if (hasBlock6()) {
                size += CodedOutputStreamMicro.b(17, getBlock6());
            }
            if (hasRaw()) {
                size += CodedOutputStreamMicro.b(100, getRaw());
            }
            for (Option opt : getEntries()) {
                size += CodedOutputStreamMicro.b(200, opt);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Tags above 127 need two bytes as varints. For example, 130 = 16<<3|2, 138 = 17<<3|2, 802
         * = 100<<3|2 and 1602 = 200<<3|2.
         */
        public Container readFrom(rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setType(input.e());
                        break;
                    }
                    case 16: {
                        setVersion(input.h());
                        break;
                    }
                    // 34 = 4<<3|2 goes to block1. 42 and 50 are fields 5 and 6, and 106 = 13<<3|2
                    // goes to block4.
                    case 34: {
                        Header2 block = new Header2();
                        input.a(block);
                        setBlock1(block);
                        break;
                    }
                    case 42: {
                        Wrapper block = new Wrapper();
                        input.a(block);
                        setBlock2(block);
                        break;
                    }
                    case 50: {
                        Reply block = new Reply();
                        input.a(block);
                        setBlock3(block);
                        break;
                    }
                    case 106: {
                        Config block = new Config();
                        input.a(block);
                        setBlock4(block);
                        break;
                    }
                    case 130: {
                        Footer block = new Footer();
                        input.a(block);
                        setBlock5(block);
                        break;
                    }
                    case 138: {
                        Trailer block = new Trailer();
                        input.a(block);
                        setBlock6(block);
                        break;
                    }
                    case 802: {
                        setRaw(input.g());
                        break;
                    }
                    // Every field-200 occurrence adds another Option, and duplicates are kept in
                    // the order read.
                    case 1602: {
                        Option opt = new Option();
                        input.a(opt);
                        addEntry(opt);
                        break;
                    }
                }
            }
        }

        @Override
        public rw mergeFrom(rv input)
                throws IOException {
            return readFrom(input);
        }
    }


    /**
     * Header2, Footer and Trailer share the same layout: a single Profile in field 1. Only their
     * type tells them apart.
     */
    public static final class Header2 extends rw {
        private boolean hasValue;
        private Profile value = null;
        public boolean hasValue () { return hasValue; }
        /**
         * Null is refused, so a set hasValue always comes with a non-null value.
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
                output.a(1, getValue());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.b(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Header2 readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 10 = 1<<3|2. A repeated occurrence replaces the earlier Profile with a newly
                    // parsed one.
                    case 10: {
                        Profile value = new Profile();
                        input.a(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }

        @Override
        public rw mergeFrom(rv input)
                throws IOException {
            return readFrom(input);
        }
    }


    public static final class Footer extends rw {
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
                output.a(1, getValue());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.b(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Footer readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        input.a(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a new Footer. The cast holds because this class's mergeFrom returns the
         * object filled by readFrom.
         */
        public static Footer parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Footer) new Footer().mergeFrom(data);
        }

        @Override
        public rw mergeFrom(rv input)
                throws IOException {
            return readFrom(input);
        }
    }

    public static final class Trailer extends rw {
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
                output.a(1, getValue());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.b(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Trailer readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        input.a(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a new Trailer in the same way as Footer.parseFrom.
         */
        public static Trailer parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Trailer) new Trailer().mergeFrom(data);
        }
        @Override
        public rw mergeFrom(rv input)
                throws IOException {
            return readFrom(input);
        }
    }

    /**
     * Field 1 is an ru kind and field 2 is a nested Profile. Its tags are 10 and 18.
     */
    public static final class Pair extends rw {
        private boolean hasKind;

        private ru kind = ru.a;

        public ru getKind () {
            return kind;
        }

        public boolean hasKind () {
            return hasKind;
        }

        public Pair setKind (ru bs) {
            hasKind = true;
            kind = bs;
            return this;
        }

        private boolean hasDetail;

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

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasKind()) {
                output.a(1, getKind());
            }
            if (hasDetail()) {
                output.a(2, getDetail());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasKind()) {
                size += CodedOutputStreamMicro.b(1, getKind());
            }
            if (hasDetail()) {
                size += CodedOutputStreamMicro.b(2, getDetail());
            }
            cachedSize = size;
            return size;
        }

        public Pair readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setKind(input.g());
                        break;
                    }
                    case 18: {
                        Profile profile = new Profile();
                        input.a(profile);
                        setDetail(profile);
                        break;
                    }
                }
            }
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Holds a single Profile in field 1, the same layout as Header2.
     */
    public static final class Reply extends rw {
        private boolean hasValue;

        private Profile value = null;

        public boolean hasValue () {
            return hasValue;
        }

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
                output.a(1, getValue());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasValue()) {
                size += CodedOutputStreamMicro.b(1, getValue());
            }
            cachedSize = size;
            return size;
        }

        public Reply readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        input.a(value);
                        setValue(value);
                        break;
                    }
                }
            }
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * Fields: 1 kind (ru), 2 detail (Profile), 3 count (int, a/c/e) and 4 data (ru). Tags are 10,
     * 18, 24 and 34.
     */
    public static final class Payload extends rw {
        private boolean hasKind;

        private ru kind = ru.a;

        public ru getKind () {
            return kind;
        }

        public boolean hasKind () {
            return hasKind;
        }

        public Payload setKind (ru bs) {
            hasKind = true;
            kind = bs;
            return this;
        }

        private boolean hasDetail;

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

        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Payload setCount (int i) {
            hasCount = true;
            count = i;
            return this;
        }

        private boolean hasData;

        private ru data = ru.a;

        public ru getData () {
            return data;
        }

        public boolean hasData () {
            return hasData;
        }

        public Payload setData (ru bs) {
            hasData = true;
            data = bs;
            return this;
        }

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasKind()) {
                output.a(1, getKind());
            }
            if (hasDetail()) {
                output.a(2, getDetail());
            }
            if (hasCount()) {
                output.a(3, getCount());
            }
            if (hasData()) {
                output.a(4, getData());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasKind()) {
                size += CodedOutputStreamMicro.b(1, getKind());
            }
            if (hasDetail()) {
                size += CodedOutputStreamMicro.b(2, getDetail());
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.c(3, getCount());
            }
            if (hasData()) {
                size += CodedOutputStreamMicro.b(4, getData());
            }
            cachedSize = size;
            return size;
        }

        public Payload readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setKind(input.g());
                        break;
                    }
                    case 18: {
                        Profile profile = new Profile();
                        input.a(profile);
                        setDetail(profile);
                        break;
                    }
                    case 24: {
                        setCount(input.e());
                        break;
                    }
                    case 34: {
                        setData(input.g());
                        break;
                    }
                }
            }
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
    }

    /**
     * There is no field 2. Field 1 uses the b/d/h trio, and fields 3 to 5 are nested Range,
     * Payload and Pair.
     */
    public static final class Entry extends rw {
        private boolean hasLevel;

        private int level = 0;

        public int getLevel () {
            return level;
        }

        public boolean hasLevel () {
            return hasLevel;
        }

        public Entry setLevel (int i) {
            hasLevel = true;
            level = i;
            return this;
        }

        private boolean hasFirst;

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
         * level is written with b, sized with d and read with h. Changing one of these alone
         * breaks the round trip.
         */
        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasLevel()) {
                output.b(1, getLevel());
            }
            if (hasFirst()) {
                output.a(3, getFirst());
            }
            if (hasSecond()) {
                output.a(4, getSecond());
            }
            if (hasThird()) {
                output.a(5, getThird());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasLevel()) {
                size += CodedOutputStreamMicro.d(1, getLevel());
            }
            if (hasFirst()) {
                size += CodedOutputStreamMicro.b(3, getFirst());
            }
            if (hasSecond()) {
                size += CodedOutputStreamMicro.b(4, getSecond());
            }
            if (hasThird()) {
                size += CodedOutputStreamMicro.b(5, getThird());
            }
            cachedSize = size;
            return size;
        }

        public Entry readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // 8 = 1<<3|0. 26, 34 and 42 are fields 3, 4 and 5 with wire type 2.
                    case 8: {
                        setLevel(input.h());
                        break;
                    }
                    case 26: {
                        Range range = new Range();
                        input.a(range);
                        setFirst(range);
                        break;
                    }
                    case 34: {
                        Payload message = new Payload();
                        input.a(message);
                        setSecond(message);
                        break;
                    }
                    case 42: {
                        Pair pair = new Pair();
                        input.a(pair);
                        setThird(pair);
                        break;
                    }
                }
            }
        }
        
        @Override
        public rw mergeFrom(rv input)
        		throws IOException {
        	return readFrom(input);
        }
        
    }

    /**
     * Field 1 is an ru, and fields 2 and 3 are ints using a/c/e. The code does not check start
     * against end.
     */
    public static final class Range extends rw {
        private boolean hasLow;

        private ru low = ru.a;

        public ru getLow () {
            return low;
        }

        public boolean hasLow () {
            return hasLow;
        }

        public Range setLow (ru bs) {
            hasLow = true;
            low = bs;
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

        public Range setStart (int i) {
            hasStart = true;
            start = i;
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

        public Range setEnd (int i) {
            hasEnd = true;
            end = i;
            return this;
        }

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasLow()) {
                output.a(1, getLow());
            }
            if (hasStart()) {
                output.a(2, getStart());
            }
            if (hasEnd()) {
                output.a(3, getEnd());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasLow()) {
                size += CodedOutputStreamMicro.b(1, getLow());
            }
            if (hasStart()) {
                size += CodedOutputStreamMicro.c(2, getStart());
            }
            if (hasEnd()) {
                size += CodedOutputStreamMicro.c(3, getEnd());
            }
            cachedSize = size;
            return size;
        }

        public Range readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setLow(input.g());
                        break;
                    }
                    case 16: {
                        setStart(input.e());
                        break;
                    }
                    case 24: {
                        setEnd(input.e());
                        break;
                    }
                }
            }
        }
        @Override
        public rw mergeFrom(rv input)
                throws IOException {
            return readFrom(input);
        }
    }

    /**
     * Field 3 nests a whole Container, so this message's size includes every block and entry
     * inside it. Field 6 uses the b/d/h trio.
     */
    public static final class Summary extends rw {
        private boolean hasKind;

        private ru kind = ru.a;

        public ru getKind () {
            return kind;
        }

        public boolean hasKind () {
            return hasKind;
        }

        public Summary setKind (ru bs) {
            hasKind = true;
            kind = bs;
            return this;
        }

        private boolean hasDetail;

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

        private String title = "";

        public String getTitle () {
            return title;
        }

        public boolean hasTitle () {
            return hasTitle;
        }

        public Summary setTitle (String str) {
            hasTitle = true;
            title = str;
            return this;
        }

        private boolean hasStamp;

        private long stamp = 0L;

        public long getStamp () {
            return stamp;
        }

        public boolean hasStamp () {
            return hasStamp;
        }

        public Summary setStamp (long l) {
            hasStamp = true;
            stamp = l;
            return this;
        }

        private boolean hasCount;

        private int count = 0;

        public int getCount () {
            return count;
        }

        public boolean hasCount () {
            return hasCount;
        }

        public Summary setCount (int i) {
            hasCount = true;
            count = i;
            return this;
        }

        public void writeTo (CodedOutputStreamMicro output) throws IOException {
            if (hasKind()) {
                output.a(1, getKind());
            }
            if (hasDetail()) {
                output.a(2, getDetail());
            }
            if (hasOwner()) {
                output.a(3, getOwner());
            }
            if (hasTitle()) {
                output.a(4, getTitle());
            }
            if (hasStamp()) {
                output.a(5, getStamp());
            }
            if (hasCount()) {
                output.b(6, getCount());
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

        public int getSerializedSize () {
            int size = 0;
            if (hasKind()) {
                size += CodedOutputStreamMicro.b(1, getKind());
            }
            if (hasDetail()) {
                size += CodedOutputStreamMicro.b(2, getDetail());
            }
            if (hasOwner()) {
                size += CodedOutputStreamMicro.b(3, getOwner());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.b(4, getTitle());
            }
            if (hasStamp()) {
                size += CodedOutputStreamMicro.c(5, getStamp());
            }
            if (hasCount()) {
                size += CodedOutputStreamMicro.d(6, getCount());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Tags: 10 kind, 18 detail, 26 owner, 34 title, 40 stamp (a long, read with c) and 48
         * count (read with h, to match b/d).
         */
        public Summary readFrom (rv input) throws IOException {
            while (true) {
                int tag = input.a();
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
                        setKind(input.g());
                        break;
                    }
                    case 18: {
                        Entry entry = new Entry();
                        input.a(entry);
                        setDetail(entry);
                        break;
                    }
                    case 26: {
                        Container container = new Container();
                        input.a(container);
                        setOwner(container);
                        break;
                    }
                    case 34: {
                        setTitle(input.f());
                        break;
                    }
                    case 40: {
                        setStamp(input.c());
                        break;
                    }
                    case 48: {
                        setCount(input.h());
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a new Summary. Nested Entry and Container values are built fresh for each
         * occurrence in the input.
         */
        public static Summary parseFrom (byte[] data) throws InvalidProtocolBufferMicroException {
            return (Summary) new Summary().mergeFrom(data);
        }
        @Override
        public rw mergeFrom(rv input)
                throws IOException {
            return readFrom(input);
        }
    }


}
