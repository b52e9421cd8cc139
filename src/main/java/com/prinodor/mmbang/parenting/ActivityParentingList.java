/*
 * Shows a feed of parenting topics that is paged by week and loaded in two steps: first a table of
 * week groups (contentItems), then the topics for one week. Pull-down prepends the previous week
 * and load-more appends the next one; both are found by looking up the current first or last
 * item's seq in that table. The same screen plays the music items in the feed through a
 * MusicController. A floating player bar is shown while the playing row is scrolled out of view.
 * Item taps, likes and favorites open detail screens or post to the server, and changed item state
 * is handed back through setResult.
 */
package com.prinodor.mmbang.parenting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.MusicController;
import com.prinodor.mmbang.parenting.vo.ContentItem;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.parenting.vo.WeekItemVO;
import com.prinodor.mmbang.parenting.widget.WeekChooseLayout;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CacheUtils;
import unnamed.DensityUtil2;
import unnamed.JsonResultHandler;
import unnamed.JsonUtils;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.ParentingListAdapter;
import unnamed.RequestUrl;
import unnamed.SafeToast;
import unnamed.ShareHelper;

/**
 * Activity that is both the list's scroll, pull and click listener and the music player's
 * completion, error and state listener, so list position and playback UI are kept in step in one
 * place.
 */
@SuppressLint("InlinedApi")
public class ActivityParentingList extends BaseParentingActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        MusicController.PlaybackEventListener, PullListView.IPullListViewListener {

    /**
     * Pull-to-refresh list; position 0 is a header row, so item index i sits at adapter position i
     * plus getHeaderViewsCount().
     */
    protected PullListView listView;
    /**
     * Adapter bound to items; it must be given the list again with setItems whenever items is
     * replaced or changed.
     */
    protected ParentingListAdapter adapter;

    private BabyItemVO babyInfo;

    /**
     * Topics of every loaded week, in week order; loadType 0 replaces the whole list, refresh
     * prepends and load-more appends.
     */
    protected List<ParentingItemVO> items;
    /**
     * True while nextSeq() finds a week after the last loaded item; read by onListViewLoadMore and
     * passed to notifyLoadMore.
     */
    protected boolean hasMore;
    /**
     * Server-assigned id returned by each list load; when it is empty on the first title-bar bind
     * and the user is logged in, the baby info dialog is shown.
     */
    protected String yuerId;
    protected String emptyText;

    private String babyId;
    private String title;
    private int pregnancySeq;

    private boolean firstLoad;

    // 当前处于的周信息
    private int currentSeq;
    /**
     * Week table from the contents request: groups of WeekItemVO in display order, walked by
     * findWeekIndex, nextSeq and prevSeq. It stays null until the first contents request succeeds,
     * and loadData uses null to decide whether to fetch it.
     */
    private List<ContentItem> contentItems;

    /**
     * Item the user tapped before being sent to log in; after the next loadType 0 load the list is
     * scrolled back to it at anchorTop and the field is cleared.
     */
    private ParentingItemVO anchorItem;
    private int anchorTop;

    // 按照指定的项目来显示页面
    private ParentingItemVO initialItem;

    /**
     * Value from the contents response that is passed on to ActivityPregnancyGrid from the title
     * bar's right button.
     */
    private String beeUrl;

    private View musicBorderView;
    private View footerView;
    private TextView musicTitleView;
    private ImageView musicPlayButton;
    private ImageView musicWaveView;
    private MusicController musicController;
    /**
     * View holder of the in-list player row while it is on screen, or null; onScroll keeps it
     * current and the timer and error handler update it.
     */
    private ParentingListAdapter.MusicViewHolder playingHolder;
    /**
     * Music item that currently owns the player; its isPlaying, curOrder and curPos fields hold
     * the playback state the UI is drawn from.
     */
    private ParentingItemVO.MusicItemVO musicItem;
    /**
     * Once-per-second poll that copies player position into musicItem and the visible row; only
     * one exists at a time.
     */
    private CountDownTimer countDownTimer;
    // 列表中的播放条不可见时显示浮动播放条
    private boolean musicBarHidden;
    /**
     * True while the blank spacer footer is attached, so it is added and removed at most once
     * each.
     */
    private boolean footerAdded;

