/*
 * Stores chat messages and orders in one SQLite database that is opened lazily. Both the schema
 * and the values written are built by reflection from @DbColumn fields, and a JSON copy of the
 * whole object goes in the data column. Writes go through values(). Reads go through
 * queryMessages, which turns each row's JSON back into the subclass that messageClass picks for
 * the row's msgType. Every public method and db() lock on the class, so all callers share the
 * single helper. Messages of draft orders carry order id -1, and clearDrafts relies on that.
 */
package com.calrevan.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.coreflow.message.AppointmentExtMessage;
import com.calrevan.sdk.coreflow.message.AppointmentMessage;
import com.calrevan.sdk.coreflow.message.AudioMessage;
import com.calrevan.sdk.coreflow.message.BaseMessage;
import com.calrevan.sdk.coreflow.message.ImageAudioMessage;
import com.calrevan.sdk.coreflow.message.ImageMessage;
import com.calrevan.sdk.coreflow.message.MedicineMessage;
import com.calrevan.sdk.coreflow.message.OrderCutAdvertisementMsg;
import com.calrevan.sdk.coreflow.message.OrderDoctorAddOrderMsg;
import com.calrevan.sdk.coreflow.message.OrderDoctorConfirmMessage;
import com.calrevan.sdk.coreflow.message.OrderDoctorPreMessage;
import com.calrevan.sdk.coreflow.message.OrderNoticeMessage;
import com.calrevan.sdk.coreflow.message.OrderReservationReviewBackExtMessage;
import com.calrevan.sdk.coreflow.message.OrderReservationReviewBackMessage;
import com.calrevan.sdk.coreflow.message.OrderSupplementPreUserInfoMsg;
import com.calrevan.sdk.coreflow.message.OrderUserSendBackMessage;
import com.calrevan.sdk.coreflow.message.SDKCardViewMessage;
import com.calrevan.sdk.coreflow.message.TextMessage;
import com.calrevan.sdk.entity.Advertisement;
import com.calrevan.sdk.entity.DiagnoseInfo;
import com.calrevan.sdk.utils.GsonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Local store of chat messages and orders (SQLite). The @DbColumn fields of BaseMessage and
 * DiagnoseInfo are the queryable columns; each row also keeps the whole object as JSON, so a
 * message comes back as the subclass of its msgType.
 */
public class ChatMessageCache {
    private static final String DB_NAME = "eku_sdk_chat.db";
    private static final String MESSAGE_TABLE = "message";
    private static final String ORDER_TABLE = "diagnose_order";
    private static final String DATA_COLUMN = "data";
    /** Orders written before they are sent carry this id, and so do their messages. */
    private static final long DRAFT_ORDER_ID = -1;

    /**
     * Created once by db() with EkuApplication's context and kept for the life of the process; the
     * schema version is fixed at 1.
     */
    private static SQLiteOpenHelper helper;

    /**
     * Each call asks the helper for the writable database. The helper opens it on first use, runs
     * onCreate when the file is new, and returns the same open database after that.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = EkuApplication.mContext;
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The message table gets only BaseMessage's columns, so fields declared only
                    // in subclasses exist only in the JSON data column.
                    db.execSQL(createSql(MESSAGE_TABLE, BaseMessage.class));
                    db.execSQL(createSql(ORDER_TABLE, DiagnoseInfo.class));
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Builds the table from the class's annotated fields. For example, columns a INTEGER and b
     * TEXT give "CREATE TABLE IF NOT EXISTS t (a INTEGER, b TEXT, data TEXT)".
     */
    static String createSql(String table, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (Field field : columns(type)) {
            DbColumn column = field.getAnnotation(DbColumn.class);
            sql.append(column.name()).append(' ').append(column.type()).append(", ");
        }
        // The data column always comes last, which also closes the trailing ", " that the loop
        // leaves.
        return sql.append(DATA_COLUMN).append(" TEXT)").toString();
    }

