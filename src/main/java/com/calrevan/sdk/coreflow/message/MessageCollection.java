/*
 * Keeps an ordered list of chat messages and builds new outgoing messages of each kind for the
 * MessageDisplay interface. Mutating methods set a dirty flag, which callers read with getChanged
 * and reset with setChanged, and most of them then call the registered
 * MessageCountChangedListener. The builder methods return new messages without adding them;
 * addCondition adds one and drops it if its nonzero server ID is already present. Lookup helpers
 * scan the list for messages of type 15 and 13.
 */
package com.calrevan.sdk.coreflow.message;

import android.text.TextUtils;

import com.calrevan.sdk.coreflow.medicine.Medicine;
import com.calrevan.sdk.entity.AudioEntity;
import com.calrevan.sdk.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息列表
 */
public class MessageCollection implements MessageDisplay, Serializable, Iterator<ArrayList<BaseMessage>> {
	private static final long serialVersionUID = 1L;

	private MessageCountChangedListener messageCountChangedListener;
	/**
	 * Cursor used only by hasNext and next, and next returns the whole list each time. With 3
	 * messages, hasNext is true at positions 0 and 1, so a loop calls next twice.
	 */
	private int position = 0;
	/**
	 * Set when a review-back message (type 13) arrives through addCondition or addCollection;
	 * nothing here sets it back to false, not even clear.
	 */
	private boolean hasReferralMsg = false;

	/**
	 * Dirty flag, set true by addCondition, the positional updateCondition, clearCondition and
	 * clear; setChanged sets it to false.
	 */
	private boolean listChange;

	private ArrayList<BaseMessage> mList;

	public void setMessageCountChangedListener(
			MessageCountChangedListener listener) {
		this.messageCountChangedListener = listener;
		// The listener fires once at registration, before any mutation.
		if (this.messageCountChangedListener != null) {
			messageCountChangedListener.changed();
		}
	}

	/**
	 * Copies the given entries into a new list, so later changes to the argument don't reach this
	 * collection; hasReferralMsg is not set from them.
	 */
	public MessageCollection(List<BaseMessage> messages) {
		listChange = false;
		mList = new ArrayList<BaseMessage>();
		mList.addAll(messages);
	}

	public MessageCollection() {
		listChange = false;
		mList = new ArrayList<BaseMessage>();
	}

	public BaseMessage getMessageInfo(int index) {
		// A negative index returns null; an index at or past getCount throws from ArrayList.get.
		if (index < 0) {
			return null;
		}
		return mList.get(index);
	}

	public int indexOf(BaseMessage message) {
		// Matches through equals, which BaseMessage inherits from Object; returns -1 when the
		// message is absent.
		return mList.indexOf(message);
	}

	@Override
	public BaseMessage msgSearchMedicine(Medicine medicine, int userType) {
		MedicineMessage msg = new MedicineMessage();
		msg.setMsgType(BaseMessage.MSG_TYPE_ORDER_MEDICINE);
		msg.setUserType(userType);
		msg.setCreateTime(DateUtil.getCurrTimeMillis());
		msg.setMsgStatus(BaseMessage.MsgInSend);
		OrderMedicine orderMedicine = new OrderMedicine();
		orderMedicine.setName(medicine.getName());
		// Prefers the medicine's id and falls back to getMedicineId only when the id is 0; for
		// example, id 0 and medicineId 42 gives 42. The built message is not added to the list,
		// and its symptom list stays null.
		if (medicine.getId() != 0) {
			orderMedicine.setId(medicine.getId());
		} else {
			orderMedicine.setId(medicine.getMedicineId());
		}
		MedicineMessage.OrderMedicineMsg orderMedicineMsg = new MedicineMessage.OrderMedicineMsg();
		orderMedicine.setGenericName(medicine.getGenericName());
		ArrayList<OrderMedicine> medicines = new ArrayList<OrderMedicine>();
		medicines.add(orderMedicine);
		msg.setOrderMedicineMsg(orderMedicineMsg);
		orderMedicineMsg.setOrderMedicines(medicines);
		return msg;
	}

	@Override
	public boolean hasNext() {
		return position < mList.size() - 1;
	}

	@Override
	public ArrayList<BaseMessage> next() {
		position++;
		return mList;
	}

	@Override
	public void remove() {
	}

	public int getCount() {
		return mList.size();
	}

