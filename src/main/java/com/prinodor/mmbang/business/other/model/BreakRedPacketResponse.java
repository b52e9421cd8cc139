/*
 * Response whose data field holds a BreakRedPacketData result next to the inherited success flag
 * and message.
 */
package com.prinodor.mmbang.business.other.model;

import com.prinodor.mmbang.business.base.BaseHTTPResponse;
import com.prinodor.mmbang.business.other.model.model.BreakRedPacketData;

public class BreakRedPacketResponse extends BaseHTTPResponse {
    public BreakRedPacketData data;
}
