/*
 * Round-trips Envelope through toByteArray and parseFrom, once with a StringPair body and once
 * with a LongList body. It checks every field that was set, and that unset fields report has as
 * false.
 */
package com.bralefen.comm.protocol.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.comm.protocol.message.Messages.Body;
import com.bralefen.comm.protocol.message.Messages.Envelope;
import com.bralefen.comm.protocol.message.Messages.LongList;
import com.bralefen.comm.protocol.message.Messages.StringPair;

import java.util.Arrays;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void envelopeRoundTripsWithItsBody() throws Exception {
        // The time value exceeds the int range and the note is non-ASCII text, so both value width
        // and character encoding are exercised.
        Envelope envelope = new Envelope().setType(3).setTime(1_700_000_000_123L).setSender("u1")
                .setReceiver("u2").setNote("备注").setTag("t")
                .setBody(new Body().setStringPair(new StringPair().setFirst("k").setSecond("v")));

        Envelope back = Envelope.parseFrom(envelope.toByteArray());

        assertEquals(3, back.getType());
        assertEquals(1_700_000_000_123L, back.getTime());
        assertEquals("u1", back.getSender());
        assertEquals("u2", back.getReceiver());
        // subject was never set, so hasSubject stays false.
        assertFalse(back.hasSubject());
        assertEquals("备注", back.getNote());
        assertEquals("t", back.getTag());
        assertEquals("k", back.getBody().getStringPair().getFirst());
        assertEquals("v", back.getBody().getStringPair().getSecond());
    }

    @Test
    public void repeatedLongsAreSizedAndReadOnePerTag() throws Exception {
        // As varints, 1, 300 and 1L << 40 take one, two and six bytes, so the list mixes encoded
        // lengths. All three must come back in the same order.
        LongList list = new LongList().setName("ids").addValue(1).addValue(300).addValue(1L << 40);
        Envelope envelope = new Envelope().setBody(new Body().setLongList(list));

        byte[] data = envelope.toByteArray();
        // The size computed for the repeated field must match the bytes actually written.
        assertEquals(envelope.getSerializedSize(), data.length);
        Envelope back = Envelope.parseFrom(data);

        assertTrue(back.getBody().hasLongList());
        LongList read = back.getBody().getLongList();
        assertEquals("ids", read.getName());
        assertEquals(Arrays.asList(1L, 300L, 1L << 40), read.getValues());
    }
}
