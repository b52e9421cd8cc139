/*
 * Plays a video in landscape with a seek bar, elapsed and total time, a play/pause button, and
 * close buttons, and these controls hide themselves after a delay. Playback position is shared
 * through the host VideoPlayerActivity (playUrl, playPosition, videoItem) and the static
 * MyApplication.indexMap, keyed by the video's url. onPrepared reads the saved position and seeks
 * to it, while onPause and onCompletion write it back. A main-looper Handler runs a self-reposting
 * UPDATE loop that moves the seek bar, and it also runs the delayed HideControlsTask. The host
 * must be a VideoPlayerActivity, since several callbacks cast getActivity() to it.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.VideoPlayerActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.HomeInfoNew.HotContent.HotItem.VideoItem;
import com.prinodor.mmbang.widget.TextureVideoView;
import com.prinodor.mmbang.widget.TextureVideoView.MediaPlayerCallback;

/**
 * 横屏播放
 */
public class LandscapeVideoFragment extends Fragment implements OnClickListener, MediaPlayerCallback {
    ImageView changeSizeView;
    Handler progressHandler;
    /**
     * Saved position in milliseconds for the current url, read from indexMap in onPrepared; it is
     * 0 when nothing is stored.
     */
    int resumePosition;
    private TextureVideoView videoPlayer;
    private SeekBar seekBar;
    private TextView lengthText;
    private ImageView playStatus;
    private TextView playTimeText;
    private String sourcePath;
    /**
     * Message code of the progress loop; calling removeMessages(UPDATE) is what stops the loop.
     */
    private static final int UPDATE = 4007;
    private int duration;

    /**
     * True while the close button, control bar and play button are shown. HideControlsTask and
     * ToggleControlsListener both read it, so a second hide does nothing.
     */
    private boolean controlsVisible = true;

    /**
     * Set by onCompletion and cleared by onPrepared. While set, onPause stores 0 instead of the
     * end position, so the next play starts over.
     */
    private boolean completed = false;
    private ImageView closeButton;
    private View controlLayout;

    /**
     * Value from the arguments bundle, handed to the player's setSource; the path actually played
     * is sourcePath, which comes from the activity.
     */
    private String source;