    /**
     * Walks from the given class up through its superclasses, stopping before Object, so the
     * subclass's annotated fields come first and the inherited ones follow.
     */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(DbColumn.class)) {
                    // Needed because the annotated fields may be private; without it, field.get in
                    // values() would throw.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Turns an object's annotated fields into column values plus its JSON. skipColumn names one
     * column that is left out, and null keeps them all.
     */
    static ContentValues values(Object object, Class<?> type, String skipColumn) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                String name = field.getAnnotation(DbColumn.class).name();
                // saveMessage skips msgLocalID so that an insert lets SQLite choose the row id and
                // an update never changes it.
                if (name.equals(skipColumn)) {
                    continue;
                }
                Object value = field.get(object);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // A field that cannot be read after setAccessible is turned into an unchecked error
            // instead of being stored as a partial row.
            throw new IllegalStateException(e);
        }
        // The JSON is made from the whole object, so subclass fields that have no column are kept
        // here.
        values.put(DATA_COLUMN, GsonUtil.getInstance().toJson(object));
        return values;
    }

    /** The class that a stored message of this type is read back as. */
    static Class<? extends BaseMessage> messageClass(int msgType) {
        // Decides which class Gson builds from a row's JSON. The wrong class would drop the fields
        // that belong only to the right subclass.
        switch (msgType) {
            case BaseMessage.MSG_AUDIO:
                return AudioMessage.class;
            case BaseMessage.MSG_IMAGE_AUDIO:
                return ImageAudioMessage.class;
            case BaseMessage.MSG_IMAGE:
                return ImageMessage.class;
            case BaseMessage.MSG_TYPE_TEXT:
                return TextMessage.class;
            case BaseMessage.MSG_TYPE_ORDER_DOCTOR_PRE:
                return OrderDoctorPreMessage.class;
            case BaseMessage.MSG_TYPE_ORDER_MEDICINE:
                return MedicineMessage.class;
            case BaseMessage.MSG_TYPE_ORDER_DOCTOR_CONFIRM:
                return OrderDoctorConfirmMessage.class;
            case BaseMessage.MSG_TYPE_ORDER_DOCTOR_ADD_ORDER_MSG:
                return OrderDoctorAddOrderMsg.class;
            case BaseMessage.MSG_TYPE_APPOINTMENT_MSG:
                return AppointmentMessage.class;
            case BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG:
                return OrderReservationReviewBackMessage.class;
            case BaseMessage.MSG_APPLY_APPOINTMENT:
                return AppointmentExtMessage.class;
            case BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG:
                return OrderUserSendBackMessage.class;
            case BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_EXT_MSG:
                return OrderReservationReviewBackExtMessage.class;
            case BaseMessage.MSG_TYPE_ADD_SICK_INFO:
                return OrderSupplementPreUserInfoMsg.class;
            case BaseMessage.MSG_TYPE_ADVERTISING_FACE_TO_FACE:
                return OrderCutAdvertisementMsg.class;
            case BaseMessage.MSG_TYPE_SDK_ORDER_CARD_MSG:
                return SDKCardViewMessage.class;
            // Any msgType not listed, including unknown ones, is read back as OrderNoticeMessage,
            // which keeps only its content and img fields.
            default:
                return OrderNoticeMessage.class;
        }
    }

    static List<BaseMessage> queryMessages(String selection, String[] args, String order, String limit) {
        List<BaseMessage> messages = new ArrayList<BaseMessage>();
        // The cursor columns are read by index: 0 is msgLocalID, 1 is msgType, 2 is the JSON data.
        Cursor cursor = db().query(MESSAGE_TABLE, new String[]{"msgLocalID", "msgType", DATA_COLUMN},
                selection, args, null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                // A row whose JSON parses to null is skipped and is not added to the result.
                BaseMessage message = GsonUtil.getInstance().fromJson(cursor.getString(2), messageClass(cursor.getInt(1)));
                if (message != null) {
                    // On insert, the JSON is written before SQLite assigns the row id, so it still
                    // holds id 0. The real id is therefore taken from the column.
                    message.setMsgLocalID(cursor.getInt(0));
                    messages.add(message);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** Stores a new message, or overwrites the row of one that was stored before (same local or server id). */
    public static synchronized void saveMessage(BaseMessage message) {
        if (message == null) {
            return;
        }
        // A message that has no local id but has a server id may already be stored. For example,
        // if msgSerID 57 of order 9 is in row 12, the message takes id 12 and row 12 is
        // overwritten instead of duplicated.
        if (message.getMsgLocalID() == 0 && message.getMsgSerID() > 0) {
            // A message the server sent again takes the row it was kept in before.
            Cursor cursor = db().query(MESSAGE_TABLE, new String[]{"msgLocalID"}, "orderId=? AND msgSerID=?",
                    new String[]{String.valueOf(message.getOrderId()), String.valueOf(message.getMsgSerID())}, null, null, null, "1");
            try {
                if (cursor.moveToFirst()) {
                    message.setMsgLocalID(cursor.getInt(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (message.getMsgLocalID() > 0) {
            db().update(MESSAGE_TABLE, values(message, BaseMessage.class, "msgLocalID"), "msgLocalID=?",
                    new String[]{String.valueOf(message.getMsgLocalID())});
        } else {
            long rowId = db().insert(MESSAGE_TABLE, null, values(message, BaseMessage.class, "msgLocalID"));
            // insert returns -1 on failure, so the message keeps local id 0 and a later save tries
            // to insert it again.
            if (rowId > 0) {
                message.setMsgLocalID((int) rowId);
            }
        }
    }

    public static void save(BaseMessage message) {
        saveMessage(message);
    }

    /** Stores an order, replacing the row kept under the same order id. */
    public static synchronized void saveDiagnoseInfo(DiagnoseInfo info) {
        if (info == null) {
            return;
        }
        SQLiteDatabase db = db();
        // Deleting before inserting keeps at most one row per order id. Passing a null skipColumn
        // writes every column, including the id.
        db.delete(ORDER_TABLE, "orderID=?", new String[]{String.valueOf(info.getId())});
        db.insert(ORDER_TABLE, null, values(info, DiagnoseInfo.class, null));
    }

    public static void save(DiagnoseInfo info) {
        saveDiagnoseInfo(info);
    }

    /** The messages of an order, oldest first. */
    public static synchronized List<BaseMessage> getMessages(long orderId) {
        // Messages with the same sendTime keep their insertion order through msgLocalID.
        return queryMessages("orderId=?", new String[]{String.valueOf(orderId)}, "sendTime ASC, msgLocalID ASC", null);
    }

    public static List<BaseMessage> getMessagesByOrderId(Long orderId) {
        // A null order id means the draft order, so its messages are read under -1.
        return getMessages(orderId == null ? DRAFT_ORDER_ID : orderId);
    }

    public static synchronized BaseMessage getLastMessage(long orderId) {
        List<BaseMessage> messages = queryMessages("orderId=?", new String[]{String.valueOf(orderId)},
                "sendTime DESC, msgLocalID DESC", "1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    /** Messages of an order that are not marked read. */
    public static synchronized int getUnreadCount(long orderId) {
        // Counts only rows whose readStatus equals MessageStatusUnRead, and gives 0 when the query
        // returns no row.
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + MESSAGE_TABLE + " WHERE orderId=? AND readStatus=?",
                new String[]{String.valueOf(orderId), String.valueOf(BaseMessage.MessageStatusUnRead)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The newest face-to-face advertisement received for an order, or null. */
    public static synchronized Advertisement getAdvertisement(long orderId) {
        List<BaseMessage> messages = queryMessages("orderId=? AND msgType=?",
                new String[]{String.valueOf(orderId), String.valueOf(BaseMessage.MSG_TYPE_ADVERTISING_FACE_TO_FACE)},
                "sendTime DESC, msgLocalID DESC", "1");
        if (messages.isEmpty()) {
            return null;
        }
        // The cast holds because messageClass reads this msgType back as OrderCutAdvertisementMsg.
        OrderCutAdvertisementMsg message = (OrderCutAdvertisementMsg) messages.get(0);
        Advertisement advertisement = new Advertisement();
        advertisement.setOrderId(orderId);
        advertisement.setContent(message.getContent());
        return advertisement;
    }

    public static synchronized void clearOrders() {
        // Removes sent orders only: rows with isDraft null or 0. Drafts and every message stay.
        db().delete(ORDER_TABLE, "isDraft IS NULL OR isDraft=0", null);
    }

    /** Drops draft orders and the messages written for them. */
    public static synchronized void clearDrafts() {
        SQLiteDatabase db = db();
        db.delete(ORDER_TABLE, "isDraft=1", null);
        // All draft messages share order id -1, so the messages of every draft go at once.
        db.delete(MESSAGE_TABLE, "orderId=?", new String[]{String.valueOf(DRAFT_ORDER_ID)});
    }

    public static synchronized void clear() {
        SQLiteDatabase db = db();
        // Empties both tables but leaves the schema, so db() keeps working afterwards.
        db.delete(MESSAGE_TABLE, null, null);
        db.delete(ORDER_TABLE, null, null);
    }
}
