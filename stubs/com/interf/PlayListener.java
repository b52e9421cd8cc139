// Stand-in for the native player engine's callback interface (com.interf): the engine reports play
// state, surface size, subtitle and edit events through it.
package com.interf;

public interface PlayListener {
    void NotifyPlayState(int event, int value);

    void NotifySurChange(int width, int height, int extra);

    void NotifySubtitle(int type, int index, int msgType, int msgErr);

    void NotifyEditInfo(int index, int count, long offset, long size);
}