    /**
     * Keeps source in the arguments bundle so it is still there when the framework recreates the
     * fragment.
     */
    public static LandscapeVideoFragment newInstance(String source) {
        LandscapeVideoFragment fragment = new LandscapeVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("source", source);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before setSource below, otherwise source is still null.
        readArguments();

        View view = inflater.inflate(R.layout.video_fragment_land, null);
        videoPlayer = (TextureVideoView) view.findViewById(R.id.videoplayer);
        videoPlayer.setSource(source);
        seekBar = (SeekBar) view.findViewById(R.id.video_seekBar);
        controlLayout = view.findViewById(R.id.video_control);
        lengthText = (TextView) view.findViewById(R.id.video_length);
        playStatus = (ImageView) view.findViewById(R.id.play_status);
        changeSizeView = (ImageView) view.findViewById(R.id.change_video_size);

        videoPlayer.setMediaPlayerCallback(this);
        // When the activity has no playUrl, nothing is loaded or started here.
        sourcePath = ((VideoPlayerActivity) getActivity()).playUrl;
        if (sourcePath != null) {
            videoPlayer.setVideoPath(sourcePath);
            videoPlayer.start();
        }
        playTimeText = (TextView) view.findViewById(R.id.video_play_time);

        videoPlayer.setOnClickListener(new ToggleControlsListener());

        // Bound to the main looper so view updates run on the UI thread. Each UPDATE message reads
        // the position, updates the bar and the time text, and reposts itself 1000 ms later. The
        // loop runs until onPause or onCompletion removes the pending message.
        progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == UPDATE) {
                    int time = videoPlayer.getCurrentPosition();
                    seekBar.setProgress(time);
                    playTimeText.setText(AppUtils.formatDuration(time));
                    progressHandler.sendEmptyMessageDelayed(UPDATE, 1000);
                }
                super.handleMessage(msg);
            }
        };
        closeButton = (ImageView) view.findViewById(R.id.close_video);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // The size button does the same as the close button: it finishes the host activity.
        changeSizeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // Play/pause clicks are handled in this fragment's onClick.
        playStatus.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The UPDATE loop's setProgress calls report fromUser
                // as false, so they never feed back into seekTo.
                if (fromUser) {
                    videoPlayer.seekTo(progress);
                }
            }
        });

        return view;
    }

    /**
     * Leaves source null when the fragment was created without arguments.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            source = args.getString("source");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The position is saved both to the activity and to indexMap under the video url. For
        // example, pausing at 42000 ms stores 42000, so a later onPrepared for the same url seeks
        // back there.
        int position = videoPlayer.getCurrentPosition();
        ((VideoPlayerActivity) getActivity()).playPosition = position;

        VideoItem videoItem = ((VideoPlayerActivity) getActivity()).videoItem;
        if (completed) {
            MyApplication.indexMap.put(videoItem.url, 0);
        } else {
            MyApplication.indexMap.put(videoItem.url, position);
        }
        // Stopping the player and clearing UPDATE keeps the progress loop from reading a stopped
        // player.
        videoPlayer.stop();
        progressHandler.removeMessages(UPDATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_video:
                closeActivity();
                break;
            case R.id.play_status:
                VideoItem videoItem = ((VideoPlayerActivity) getActivity()).videoItem;
                // Three states: if playing, it pauses and shows the play icon; if paused, it
                // resumes; in any other state it starts playback. The last two cases show the
                // pause icon.
                if (videoPlayer.isPlaying()) {
                    playStatus.setImageResource(R.drawable.videoplayland);
                    videoPlayer.pause();
                } else if (videoPlayer.isPaused()) {
                    videoPlayer.resumeVideo();
                    playStatus.setImageResource(R.drawable.videopauseland);
                } else {
                    videoPlayer.start();
                    playStatus.setImageResource(R.drawable.videopauseland);
                }
                break;
        }
    }

    /**
     * Finishes only when the host is a VideoPlayerActivity; any other host is left open.
     */
    private void closeActivity() {
        if (getActivity() instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) getActivity()).finishWithOk();
        }

    }

    /**
     * The seek bar max equals the duration in milliseconds, so progress maps one-to-one to player
     * positions. For example, a duration of 120000 and a stored 30000 put the bar at a quarter,
     * show 30000 formatted, and seek there. A url with no entry starts at 0.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        completed = false;
        seekBar.setMax(mp.getDuration());
        duration = mp.getDuration();
        lengthText.setText(AppUtils.formatDuration(duration));

        VideoItem videoItem = ((VideoPlayerActivity) getActivity()).videoItem;
        if (MyApplication.indexMap.get(videoItem.url) != null) {
            resumePosition = MyApplication.indexMap.get(videoItem.url);

        } else {
            resumePosition = 0;
        }
        seekBar.setProgress(resumePosition);
        playTimeText.setText(AppUtils.formatDuration(resumePosition));
        videoPlayer.seekTo(resumePosition);
        playStatus.setImageResource(R.drawable.videopauseland);
        // The first tick comes after 500 ms, then every 1000 ms from the handler; the controls
        // hide 2000 ms after preparation.
        progressHandler.sendEmptyMessageDelayed(UPDATE, 500);

        progressHandler.postDelayed(new HideControlsTask(), 2000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets both stored positions to 0 and stops the loop before closing. The onPause that
        // follows also writes 0, because completed is now true.
        completed = true;
        playStatus.setImageResource(R.drawable.videoplayland);
        ((VideoPlayerActivity) getActivity()).playPosition = 0;
        VideoItem videoItem = ((VideoPlayerActivity) getActivity()).videoItem;
        MyApplication.indexMap.put(videoItem.url, 0);
        progressHandler.removeMessages(UPDATE);
        closeActivity();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Returns false, reporting the info event as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {


    }

    @Override
    public void onSurfaceTextureDestroyed(MediaPlayer mp) {

    }

    /**
     * Returns false, reporting the error as not handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Hides the three controls once; if the user already hid them, it does nothing.
     */
    class HideControlsTask implements Runnable {
        @Override
        public void run() {
            if (controlsVisible) {
                closeButton.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.INVISIBLE);
                playStatus.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            }
        }
    }

    /**
     * Tapping the video flips the controls. Each time they are shown, a new HideControlsTask is
     * scheduled 2000 ms later.
     */
    class ToggleControlsListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (controlsVisible) {
                closeButton.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.INVISIBLE);
                playStatus.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            } else {
                closeButton.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                playStatus.setVisibility(View.VISIBLE);
                controlsVisible = true;
                progressHandler.postDelayed(new HideControlsTask(), 2000);
            }
        }
    }

}