    @Override
    protected void initViews2() {
        // Views are looked up and listeners attached here, so initData, which binds the adapter to
        // listView, has to run after this.
        setContentView(R.layout.activity_parenting_list);
        pageName = "yuerqiqiaoban";

        musicBorderView = findViewById(R.id.parenting_music_border);
        listView = (PullListView) findViewById(R.id.listView);
        musicTitleView = (TextView) findViewById(R.id.parenting_music_title);
        musicPlayButton = (ImageView) findViewById(R.id.parenting_music_play);
        musicWaveView = (ImageView) findViewById(R.id.parenting_music_wave);

        // Enables auto load-more when the end is reached and a tap on the footer to load; pulls
        // call back into onListViewRefresh and onListViewLoadMore.
        listView.setPullLoadEnable(true);
        listView.supportAutoLoad(true);
        listView.supportFootHitRefersh(true);
        listView.setHeaderBackgroundRes(R.drawable.state_bang_map);
        listView.setFooterBackgroundRes(R.drawable.state_bang_map);
        listView.setPullListViewListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The controller reports completion, errors and state changes back to this activity, which
        // keeps musicItem and the bars in step.
        musicController = new MusicController();
        musicController.setCompletionListener((MediaPlayer.OnCompletionListener) this);
        musicController.setErrorListener((MediaPlayer.OnErrorListener) this);
        musicController.register(this, this);

        items = new ArrayList<ParentingItemVO>();

        // firstLoad makes bindTitleBar run its one-time setup on the first successful list load
        // only.
        firstLoad = true;
        adapter = new ParentingListAdapter(this, items);
        listView.setAdapter(adapter);

        babyId = getIntent().getStringExtra("baby_id");
        babyInfo = (BabyItemVO) getIntent().getSerializableExtra("baby_info");
        if (babyInfo == null) {
            babyInfo = new BabyItemVO();
            babyInfo.baby_id = babyId;
        }

        // 初始化需要展现的item
        initialItem = (ParentingItemVO) getIntent().getSerializableExtra("parenting_item");
        if (initialItem != null) {
            // Starting from the item's week makes the first loadItems(0) request that week instead
            // of seq 0, and loadItems later scrolls to the item itself.
            currentSeq = initialItem.seq;
        }

        // loadType 0 fetches the week table first, because contentItems is still null here.
        loadData(0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupTitleBar();
    }

    protected void setupTitleBar() {

        navViews.rightText.setTextSize(17);
        navViews.rightText.setText("我的孕期");
        int padding = DensityUtil2.dip2px(this, 5);
        navViews.titleIcon.setPadding(padding, padding, padding, padding);
        navViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The week picker can only open after the contents request has filled
                // contentItems; until then taps do nothing.
                if (contentItems != null) {
                    WeekChooseLayout.showChooseDialog(ActivityParentingList.this, contentItems,
                            currentSeq, new WeekChooseLayout.ValueListener() {
                                @Override
                                public void onValueSelected(int selectValue) {
                                    // Choosing the week already shown does nothing; another week
                                    // resets to the top and reloads with loadType 0. Because
                                    // contentItems is set, loadData goes straight to loadItems,
                                    // which requests that week.
                                    if (currentSeq != selectValue) {
                                        currentSeq = selectValue;
                                        listView.setSelection(0);
                                        listView.initLoading();
                                        loadData(0);
                                    }
                                }
                            });
                }
            }
        });
        emptyText = "亲，育儿七巧板里啥都没有哦～";

    }


    @Override
    public void onListViewRefresh() {
        // Pull-down loads the week before the first loaded item and prepends it.
        loadData(1);

    }

    @Override
    public void onListViewLoadMore(int type) {
        // Without a next week the indicators are stopped right away, so the footer does not stay
        // in its loading state.
        if (hasMore) {
            loadData(2);
        } else {// 没有更多
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.notifyLoadMore(hasMore);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 从详情页返回
                case 101:
                    ParentingItemVO itemVO = (ParentingItemVO) data
                            .getSerializableExtra("parenting_item_vo");
                    if (itemVO != null) {
                        // Updates the first loaded item that isSameItem matches with the like and
                        // favorite state from the detail screen, then stops. The result is only
                        // passed on to this screen's caller when a match exists.
                        for (ParentingItemVO item : items) {
                            if (item.isSameItem(itemVO)) {
                                boolean hasFavorChanged = item.isFavorited != itemVO.isFavorited;

                                // The list is only redrawn when a like or favorite value differs;
                                // for example, likes going from 3 to 4 with nothing else changed
                                // still redraws.
                                if (item.isLiked != itemVO.isLiked
                                        || item.likes != itemVO.likes || hasFavorChanged) {
                                    // 将结果设置到原有对象
                                    item.isLiked = itemVO.isLiked;
                                    item.likes = itemVO.likes;
                                    item.isFavorited = itemVO.isFavorited;

                                    refreshItem(item, hasFavorChanged);
                                }

                                setResult(RESULT_OK, data);
                                break;

                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void refreshByManualLogin() {

        LogUtil.logDebug("bacy", "login-success!refresh parentinglist");
        // Loading is shown while the cached user info is searched off the main thread. If no baby
        // is found the screen closes; otherwise it reloads for that baby.
        showDefaultLoading();
        // 登录后切换到绑定宝宝所在页面
        new AsyncTask<Void, Void, BabyItemVO>() {

            @Override
            protected BabyItemVO doInBackground(Void... params) {
                UserInfoVO userInfoVO = CacheUtils.getUserInfo();
                if (userInfoVO != null && userInfoVO.babies != null && !userInfoVO.babies.isEmpty()) {
                    for (BabyItemVO babyItemVO : userInfoVO.babies) {
                        if (!TextUtils.isEmpty(babyId)) {
                            if (babyId.equals(babyItemVO.birthday)) {
                                return babyItemVO;
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(BabyItemVO result) {
                if (result == null) {
                    finish();
                } else {
                    // Clearing firstLoad here keeps bindTitleBar from rebuilding the title bar or
                    // showing the baby dialog again after login.
                    firstLoad = false;
                    babyId = result.baby_id;// 更新宝宝的
                    babyInfo = result;

                    listView.initLoading();
                    // loadItems is called directly because the week table is already loaded; its
                    // loadType 0 branch also restores anchorItem.
                    loadItems(0);
                }
                dismissProgressDialog();
            }
        }.execute();

    }

    /**
     * 刷新条目情况
     *
     * @param item
     * @param hasFavorChanged
     */
    protected void refreshItem(ParentingItemVO item, boolean hasFavorChanged) {
        // Both arguments are ignored here; the whole list is rebound. The method is protected, so
        // subclasses can refresh just one row.
        adapter.setItems(items);
    }

    /**
     * listview 点击item事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 排除头部
        if (position != 0 && position <= items.size()) {
            // The item comes from the adapter, which may wrap the list and so takes the raw
            // position.
            ParentingItemVO itemVO = (ParentingItemVO) parent.getAdapter().getItem(position);
            if (!itemVO.isDelItem()) {
                Intent intent;
                boolean needPauseMusic = false;
                // Every branch that leaves the screen sets needPauseMusic so playback stops below.
                // Login redirects return early, and the weight redirect pauses music itself.
                switch (itemVO.dataType) {
                    case ParentingItemVO.DATA_TYPE_PHOTO:
                    case ParentingItemVO.DATA_TYPE_FOOD:
                    case ParentingItemVO.DATA_TYPE_SHOPPING:
                    case ParentingItemVO.DATA_TYPE_CHECK_PLAN:
                    case ParentingItemVO.DATA_TYPE_LIFE:
                    case ParentingItemVO.DATA_TYPE_WATCH:
                    case ParentingItemVO.DATA_TYPE_ANSWER:
                        // Detail is opened with request code 101 so changed like and favorite
                        // state comes back through onActivityResult.
                        intent = new Intent(this, ActivityParentingPhotosComments.class);
                        intent.putExtra("parenting_item_vo", itemVO);
                        startActivityForResult(intent, 101);
                        needPauseMusic = true;
                        break;
                    case ParentingItemVO.DATA_TYPE_WEIGHT:
                        if (!isLogin()) {
                            // Remembering the item and its row top lets the reload after login put
                            // the same row back at the same offset.
                            anchorItem = itemVO;
                            anchorTop = view.getTop();
                            goLogin();
                            // 需要幕后停止播放音乐
                            if (musicItem != null && musicItem.isPlaying) {
                                pauseMusic(musicItem);
                            }
                            return;
                        }
                        intent = new Intent(this, ActivityParentingPhotosComments.class);
                        // 添加个yieID标示
                        ((ParentingItemVO.WeightItemVO) itemVO).yuerId = yuerId;
                        intent.putExtra("parenting_item_vo", itemVO);
                        startActivityForResult(intent, 101);
                        needPauseMusic = true;
                        break;
                    case ParentingItemVO.DATA_TYPE_GIFT:
                        if (!isLogin()) {
                            anchorItem = itemVO;
                            anchorTop = view.getTop();
                            goLogin();
                            return;
                        }
                        intent = new Intent(this, WebViewLinkActivity.class);
                        intent.putExtra("has_titlebar", false);
                        intent.putExtra("url", ((ParentingItemVO.GiftItemVO) itemVO).viewUrl);
                        startActivity(intent);
                        needPauseMusic = true;
                        break;
                    case ParentingItemVO.DATA_TYPE_WEB:
                        intent = new Intent();
                        intent.setClass(this,
                                WebViewLinkActivity.class);
                        intent.putExtra("url", ((ParentingItemVO.PhotoItemVO) itemVO).viewUrl);
                        intent.putExtra("bangTitle", itemVO.catTitle);
                        // 跳转浏览器显示
                        intent.putExtra("has_titlebar", itemVO.hasNav);
                        startActivity(intent);
                        needPauseMusic = true;
                        break;
                    case ParentingItemVO.DATA_TYPE_TEST:
                        intent = new Intent();
                        intent.setClass(this, ActivityParentingCase.class);
                        intent.putExtra("parenting_item_vo", itemVO);
                        startActivity(intent);
                        needPauseMusic = true;
                        break;
                }
                if (needPauseMusic) {
                    if (musicItem != null && musicItem.isPlaying) {
                        pauseMusic(musicItem);
                    }
                }

            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parenting_music_play:
                if (musicItem.isPlaying) {
                    pauseMusic(musicItem);
                } else {
                    playMusic(musicItem, false);
                }
                break;
            case R.id.parenting_music_next:
                // Next song: pre-increment then wrap; for example curOrder 2 with 3 songs gives 3
                // % 3 = 0, then playMusic(changeOrder=true) starts that song from the beginning.
                musicItem.curOrder = ++musicItem.curOrder % musicItem.playList.size();
                playMusic(musicItem, true);
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Subtracts one for the header row, so firstVisibleItem 3 reads items[2]; while the header
        // is at the top, items[0] is used.
        int curItemIndex = (firstVisibleItem == 0 ? 0 : firstVisibleItem - 1);

        if (items != null && items.size() > curItemIndex) {
            ParentingItemVO parentingItemVO = items.get(curItemIndex);
            // Keeps currentSeq on the week at the top of the screen, so the week picker opens on
            // it. The title is only reset when it differs, to avoid needless text updates on each
            // scroll event.
            currentSeq = parentingItemVO.seq;
            if (parentingItemVO.screenTitle != null && !parentingItemVO.screenTitle.equals(navViews.titleText.getText().toString())) {
                navViews.titleText.setText(parentingItemVO.screenTitle);
            }
        }

        // 浮动播放tool
        View child = null;
        if (musicItem != null && musicItem.isPlaying) {
            // The playing row is tagged with its MusicItemVO, so a null result means that row is
            // scrolled off or recycled.
            child = listView.findViewWithTag(musicItem);
            if (child == null) {
                // The floating bar takes over while the in-list row is out of view; its wave
                // animation only restarts when the bar goes from hidden to shown.
                if (musicBarHidden) {
                    musicBarHidden = false;
                    musicBorderView.setVisibility(View.VISIBLE);
                    musicBorderView.requestFocus();
                    if (musicItem.isPlaying) {
                        ((AnimationDrawable) musicWaveView.getDrawable()).start();
                    }
                }
                // When the end of the list is reached, a blank footer as tall as the floating bar
                // is added once, so the last rows can still scroll out from under it.
                if (!footerAdded && firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (footerView == null) {
                        footerView = new View(this);
                        footerView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, musicBorderView.getMeasuredHeight()));
                    }
                    listView.addFooterView(footerView);
                    footerAdded = true;
                }
                // No row holder while the bar floats, so the timer stops writing progress into a
                // row that is off screen.
                playingHolder = null;
                return;
            }
        }
        // The row is visible (or nothing is playing): its holder is taken from the tag for
        // progress updates.
        if (child != null) {
            playingHolder = (ParentingListAdapter.MusicViewHolder) child.getTag(R.id.tag_music_ctrl);
        } else {
            playingHolder = null;
        }
        // The spacer is only removed when the list is scrolled to its end, and footerAdded is
        // cleared either way.
        if (footerAdded && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
            footerAdded = false;
        }
        // Hides the floating bar whenever the in-list row is visible or no music plays;
        // musicBarHidden then tells the timer the row's progress views are the ones to update.
        if (!musicBarHidden) {
            musicBarHidden = true;
            musicBorderView.setVisibility(View.INVISIBLE);
            ((AnimationDrawable) musicWaveView.getDrawable()).stop();

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.logDebug("bacy", "音乐播放完成！");
        // At the end of a song playback moves on to the next, wrapping to the first after the
        // last. An empty playlist stops here, which also avoids taking a modulo by zero.
        if (musicItem != null) {
            int size = musicItem.playList.size();
            if (size == 0) {
                return;
            }
            musicItem.curOrder = ++musicItem.curOrder % size;
            playMusic(musicItem, true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.logError("bacy", what + "音乐播放失败！" + extra);
        // Only MEDIA_ERROR_UNKNOWN with an I/O, malformed, unsupported or timeout extra code
        // resets the UI and releases the player; other errors are only logged.
        if (what == 1 && (extra == -1004 || extra == -1007 || extra == -1010 || extra == -110)) {
            SafeToast.showToast(this, "音乐播放失败！");
            if (musicItem != null) {
                musicItem.isPlaying = false;
                ((AnimationDrawable) musicWaveView.getDrawable()).stop();
                musicPlayButton.setImageResource(R.drawable.ic_parenting_music_round_play);
                if (playingHolder != null) {
                    playingHolder.playButton.setImageResource(R.drawable.ic_parenting_music_play);
                }

            }
            musicController.release();

        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and skip to the next song.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is released and unregistered, and the timer cancelled, so no callbacks or
        // ticks reach this finished activity's views.
        musicController.release();
        musicController.unregister(this);
        if (musicItem != null) {
            musicItem.isPlaying = false;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 播放音乐
     *
     * @param musicItemVO
     * @param changeOrder
     */
    public void playMusic(ParentingItemVO.MusicItemVO musicItemVO, boolean changeOrder) {
        // The passed item is marked playing first; updateMusicUi then draws from musicItem, which
        // becomes this item in either branch.
        musicItemVO.isPlaying = true;
        // For the same item, changeOrder restarts the song at curOrder from position 0, while a
        // plain play resumes where it paused.
        if (musicItemVO == musicItem) {// 播放 同一个音乐
            if (changeOrder) {
                musicItemVO.curPos = 0;
                ParentingItemVO.MusicItemVO.SongItem songItem = musicItemVO.playList.get(musicItemVO.curOrder);
                musicController.play(songItem.url, musicItemVO.curPos);
            } else {
                musicItem.isPlaying = true;
                musicController.resume();
            }
        } else {
            // Switching items marks the old one stopped and starts the new one's current song at
            // its saved curPos, so a paused item resumes where it left off.
            if (musicItem != null) {
                musicItem.isPlaying = false;
            }
            musicItem = musicItemVO;
            ParentingItemVO.MusicItemVO.SongItem songItem = musicItemVO.playList.get(musicItemVO.curOrder);
            musicController.play(songItem.url, musicItemVO.curPos);
        }
        updateMusicUi();
    }

    /**
     * 暂停播放
     *
     * @param musicItemVO
     */
    public void pauseMusic(ParentingItemVO.MusicItemVO musicItemVO) {
        // Both the passed item and the owner are marked stopped. The owner is paused so it can
        // resume; any other item makes the controller stop.
        musicItemVO.isPlaying = false;
        if (musicItem != null) {
            musicItem.isPlaying = false;
        }

        if (musicItemVO == musicItem) {
            musicController.pause();
        } else {
            musicController.stop();
        }

        updateMusicUi();
    }

    /**
     * 分享
     *
     * @param share_title
     * @param share_url
     */
    public void shareContent(String share_title, String share_url) {
        ShareHelper.shareWithCopyLink(this, share_title, share_title, null, share_url, null, null);
    }

    /**
     * 更新音乐播放状态
     */
    private void updateMusicUi() {

        // Drawn from musicItem, so it must not be null here; every caller sets it or checks it
        // first.
        if (musicItem.isPlaying) {
            ((AnimationDrawable) musicWaveView.getDrawable()).start();
            musicPlayButton.setImageResource(R.drawable.ic_parenting_music_round_pause);
            musicTitleView.setText(musicItem.playList.get(musicItem.curOrder).title);
            // The previous timer is cancelled before a new one starts, so only one poll loop
            // updates the views.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Integer.MAX_VALUE ms with 1000 ms ticks acts as an open-ended once-a-second poll; it
            // ends by cancelling itself once playback stops.
            countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                @Override
                public void onFinish() {

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (musicItem != null && musicItem.isPlaying) {
                        // Position and duration are only read after preparing is done.
                        if (musicController.isPreparing()) {
                            return;
                        }
                        musicItem.curPos = musicController.getCurrentPosition();
                        musicItem.totalLength = musicController.getDuration();
                        if (playingHolder != null) {
                            playingHolder.playButton
                                    .setImageResource(musicItem.isPlaying ? R.drawable.ic_parenting_music_pause
                                            : R.drawable.ic_parenting_music_play);
                            playingHolder.titleText.setText(musicItem.playList
                                    .get(musicItem.curOrder).title);
                            if (musicBarHidden) {
                                // Progress text and bar are skipped until a real duration and a
                                // position past 0 exist, so a fresh song does not show 00 over a
                                // length of 0 or 1.
                                if (musicItem.totalLength <= 1 || musicItem.curPos == 0) {
                                    return;
                                }
                                // The fraction from getProgress is scaled to the bar's max; if it
                                // returns 0.25 and max is 100, the bar shows 25.
                                playingHolder.progress.setProgress((int) (musicItem.getProgress() *
                                        playingHolder.progress.getMax()));
                                playingHolder.curPosText.setText(MusicController
                                        .formatTime(musicItem.curPos));
                                playingHolder.totalPosText.setText(MusicController
                                        .formatTime(musicItem.totalLength));
                            }
                        }
                    } else {
                        countDownTimer.cancel();
                    }
                }
            };
            countDownTimer.start();
            // Rebinding lets the playing row's views be bound again from the item's isPlaying
            // flag.
            adapter.notifyDataSetChanged();
        } else {
            musicPlayButton.setImageResource(R.drawable.ic_parenting_music_round_play);
            if (playingHolder != null) {
                playingHolder.playButton.setImageResource(R.drawable.ic_parenting_music_play);
            }
            ((AnimationDrawable) musicWaveView.getDrawable()).stop();
        }

    }

    /**
     * 点击点赞同步出发相关显示事件
     *
     * @param holder
     * @param parentingItemVO
     */
    public void onLikeClick(ParentingListAdapter.ParentingViewHolder holder, final ParentingItemVO parentingItemVO) {
        // A logged-out tap remembers the row for after login, and flips the checkbox back because
        // the click has already toggled it.
        if (!isLogin()) {
            anchorItem = parentingItemVO;
            anchorTop = holder.getRootView().getTop();
            goLogin();
            holder.likeCheck.setChecked(!holder.likeCheck.isChecked());
        } else {
            RequestUrl requestInfo = requestBuilder.buildLikeRequest(parentingItemVO);
            httpHelper.post(requestInfo.url,
                    requestInfo.params, new JsonResultHandler(this) {

                        @Override
                        public void onJsonData(JSONObject jsonObject) {
                            // On success the local liked flag is flipped, while the like count is
                            // taken from the server's likes field.
                            parentingItemVO.isLiked = !parentingItemVO.isLiked;
                            parentingItemVO.likes = jsonObject.optInt("likes");
                            Intent intent = new Intent();
                            intent.putExtra("parenting_item_vo", parentingItemVO);
                            setResult(RESULT_OK, intent);//带回数据
                        }

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                            // The list is rebound in onFinish, so the checkbox shows the item's
                            // real state after success or failure.
                            adapter.setItems(items);
                        }

                        @Override
                        public void onStart() {
                            showDefaultLoading();
                        }
                    });


        }

    }

    /**
     * 点击收藏同步触发相关显示事件
     *
     * @param parentingItemVO
     */
    public void onFavorClick(final ParentingItemVO parentingItemVO) {
        // The request is built with the current, not yet flipped, favorite state, and the flag is
        // only flipped once the server answers with data.
        RequestUrl requestInfo = requestBuilder.buildFavorRequest(parentingItemVO.scheduleId, parentingItemVO.optionId,
                parentingItemVO.isFavorited);

        httpHelper.post(requestInfo.url,
                requestInfo.params, new JsonResultHandler(this) {
                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }

                    @Override
                    public void onJsonData(JSONObject jsonObject) {
                        parentingItemVO.isFavorited = !parentingItemVO.isFavorited;
                        refreshItem(parentingItemVO, true);
                        // This screen's own launch intent is returned as the result, not an intent
                        // carrying the item.
                        setResult(RESULT_OK, getIntent());//带回数据
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });

    }


    protected void updateEmptyTip() {
        hideAllStatusViews();
        // Status views are cleared on each load; the empty tip only shows when no topics were
        // loaded.
        if (items == null || items.isEmpty()) {
            showTip(emptyText);
        }
    }

    /**
     * 宝宝信息填写窗口
     *
     * @param babyItemVO
     */
    private void showInitBabyDialog(final BabyItemVO babyItemVO) {

        View view = LayoutInflater.from(this).inflate(
                R.layout.dlg_init_baby,
                null);
        final Button submitBtn;
        final TextView genderText;
        final EditText nameEdit;
        submitBtn = (Button) view
                .findViewById(R.id.dlg_init_baby_submit_btn);
        genderText = (TextView) view
                .findViewById(R.id.dlg_init_baby_gender);
        nameEdit = (EditText) view
                .findViewById(R.id.dlg_init_baby_name_edit);
        final String[] genderList = getResources().getStringArray(R.array.gendalList2);
        final Dialog dialog = DensityUtil2.createDialog(ActivityParentingList.this, view);


        BabyItemVO postItemVO;
        if (babyItemVO != null) {
            nameEdit.setText(babyItemVO.baby_name);
            nameEdit.setSelection(nameEdit.getText().length());
            // Gender codes start at 2 and map to genderList[code - 2]; with 2 entries, 2 and 3 are
            // shown, and anything else shows the first entry.
            if (babyItemVO.baby_gender > 1 && babyItemVO.baby_gender < genderList.length + 2) {
                genderText.setText(genderList[babyItemVO.baby_gender - 2]);
            } else {
                genderText.setText(genderList[0]);
            }
            postItemVO = babyItemVO;
        } else {
            postItemVO = new BabyItemVO();
            genderText.setText(genderList[0]);
        }
        // An unset gender (0) defaults to 2, which matches the first entry shown in the text.
        if (postItemVO.baby_gender == 0) {
            postItemVO.baby_gender = 2;
        }
        final BabyItemVO finalPostItemVO = postItemVO;
        genderText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ActivityParentingList.this).setTitle("选择宝宝性别")
                        .setItems(genderList, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                genderText.setText(genderList[which]);
                                // The picked index is stored as 2 + which, the reverse of the code
                                // - 2 mapping above.
                                finalPostItemVO.baby_gender = 2 + which;
                            }
                        })
                        .create().show();
            }

        });

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name must be 2 to 20 characters before the dialog may close.
                finalPostItemVO.baby_name = nameEdit.getText().toString();
                if (finalPostItemVO.baby_name == null || finalPostItemVO.baby_name.equals("")) {
                    SafeToast.showToast(getBaseContext(), "宝宝的名字还没有填写哦~");
                    return;
                }
                if (!(finalPostItemVO.baby_name.length() < 2 || finalPostItemVO.baby_name.length() > 20)) {
                    dialog.dismiss();
                } else {
                    SafeToast.showToast(getBaseContext(), "宝宝的名字长度范围是2-20个文字哦~");
                }
            }
        });
        // The request is sent from the dismiss listener, so it runs whenever the dialog closes;
        // the name is read again from the field at that point.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 进行相关的提交
                finalPostItemVO.baby_name = nameEdit.getText().toString();
                RequestUrl requestInfo = requestBuilder.buildBabyRequest(finalPostItemVO);

                httpHelper.post(requestInfo.url, requestInfo.params,
                        new JsonResultHandler(ActivityParentingList.this) {

                            @Override
                            public void onStart() {
                                submitBtn.setEnabled(false);
                                showDefaultLoading();
                            }

                            @Override
                            public void onJsonData(JSONObject jsonObject) {
                                // On success the new yuerId is kept and the feed is reloaded from
                                // scratch, and REQUEST_CODE_ALT is set as this screen's result.
                                if (jsonObject != null) {
                                    yuerId = jsonObject.optString("yuer_id");
                                }
                                listView.initLoading();
                                loadData(0);
                                setResult(BaseActivity.REQUEST_CODE_ALT);
                            }

                            @Override
                            public void onFinish() {
                                submitBtn.setEnabled(true);
                                dismissProgressDialog();
                            }
                        });

            }
        });
    }

    /**
     * The preference defaults to true, so the first visit sees true and loadData sets it to false
     * afterwards.
     */
    private boolean isFirstNowPregnant() {
        // 首次进入现在备孕(从首页入口进来的)
        return AppPreferences.getBoolean(this, "first_now_pregnent_in", true);
    }

    /**
     * 页面加载数据
     *
     * @param loadType 0 第一次进入页面 1下拉刷新 2加载更多
     */
    protected void loadData(final int loadType) {

        // 主页没拿到项目的情况下
        if (items == null || items.isEmpty()) {
            // The full-page loading view is only shown when there is nothing on screen yet; later
            // loads only use the list's own indicators.
            showLoading();
        }

        // 第一次
        if (contentItems == null) {
            // 初始化顶层和list数据
            RequestUrl info = requestBuilder.buildContentsRequest(babyId);
            // contentItems is still null, so the week table and starting point are fetched first;
            // only a successful response goes on to loadItems with the same loadType.
            httpHelper.get(info.url, info.params, new JsonResultHandler(
                    this) {

                @Override
                public void onJsonData(JSONObject jsonObject) {
                    beeUrl = jsonObject.optString("bee_url");
                    pregnancySeq = jsonObject.optInt("seq");
                    boolean isFirstNow = isFirstNowPregnant();
                    // After the first visit, the server's cat, schedule and topic ids say which
                    // item to scroll to, unless the intent already named one. The first visit only
                    // clears the flag.
                    if (!isFirstNow) {
                        if (initialItem == null) {
                            initialItem = new ParentingItemVO();
                            initialItem.catId = jsonObject.optInt("cat_id");
                            initialItem.scheduleId = jsonObject.optInt("schedule_id");
                            initialItem.topicId = jsonObject.optInt("topic_id");
                        }
                    } else {
                        AppPreferences.putBoolean(ActivityParentingList.this, "first_now_pregnent_in", false);
                    }

                    String contentString = jsonObject.optString("contents");
                    contentItems = JsonUtils.parseList(contentString, ContentItem.class);

                    loadItems(loadType);
                }

                @Override
                public void onError(Exception e) {
                    finishLoading();
                    if (items == null || items.isEmpty()) {
                        // A retry view is only shown when the page is empty; if items are already
                        // on screen, the failure only stops the indicators.
                        showErrorView(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadData(0);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(JSONObject jsonObject) {
                    finishLoading();
                    if (items == null || items.isEmpty()) {
                        showErrorView(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadData(0);
                            }
                        });
                    }
                }

            });
        } else {//不是第一次加载
            loadItems(loadType);
        }
    }

    /**
     * 获取数据
     *
     * @param loadType
     */
    private void loadItems(final int loadType) {

        // Copies of the fields are changed per load type so the request can leave out babyId or
        // yuerId, while the fields themselves stay as they are.
        int requestSeq = currentSeq;
        String yuerId = this.yuerId;
        String babyId = this.babyId;

        if (loadType == 1) {
            // A refresh with nothing loaded turns into a first load.
            if (items.isEmpty()) {// 没有数据
                loadItems(0);
                return;
            } else {
                // The week before the first loaded item; -1 means it is the first week of the
                // table, so the toast shows and nothing is requested.
                requestSeq = prevSeq();
                if (requestSeq == -1) {
                    SafeToast.showToast(this, "已经没有更早的内容了！");
                    finishLoading();
                    return;
                }
                babyId = null;
            }

        } else if (loadType == 2) {
            // The week after the last loaded item; -1 means no more weeks, so hasMore is cleared
            // without a request.
            requestSeq = nextSeq();
            babyId = null;
            if (requestSeq == -1) {
                hasMore = false;
                finishLoading();
                return;
            }
        } else if (loadType == 0) {
            // With no week chosen, seq 0 is requested by babyId with an empty yuerId. With a
            // chosen week and a known yuerId, babyId is left out and yuerId is sent instead.
            if (requestSeq == 0) {
                requestSeq = 0;
                yuerId = "";
                babyId = this.babyId;
            } else if (!TextUtils.isEmpty(yuerId)) {
                babyId = null;
            }
        }

        LogUtil.logDebug("bacy", "seq->" + requestSeq + ", babyid->" + babyId + ",yuerId->" + yuerId);
        RequestUrl requestInfo = requestBuilder.buildListRequest(babyId, yuerId, requestSeq);

        // Parsed topics for this week only; they are merged into items according to loadType once
        // the response is parsed.
        final List<ParentingItemVO> list = new ArrayList<ParentingItemVO>();
        httpHelper.get(requestInfo.url, requestInfo.params, new JsonResultHandler(
                this) {

            @Override
            public void onJsonData(JSONObject jsonObject) {

                // The response sets the current week, yuerId, title and baby details, so later
                // next and previous lookups start from this week.
                currentSeq = jsonObject.optInt("seq");
                ActivityParentingList.this.yuerId = jsonObject.optString("yuer_id");
                title = jsonObject.optString("title");
                babyInfo.baby_name = jsonObject.optString("baby_name");
                babyInfo.baby_gender = jsonObject.optInt("baby_gender");

                JSONArray array = jsonObject.optJSONArray("topics");
                if (array != null && array.length() != 0) {
                    int preDay = 0;
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.optJSONObject(i);
                        if (jsonObject != null) {
                            ParentingItemVO item = ParentingItemVO.buildFromJson(jsonObject);
                            if (item != null) {
                                // Each item takes the week's title and seq; onScroll uses these
                                // for the title bar, and the week lookups use seq.
                                item.screenTitle = title;
                                item.seq = currentSeq;

                                // A day header shows on the first item of each new nonzero day;
                                // days 0,1,1,2 give false, true, false, true.
                                if (item.day == 0) {
                                    item.needShowDay = false;
                                } else {
                                    if (i == 0) {
                                        item.needShowDay = true;
                                    } else {
                                        item.needShowDay = item.day != preDay;
                                    }
                                }
                                preDay = item.day;
                                list.add(item);
                            }

                        }
                    }
                }

                if (loadType == 1) {
                    // Prepend for refresh; the list is rebound in finishLoading from onFinish.
                    items.addAll(0, list);
                } else if (loadType == 2) {
                    items.addAll(list);
                    // hasMore is measured after appending, from the new last item's week.
                    hasMore = nextSeq() != -1;
                } else {
                    // A first load replaces items with a new list, so the adapter only sees it
                    // after finishLoading calls setItems. Playback of a music item from the old
                    // list is stopped and dropped.
                    items = list;
                    hasMore = nextSeq() != -1;
                    // 暂停播放列表
                    if (musicItem != null) {
                        pauseMusic(musicItem);
                        musicItem = null;
                        playingHolder = null;
                    }

                    bindTitleBar();
                }

                updateEmptyTip();
            }

            @Override
            public void onFinish() {
                finishLoading();
                if (loadType == 1) {
                    // 因为，滚动是以item为单位的，所以，需要确定那个item，而记住的top是可见的第一个item的top，所以最好不用作核心逻辑
                    int index = list.size() - 1 + listView.getHeaderViewsCount();
                    listView.setSelection(index);
                } else if (loadType == 0) {// 第二次登录需要定位
                    // Restores the row tapped before login at the same pixel offset, then clears
                    // the anchor so it is only used once.
                    if (anchorItem != null) {
                        for (int i = 0; i < items.size(); i++) {
                            if (anchorItem.isSameItem(items.get(i))) {
                                listView.setSelectionFromTop(
                                        i + listView.getHeaderViewsCount(), anchorTop);
                                break;
                            }
                        }
                        anchorItem = null;
                    }

                    // 定位到指定的项目
                    if (initialItem != null) {
                        for (int i = 0; i < items.size(); i++) {
                            if (initialItem.isSameItem(items.get(i))) {
                                listView.setSelection(i + listView.getHeaderViewsCount());
                                break;
                            }
                        }
                        initialItem = null;
                    }

                    // When there is no next week, or only one topic, load-more is started right
                    // away.
                    if (nextSeq() == -1 || (items != null && items.size() == 1)) {
                        listView.startLoadMore(0);
                    }
                }

            }

            @Override
            public void onError(Exception e) {
                // The base handler runs first; the retry view is only added when the page is
                // empty.
                super.onError(e);
                if (items == null || items.isEmpty()) {
                    showErrorView(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadData(0);
                        }
                    });
                }
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                super.onFailed(jsonObject);
                if (items == null || items.isEmpty()) {
                    showErrorView(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadData(0);
                        }
                    });
                }
            }

        });
    }

    /**
     * 根据seq获取在content中的索引，用来判断上下周的情况
     *
     * @param seq
     * @return 返回值说明，返回为空表示此周未找到，对应的日期string为无效的。返回值维度为2，其中0表示周索引，1表示天索引
     */
    private int[] findWeekIndex(int seq) {
        // Returns the first match found, scanning groups then entries, as {group index, entry
        // index}; null if the seq is not in the table or the table is not loaded.
        if (contentItems != null) {
            for (int i = 0; i < contentItems.size(); i++) {
                ArrayList<WeekItemVO> weekItems = contentItems.get(i).items;

                for (int j = 0; j < weekItems.size(); j++) {
                    if (weekItems.get(j).seq == seq) {
                        return new int[]{i, j};
                    }
                }

            }
        }
        return null;
    }

    /**
     * Week after the last loaded item: the next entry in its group, or else the first entry of the
     * next group. With groups [[10,11],[12]], 11 gives 12 and 12 gives -1.
     */
    private int nextSeq() {
        if (contentItems == null || items == null || items.size() == 0) {
            return -1;
        }
        ParentingItemVO latestItem = items.get(items.size() - 1);

        int index[] = findWeekIndex(latestItem.seq);
        // An item whose seq is not in the table counts as having no next week.
        if (index == null) {
            return -1;
        }

        ArrayList<WeekItemVO> weekItems = contentItems.get(index[0]).items;
        index[1]++;

        int seq = -1;
        if (index[1] < weekItems.size()) {
            seq = weekItems.get(index[1]).seq;
        } else {
            index[0]++;
            if (index[0] < contentItems.size()) {
                seq = contentItems.get(index[0]).items.get(0).seq;
            }
        }

        return seq;

    }

    /**
     * Week before the first loaded item: the previous entry in its group, or else the last entry
     * of the group before. With groups [[10,11],[12]], 12 gives 11 and 10 gives -1.
     */
    private int prevSeq() {
        if (contentItems == null || items == null || items.size() == 0) {
            return -1;
        }
        ParentingItemVO latestItem = items.get(0);
        int index[] = findWeekIndex(latestItem.seq);
        if (index == null) {
            return -1;
        }

        ArrayList<WeekItemVO> weekItems = contentItems.get(index[0]).items;
        index[1]--;

        int seq = -1;
        if (index[1] >= 0) {
            seq = weekItems.get(index[1]).seq;
        } else {
            index[0]--;
            index[1] = 0;
            if (index[0] >= 0) {
                weekItems = contentItems.get(index[0]).items;
                seq = weekItems.get(weekItems.size() - 1).seq;
            }
        }

        return seq;

    }

    /**
     * 结束刷新和加载更多，并刷新列表
     */
    public void finishLoading() {

        // Both indicators are stopped since any load type can end here. The list is rebound from
        // the current items reference, which a first load may have replaced.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
        adapter.setItems(items);

    }


    /**
     * 音乐播放状态监听方法
     *
     * @param mediaPlayer
     * @param state
     */
    @Override
    public void onStateChanged(MediaPlayer mediaPlayer, int state) {
        // Keeps musicItem.isPlaying in line with the real player state, then redraws, which also
        // starts or lets stop the poll timer.
        if (musicItem != null) {
            musicItem.isPlaying = musicController.isPlaying();
            updateMusicUi();
        }
    }

    /**
     * 初始化标题栏，没有育儿id且已登录时弹出宝宝信息窗口
     */
    private void bindTitleBar() {
        // Runs only on the first successful load: sets the title, may ask for baby info, and
        // installs the right-button action.
        if (firstLoad) {
            navViews.titleIcon.setImageResource(R.drawable.ic_red_expand_selector);
            navViews.titleText.setText(title);

            // A logged-in user with no yuerId yet is asked for the baby's name and gender;
            // submitting reloads the feed.
            if (TextUtils.isEmpty(yuerId) && isLogin()) {
                showInitBabyDialog(babyInfo);
            }
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Music is paused before leaving the screen; a logged-out user is sent to log
                    // in instead of to ActivityPregnancyGrid.
                    if (musicItem != null && musicItem.isPlaying) {
                        pauseMusic(musicItem);
                    }
                    if (!isLogin()) {
                        goLogin();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ActivityParentingList.this, ActivityPregnancyGrid.class);
                        intent.putExtra("yuer_id", yuerId);
                        intent.putExtra("bee_url", beeUrl);
                        startActivityForResult(intent, 101);
                    }
                }
            });
            firstLoad = false;
        }
    }


}
