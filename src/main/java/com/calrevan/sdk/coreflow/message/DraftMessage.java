/*
 * Stores and reads one draft text under the key draft_message in an Rms store named draft, opened
 * with EkuApplication.mContext when each DraftMessage is constructed.
 */
package com.calrevan.sdk.coreflow.message;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.utils.Rms;

import java.io.Serializable;

/**
 * 草稿消息
 */
public class DraftMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private Rms rms = new Rms(EkuApplication.mContext, "draft");

	public void saveDraftMessage(String content) {
		rms.saveString("draft_message", content);
	}

	public String readDraftMessage() {
		return rms.readString("draft_message");
	}
}
