/*
 * Chooses which video or gif row of a feed ListView should play, based on how much of each row is
 * on screen, and drives the TextureVideoView and Glide image views for it. The single playing
 * player, item, row view and adapter position live in static fields shared by every instance.
 * autoPlayVisibleItem, playVideo and togglePlayback claim them, and stopVideo saves the playback
 * position and clears them. Gif rows work through URL tags that showGifPlaceholder stores on the
 * gif view, so rows are bound through it before the other gif methods run. The constructor
 * registers a connectivity receiver that stays registered until unregisterNetworkReceiver or
 * finalize removes it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.VideoPlayerActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.HomeInfoNew.HotContent.HotItem.VideoItem;
import com.prinodor.mmbang.widget.TextureVideoView;

/**
 * Video support for the home feed. This will handle all video-related actions
 * for the home feed.
 */
public class HomeFeedVideoManager {

    /**
     * Handler on the main looper, used to post UI updates.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Context the network receiver is registered with.
     */
    private Context appContext;

    /**
     * The player most recently set up for playback.
     */
    private TextureVideoView player;

    /**
     * The most visible video item view found in the last scan of the list, or null.
     */
    private View videoCandidateView;

    /**
     * The most visible gif item view found in the last scan of the list, or null.
     */
    private View gifCandidateView;

    /**
     * The player that is currently playing in the feed.
     */
    private static TextureVideoView playingPlayer;

    /**
     * The playing item that we're watching here.
     */
    private static HomeInfoNew.HotContent.HotItem.VideoItem playingItem;

    /**
     * Measures how visible the list items are.
     */
    public final VisibilityTracker viewHelper = new VisibilityTracker(null);

    /**
     * If the video player has controls visible
     */
    boolean controlsVisible = true;

    /**
     * True on low-memory devices. Then playVideo never starts automatic playback, while
     * togglePlayback, which does not check it, still plays on a tap.
     */
    private boolean skipAutoPlay;

    /**
     * The current playing view object.
     */
    private static View playingView;

    /**
     * List position of the playing video, or -1 if none.
     */
    private static int playingPosition = -1;

    /**
     * Proxy server for video caching
     */
    public static VideoProxyServer videoProxy = MyApplication.getInstance().getCacheManager();

    /**
     * Replaces the shared static handler with a new main-looper handler. Runnables posted through
     * mainHandler, such as the control auto-hide, still run as posted.
     */
    public HomeFeedVideoManager(Context context) {
        appContext = context;
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        };

