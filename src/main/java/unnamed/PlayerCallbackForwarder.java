/*
 * Receives player callbacks on behalf of a UiPlayer, moves its state number where a callback
 * implies it, and passes each call on to the UiPlayer's listener when one is set. Without a
 * listener, onInfo and onError return true, isPlaying returns false, and the other callbacks pass
 * nothing on.
 */
package unnamed;

import android.os.Build;

class PlayerCallbackForwarder implements PlayerListener {
    final UiPlayer owner;

    PlayerCallbackForwarder(UiPlayer player) {
        this.owner = player;
    }

    @Override
    public void onPrepared() {
        Logger.info("UIPlayer", "20161010 set state prepared!");
        // State 2 is the minimum UiPlayer requires before start, pause, setDisplay and the capture
        // calls.
        this.owner.setState(2);
        if (null != this.owner.listener) {
            this.owner.listener.onPrepared();
        }
        // Codec styles 1 and 2 report a size of 0 by 0 right after prepare. Style 2 also moves
        // straight to state 4, which seekTo and getDuration require, and below API 17 it sends a
        // synthetic onInfo(3, 0).
        if (this.owner.codecStyle == 1 || this.owner.codecStyle == 2) {
            if (null != this.owner.listener) {
                this.owner.listener.onVideoSizeChanged(0, 0);
            }
            if (this.owner.codecStyle == 2) {
                this.owner.setState(4);
                if (null != this.owner.listener && Build.VERSION.SDK_INT < 17) {
                    this.owner.listener.onInfo(3, 0);
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        if (null != this.owner.listener) {
            this.owner.listener.onCompletion();
        }
    }

    @Override
    public void onSeekComplete(int nOffset) {
        if (null != this.owner.listener) {
            this.owner.listener.onSeekComplete(nOffset);
        }
    }

    @Override
    public boolean onInfo(int nInfotId, int nArgs) {
        boolean bResult;
        if (null == this.owner.listener) {
            bResult = true;
        } else {
            // Info id 3 raises the state to 4, the level seekTo and getDuration need; this happens
            // only when a listener is set.
            if (nInfotId == 3) {
                this.owner.setState(4);
            }
            bResult = this.owner.listener.onInfo(nInfotId, nArgs);
        }
        return bResult;
    }

    @Override
    public boolean onError(int nErrorId, int nArgs) {
        boolean bResult;
        if (null == this.owner.listener) {
            bResult = true;
        } else {
            // The error state 5 is recorded only when a listener is present.
            this.owner.setState(5);
            bResult = this.owner.listener.onError(nErrorId, nArgs);
        }
        return bResult;
    }

    @Override
    public void onRenderStart() {
        if (null != this.owner.listener) {
            this.owner.listener.onRenderStart();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (null != this.owner.listener) {
            this.owner.listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public boolean isPlaying() {
        return null == this.owner.listener ? false : this.owner.listener.isPlaying();
    }

    @Override
    public void onSizeChanged(int i1, int i2, int i3, int i4) {
        if (null != this.owner.listener) {
            this.owner.listener.onSizeChanged(i1, i2, i3, i4);
        }
    }

    @Override
    public void onBufferingUpdate(int curSec, int duration, long videoBitrate, long audioBitrate) {
        if (null != this.owner.listener) {
            this.owner.listener.onBufferingUpdate(curSec, duration, videoBitrate, audioBitrate);
        }
    }
}
