/*
 * Round-trips the Messages types through their byte form. Each test builds a message, serializes
 * it with toByteArray, reads it back with mergeFrom or parseFrom, and compares it field by field.
 * Sizes are checked against getSerializedSize, and unset optional fields against their has
 * methods. The last test reads one type's bytes as another type.
 */
package com.bralefen.comm.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.comm.proto.Messages.Config;
import com.bralefen.comm.proto.Messages.Container;
import com.bralefen.comm.proto.Messages.Item;
import com.bralefen.comm.proto.Messages.Option;
import com.bralefen.comm.proto.Messages.Profile;
import com.bralefen.comm.proto.Messages.Record;
import com.google.protobuf.micro.ByteStringMicro;

import org.junit.Test;

public class MessagesTest {

    /**
     * Each int is cast to a byte, so values above 127 such as 0xff wrap to negative bytes. This
     * lets tests write byte strings as int literals.
     */
    private static ByteStringMicro bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) data[i] = (byte) values[i];
        return ByteStringMicro.copyFrom(data);
    }

    @Test
    public void profileRoundTripsWithItsRepeatedFields() throws Exception {
        // 5_000_000_000 exceeds the int range, so the score must survive as a 64-bit value. The
        // group nests a Record that has its own repeated item.
        Profile profile = new Profile().setId(bytes(1, 2)).setName("妈妈").setScore(5_000_000_000L)
                .setRank(3).setBlob(bytes(0xff))
                .addItem(new Item().setName("a")).addItem(new Item().setName("b"))
                .addGroup(new Record().setTitle("g").setCount(300).addItem(new Item().setName("c")));

        byte[] data = profile.toByteArray();
        // getSerializedSize must predict the exact byte count that toByteArray writes.
        assertEquals(profile.getSerializedSize(), data.length);
        Profile back = new Profile();
        back.mergeFrom(data);

        assertArrayEquals(new byte[] {1, 2}, back.getId().toByteArray());
        assertEquals("妈妈", back.getName());
        assertEquals(5_000_000_000L, back.getScore());
        // level was never set, so after reading back hasLevel stays false instead of reporting a
        // default.
        assertFalse(back.hasLevel());
        assertEquals(3, back.getRank());
        assertEquals(2, back.itemCount());
        assertEquals("b", back.getItems().get(1).getName());
        Record group = back.getGroups().get(0);
        assertEquals("g", group.getTitle());
        assertEquals(300, group.getCount());
        assertEquals("c", group.getItems().get(0).getName());
        // The 0xff set through bytes comes back as the signed byte -1, written here as (byte)
        // 0xff.
        assertArrayEquals(new byte[] {(byte) 0xff}, back.getBlob().toByteArray());
    }

    @Test
    public void configKeepsItsNestedRecordAndUnsignedFields() throws Exception {
        // 70000 needs more than 16 bits and the stamp needs more than 32, so both check that
        // values keep their full width.
        Config config = new Config().setName(bytes(9)).setBody(new Record().setTitle("body"))
                .setCount(1).setLevel(2).setMin(3).setMax(70000).setMode(8).setStamp(1_700_000_000_000L);

        Config back = Config.parseFrom(config.toByteArray());

        // hasBody is true because a nested Record was set, even though it holds only a title.
        assertTrue(back.hasBody());
        assertEquals("body", back.getBody().getTitle());
        assertEquals(1, back.getCount());
        assertEquals(2, back.getLevel());
        assertEquals(3, back.getMin());
        assertEquals(70000, back.getMax());
        assertEquals(8, back.getMode());
        assertEquals(1_700_000_000_000L, back.getStamp());
        assertFalse(back.hasTag());
    }

    @Test
    public void containerCarriesHighNumberedFields() throws Exception {
        // setBlock4 nests a whole Config, and the two Option entries set different fields: x on
        // the first and value on the second.
        Container container = new Container().setType(2).setVersion(5).setBlock4(new Config().setCount(4))
                .setRaw(bytes(7, 7)).addEntry(new Option().setId(1).setX(10))
                .addEntry(new Option().setId(2).setValue(bytes(3)));

        byte[] data = container.toByteArray();
        assertEquals(container.getSerializedSize(), data.length);
        Container back = new Container();
        back.mergeFrom(data);

        assertEquals(2, back.getType());
        assertEquals(5, back.getVersion());
        assertEquals(4, back.getBlock4().getCount());
        assertArrayEquals(new byte[] {7, 7}, back.getRaw().toByteArray());
        assertEquals(2, back.entryCount());
        assertEquals(10, back.getEntries().get(0).getX());
        assertArrayEquals(new byte[] {3}, back.getEntries().get(1).getValue().toByteArray());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        // A Config read as a Profile: its field 1 is Profile's id too, its field 2 is unknown there.
        byte[] data = new Config().setName(bytes(4, 2)).setBody(new Record().setTitle("x")).toByteArray();

        Profile back = new Profile();
        back.mergeFrom(data);

        // Only the shared field is filled; items stay empty and name stays unset after the skip.
        assertArrayEquals(new byte[] {4, 2}, back.getId().toByteArray());
        assertEquals(0, back.itemCount());
        assertFalse(back.hasName());
    }
}