        skipAutoPlay = AppUtils.isLowMemoryDevice(context);
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the given context here, and callers end that registration
        // with unregisterNetworkReceiver.
        networkReceiver = new NetworkChangeReceiver();
        appContext.registerReceiver(networkReceiver, receiverFilter);
    }

    /**
     * Shows gif placeholder.
     *
     * @param context    the context
     * @param playBtn    the play btn
     * @param gifImageView    the gif image view
     * @param gifThumbImageView    the gif thumb image view
     * @param gifUrl     the gif url
     * @param placeholderUrl the placeholder url
     * @param defaultImg     the default image
     */
    public static void showGifPlaceholder(Context context, View playBtn, ImageView gifImageView,ImageView gifThumbImageView, String gifUrl, String placeholderUrl, int defaultImg) {
        // These two tags carry the URLs that playGifItem, resetGifItems and playGifAnimation read
        // back later. The row starts out showing the static thumbnail and the play button.
        gifImageView.setTag(R.id.tag_home_gif_url, gifUrl);
        gifImageView.setTag(R.id.tag_home_gif_thumb, placeholderUrl);
        playBtn.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        gifThumbImageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(placeholderUrl).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImg).into(gifThumbImageView);
    }

    /**
     * Auto play visible item.
     *
     * @param listView            the list view
     * @param context             the context
     */
    public void autoPlayVisibleItem(ListView listView, Context context) {
        // Candidates are rebuilt on every call, so a row scrolled away no longer counts.
        videoCandidateView = null;
        gifCandidateView = null;
        if (listView != null) {
            // Index of the child the tracker rates most visible. Its view is used only to decide
            // whether the currently playing row may keep playing.
            int bestVis = viewHelper.findMostVisibleItem(listView, 0, listView.getChildCount());
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            View firstVisibleView = listView.getChildAt(bestVis);
            for (int i = 0; i < listView.getChildCount(); i++) {
                View v = listView.getChildAt(i);
                // Each row's tag_type_video tag holds its feed item, and the item's class decides
                // whether the row is a video or a gif candidate.
                Object itemObj = v.getTag(R.id.tag_type_video);
                if (itemObj != null && itemObj instanceof HomeInfoNew.HotContent.HotItem.VideoItem) {
                    // Keeps the video row with the highest visible percent. On a tie the earlier
                    // child wins because the comparison is strict.
                    if ((videoCandidateView != null && viewHelper.getVisiblePercent(videoCandidateView) < viewHelper.getVisiblePercent(v)) || videoCandidateView == null) {
                        videoCandidateView = v;
                    }
                } else if(itemObj != null && itemObj instanceof HomeInfoNew.HotContent.HotItem.GifItem) {
                    if ((gifCandidateView != null && viewHelper.getVisiblePercent(gifCandidateView) < viewHelper.getVisiblePercent(v)) || gifCandidateView == null) {
                        gifCandidateView = v;
                    }
                }
            }

            // The video wins when it is at least as visible as the best gif, so a tie goes to the
            // video.
            if(videoCandidateView != null && viewHelper.getVisiblePercent(videoCandidateView) >= viewHelper.getVisiblePercent(gifCandidateView)) {
                VideoItem videoItem = (VideoItem) videoCandidateView.getTag(R.id.tag_type_video);
                // autoplay 0 marks a video that must not start by itself. In that case only a
                // playing row other than the most visible one is stopped.
                if (videoItem.autoplay == 0) {
                    if (playingView != null && playingView != firstVisibleView) {
                        stopVideo(context, playingView, playingItem);
                    }
                } else {
                    // video item is ready to play
                    playingPosition = listView.indexOfChild(videoCandidateView) + firstVisiblePosition;
                    // playingPosition was just set to the child index plus the first visible
                    // position, which is the adapter position. For example, child 2 with first
                    // visible position 10 gives 12. The no-candidate branch below compares against
                    // it.
                    playVideo(context, videoCandidateView, R.id.video_player, R.id.iv_video_btn,R.id.video_play_progress, R.id.iv_video_preview, R.id.video_control,
                            (VideoItem) videoCandidateView.getTag(R.id.tag_type_video));
                }
            } else if(gifCandidateView != null ) {
                // A gif is about to animate, so a playing video row other than the most visible
                // one is stopped first.
                if (playingView != null && playingView != firstVisibleView) {
                    stopVideo(context, playingView, playingItem);
                }
                // gif item is ready to play
                playGifItem(context, listView, gifCandidateView, R.id.item_img_gif, R.id.item_img_gif_thumb, R.id.item_img_gif_play, R.drawable.ic_default_large);
            } else {
                // no video or gif item visible
                if (playingView != null && playingView != firstVisibleView && playingPosition != -1) {
                    // Stops only when the playing position lies outside the visible range. For
                    // example, with positions 5 to 9 visible, playing 3 is stopped while playing 7
                    // keeps going.
                    if (firstVisiblePosition > playingPosition || lastVisiblePosition < playingPosition) {
                        // the playing video has scrolled out of view, stop it.
                        stopVideo(context, playingView, playingItem);
                    }
                }
            }
        }
    }

    /**
     * Play video.
     *
     * @param view               the list item view
     * @param videoPlayer        id of the video player view
     * @param play               id of the play button
     * @param videoProgressBar   id of the video progress bar
     * @param videoItem          the video item
     */
    public void playVideo(Context context, View view, int videoPlayer, int play, int videoProgressBar, int videoPreview, int videoControl, final VideoItem videoItem) {
        final TextureVideoView vp = (TextureVideoView) view.findViewById(videoPlayer);
        final ImageView playBtn = (ImageView) view.findViewById(play);
        final View progressBar = view.findViewById(videoProgressBar);
        final ImageView previewImage = (ImageView) view.findViewById(videoPreview);
        final View control = view.findViewById(videoControl);
        ImageView changeVideoSize = (ImageView) view.findViewById(R.id.change_video_size);
        if(videoProxy == null) {
            videoProxy = MyApplication.getInstance().getCacheManager();
        }
        // The callback and source are set on every call, before the early return, so an already
        // playing player still gets a callback for this row and item.
        vp.setMediaPlayerCallback(new PlayerCallback(mainHandler, view, videoItem));
        vp.setSource("home_feed");
        player = vp;
        // Repeated scroll events for the row that is already playing or paused return here without
        // restarting it.
        if (playingPlayer != null && this.player == playingPlayer && (playingPlayer.isPlaying() || playingPlayer.isPaused())) {
            return;
        }

        if (playingView != null && playingView != view) {
            stopVideo(context, playingView, playingItem);
        }

        // A video the user paused, a finished one, or any video on a low-memory device is left
        // alone, and the static state is not claimed.
        if (videoItem.pauseManual == 1 || skipAutoPlay || videoItem.playFinished) {
            return;
        }

        playingPlayer = player;
        playingItem = videoItem;
        playingView = view;

        // Automatic playback always starts muted.
        vp.mute();

        // Only Wi-Fi starts playback. On mobile data the row just shows the play button and
        // preview; with neither network type the views stay as they are.
        if (NetworkUtils.isWifi(context)) {
            // on wifi, play through the caching proxy when available
            playBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (videoProxy != null) {
                // The proxy URL routes the stream through videoProxy; without a proxy the remote
                // URL is played directly.
                vp.setVideoPath(videoProxy.getProxyUrl(videoItem.url));
            } else {
                vp.setVideoPath(videoItem.url);
            }
            vp.start();
        } else if(NetworkUtils.isMobile(context)){
            playBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
        }

        // Opens VideoPlayerActivity, passing the item, the player's current position and the
        // source string.
        changeVideoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, VideoPlayerActivity.class);
                intent.putExtra("video", videoItem);
                intent.putExtra("position", vp.getCurrentPosition());
                intent.putExtra("source", "home_feed");
                context.startActivity(intent);
            }
        });

        vp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle controls only while the player is playing or paused. controlsVisible
                // is one flag per manager, shared by every row wired here.
                if ((vp.getCurrentState() == TextureVideoView.STATE_PLAYING) ||
                        (vp.getCurrentState() == TextureVideoView.STATE_PAUSED)) {
                    // hide controls
                    if (controlsVisible) {
                        playBtn.setVisibility(View.INVISIBLE);
                        control.setVisibility(View.INVISIBLE);
                        controlsVisible = false;
                    } else {
                        // show controls
                        playBtn.setVisibility(View.VISIBLE);
                        control.setVisibility(View.VISIBLE);
                        controlsVisible = true;
                        // post dismiss
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 2000 ms after the controls were shown and hides them unless
                                // a tap already did.
                                if (controlsVisible) {
                                    playBtn.setVisibility(View.INVISIBLE);
                                    control.setVisibility(View.INVISIBLE);
                                    controlsVisible = false;
                                }
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    public void playGifItem(Context context, ListView listView, View view, int gifImage, int gifThumbImage, int play, int defaultImg) {
        // All gif rows go back to thumbnails first, so afterwards at most the target row animates.
        resetGifItems(context, listView, play, gifImage, gifThumbImage, defaultImg);
        if (view != null) {
            ImageView gifImageView = (ImageView) view.findViewById(gifImage);
            ImageView gifThumbImageView = (ImageView) view.findViewById(gifThumbImage);
            final View playBtn = view.findViewById(play);
            if (gifImageView != null) {
                String gifUrl = (String) gifImageView.getTag(R.id.tag_home_gif_url);
                // Animated gifs load only on Wi-Fi; otherwise the row shows its stored thumbnail
                // and the play button.
                if (NetworkUtils.isWifi(context)) {
                    // play gif
                    playBtn.setVisibility(View.GONE);
                    gifImageView.setVisibility(View.VISIBLE);
                    gifThumbImageView.setVisibility(View.GONE);
                    Glide.with(context).load(gifUrl).asGif().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_default_large).dontAnimate().into(gifImageView);
                } else {
                    // no play
                    String gifThumbUrl = (String) gifImageView.getTag(R.id.tag_home_gif_thumb);
                    playBtn.setVisibility(View.VISIBLE);
                    gifImageView.setVisibility(View.GONE);
                    gifThumbImageView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(gifThumbUrl).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImg).dontAnimate().into(gifThumbImageView);
                }
            }
        }
    }

    /**
     * reset gif item
     * @param context context
     * @param listView list view
     * @param playBtnResc play resc
     * @param gifResc gif resc
     * @param placeHolder placeholder
     */
    public void resetGifItems(Context context, ListView listView, int playBtnResc, int gifResc, int gifThumbResc, int placeHolder) {
        // Only attached children tagged with a GifItem that contain the gif view are touched. Each
        // is set back to the static thumbnail from its stored thumb tag, with the play button
        // shown.
        if (listView != null) {
            int numItems = listView.getChildCount();
            for (int i = 0; i < numItems; i++) {
                View child = listView.getChildAt(i);
                if (child != null) {
                    Object obj = child.getTag(R.id.tag_type_video);
                    if (obj != null && obj instanceof HomeInfoNew.HotContent.HotItem.GifItem) {
                        ImageView gifImageView = (ImageView) child.findViewById(gifResc);
                        ImageView gifThumbImageView = (ImageView) child.findViewById(gifThumbResc);
                        final View playBtn = child.findViewById(playBtnResc);
                        if (gifImageView != null) {
                            String thumb = (String) gifImageView.getTag(R.id.tag_home_gif_thumb);
                            gifImageView.setVisibility(View.GONE);
                            gifThumbImageView.setVisibility(View.VISIBLE);
                            Glide.with(context).load(thumb).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeHolder).dontAnimate().into(gifThumbImageView);
                            playBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * stop the playing video and reset gif items
     * @param context context
     * @param listView listview
     */
    public void resetPlayback(Context context, ListView listView) {
        // Stops the tracked video row, if any, then puts every visible gif row back to its
        // thumbnail using the default ids.
        stopVideo(context, playingView, playingItem);
        resetGifItems(context, listView, R.id.item_img_gif_play, R.id.item_img_gif, R.id.item_img_gif_thumb, R.drawable.ic_default_large);
    }

    /**
     * Does nothing for a null view. Otherwise the row is put back to its preview-and-play-button
     * state, and the static playing fields are cleared whether or not this view was the tracked
     * one.
     */
    public static void stopVideo(Context context, View view, final VideoItem videoItem) {
        if (view != null) {
            TextureVideoView player = (TextureVideoView) view.findViewById(R.id.video_player);

            if (player != null) {
                player.setSource("home_feed");
            }
            // The position is read before player.stop() below, while the player still holds it. It
            // is stored in the item and in MyApplication.indexMap under the video URL, but only
            // for a playing player, so a paused player's position is not written here.
            if (player != null && videoItem != null && player.isPlaying()) {
                videoItem.playPosition = player.getCurrentPosition();
                MyApplication.indexMap.put(videoItem.url, player.getCurrentPosition());
            }

            View control = view.findViewById(R.id.video_control);
            if (control != null) {
                control.setVisibility(View.GONE);
            }
            ImageView preview = (ImageView) view.findViewById(R.id.iv_video_preview);
            if (preview != null) {
                preview.setVisibility(View.VISIBLE);
            }
            ImageView playBtn = (ImageView) view.findViewById(R.id.iv_video_btn);
            if (playBtn != null) {
                playBtn.setImageResource(R.drawable.video_play);
                playBtn.setVisibility(View.VISIBLE);
            }
            View progressBar = view.findViewById(R.id.video_play_progress);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            // Only a player that is playing or still preparing is stopped.
            if (player != null && (player.isPlaying() || player.isPreparing())) {
                player.stop();
            }
            View noWifi = view.findViewById(R.id.no_wifi);
            if (noWifi != null) {
                noWifi.setVisibility(View.GONE);
            }
            playingPlayer = null;
            playingItem = null;
            playingView = null;
            playingPosition = -1;
        }
    }

    /**
     * Play gif animation.
     *
     * @param context            the context
     * @param playSymbol         the play symbol
     * @param gifImageResId      the gif image res id
     * @param gifThumbImageResId gif thumb res id
     * @param defaultImg     default res id
     */
    public static void playGifAnimation(Context context, View playSymbol, int gifImageResId, int gifThumbImageResId, int defaultImg) {
        // The gif views are looked up under the play symbol's parent, so they must sit inside that
        // container.
        View listItemView = (View) playSymbol.getParent();
        ImageView gifImageView = (ImageView) listItemView.findViewById(gifImageResId);
        ImageView gifThumbImageView = (ImageView) listItemView.findViewById(gifThumbImageResId);
        if (gifImageView != null && gifThumbImageView != null) {
            String gifUrl = (String) gifImageView.getTag(R.id.tag_home_gif_url);
            gifImageView.setVisibility(View.VISIBLE);
            gifThumbImageView.setVisibility(View.GONE);
            Glide.with(context).load(gifUrl).asGif().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImg).dontAnimate().into(gifImageView);
            playSymbol.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on a row's play button. The position is recorded before any early return, so
     * it is kept even when no playback follows.
     */
    public void togglePlayback(Context context, final TextureVideoView player, ImageView play, final VideoItem videoItem, ImageView preview, final View progressBar, View videoControl, View noWifi, final View mobileHint, int position) {
        playingPosition = position;

        // Without a network the progress bar shows, and one second later the mobile hint is
        // swapped for the no-Wi-Fi notice; nothing plays.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mobileHint.setVisibility(View.GONE);
                    noWifi.setVisibility(View.VISIBLE);
                }
            }, 1000);
            return;
        }

        // On mobile data the first tap only shows the mobile hint and clears the shared flag; the
        // next tap goes on to play.
        if (NetworkUtils.isMobile(context) && MyApplication.isDefaultFlagN) {
            mobileHint.setVisibility(View.VISIBLE);
            MyApplication.isDefaultFlagN = false;
            return;
        } else {
            mobileHint.setVisibility(View.GONE);
            noWifi.setVisibility(View.GONE);
        }
        if (playingView != null) {
            TextureVideoView prePlayer = (TextureVideoView) playingView.findViewById(R.id.video_player);
            if (prePlayer != null) {
                prePlayer.setSource("home_feed");
            }
            // A different row's player is stopped so only one video plays at a time.
            if (prePlayer != player) {
                stopVideo(context, playingView, playingItem);
            }
        }
        if (player.isPlaying()) {
            // pause and show the play button.
            play.setVisibility(View.VISIBLE);
            player.pause();
            // pauseManual 1 keeps autoPlayVisibleItem and playVideo from restarting this video,
            // and the position is kept on the item.
            videoItem.pauseManual = 1;
            videoItem.playPosition = player.getCurrentPosition();
            play.setImageResource(R.drawable.video_play);
        } else {
            // The player's direct parent becomes the tracked row view, so stopVideo and the
            // receiver look up the control, preview and button views inside it.
            playingView = (View) player.getParent();
            playingItem = videoItem;
            playingPlayer = player;

            videoItem.pauseManual = 0;
            play.setImageResource(R.drawable.video_pause);
            play.setVisibility(View.INVISIBLE);

            // A paused player resumes where it stopped. Otherwise a fresh muted start goes through
            // the proxy, with a new callback for this row.
            if (player.isPaused()) {
                player.resumeVideo();
                play.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                player.setMediaPlayerCallback(new PlayerCallback(mainHandler, playingView, videoItem));
                if (videoProxy != null) {
                    player.setVideoPath(videoProxy.getProxyUrl(videoItem.url));
                } else {
                    player.setVideoPath(videoItem.url);
                }
                player.mute();
                player.start();
            }
        }
    }


    /**
     * Receiver for network connectivity changes
     */
    private NetworkChangeReceiver networkReceiver;
    private IntentFilter receiverFilter;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Unregistering throws if the receiver is no longer registered, for example after
        // unregisterNetworkReceiver already ran, so the exception is caught here and in
        // unregisterNetworkReceiver.
        if (appContext != null && networkReceiver != null) {
            try {
                appContext.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterNetworkReceiver() {
        if (appContext != null && networkReceiver != null) {
            try {
                appContext.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to losing connectivity, and only for a visible row whose player is
            // playing.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (playingView != null && playingView.getVisibility() == View.VISIBLE && playingPlayer != null && playingPlayer.isPlaying()) {
                    // The views are looked up before stopVideo, which clears playingView. Setting
                    // them after stopVideo overrides its reset, so the row ends with the no-Wi-Fi
                    // notice and no play button.
                    View noWifi = playingView.findViewById(R.id.no_wifi);
                    ImageView playBtn = (ImageView) playingView.findViewById(R.id.iv_video_btn);
                    stopVideo(context, playingView, playingItem);
                    if (noWifi != null && playBtn != null) {
                        noWifi.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
