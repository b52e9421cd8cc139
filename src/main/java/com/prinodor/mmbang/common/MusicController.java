/*
 * Wraps one MediaPlayer for playing a URL and tracks its own MEDIA_STATUS alongside it. play
 * creates or resets the player and prepares asynchronously; onPrepared seeks to the saved start
 * position and starts, and pause, resume, stop and release move status among PLAYING, PAUSED,
 * STOPPED and INVALID. register ties playback to headset plugging and audio focus, pausing and
 * resuming through the same methods and telling a PlaybackEventListener; unregister undoes this.
 * status starts null, so every status check is false until play is first called.
 */
package com.prinodor.mmbang.common;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import unnamed.LogUtil;

@TargetApi(8)
public class MusicController implements MediaPlayer.OnPreparedListener {
    /**
     * Null until the first play and again after release; while it exists, each play reuses it
     * through reset.
     */
    private MediaPlayer player;
    private PlaybackEventListener eventListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private AudioManager audioManager;
    private BroadcastReceiver connectionReceiver;
    /**
     * Set when unplugging a headset pauses playback, so plugging back in resumes only playback
     * that this class paused.
     */
    private boolean pausedByHeadset;
    /**
     * Kept so resume and the headset and focus handlers can prepare the same source again.
     */
    private String currentUrl;
    /**
     * In milliseconds and passed to seekTo once prepared; it does not follow playback, so every
     * restart begins from the offset given to play.
     */
    private int startPosition;
    /**
     * Tracked separately from the player's own state; pause acts only in PLAYING and resume
     * continues only from PAUSED.
     */
    private MEDIA_STATUS status;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public enum MEDIA_STATUS {
        INVALID, PREPARING, PLAYING, PAUSED, STOPPED
    }

