/*
 * Backs a music playlist: each row shows a track's title, thumbnail and a cover icon chosen by the
 * item's state, and tapping a row makes a bound music service play, pause or resume. The per-item
 * states 0, 1, 7 and 9 are changed by clicks, playNext and resetAllStates, and each getView
 * renders them. playingIndex and the music id saved in AppPreferences track the current track,
 * including across list reloads. A single spectrum view and its Visualizer are shared, and each is
 * moved into whichever playing row was bound last. Clicks do nothing until setMediaBinder supplies
 * a binder, and releaseVisualizer frees the capture.
 */
package unnamed;

import android.content.Context;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BabyMusicActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.service.BabyMusicService;
import com.prinodor.mmbang.vo.MusicItem;
import com.prinodor.mmbang.widget.BaseVisualizerView;

import java.util.ArrayList;

/**
 * 播放列表的Adapter
 *
 */
public class BabyMusicAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, reading colors and preferences, and, in row clicks, cast to
     * BabyMusicActivity.
     */
    private Context context;
    private ArrayList<MusicItem> musicList = new ArrayList<MusicItem>();
    private ImageLoader imageLoader;
    /**
     * Row of the current track. It is set by refreshPlayingIndex, by row clicks and by playNext,
     * and the row at this index is reset to state 0 when another row takes over.
     */
    private int playingIndex;
    /**
     * Set by playNext while this screen is on top; playback starts at once and the next bind of
     * the state-7 row binds its time view to it.
     */
    private boolean pendingPlay = false;
    /**
     * The row layout that currently holds visualizerView, so it can be emptied before the view is
     * moved to another row.
     */
    private LinearLayout visualizerContainer;
    private BabyMusicService.MusicBinder mediaBinder;
    private Visualizer visualizer;
    private BaseVisualizerView visualizerView;

    public BabyMusicAdapter(Context context) {
        super();
        this.context = context;
        imageLoader = new ImageLoader(this.context);
    }

    public void setMediaBinder(BabyMusicService.MusicBinder mediaBinder) {
        this.mediaBinder = mediaBinder;
        // Rows in state 7 or 9 skip the time-view binding and visualizer setup while the binder is
        // null, so they are redrawn once it arrives.
        notifyDataSetChanged();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void setMusicList(ArrayList<MusicItem> mDataList) {
        this.musicList.clear();
        this.musicList.addAll(mDataList);
        refreshPlayingIndex();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MusicHolder holder;
        // Standard view recycling: a new row is inflated and its views are looked up once, and a
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            holder = new MusicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_music, null);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.thumb = (RatioImageView) convertView.findViewById(R.id.thumb);
            holder.cover = (RatioImageView) convertView.findViewById(R.id.cover);
            holder.visualizerHolder = (LinearLayout) convertView.findViewById(R.id.baseVisualizerView);
            convertView.setTag(holder);
        } else {
            holder = (MusicHolder) convertView.getTag();
        }

        final MusicItem item = musicList.get(position);
        holder.nickname.setText(item.getTitle());
        // A recycled row may still hold the shared spectrum view from an earlier track, so it is
        // emptied on every bind. Only rows in state 7 or 9 add it back.
        holder.visualizerHolder.removeAllViews();
        switch (item.getState()) {
            // Idle: no time text and no cover overlay.
            case 0:
                holder.timeView.setTextColor(context.getResources().getColor(R.color.c_text_main_12));
                holder.timeView.setText("");
                holder.cover.setVisibility(View.GONE);
                break;
            case 1:
                holder.timeView.setTextColor(context.getResources().getColor(R.color.c_text_main_12));
                holder.cover.setImageResource(R.drawable.ic_music_pause);
                holder.cover.setVisibility(View.VISIBLE);
                break;
            // Playing. The time view is bound only on the bind right after playNext sets
            // pendingPlay, and the flag is then cleared so later redraws do not rebind it.
            case 7:
                holder.timeView.setTextColor(context.getResources().getColor(R.color.light_orange));
                holder.cover.setImageResource(R.drawable.ic_music_playing);
                holder.cover.setVisibility(View.VISIBLE);
                if (mediaBinder != null) {
                    if (pendingPlay) {
                        mediaBinder.bindTimeView(holder.timeView);
                        pendingPlay = false;
                    }
                    // The existing capture is reused if both the Visualizer and its view exist,
                    // and a new one is built only after a release or failure.
                    if (visualizer != null && visualizerView != null) {
                        attachVisualizer(holder.visualizerHolder);
                    } else {
                        startVisualizer(holder.visualizerHolder);
                    }
                }
                break;
            // Also shown as playing, but the time view is bound only when this row's id equals the
            // music id saved in preferences.
            case 9:
                holder.cover.setImageResource(R.drawable.ic_music_playing);
                holder.cover.setVisibility(View.VISIBLE);
                holder.timeView.setTextColor(context.getResources().getColor(R.color.light_orange));
                final int id = AppPreferences.getMusicId(context);
                if (mediaBinder != null) {
                    if (id == item.get_id()) {
                        mediaBinder.bindTimeView(holder.timeView);
                    }
                    if (visualizer != null && visualizerView != null) {
                        attachVisualizer(holder.visualizerHolder);
                    } else {
                        startVisualizer(holder.visualizerHolder);
                    }
                }
                break;
        }
        imageLoader.displayImage(holder.thumb, item.getPic(), R.drawable.ic_default_small);
        final TextView tvTime = holder.timeView;
        // The time view is tagged with the id of the item this row now shows, so a recycled view
        // always carries its current item's id.
        tvTime.setTag(item.get_id());
        // A new listener is set on every bind, capturing this bind's item and position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaBinder != null) {
                    // 0 starts the track and binds this row's time view, giving 7. 7 or 9 pauses,
                    // giving 1. 1 resumes, giving 7.
                    switch (item.getState()) {
                        case 0:
                            mediaBinder.play(item.getMusic(), tvTime);
                            item.setState(7);
                            break;
                        case 7:
                        case 9:
                            // The state becomes 1 only if the binder reports playback and the
                            // pause call returns true; otherwise the row stays in its playing
                            // state.
                            if (mediaBinder.isPlaying() && mediaBinder.pause()) {
                                item.setState(1);
                            }
                            break;
                        case 1:
                            mediaBinder.resume();//继续播放
                            item.setState(7);//点击一次,播放或者暂停, 显示动画
                            break;
                    }
                    // Only one row shows as active. For example, if row 2 was playing and row 5 is
                    // tapped, row 2 goes back to state 0 before playingIndex becomes 5.
                    if (playingIndex != position) {
                        musicList.get(playingIndex).setState(0);//不是当前播放的置为初始状态
                    }
                    playingIndex = position;//记录点击索引
                    // The id is saved so that refreshPlayingIndex can find this track again after
                    // the list is replaced.
                    AppPreferences.saveMusicId(context, item.get_id());
                    notifyDataSetChanged();

                    // Requires the adapter to have been built with a BabyMusicActivity context;
                    // any other context makes this cast throw ClassCastException.
                    BabyMusicActivity act = (BabyMusicActivity) context;
                    if (act.isLogin() && !act.newbieActivated) {
                        ((BabyMusicActivity) context).checkNewbieActivated();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 刷新匹配的播放音乐索引
     */
    private void refreshPlayingIndex() {
        // The list is scanned in full, so with duplicate ids the last match wins. With no match
        // the last row is chosen, and an empty list gives -1.
        playingIndex = 0;
        int id = AppPreferences.getMusicId(context);
        boolean isHas = false;
        for (int i = 0; i < musicList.size(); i++) {
            if (id == musicList.get(i).get_id()) {
                playingIndex = i;
                isHas = true;
            }
        }
        if (!isHas) {
            playingIndex = musicList.size() - 1;
        }
        notifyDataSetChanged();
    }

    /**
     * A View may have only one parent, so the previous container is emptied first. This releases
     * the shared view before it is added to the new row.
     */
    private void attachVisualizer(LinearLayout linearLayout) {
        if (visualizerContainer != null) {
            visualizerContainer.removeAllViews();
        }
        linearLayout.addView(visualizerView);
        visualizerContainer = linearLayout;
    }

    /**
     * 频谱仪
     */
    public void startVisualizer(LinearLayout linearLayout) {
        // Only API levels above FROYO get a spectrum; on older devices the method does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            try {
                this.visualizerView = new BaseVisualizerView(context, 0xFFFF7E6B);
                this.visualizerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The capture is tied to the binder's audio session, so it follows whatever the
                // service is playing.
                this.visualizer = new Visualizer(mediaBinder.getAudioSessionId());
                // Index 1 of getCaptureSizeRange is the largest capture size the device supports.
                this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);  //捕获大小
                this.visualizerView.setVisualizer(visualizer);
                this.visualizer.setEnabled(true);
                if (linearLayout != null) {
                    attachVisualizer(linearLayout);
                }
            } catch (Exception e) {
                // Any failure while creating or enabling the capture releases the partly built
                // Visualizer, so the next playing bind starts from scratch.
                releaseVisualizer();
            }
        }
    }

    /**
     * 释放资源
     */
    public void releaseVisualizer() {
        // Both references are cleared together, so that getView's reuse check fails and a fresh
        // capture is built next time.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
            visualizerView = null;
        }
    }

    public class MusicHolder {
        RatioImageView thumb;
        TextView nickname;//歌曲名
        TextView timeView;
        RatioImageView cover;
        LinearLayout visualizerHolder;
    }

    /**
     * 重置所有状态
     */
    public void resetAllStates() {
        // The states are cleared even when this screen is hidden; the rows are redrawn only when
        // BabyMusicActivity is on top, and otherwise they pick up the states at their next bind.
        for (MusicItem item : musicList) {
            item.setState(0);
        }

        if (ActivityLauncher.isTopActivity(context, "com.prinodor.mmbang.activity.BabyMusicActivity")) {
            notifyDataSetChanged();//在当前页面
        }
    }

    /**
     * 播放下一个
     */
    public void playNext() {
        // This guard also keeps playingIndex from being used on an empty list, where
        // refreshPlayingIndex leaves it at -1.
        if (musicList.size() == 0) {
            return;
        }
        // The old track's row goes back to idle before the index moves on.
        musicList.get(playingIndex).setState(0);
        // Wraps to the start: with 3 tracks and playingIndex 2, the next index is 0.
        if (playingIndex + 1 < musicList.size()) {
            playingIndex++;
        } else {
            playingIndex = 0;
        }
        // On screen, playback starts here and the row's time view is bound on its next bind
        // (pendingPlay); off screen it plays directly without one.
        if (ActivityLauncher.isTopActivity(context, "com.prinodor.mmbang.activity.BabyMusicActivity")) {
            //在当前页面
            musicList.get(playingIndex).setState(7);
            if (mediaBinder != null) {
                mediaBinder.play(musicList.get(playingIndex).getMusic());
            }
            pendingPlay = true;
            notifyDataSetChanged();
        } else {
            //不在当前页面
            if (mediaBinder != null) {
                mediaBinder.play(musicList.get(playingIndex).getMusic());
            }
        }
        // The id is saved in both branches, so a later list reload or a state-9 row matches the
        // new track.
        AppPreferences.saveMusicId(context, musicList.get(playingIndex).get_id());
    }
}
