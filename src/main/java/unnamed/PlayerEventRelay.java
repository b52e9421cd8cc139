/*
 * Turns native playback callbacks into Messages on the player's handler, so the player reacts on
 * the handler's thread. Ready, success and completion are sent once each, guarded by flags in the
 * shared player status; errors go straight to notifyError; several events pass through under what
 * 200 with their own codes; unlisted events are dropped. Size, subtitle and edit-info callbacks
 * copy their arguments into messages or player-bound data objects.
 */
package unnamed;

import android.os.Message;

import com.interf.PlayListener;

class PlayerEventRelay implements PlayListener {
    final Player player;

    PlayerEventRelay(Player player) {
        this.player = player;
    }

    @Override
    public void NotifyPlayState(int event, int value) {
        Message obtainMessage;
        switch (event) {
            case 13:
                // Event 13 with value 0 is forwarded as message 13; any other value is handed on
                // as an error code.
                if (value == 0) {
                    obtainMessage = this.player.handler.obtainMessage();
                    obtainMessage.what = 13;
                    obtainMessage.arg1 = value;
                    this.player.handler.sendMessage(obtainMessage);
                    break;
                }
                this.player.notifyError(value);
                break;
            case 2:
                // The flag is set before sending, so every ready event after the first is ignored.
                if (!this.player.status.isReadyNotified()) {
                    Player.logStatTime(this.player, "play ready");
                    this.player.status.setReadyNotified(true);
                    obtainMessage = this.player.handler.obtainMessage();
                    obtainMessage.what = 1;
                    obtainMessage.arg1 = value;
                    this.player.handler.sendMessage(obtainMessage);
                }
                break;
            case 3:
                // Unlike ready, the message is sent and timed before the flag is set; later
                // success events are dropped.
                if (!this.player.status.isSuccessNotified()) {
                    obtainMessage = this.player.handler.obtainMessage();
                    obtainMessage.what = 200;
                    obtainMessage.arg1 = 3;
                    this.player.handler.sendMessage(obtainMessage);
                    Player.logStatTime(this.player, "play success");
                    this.player.status.setSuccessNotified(true);
                }
                break;
            case 5:
                Logger.log("Player", "COMPLETE");
                // Completion is logged every time but sent as message 2 only while the complete
                // flag is unset.
                if (!this.player.status.isCompleteNotified()) {
                    obtainMessage = this.player.handler.obtainMessage();
                    obtainMessage.what = 2;
                    this.player.handler.sendMessage(obtainMessage);
                    this.player.status.setCompleteNotified(true);
                }
                break;
            case 7:
                this.player.notifyError(value);
                break;
            case 10:
                obtainMessage = this.player.handler.obtainMessage();
                obtainMessage.what = 200;
                // Value 0 maps to 702 and 1 to 701; any other value leaves arg1 as obtainMessage
                // set it.
                if (value == 0) {
                    obtainMessage.arg1 = 702;
                } else if (1 == value) {
                    obtainMessage.arg1 = 701;
                }
                this.player.handler.sendMessage(obtainMessage);
                break;
            case 18:
                Logger.log("Player", "LOOP COMPLETE");
                // Loop completion also sends message 2 but has no once-only flag, so it fires on
                // every loop.
                obtainMessage = this.player.handler.obtainMessage();
                obtainMessage.what = 2;
                this.player.handler.sendMessage(obtainMessage);
                break;
            case 14:
            case 19:
            case 20:
            case 48:
            case 64:
            case 66:
            case 67:
                // These events pass through unchanged under what 200, event in arg1 and value in
                // arg2.
                obtainMessage = this.player.handler.obtainMessage();
                obtainMessage.what = 200;
                obtainMessage.arg1 = event;
                obtainMessage.arg2 = value;
                this.player.handler.sendMessage(obtainMessage);
                break;
            case 65:
                obtainMessage = this.player.handler.obtainMessage();
                obtainMessage.what = 200;
                obtainMessage.arg1 = event;
                // Passes through like the group above, except value 3 is rewritten, so (65, 3)
                // arrives with arg2 0.
                if (value == 3) {
                    value = 0;
                }
                obtainMessage.arg2 = value;
                this.player.handler.sendMessage(obtainMessage);
                break;
            default:
                break;
        }
    }

    @Override
    public void NotifySurChange(int width, int height, int extra) {
        // Width and height go in arg1 and arg2; extra is not forwarded.
        Message obtainMessage = this.player.handler.obtainMessage();
        obtainMessage.what = 5;
        obtainMessage.arg1 = width;
        obtainMessage.arg2 = height;
        this.player.handler.sendMessage(obtainMessage);
        Logger.log("Player", "notify change width " + width + " height " + height);
    }

    @Override
    public void NotifySubtitle(int type, int index, int msgType, int msgErr) {
        Message obtainMessage = this.player.handler.obtainMessage();
        obtainMessage.what = 15;
        // Type, index, msgType and msgErr are stored in left, top, right and bottom of a new
        // SubtitleData bound to this player and sent as message 15.
        Player.SubtitleData subtitleData = this.player.new SubtitleData();
        subtitleData.left = type;
        subtitleData.top = index;
        subtitleData.right = msgType;
        subtitleData.bottom = msgErr;
        obtainMessage.obj = subtitleData;
        this.player.handler.sendMessage(obtainMessage);
        Logger.log("Player", "notify subtitle type " + type + " idx " + index + " msgType " + msgType + " msgErr " + msgErr);
    }

    @Override
    public void NotifyEditInfo(int index, int count, long offset, long size) {
        Message obtainMessage = this.player.handler.obtainMessage();
        obtainMessage.what = 16;
        // Edit info is packed into a new MediaEventData bound to this player and sent as message
        // 16.
        Player.MediaEventData mediaEventData = this.player.new MediaEventData();
        mediaEventData.index = index;
        mediaEventData.count = count;
        mediaEventData.offset = offset;
        mediaEventData.size = size;
        obtainMessage.obj = mediaEventData;
        this.player.handler.sendMessage(obtainMessage);
    }
}
