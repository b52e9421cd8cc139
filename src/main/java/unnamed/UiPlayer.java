/*
 * Drives a PlayerEngine through a numbered state kept here. createPlayer and setDataSource need
 * state 0, prepareAsync moves to 1, the forwarder's prepare callback sets 2, the first start after
 * a create sets 3, info id 3 or codec style 2 set 4, and an error sets 5. Most calls check for an
 * engine and a minimum state, and otherwise log and return a neutral value instead of reaching the
 * engine. Capture calls pass data to the engine only for media style 5, and stop, reset and
 * release return the state to 0.
 */
package unnamed;

import android.view.Surface;

import java.nio.ByteBuffer;

public class UiPlayer {

    private PlayerEngine engine;
    /**
     * Package-visible so PlayerCallbackForwarder can call it; start dereferences it, so it must be
     * set before start.
     */
    PlayerListener listener;
    private int state;
    /**
     * Set by createPlayer and read by the forwarder to choose its post-prepare steps, and by
     * setDisplay to reject a mismatched style.
     */
    int codecStyle;
    /**
     * Offset given to setDataSource, applied with engine.seekTo at the first start when codec
     * style is 2.
     */
    private int pendingSeek;
    /**
     * Style 5 enables the capture calls; setDisplay accepts only styles 0 and 1.
     */
    private int mediaStyle;
    /**
     * True from each createPlayer until the first start, so the pending seek and state 3 happen
     * once per create.
     */
    private boolean startPending;
    private CaptureSyncTime syncTimer;
    private VideoRenderer videoRenderer;
    private AudioRenderer audioRenderer;
    /**
     * The single forwarder handed to engine.create; it writes state and reads listener and
     * codecStyle on this object.
     */
    private PlayerListener callback;

