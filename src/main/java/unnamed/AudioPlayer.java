/*
 * Wraps one MediaPlayer for streamed music and keeps optional seek bar and time views in step with
 * it. A one-second Timer task runs off the UI thread. It only checks player state and posts
 * message 0 (seek bar) or 1 (tick listener and remaining time) to uiHandler, which does the view
 * work. playUrl resets the player, sets the source and prepares asynchronously, and onPrepared
 * then starts playback. release() frees the player and cancels the timer, so no further ticks
 * follow on this instance.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinodor.mmbang.service.BabyMusicService;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	private Context context;

	public MediaPlayer mediaPlayer;

	private SeekBar seekBar;
	private BabyMusicService.MusicCompletionListener completionListener;
	private Timer progressTimer = new Timer();
	private TextView timeView;

	private PlaybackListener playbackListener;
	
	/**
	 * True from playUrl until onPrepared runs, that is, while asynchronous preparation is pending;
	 * isPrepared returns this flag as it stands.
	 */
	private boolean prepared = false;
	/**
	 * Set only by a pause() that actually paused, and cleared by play, playUrl and stop.
	 */
	private boolean paused = false;

	/**
	 * Runs on the Timer thread. Exceptions from MediaPlayer calls in an illegal state are
	 * swallowed so the repeating task is not killed. The seek bar is skipped while the user holds
	 * it, so a drag is not overwritten.
	 */
	TimerTask progressTask = new TimerTask() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				try {
					if (seekBar != null && mediaPlayer.isPlaying() && !seekBar.isPressed()) {
						uiHandler.sendEmptyMessage(0);
					}
					if(timeView != null && mediaPlayer.isPlaying() ) {
						uiHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the AudioPlayer,
	 * so view updates run on that thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				int progress = mediaPlayer.getCurrentPosition();
				int max = mediaPlayer.getDuration();

				if (max > 0) {
					// Scales the position to the bar's range. For example, max 100, position 30000
					// ms and duration 120000 ms give 100*30000/120000 = 25.
					long sbProgress = seekBar.getMax() * progress / max;
					seekBar.setProgress((int) sbProgress);
				}
			} else if(msg.what == 1) {
				if(playbackListener != null) {
					playbackListener.onTick();
				}
				if(timeView != null) {
					// The time view's tag holds the id of the track it belongs to. The countdown
					// shows only while that id matches the stored current track and playback runs;
					// otherwise the text is cleared.
					Integer musicId = (Integer) timeView.getTag();
					if(musicId != null) {
						if(musicId == AppPreferences.getMusicId(context) && mediaPlayer.isPlaying()) {
							// Remaining whole seconds. For example, duration 200000 ms and
							// position 75000 ms give 125, shown as "02:05".
							int time = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())/1000;
							timeView.setText(AudioPlayer.formatTime(time));
						}
						else {
							timeView.setText("");
						}
					}
				}
			}
		}
	};

	public AudioPlayer(Context context) {
		this.context = context;
		try {
			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setOnBufferingUpdateListener(this);
			this.mediaPlayer.setOnPreparedListener(this);
			this.mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first tick runs at once, then every 1000 ms, until reset cancels the timer.
		progressTimer.schedule(progressTask, 0, 1000);
	}

	public void setTimeView(TextView tvTime) {
		this.timeView = tvTime;
	}

	public void setCompletionListener(BabyMusicService.MusicCompletionListener mListener) {
		this.completionListener = mListener;
	}

	/**
	 * Formats seconds as mm:ss with both parts zero-padded: 65 gives "01:05" and 605 gives
	 * "10:05". Minutes are not capped, so 6000 gives "100:00".
	 */
	public static String formatTime(int second) {
        StringBuffer mb = new StringBuffer();
        if (second / 60 < 10) {
            mb.append("0").append(second / 60);
        } else {
            mb.append(second / 60);
        }
        mb.append(":");
        if (second % 60 < 10) {
            mb.append("0").append(second % 60);
        } else {
            mb.append(second % 60);
        }
        return mb.toString();
    }
	
	public void play() {
		try {
			this.mediaPlayer.start();
			this.paused = false;
		} catch (Exception e) {
		}
	}

    /**
     * reset returns an existing player to the idle state that setDataSource needs. A released
     * (null) player is replaced by a new one.
     */
    public void playUrl(String videoUrl) {
        try {
    		if(this.mediaPlayer == null) {
    			mediaPlayer = new MediaPlayer();
    		} else {
    			this.mediaPlayer.reset();
    		}
            mediaPlayer.setDataSource(videoUrl);
			this.prepared = true;
			this.paused = false;
            mediaPlayer.prepareAsync();// 播放引擎会调用onPrepared()自动播放
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns true only when the player was playing. Otherwise, including on an exception, nothing
	 * changes and false is returned.
	 */
	public boolean pause() {
		try {
			if(this.mediaPlayer.isPlaying()){
				this.mediaPlayer.pause();
				this.paused = true;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean stop() {
		try {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.stop();
				this.paused = false;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public boolean isPlaying(){
		if(this.mediaPlayer != null){
			return this.mediaPlayer.isPlaying();
		}else{
			return false;
		}
	}
	
	public boolean isPrepared(){
		return this.prepared;
	}
	
	public boolean isPaused() {
		return this.paused;
	}
	
	public int getAudioSessionId(){
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	/**
	 * Stops, frees and drops the player, then clears the views and cancels the progress timer. A
	 * cancelled Timer cannot be scheduled again.
	 */
	public void release() {
		if (this.mediaPlayer != null) {
			this.stop();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		reset();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("mediaPlayer", "onPrepared");
		try {
			this.prepared = false;
			mp.start();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("mediaPlayer", "onCompletion");
		// The position check skips notification when completion fires at position 0.
		if(completionListener != null && mp.getCurrentPosition()>0) {
			completionListener.onMusicComplete();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i("mediaPlayer", "onError");
		return false;
	}
	
	private void reset() {
		timeView = null;
		seekBar = null;
		if(progressTimer != null){
			progressTimer.cancel();
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is the buffered share of the stream and is shown as the bar's secondary
		// progress.
		if(seekBar != null) {
			seekBar.setSecondaryProgress(percent);
			int currentProgress = seekBar.getMax()
					* mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
			Log.e(currentProgress + "% play", percent + " buffer");
		}
	}
	
	public void setPlaybackListener(PlaybackListener listener) {
		this.playbackListener = listener;
	}
	
	public interface PlaybackListener {
		void onTick();
	}
	
}
