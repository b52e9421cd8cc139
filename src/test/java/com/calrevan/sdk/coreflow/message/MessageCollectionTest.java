/*
 * Tests the bookkeeping of MessageCollection. It skips a message whose server id is already held
 * and reports each count change to its listener. It keeps the send-back message and the
 * review-back message it finds, filters messages by show type and builds an outgoing image
 * message. Each test gets a new collection from the instance field, because JUnit makes a new test
 * object for every test.
 */
package com.calrevan.sdk.coreflow.message;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCollectionTest {

    private final MessageCollection collection = new MessageCollection();

    /**
     * Builds a bare message with only its server id and type set, so each test controls exactly
     * what addCondition sees.
     */
    private static BaseMessage message(int serverId, int type) {
        BaseMessage message = new BaseMessage();
        message.setMsgSerID(serverId);
        message.setMsgType(type);
        return message;
    }

    @Test
    public void aMessageAlreadyHeldByServerIdIsNotAddedAgain() {
        // A one-element array lets the lambda count calls while the local variable stays
        // effectively final.
        int[] changes = {0};
        collection.setMessageCountChangedListener(() -> changes[0]++);

        collection.addCondition(message(5, BaseMessage.MSG_TYPE_TEXT));
        collection.addCondition(message(5, BaseMessage.MSG_TYPE_TEXT));
        // The expected count of 3 shows both messages with server id 0 are kept, while the second
        // message with id 5 is dropped.
        collection.addCondition(message(0, BaseMessage.MSG_TYPE_TEXT));
        collection.addCondition(message(0, BaseMessage.MSG_TYPE_TEXT));

        assertEquals(3, collection.getCount());
        // The dropped duplicate fires no change, which keeps the total at 4 and not 5.
        assertEquals(4, changes[0]);   // once on registering, once per message added
    }

    @Test
    public void thePostDiagnosisMessageIsLeftOutOfTheTalkCount() {
        BaseMessage sendBack = message(2, BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG);
        collection.addCondition(message(1, BaseMessage.MSG_TYPE_TEXT));
        assertNull(collection.getUserSendBackMsg());

        collection.addCondition(sendBack);

        // getCount includes the send-back message, but the talk count of 1 leaves it out.
        assertEquals(2, collection.getCount());
        assertEquals(1, collection.getTalkMsgCount());
        assertSame(sendBack, collection.getUserSendBackMsg());
    }

    @Test
    public void onlyAnOpenReviewOrderIsFound() {
        OrderReservationReviewBackMessage closed = new OrderReservationReviewBackMessage();
        closed.setMsgType(BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG);
        closed.setMsgSerID(1);
        OrderReservationReviewBackMessage open = new OrderReservationReviewBackMessage();
        open.setMsgType(BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG);
        open.setMsgSerID(2);
        // Status 1 marks this message as open. The closed one keeps its default status, so it is
        // not returned before the open one is added.
        open.setStatus(1);

        collection.addCondition(closed);
        assertNull(collection.getContanisOrderResrvationMessage());
        collection.addCondition(open);

        assertSame(open, collection.getContanisOrderResrvationMessage());
    }

    @Test
    public void hiddenMessagesAreFilteredOut() {
        List<BaseMessage> messages = new ArrayList<>();
        // Each message gets server id showType + 1, so the ids are distinct and non-zero and none
        // is skipped as a duplicate. Of these show types, only 0, 64 and 73 are expected to
        // survive the filter.
        for (int showType : new int[] {0, 1, 8, 64, 73}) {
            BaseMessage message = message(showType + 1, BaseMessage.MSG_TYPE_TEXT);
            message.setShowType(showType);
            messages.add(message);
        }

        List<BaseMessage> shown = MessageCollection.messageFilterByShowType(messages);

        List<Integer> types = new ArrayList<>();
        for (BaseMessage message : shown) types.add(message.getShowType());
        assertEquals(Arrays.asList(0, 64, 73), types);
    }

    @Test
    public void aPictureIsSentAsAnImageMessage() {
        // Building the message alone must give the image type and the in-send status, before
        // anything is sent.
        BaseMessage picture = collection.msgImage("/sdcard/a.jpg", 1);

        assertEquals(BaseMessage.MSG_IMAGE, picture.getMsgType());
        assertEquals(BaseMessage.MsgInSend, picture.getMsgStatus());
    }
}