	public int getTalkMsgCount() {
		// Subtracts one when at least one type-15 message exists, however many there are: 5
		// messages with two of type 15 give 4.
		for (BaseMessage message : mList) {
			if (message.getMsgType() == BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG) {
				return mList.size() - 1;
			}
		}
		return mList.size();
	}

	public boolean isContainsUserSendBackMsg() {
		for (BaseMessage message : mList) {
			if (message.getMsgType() == BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG) {
				return true;
			}
		}
		return false;
	}

	public BaseMessage getContanisOrderResrvationMessage() {
		for (BaseMessage message : mList) {
			if (message.getMsgType() == BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG) {
				// Every type-13 message must be an OrderReservationReviewBackMessage or this cast
				// throws ClassCastException; the first one with status 1 is returned.
				OrderReservationReviewBackMessage orderMessage = (OrderReservationReviewBackMessage) message;
				if (orderMessage.getStatus() == 1) {
					return message;
				}
			}
		}
		return null;
	}

	public BaseMessage getUserSendBackMsg() {
		for (BaseMessage message : mList) {
			if (message.getMsgType() == BaseMessage.MSG_TYPE_ORDER_USER_SEND_BACK_MSG) {
				return message;
			}
		}
		return null;
	}

	/**
	 * 向列表末尾添加消息，已存在相同服务器ID的消息时不添加
	 * 
	 * @param baseMessage
	 *            [消息]
	 */
	public void addCondition(BaseMessage baseMessage) {
		// The referral flag and listChange are both set before the duplicate check, so a rejected
		// duplicate still sets them; only an accepted message reaches the listener.
		if (baseMessage == null || mList == null) {
			return;
		}
		if (baseMessage.getMsgType() == BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG) {
			hasReferralMsg = true;
		}
		// 避免并发问题
		synchronized (this) {
			listChange = true;
			// Server ID 0 means none yet, so such messages are always appended, even repeats; a
			// nonzero ID such as 55 that is already in the list makes the call return.
			if (baseMessage.getMsgSerID() != 0) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getMsgSerID() == baseMessage.getMsgSerID()) {
						return;// 已存在
					}
				}
			}
			mList.add(baseMessage);
		}
		if (messageCountChangedListener != null) {
			messageCountChangedListener.changed();
		}
	}

	/**
	 * 替换指定位置的消息
	 * 
	 * @param baseMessage
	 * @param pos
	 */
	public void updateCondition(BaseMessage baseMessage, int pos) {
		if (baseMessage == null || mList == null) {
			return;
		}
		// 避免并发问题
		synchronized (this) {
			listChange = true;
			mList.set(pos, baseMessage);
		}
		if (messageCountChangedListener != null) {
			messageCountChangedListener.changed();
		}
	}

	/**
	 * 替换服务器ID相同的消息
	 * 
	 * @param baseMessage
	 */
	public void updateCondition(BaseMessage baseMessage) {
		// Replaces every entry with the same server ID, not only the first, and does so without
		// locking, setting listChange or calling the listener. A message with ID 0 overwrites
		// every entry whose ID is 0, and a null message throws once the list is non-empty.
		if (mList == null) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getMsgSerID() == baseMessage.getMsgSerID()) {
				mList.set(i, baseMessage);
			}
		}

	}
	/**
	 * Returns the live list; changes made through it skip listChange and the listener.
	 */
	public ArrayList<BaseMessage> getCollection(){
		return mList;
	}

	/**
	 * 删除该条被选消息.
	 */
	public void clearCondition(BaseMessage baseMessage) {
		if (mList == null) {
			return;
		}
		// 避免并发问题
		synchronized (this) {
			listChange = true;
			// Removes the first entry equal to the argument; listChange and the listener fire even
			// when nothing was removed.
			mList.remove(baseMessage);
		}
		if (messageCountChangedListener != null) {
			messageCountChangedListener.changed();
		}
	}

	public boolean getChanged() {
		return listChange;
	}

	public void setChanged() {
		listChange = false;
	}

	public void clear() {

		if (mList == null) {
			return;
		}
		synchronized (mList) {
			mList.clear();
			listChange = true;
		}
		if (messageCountChangedListener != null) {
			messageCountChangedListener.changed();
		}
	}

	public void addCollection(ArrayList<BaseMessage> collections) {
		if (collections == null || mList == null) {
			return;
		}
		// Appends without the server-ID duplicate check of addCondition and without setting
		// listChange.
		for (int i = 0; i < collections.size(); i++) {
			// Checks the review-back type here, as addCondition does for the same flag.
			if (collections.get(i).getMsgType() == BaseMessage.MSG_TYPE_ORDER_RESERVATION_REVIEW_BACK_MSG) {
				hasReferralMsg = true;
			}
		}
		synchronized (this) {
			mList.addAll(collections);
		}
		if (messageCountChangedListener != null) {
			messageCountChangedListener.changed();
		}
	}

	public ArrayList<BaseMessage> messageFilterByShowType(
			ArrayList<BaseMessage> messages) {
		// Edits the passed list in place through its iterator and returns that same list, dropping
		// entries for which MessageUtils.getMessageShowType is false.
		Iterator<BaseMessage> iterator = messages.iterator();
		while (iterator.hasNext()) {
			BaseMessage baseMessage = iterator.next();
			if (!MessageUtils.getMessageShowType(baseMessage)) {
				iterator.remove();
			}
		}
		return messages;
	}

	public static List<BaseMessage> messageFilterByShowType(List<BaseMessage> messages) {
		Iterator<BaseMessage> iterator = messages.iterator();
		while (iterator.hasNext()) {
			BaseMessage baseMessage = iterator.next();
			if (!MessageUtils.getMessageShowType(baseMessage)) {
				iterator.remove();
			}
		}
		return messages;
	}

	public boolean getHasReferralMsg() {
		return hasReferralMsg;
	}

	@Override
	public BaseMessage msgImage(String localFile, int userType) {
		ImageMessage message = new ImageMessage();
		message.setMsgStatus(BaseMessage.MsgInSend);
		message.setImgPath(localFile);
		message.setMsgType(BaseMessage.MSG_IMAGE);
		message.setUserType(userType);
		message.setCreateTime(DateUtil.getCurrTimeMillis());
		return message;
	}

	@Override
	public BaseMessage msgAudio(AudioEntity audioEntity, int userType) {
		AudioMessage message = new AudioMessage();
		message.setMsgStatus(BaseMessage.MsgInSend);
		message.setMsgType(BaseMessage.MSG_AUDIO);
		message.setUserType(userType);
		message.setAudioPath(audioEntity.getFileName());
		message.setAudioTime(audioEntity.getTime());
		// The recognition text is copied only when non-empty, so an empty result leaves it null.
		if (!TextUtils.isEmpty(audioEntity.getAudioRecognition()))
			message.setAudioRecognition(audioEntity.getAudioRecognition());
		message.setCreateTime(DateUtil.getCurrTimeMillis());
		return message;
	}
	
	@Override
	public BaseMessage msgMedicine(OrderMedicine orderMedicine, int userType) {
		// Uses the same type code 9 as msgSearchMedicine, but builds an OrderMedicineMessage whose
		// medicine list is set directly.
		OrderMedicineMessage message = new OrderMedicineMessage();
		message.setMsgStatus(BaseMessage.MsgInSend);
		message.setMsgType(BaseMessage.MSG_TYPE_ORDER_MEDICINE);
		message.setUserType(userType);
		message.setCreateTime(DateUtil.getCurrTimeMillis());
		ArrayList<OrderMedicine>orderMedicines = new ArrayList<OrderMedicine>();
		orderMedicines.add(orderMedicine);
		message.setOrderMedicines(orderMedicines);
		return message;
	}

	@Override
	public BaseMessage msgImageAudio(String imgpath, AudioEntity audioEntity,
			int userType) {
		ImageAudioMessage message = new ImageAudioMessage();
		message.setMsgStatus(BaseMessage.MsgInSend);
		message.setMsgType(BaseMessage.MSG_IMAGE_AUDIO);
		message.setUserType(userType);
		message.setImgPath(imgpath);
		message.setAudioPath(audioEntity.getFileName());
		message.setAudioTime(audioEntity.getTime());
		message.setCreateTime(DateUtil.getCurrTimeMillis());
		return message;
	}

	@Override
	public BaseMessage msgSystem(String content) {
		// Uses System.currentTimeMillis rather than DateUtil, sets userType 4 and leaves msgStatus
		// at 0.
		OrderNoticeMessage message = new OrderNoticeMessage();
		message.setMsgType(BaseMessage.MSG_TYPE_ORDER_NOTICE);
		message.setCreateTime(System.currentTimeMillis());
		message.setUserType(4);
		message.setContent(content);
		return message;
	}

	/**
	 * 文件MD5校验结果回调
	 */
	public interface FileMD5Listener {
		public void successful();

		public void error();
	}

	/**
	 * 消息数量变化监听
	 */
	public interface MessageCountChangedListener {
		public void changed();
	}

}