    public UiPlayer() {
        engine = null;
        listener = null;
        state = 0;
        codecStyle = 0;
        pendingSeek = 0;
        mediaStyle = 0;
        startPending = true;
        syncTimer = null;
        videoRenderer = null;
        audioRenderer = null;
        callback = new PlayerCallbackForwarder(this);
        setState(0);
        syncTimer = new CaptureSyncTime();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    final void setState(int state) {
        this.state = state;
    }

    private int getState() {
        return state;
    }

    private int checkCaptureState() {
        int nResult = -1;

        int curState = getState();
        // Capture needs at least state 2 and media style 5; any other case returns -1 without
        // touching the engine.
        if (curState < 2) {
            Logger.error("UIPlayer", "cap state is < prepared curState: " + curState);
            nResult = -1;
            return nResult;
        }
        if (5 != mediaStyle) {
            Logger.error("UIPlayer", "cap m_nMediaStyle: is not captrans " + mediaStyle);
            nResult = -1;
            return nResult;
        }
        nResult = 0;
        return nResult;
    }

    public int captureYuv(byte[] yuvBuffer, int width, int height, int yuvFormat, long time) {
        int nResult = 0;

        nResult = checkCaptureState();
        if (nResult < 0) {
            return nResult;
        }

        nResult = engine.captureYuv(yuvBuffer, width, height, yuvFormat, time);
        if (nResult < 0) {
            Logger.info("UIPlayer", "ctrl cap_yuv fail");
        }
        return nResult;
    }

    public int captureAac(ByteBuffer direct, int offset, int len, long time, int flag) {
        int nResult = 0;

        nResult = checkCaptureState();
        if (nResult < 0) {
            return nResult;
        }

        // Only AAC capture reports frames to the sync timer, as audio (style 1) with the caller's
        // flag, before handing the data to the engine; a frame with flag 1 is not recorded as the
        // first time.
        syncTimer.onFrameHeader(time, 1, flag);
        nResult = engine.captureAac(direct, offset, len, time, flag);
        if (nResult < 0) {
            Logger.info("UIPlayer", "ctrl cap_aac fail");
        }
        return nResult;
    }

    public int captureRgb(ByteBuffer direct, int width, int height, long time, int yuvFormat) {
        int nResult = 0;

        nResult = checkCaptureState();
        if (nResult < 0) {
            return nResult;
        }

        nResult = engine.captureRgb(direct, width, height, time, yuvFormat);
        if (nResult < 0) {
            Logger.info("UIPlayer", "ctrl cap_rgb fail");
        }
        return nResult;
    }

    public int captureH264(ByteBuffer h264Buffer, int len, int videoFormat, int flag, int nTrans) {
        int nResult = 0;

        nResult = checkCaptureState();
        if (nResult < 0) {
            return nResult;
        }
        Logger.info("UIPlayer", "20161010 ctrl set logo");
        nResult = engine.captureH264(h264Buffer, len, videoFormat, flag, nTrans);
        if (nResult < 0) {
            Logger.info("UIPlayer", "ctrl cap_h264 fail");
        }
        return nResult;
    }


    public int captureEof() {
        int nResult = 0;

        nResult = checkCaptureState();
        if (nResult < 0) {
            return nResult;
        }
        nResult = engine.captureEof();
        if (nResult < 0) {
            Logger.info("UIPlayer", "ctrl cap_eof fail");
        }
        return nResult;
    }

    public int createPlayer(MediaSource dataSource, int mediaStyle, int codecStyle) {
        int nResult = -1;

        Logger.info("UIPlayer", "PlayerCreate");
        int curState = getState();
        if (curState != 0) {
            Logger.error("UIPlayer", "PlayerCreate state is no idle! curState: " + curState);
            nResult = -1;
        } else {
            // An engine from an earlier create is reused, while mediaStyle, codecStyle and
            // startPending are set afresh on each create.
            if (null == engine) {
                engine = new PlayerEngine();
                Logger.info("UIPlayer", "player control create!");
                if (null == engine) {
                    Logger.info("UIPlayer", "PlayerCreate end");
                    return nResult;
                }
            }
            this.mediaStyle = mediaStyle;
            this.codecStyle = codecStyle;
            startPending = true;
            nResult = engine.create(dataSource, callback, mediaStyle, codecStyle);
            if (nResult < 0) {
                Logger.info("UIPlayer", "ctrl create fail");
            }
        }
        Logger.info("UIPlayer", "PlayerCreate end");
        return nResult;
    }

    public void setDataSource(String strAppPath, String strID, int nOffset) {
        Logger.info("UIPlayer", "setDataSource");
        if (null == engine) {
            Logger.error("UIPlayer", "setdatasource contrl null");
        } else if (getState() != 0) {
            Logger.error("UIPlayer", "setDataSource state is no idle");
        } else {
            pendingSeek = nOffset;
            engine.setDataSource(strAppPath, strID, nOffset);
            setState(1);
            Logger.info("UIPlayer", "setDataSource end");
        }
    }

    public void prepareAsync() {
        Logger.info("UIPlayer", "prepareAsync");
        if (null == engine) {
            Logger.error("UIPlayer", "prepareAsync contrl null");
        } else if (getState() == 0) {
            Logger.error("UIPlayer", "prepareAsync state is idle err");
        } else {
            engine.prepareAsync();
            setState(1);
            Logger.info("UIPlayer", "prepareAsync end");
        }
    }

    public void setDisplay(int codecStyle, Surface surface, int videoFormat, int screenWidth, int screenHeight) {
        if (null != surface) {
            Logger.info("UIPlayer", "setDisplay i_nCodecStyle " + codecStyle + " surface " + surface.hashCode());
        } else {
            Logger.info("UIPlayer", "setDisplay i_nCodecStyle " + codecStyle + " surface null ");
        }
        if (null == engine) {
            Logger.error("UIPlayer", "setDisplay contrl null");
        } else if (mediaStyle != 0 && mediaStyle != 1) {
            Logger.info("UIPlayer", "m_nMediaStyle is not player or not edit " + mediaStyle);
        } else if (this.codecStyle != codecStyle) {
            Logger.info("UIPlayer", "20150616 setDisplay m_nCodecStyle " + this.codecStyle + " != i_nCodecStyle " + codecStyle);
        } else if (getState() < 2) {
            Logger.error("UIPlayer", "setDisplay state return " + state);
        } else {
            engine.setDisplay(surface, videoFormat, screenWidth, screenHeight);
            Logger.info("UIPlayer", "setDisplay end");
        }
    }

    public void start() {
        Logger.info("UIPlayer", "start");
        if (null == engine) {
            Logger.error("UIPlayer", "start contrl null");
        } else if (getState() < 2) {
            Logger.error("UIPlayer", "start state err " + state);
        } else if (!listener.isPlaying()) {
            Logger.error("UIPlayer", "onCtrlIsCanStart false no start!");
        } else {
            engine.start();
            startIfPending();
            Logger.info("UIPlayer", "start end");
        }
    }

    private void startIfPending() {
        if (startPending) {
            if (codecStyle == 2) {
                // E.g. setDataSource with offset 5000 and codec style 2 seeks to 5000 here on the
                // first start, then clears the offset.
                engine.seekTo(pendingSeek);
                pendingSeek = 0;
            }
            // Set even when the state is already 4 (codec style 2 after prepare, or after info id
            // 3), so seekTo and getDuration refuse until info id 3 arrives again.
            setState(3);
            startPending = false;
        }
    }

    public void pause() {
        Logger.info("UIPlayer", "pause");
        if (null == engine) {
            Logger.error("UIPlayer", "pause contrl null");
        } else if (getState() < 2) {
            Logger.error("UIPlayer", "pause state err " + state);
        } else {
            engine.pause();
            Logger.info("UIPlayer", "pause end");
        }
    }

    public int getCurrentPosition() {
        int nResult = -1;

        if (null != engine && getState() >= 2) {
            nResult = engine.getCurrentPosition();
        }
        return nResult;
    }

    public int getDuration() {
        int nResult = -1;

        // Duration needs state 4, stricter than the 2 that position needs; otherwise it returns
        // -1.
        if (null != engine && getState() >= 4) {
            nResult = engine.getDuration();
        }
        return nResult;
    }

    public void seekTo(int nOffset) {
        Logger.info("UIPlayer", "seekTo");
        if (null == engine) {
            Logger.error("UIPlayer", "seekTo contrl null");
        } else if (getState() < 4) {
            Logger.error("UIPlayer", "seekTo state err " + state);
        } else {
            engine.seekTo(nOffset);
            Logger.info("UIPlayer", "seekTo end");
        }
    }

    public int getVideoWidth() {
        Logger.info("UIPlayer", "getVideoWidth");
        int width = 0;
        if (null == engine) {
            // Returns 0 when there is no engine or the state is below 2.
            Logger.error("UIPlayer", "seekTo contrl null");
        } else if (getState() < 2) {
            Logger.error("UIPlayer", "seekTo state err " + state);
        } else {
            width = engine.getVideoWidth();
        }
        return width;
    }

    public int getVideoHeight() {
        Logger.info("UIPlayer", "getVideoHeight");
        int height = 0;
        if (null == engine) {
            Logger.error("UIPlayer", "seekTo contrl null");
        } else if (getState() < 2) {
            Logger.error("UIPlayer", "seekTo state err " + state);
        } else {
            height = engine.getVideoHeight();
        }
        return height;
    }

    public void stop() {
        Logger.info("UIPlayer", "stop");
        // With no engine, the state is left unchanged.
        if (null != engine) {
            engine.stop();
            setState(0);
        }
        Logger.info("UIPlayer", "stop end");
    }

    public void reset() {
        Logger.info("UIPlayer", "reset");
        if (null != engine) {
            engine.reset();
            Logger.info("UIPlayer", "reset enter! set idle state");
            setState(0);
        }

        // Clearing the timer lets the next non-header AAC frame be recorded as the first capture
        // time again.
        if (null != syncTimer) {
            syncTimer.reset();
        }
        Logger.info("UIPlayer", "reset end");
    }

    public void release() {
        Logger.info("UIPlayer", "release");
        if (null != engine) {
            engine.release();
            setState(0);
            // The listener is dropped too, so a later player needs setListener again before start.
            listener = null;
            engine = null;
        }
        if (null != syncTimer) {
            syncTimer.release();
            syncTimer = null;
        }
        Logger.info("UIPlayer", "release end");
    }
}