    /**
     * 开始播放
     */
    public void play(String url, int startPosition) {
        // A null or empty URL returns before anything changes, which also makes resume do nothing
        // before the first successful play call.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // reset returns an existing player to its idle state so that a new data source can be
            // set on it.
            player.reset();
        }
        // Marked INVALID first so that a failed setup leaves no stale PLAYING or PAUSED status
        // behind.
        status = MEDIA_STATUS.INVALID;
        try {
            currentUrl = url;
            this.startPosition = startPosition;
            player.setDataSource(url);
            player.setOnPreparedListener(this);
            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }
            if (errorListener != null) {
                player.setOnErrorListener(errorListener);
            }
            player.prepareAsync();
            // Set only after prepareAsync succeeds. If any call above throws, status stays
            // INVALID.
            status = MEDIA_STATUS.PREPARING;
        } catch (IllegalArgumentException e) {
            // Setup errors are only printed; the caller gets no signal beyond isPreparing staying
            // false.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Marks STOPPED whatever the previous state; resuming from here goes through play, which
        // prepares the source again.
        if (null != player) {
            player.stop();
            status = MEDIA_STATUS.STOPPED;
        }
    }

    /**
     * 恢复播放，未暂停时重新播放
     */
    public void resume() {
        // Any status other than PAUSED, including PLAYING, PREPARING and STOPPED, restarts from
        // the saved URL and startPosition, so calling resume while playing starts the track over.
        if (null != player && status == MEDIA_STATUS.PAUSED) {
            player.start();
            status = MEDIA_STATUS.PLAYING;
        } else {
            play(currentUrl, startPosition);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (null != player && status == MEDIA_STATUS.PLAYING) {
            player.pause();
            status = MEDIA_STATUS.PAUSED;
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Status becomes INVALID even when there is no player; the next play then builds a new
        // MediaPlayer.
        status = MEDIA_STATUS.INVALID;
        if (null != player) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * 获取数据总时长
     */
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * 正在去数据
     */
    public boolean isPreparing() {
        return status == MEDIA_STATUS.PREPARING;
    }

    /**
     * 正在播放
     */
    public boolean isPlaying() {
        return status == MEDIA_STATUS.PLAYING;
    }

    /**
     * A play position in milliseconds as mm:ss, e.g. 125000 gives "02:05".
     */
    public static String formatTime(int millis) {
        // Integer division drops leftover milliseconds, so 125999 also gives 02:05; at 100 minutes
        // or more the minute field grows past two digits.
        int seconds = millis / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 正在播放或正在去数据
     */
    public boolean isBusy() {
        return status == MEDIA_STATUS.PREPARING || status == MEDIA_STATUS.PLAYING;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Seek and start run on the main thread before the task is queued. The prepared listener
        // is then notified on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                startPlayback();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                notifyPrepared(result);
            }

            protected Void startPlayback(Void... params) {
                // PLAYING is set only here, after start; until then pause does nothing, since it
                // requires PLAYING.
                if (null != mp) {
                    mp.seekTo(startPosition);
                    mp.start();
                    status = MEDIA_STATUS.PLAYING;
                }
                return null;
            }

            protected void notifyPrepared(Void result) {
                super.onPostExecute(result);
                if (null != mp && null != preparedListener) {
                    preparedListener.onPrepared(mp);
                }
            }
        }.execute();
    }

    /**
     * 获取播放的当前位置
     */
    public int getCurrentPosition() {
        return null != player ? player.getCurrentPosition() : 0;
    }

    /**
     * 设置播放完成监听器
     */
    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * 设置播放错误监听器
     */
    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface PlaybackEventListener {

        /**
         * 当状态改变时调用
         *
         * @param flag  1 耳机插拔引起，2 音频焦点变化引起
         */
        public void onStateChanged(MediaPlayer player,int flag);

    }

    /**
     * 注册网络与耳机广播并请求音频焦点
     */
    public void register(final Context ctx, final PlaybackEventListener eventListener) {
        // Only the first registration takes effect; later calls are ignored until unregister
        // clears eventListener.
        if (null == this.eventListener) {
            this.eventListener = eventListener;
            // 监听网络和耳机
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Connectivity changes are only logged; they do not affect playback.
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        Log.d("mark", "网络状态已经改变");
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                        if (info != null && info.isAvailable()) {
                            String name = info.getTypeName();
                            Log.d("mark", "当前网络名称：" + name);
                        } else {
                            Log.d("mark", "没有可用网络");
                        }
                    } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                        if (intent.hasExtra("state")) {
                            // 耳机拔出且正在播放时暂停
                            if (intent.getIntExtra("state", 0) == 0) {
                                // player.isPlaying is checked rather than status, so a player that
                                // is paused or still preparing is left alone.
                                if (null != player && player.isPlaying()) {
                                    pausedByHeadset = true;
                                    pause();
                                    // The listener is called after pause, so the player it
                                    // receives is already paused.
                                    MusicController.this.eventListener.onStateChanged(player,1);
                                }
                            } else if (intent.getIntExtra("state", 0) == 1) {
                                // 连接耳机且被暂停
                                if (pausedByHeadset && null != player && !player.isPlaying()) {
                                    // A player still paused from the unplug resumes; one stopped
                                    // since then, for instance by a focus loss, is prepared again
                                    // from the saved URL.
                                    if (status == MEDIA_STATUS.PAUSED) {
                                        resume();
                                    } else if (status == MEDIA_STATUS.STOPPED) {
                                        play(currentUrl, startPosition);
                                    }
                                    MusicController.this.eventListener.onStateChanged(player,1);
                                }
                                // Cleared on every plug-in event, so a later plug-in does not
                                // resume playback that was paused another way.
                                pausedByHeadset = false;
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            // The receiver stays registered on ctx until unregister is called with a Context that
            // can remove it; Android reports receivers left registered on a destroyed activity as
            // leaked.
            ctx.registerReceiver(connectionReceiver, filter);
            //监听声音焦点
            audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    LogUtil.logDebug("audio", "onAudioFocusChange-->" + focusChange);
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        //暂时失去焦点，应该暂停
                        pause();
                    }// 长时间失去焦点，放弃焦点并停止播放
                    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        // On permanent loss the focus request is given up, so no further focus
                        // changes arrive until register runs again after unregister.
                        if (null != audioFocusListener) {
                            audioManager.abandonAudioFocus(audioFocusListener);
                        }
                        stop();
                    }
                    // 暂时失去焦点（可降低音量），这里同样暂停
                    else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        pause();
                    }
                    // 获取焦点，恢复播放
                    else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Gain restarts playback only from PAUSED or STOPPED; a player that is
                        // PREPARING or PLAYING is left as it is.
                        if (status == MEDIA_STATUS.PAUSED) {
                            resume();
                        } else if (status == MEDIA_STATUS.STOPPED) {
                            play(currentUrl, startPosition);
                        }

                    }

                    // Flag 2 is reported after every focus change, including ones that changed
                    // nothing, as long as a player exists.
                    if (null != player) {
                        MusicController.this.eventListener.onStateChanged(player,2);
                    }
                }
            };
            // 请求音频焦点
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * 取消代理和注册的广播
     */
    public void unregister(Context ctx) {
        // Clearing eventListener lets a later register run again.
        eventListener = null;
        if (null != connectionReceiver) {
            ctx.unregisterReceiver(connectionReceiver);
        }
        if (null != audioManager && null != audioFocusListener) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 将毫秒数转化成 “分:秒”
     */
    public static String formatDuration(int duration) {
        // For non-negative input this gives the same text as formatTime, built by concatenation:
        // 65000 ms is 65 seconds, which is 1 minute and 5 seconds, so the result is 01:05.
        String timeStg = "";
        int seconds = duration / 1000;
        int min = seconds / 60;
        int leftSec = seconds % 60;
        timeStg += min < 10 ? "0" + min : min;
        timeStg += ":";
        timeStg += leftSec < 10 ? "0" + leftSec : leftSec;
        return timeStg;
    }

}
