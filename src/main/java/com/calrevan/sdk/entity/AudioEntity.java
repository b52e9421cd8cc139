/*
 * An immutable file name and duration fixed at construction, plus a recognition text that can be
 * added later through its setter. RecordManager builds one when a recording stops and sends it in
 * its handler message under "audio".
 */
package com.calrevan.sdk.entity;

import java.io.Serializable;

/**
 * A finished recording: its file name in APP_RES_ROOTDIR_TEMP, length in seconds and, when there
 * is one, its recognised text.
 */
public class AudioEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileName;
    /**
     * Whole seconds, truncated, because RecordManager divides the elapsed milliseconds by 1000;
     * 1999 ms gives 1.
     */
    private int time;
    private String audioRecognition;

    public AudioEntity(String fileName, int time) {
        this.fileName = fileName;
        this.time = time;
    }

    public String getFileName() {
        return fileName;
    }

    public int getTime() {
        return time;
    }

    public String getAudioRecognition() {
        return audioRecognition;
    }

    public void setAudioRecognition(String audioRecognition) {
        this.audioRecognition = audioRecognition;
    }
}
