/*
 * Wraps a MediaPlayer that is created only once both a path and a drawing surface exist, and torn
 * down on every new path, on stop() and when the surface is lost. currentState and the
 * startWhenPrepared flag are the shared state. The query and control methods act on the player
 * only in the prepared, playing, paused or completed states, and a start() that arrives too early
 * is remembered and carried out by the prepared listener. The surface listener ties the player's
 * life to the TextureView's own surface, and every player event is forwarded unchanged to the
 * callback when one is set.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player drawn on a TextureView (so it scrolls with lists). States follow VideoView's:
 * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed. start() before the
 * video is prepared starts it as soon as it is. The MediaPlayer events go to the MediaPlayerCallback.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;

	public interface MediaPlayerCallback {
		void onPrepared(MediaPlayer mp);

		void onCompletion(MediaPlayer mp);

		void onBufferingUpdate(MediaPlayer mp, int percent);

		void onVideoSizeChanged(MediaPlayer mp, int width, int height);

		boolean onInfo(MediaPlayer mp, int what, int extra);

		boolean onError(MediaPlayer mp, int what, int extra);

		void onSurfaceTextureDestroyed(MediaPlayer mp);
	}

	private MediaPlayer mediaPlayer;
	private MediaPlayerCallback callback;
	private Surface surface;
	private String videoPath;
	/** Where the video is shown ("home_feed"...), kept for the player's owners. */
	private String source;
	private int currentState = STATE_IDLE;
	/**
	 * Set by start() when the player cannot play yet; cleared by setVideoPath, pause and stop, so
	 * only the latest request survives.
	 */
	private boolean startWhenPrepared = false;
	/**
	 * Once set, every player opened later is silenced too; nothing in this class sets it back to
	 * false.
	 */
	private boolean muted = false;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setMediaPlayerCallback(MediaPlayerCallback callback) {
		this.callback = callback;
	}

	public void setVideoPath(String path) {
		videoPath = path;
		// A new path does not play by itself: it is prepared only if a surface already exists, and
		// it plays after start().
		startWhenPrepared = false;
		openVideo();
	}

	private void openVideo() {
		// Without a surface no player is created; onSurfaceTextureAvailable opens one later, but
		// only if start() was asked for.
		if (videoPath == null || surface == null) {
			return;
		}
		// Drops any earlier player, so at most one exists per view.
		release();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					currentState = STATE_PREPARED;
					if (callback != null) {
						callback.onPrepared(mp);
					}
					// This carries out an early start(); callback.onPrepared runs first, so the
					// callback sees the prepared state before playback begins.
					if (startWhenPrepared) {
						start();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					currentState = STATE_PLAYBACK_COMPLETED;
					if (callback != null) {
						callback.onCompletion(mp);
					}
				}
			});
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					if (callback != null) {
						callback.onBufferingUpdate(mp, percent);
					}
				}
			});
			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					if (callback != null) {
						callback.onVideoSizeChanged(mp, width, height);
					}
				}
			});
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// With no callback this returns false, which leaves the info unhandled.
					return callback != null && callback.onInfo(mp, what, extra);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					currentState = STATE_ERROR;
					// When this returns false, MediaPlayer goes on to call the completion
					// listener, which replaces the error state with completed.
					return callback != null && callback.onError(mp, what, extra);
				}
			});
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (muted) {
				mediaPlayer.setVolume(0f, 0f);
			}
			// The state is set before prepareAsync, so a start() in the meantime is deferred
			// rather than sent to an unprepared player.
			currentState = STATE_PREPARING;
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			currentState = STATE_ERROR;
			if (callback != null) {
				// The player passed here is null only when its constructor threw; otherwise it is
				// the partly set-up one, which stays held with the error state.
				callback.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private boolean isInPlaybackState() {
		// The prepared, playing, paused and completed states count; after completion, start()
		// plays the clip again from the beginning.
		return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = STATE_PLAYING;
		} else {
			// Remembers the request; a player is opened only when none exists, and that still
			// needs a surface.
			startWhenPrepared = true;
			if (mediaPlayer == null) {
				openVideo();
			}
		}
	}

	public void pause() {
		// Clearing the flag also cancels a start() that is still waiting on preparation.
		startWhenPrepared = false;
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = STATE_PAUSED;
		}
	}

	/** Plays on after pause(). */
	public void resumeVideo() {
		// Only a paused clip resumes; a completed or stopped one does not.
		if (currentState == STATE_PAUSED) {
			start();
		}
	}

	public void stop() {
		startWhenPrepared = false;
		release();
	}

	private void release() {
		if (mediaPlayer != null) {
			// reset before release leaves the player idle before its resources are freed; the
			// state returns to idle even when no player existed.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		currentState = STATE_IDLE;
	}

	public void mute() {
		muted = true;
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0f, 0f);
		}
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
		}
	}

	public int getCurrentPosition() {
		// Before preparation or after an error, the position reads 0 and the duration -1, without
		// querying the player.
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public boolean isPaused() {
		return currentState == STATE_PAUSED;
	}

	public boolean isPreparing() {
		return currentState == STATE_PREPARING;
	}

	public int getCurrentState() {
		return currentState;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// Both branches use this surface: an existing player is moved onto it, otherwise a player
		// opens only for a pending start().
		surface = new Surface(surfaceTexture);
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
		} else if (startWhenPrepared) {
			openVideo();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Called before stop(), so the callback still receives the live player, or null if none
		// was open.
		if (callback != null) {
			callback.onSurfaceTextureDestroyed(mediaPlayer);
		}
		// stop() clears startWhenPrepared, so a later new surface does not restart playback on its
		// own.
		stop();
		if (surface != null) {
			surface.release();
			surface = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself, since nothing
		// renders to it after this.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
