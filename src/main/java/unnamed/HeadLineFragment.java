/*
 * Runs a pull-to-refresh feed list. It builds the list and adapter, requests feed pages, merges
 * fresh server items with locally cached items and with items pinned to fixed positions, and logs
 * click and exposure statistics. A refresh goes from loadFeeds to loadData and then to the HTTP
 * handler, which calls parseFeedJson, applyHeadLineData, mergeLocalItems and saveCacheData in
 * turn. A load-more instead appends the next page to the same item list. The loading flag blocks
 * overlapping requests and is cleared in onFinish. Items flagged is_cache are kept, at most twenty
 * at a time, in a JSON cache that is shown again after network errors. initListView must run
 * before any other list method, because listView stays null until then.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.support.v4.widget.ListViewAutoScrollHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.DeleteEvent;
import com.prinodor.mmbang.vo.HeadLineVO;
import com.prinodor.mmbang.vo.ItemBasicVO;
import com.prinodor.mmbang.vo.ItemVO;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.widget.TextureVideoView;
import com.prinodor.mmbang.widget.pulltorefreshview.ConvertViewTag;
import com.prinodor.mmbang.widget.pulltorefreshview.SecondFloorPullListView;
import com.prinodor.mmbang.widget.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Keeps references to the activity, the parent HomeFragment and the root view it is given. It
 * receives refresh, load-more and second-floor callbacks from SecondFloorPullListView, and it
 * exposes the list as the scrollable view of a ScrollableHelper container.
 */
@SuppressWarnings("all")
public class HeadLineFragment implements SecondFloorPullListView.IPullListViewListener ,
        ScrollableHelper.ScrollableContainer
{
     /**
      * Null until initListView finds it in rootView; every list method below depends on it.
      */
     protected SecondFloorPullListView listView;


     private BaseActivity activity;
     /**
      * Receives numbered onHeadlineAction codes (0, 1, 2, 5, 6) and handles the second-floor and
      * flush-delay requests.
      */
     private final HomeFragment parentFragment;
     private FeedAdapter adapter = null;

     /**
      * Last parsed feed. After setItems, content.items is the same list the adapter shows, so
      * changes to it change what the adapter displays.
      */
     private HeadLineVO headLine;
     private Handler handler;
     /**
      * Remembered by loadFeeds so that delayedRefresh loads with the type of the latest call.
      */
     private int refreshType;
     private Runnable delayedRefresh;
     /**
      * Once set by switchBaby, every later feed request carries current_baby_id and switch_baby=1.
      */
     private String babyId;
     private String lastParams;
     private View rootView;
     View footerView;
     /**
      * Index of the timeline divider that mergeLocalItems inserts between fresh and cached items,
      * or -1 when there is no divider.
      */
     private int refreshPosition = -1;

     /**
      * True while cached or stale rows are on screen after a network error, so that the next
      * onResume starts a refresh.
      */
     public boolean showingCache = false;
     /**
      * Set after a request finishes or cached data is shown; refreshOnShow uses it to choose a
      * refresh (type 1) over an initial load (type 0).
      */
     private boolean hasLoaded = false;

     /**
      * Set from DeleteEvent; the row removal itself waits until onResume, when the list is visible
      * again.
      */
     private boolean pendingDelete = false;
     /**
      * The last opened item and its row view, which removeItemAnimated removes from the list and
      * from the cache.
      */
     private ItemVO clickedItem = null;
     private View clickedView = null;
     private FeedAdapter.FeedAdapterCallback adapterCallback = null;
     /**
      * Guards loadData against overlapping requests; onFinish resets it, and each early return in
      * loadData resets it as well.
      */
     private boolean loading = false;
     protected HttpClient2 httpClient;
     /**
      * Created lazily by whichever of onResume, onPause or a load-more callback runs first; it
      * drives video autoplay and playback reset.
      */
     private HomeFeedVideoManager exposureTracker;
     private final ApiRequestFactory requestManager;

     /**
      * Optional outside listener that scrollForwarder passes scroll events on to.
      */
     private AbsListView.OnScrollListener scrollListener;

     protected TextView tipView;

    /**
     * The runnable reads refreshType when it runs, not when it is created. It therefore loads with
     * the type of the latest loadFeeds call. The Handler uses the looper of the thread that builds
     * this object.
     */
    public HeadLineFragment(BaseActivity activity,HomeFragment parentFragment,View rootView){
        this.delayedRefresh = new Runnable() {
            @Override
            public void run() {
                loadData(refreshType);
            }
        };
        this.activity = activity;
        this.parentFragment = parentFragment;
        this.handler = new Handler();
        this.requestManager = new ApiRequestFactory(this.activity);
        this.httpClient = new HttpClient2(this.activity);
        this.rootView=rootView;
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
     /**
      * showTips uses tipView without a null check, so set it before any feed load can finish.
      */
     public void setTipView( TextView tipView){
         this.tipView=tipView;
     }

    /**
     * Only records the flag. onDestroy unregisters this object from the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
     public void onEvent(DeleteEvent event){
            pendingDelete=event.isDeleted;
    }

     public SecondFloorPullListView getListView(){
         return this.listView;
     }
     /**
      * Turns on pull refresh, pull load-more and auto load, then installs the adapter and
      * listeners.
      */
     public void initListView(){
         this.listView = ((SecondFloorPullListView) rootView.findViewById(R.id.listView));
        this. listView.setPullLoadEnable(true);
         this.listView.setPullRefreshEnable(true);
        this. listView.supportAutoLoad(true);
         setupListView();
     }

    /**
     * The adapter starts with an empty list. The list's only scroll listener is scrollForwarder,
     * so an outside listener can be set or replaced later without touching the list.
     */
    protected void setupListView() {
        adapter = new FeedAdapter(activity, new ArrayList<ItemVO>(), this);

        listView.setAdapter(adapter);
        listView.setPullListViewListener(this);
        listView.setOnScrollListener(this.scrollForwarder);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition counts header and footer rows. Rows added with null data, such
                // as the end footer, give null and are ignored.
                ItemVO vo = (ItemVO) parent.getItemAtPosition(position);
                if (vo == null)
                    return;
                // Timeline rows are the dividers made by mergeLocalItems. They carry no statistics
                // or URL, so the adapter handles the click.
                if (vo.is_timeline) {
                    adapter.onTimelineClick(view);
                } else {
                    // The adapter stores the row position under this tag. Without it, the click is
                    // not logged with a position, but tracking and the click request still go out.
                    Object tag = view.getTag(R.id.view_position);
                    if (tag != null && tag instanceof Integer) {
                        int realPosition = ((Integer) tag).intValue();
                        HeadlineStatistics.logClick(vo._id, adapter.getLogPosition(realPosition), vo.template_id, vo.target_url, vo.extent);
                    }
                    TrackingUtil.sendTracking(vo.tracking);
                    sendItemClick(vo._id);
                    // Each ad click URL is sent as its own request, and its response is not read.
                    if (vo.adVO != null && vo.adVO.click != null) {
                        for (String clickUrl : vo.adVO.click) {
                            StringResponseRequest request = new StringResponseRequest(clickUrl, null, null);
                            HttpClient2.getInstance().addRequest(request);
                        }
                    }
                    // For template type 4 with show entries, the playback position of the row's
                    // video is stored in MyApplication.indexMap, keyed by the first show item's
                    // url, so the next screen can read it.
                    if (FeedAdapter.getTemplateType(vo.template_id) == 4 && vo.show != null && !vo.show.isEmpty()) {
                        ItemBasicVO itemBasicVO = vo.show.get(0);
                        TextureVideoView textureVideoView = (TextureVideoView) view.findViewById(R.id.video_player);
                        if (textureVideoView != null) {
                            textureVideoView.setSource("home_feed");
                            int currentPosition = textureVideoView.getCurrentPosition();
                            MyApplication.indexMap.put(itemBasicVO.url, currentPosition);
                        }
                    }
                    // Only items with a target URL count toward the stored headline count. The
                    // count is saved before the new screen starts. The push dialog appears only
                    // when the count becomes exactly 5: for example, a stored 4 becomes 5 and
                    // shows it, while a later 6 does not.
                    if (!TextUtils.isEmpty(vo.target_url)) {
                        setClickedItem(vo, view);
                        int headLineCount = AppPreferences.getHeadLineCount(activity);
                        AppPreferences.saveHeadLineCount(activity, ++headLineCount);
                        HashMap<String, Object> extraDataMap = new HashMap<String, Object>();
                        extraDataMap.put("source", "feed");
                        UrlCtrlUtil.startActivity(activity, vo.target_url, null, extraDataMap);

                            if (headLineCount == 5) {
                                PushDialogController pushDialogManager = new PushDialogController();
                                pushDialogManager.showPushDialog(activity, 2);
                            }

                    }

                }
            }
        });
        // When a row moves to the scrap heap, its exposure is logged with the milliseconds since
        // startShowTime. A logPosition of -1 means the item is not tracked. Every recycled row's
        // tag is cast to ConvertViewTag.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ConvertViewTag holder = (ConvertViewTag) view.getTag();
                if (holder.data instanceof ItemVO) {
                    ItemVO itemInfo = (ItemVO) holder.data;
                    int logPosition = itemInfo.logPosition;
                    if (logPosition != -1) {
                        long totalTime = System.currentTimeMillis() - itemInfo.startShowTime;
                        LogUtil.logError("HeadLineFragment", "onMovedToScrapHeap : " + itemInfo.getContent().title + " , 曝光时间 : " + totalTime);
                        HeadlineStatistics.logExposure(itemInfo._id, itemInfo.template_id, logPosition, totalTime, itemInfo.target_url, itemInfo.extent);

                    }

                }
            }
        });

        // Removes the legacy preference keys each time the list is set up; nothing is removed if
        // the key home_feed_data is absent.
        clearOldCache();
    }
     /**
      * Sends a click record for the item in the background with executeSilent; both handlers only
      * defer to the base class.
      */
     public void sendItemClick(String id) {
         RequestUrl info = requestManager.createClickRequest(id, "GLOBAL");
            httpClient.executeSilent(info, new JsonResultHandler(activity, -1) {
                public void onJsonData(JSONObject jsonResult, String orgString) {
                    super.onJsonData(jsonResult, orgString);
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }
            });
     }
    /**
     * The raw server list is copied first, because mergeLocalItems changes headLine.content.items
     * in place. saveCacheData must see the server items with their is_cache flags, not the merged
     * list with cached items and the divider. The divider index is given to the adapter before
     * setItems so the new rows are bound with it.
     */
    private void applyHeadLineData(int type, ArrayList<ItemVO> localData) {
        List<ItemVO> hotItems_temp = new ArrayList<ItemVO>();
        hotItems_temp.addAll(headLine.content.items);
        headLine.content.items = mergeLocalItems(localData);
        adapter.setRefreshPosition(refreshPosition);
        adapter.setItems(headLine.content.items);
        saveCacheData(hotItems_temp, localData);
        onLoadFinished(false);
        showTips(type, localData);
    }
    /**
     * Shown 500 ms later. Only an initial load (type 0) lets showTips pass tips2 to the parent; a
     * refresh shows tips in tipView.
     */
    private void showTips(final int type, ArrayList<ItemVO> localData) {
        if (!TextUtils.isEmpty(headLine.content.tips)) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean show = type == 0;
                    HeadLineFragment.this.showTips(headLine.content.tips, show, headLine.content.tips2);
                }
            }, 500);
        }
    }
    /**
     * Items whose position is not -1 are pinned, using 1-based positions. They are taken out,
     * sorted, and counted toward the fresh section while their position falls within it. Cached
     * items are appended, then the pinned items are put back, and the divider closes the fresh
     * section. Example: server A,B,C and P at 2, cache L1,L2. safe_size starts at 3; P counts, so
     * it becomes 4. The list becomes A,B,C,L1,L2, then A,P,B,C,L1,L2, then A,P,B,C,divider,L1,L2,
     * and refreshPosition is 4.
     */
    private ArrayList<ItemVO> mergeLocalItems(ArrayList<ItemVO> localData) {
        if (headLine.content.items == null) {
            return null;
        }
        int refresh_pos = 0;
        ArrayList<ItemVO> fixedItems = new ArrayList<ItemVO>();
        for (ItemVO item : headLine.content.items) {
            if (item.position != -1) {
                fixedItems.add(item);
            }
        }
        Collections.sort(fixedItems, new PositionComparator());
        headLine.content.items.removeAll(fixedItems);
        int safe_size = headLine.content.items.size();
        for (ItemVO item : fixedItems) {
            // A pinned item counts toward the fresh section only if its position is at most the
            // section size so far, which grows as each sorted item is counted.
            if (item.position <= safe_size) {
                safe_size++;
                refresh_pos++;
            }
        }
        refresh_pos = safe_size;
        if (localData != null && localData.size() > 0) {
            headLine.content.items.addAll(localData);
        }
        if (headLine.content.items.size() > 0) {
            for (ItemVO hotItem : fixedItems) {
                int pos = hotItem.position - 1;
                // A pinned item whose position is more than one past the current size is dropped
                // from the result.
                if (pos <= headLine.content.items.size()) {
                    LogUtil.logDebug("", "fixed, pos=" + pos);
                    headLine.content.items.add(pos, hotItem);
                }
            }
        } else {
            // With no unpinned or cached items left, the pinned items are appended in ascending
            // order.
            headLine.content.items.addAll(fixedItems);
        }
        // The divider is added only when cached items were appended; otherwise refreshPosition is
        // reset to -1.
        if (refresh_pos > 0 && localData != null && localData.size() > 0) {
            ItemVO item = new ItemVO();
            item.is_timeline = true;
            item.template_id = -1;
            headLine.content.items.add(refresh_pos, item);
            refreshPosition = refresh_pos;
        } else {
            refreshPosition = -1;
        }
        LogUtil.logDebug("", "refreshPosition=" + refreshPosition);
        // Returns the same list instance that headLine holds, not a copy.
        return headLine.content.items;
    }
     /**
      * Type codes as used here: 0 is the first load, 1 is a refresh, 2 is a load-more. Only a
      * refresh with a flush delay from the parent takes the delayed path. That path cancels
      * running requests, notifies the server, then loads after the delay. Example: "1.5" parses to
      * 1.5 and is cast to 1, giving 1000 ms, because the fraction is dropped before the
      * multiplication.
      */
     private void loadFeeds(int type) {
            refreshType = type;
            String flush_feeds_delay = parentFragment.getFlushDelay();
            if (TextUtils.isEmpty(flush_feeds_delay) || type != 1) {
                loadData(type);
                return;
            }

            if (loading) {
                // A refresh that arrives while a load is running is not queued; the parent only
                // gets action 2, the same code onFinish sends.
                parentFragment.onHeadlineAction(2, 0);
            } else {
                httpClient.cancelAll();
                requestFlushFeeds();
                long delay = ((long) Double.parseDouble(flush_feeds_delay)) * 1000;
                // Removing first keeps a single pending refresh; a repeated refresh restarts the
                // timer.
                handler.removeCallbacks(delayedRefresh);
                handler.postDelayed(delayedRefresh, delay);
            }
     }

    /**
     * Tells the server to flush feeds; the reply's success flag is only logged.
     */
    public void requestFlushFeeds() {
        RequestUrl request = requestManager.createFlushNotifyRequest();
        httpClient.execute(request, new JsonResultHandler(activity, -1) {
            @Override
            public void onResult(String result) {
                super.onResult(result);
                try {
                    boolean success = new JSONObject(result).optBoolean("success");
                    if (success) {
                        LogUtil.logDebug("FlushFeedsNotify", "success");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

     /**
      * Returns early while a request is running. For types 0 and 1, the stored home_index_params
      * are merged with last_params; later keys win, so last_params overrides values with the same
      * key. For type 2, the server's more_params are used alone if present. Otherwise a pagedown
      * request is built from the time of the last item plus the index params.
      */
     private void loadData(final int type) {
         if(loading||requestManager==null)
             return;
            RequestUrl requestInfo = null;
            MoreParams index_params = new MoreParams(AppPreferences.getUsualParam(activity, "home_index_params"));
            lastParams = AppPreferences.getUsualParam(activity, "last_params");
            switch (type) {
                case 0:
                case 1:
                    loading = true;
                    listView.stopRefresh();
                listView.stopLoadMore();
                    HashMap<String, String> index_hashMap = index_params.getMapParams();
                    if (!TextUtils.isEmpty(lastParams)) {
                        index_hashMap.putAll(new MoreParams(lastParams).getMapParams());
                    }
                requestInfo = requestManager.createFeedRequest(null, "flush", index_hashMap);
                    break;
                case 2:
                    loading = true;
                if (headLine == null || headLine.content == null) {
                        loading = false;
                        return;
                    }
                    HeadLineVO.HotContent hotContent = headLine.content;
                   String more_params = hotContent.more_params;
                   HashMap<String, String> more_hashMap = new MoreParams(more_params).getMapParams();
                   if (TextUtils.isEmpty(more_params)) {
                       // With no more_params and no items, there is no time to page from, so
                       // nothing is requested.
                       if (hotContent.items.size() == 0) {
                            loading = false;
                            return;
                        }
                       String last_time = hotContent.items.get(hotContent.items.size() - 1).time;
                       more_hashMap.putAll(index_params.getMapParams());
                       requestInfo = requestManager.createFeedRequest(last_time, "pagedown", more_hashMap);
                    } else {
                       requestInfo = requestManager.createFeedRequest(null, null, more_hashMap);
                    }
                    break;
            }
            // The baby parameters are added to every request type once switchBaby has run.
            if (babyId != null) {
                requestInfo.params.put("current_baby_id", babyId);
                requestInfo.params.put("switch_baby", "1");
            }
            httpClient.execute(requestInfo, new JsonResultHandler(activity, -1, "headline") {
                @Override
                public void onStart() {
                    if (type == 0) {
                    }
                }

                @Override
                protected void onCloseProgress() {
                    super.onCloseProgress();
                    HeadLineFragment.this.activity.dismissProgressDialog();
                }

                // Refresh types replace the whole feed through parseFeedJson. Load-more updates
                // more_params and is_more and appends the page to the shared item list. After
                // either path, the parent's shouldRefreshOnLoad is cleared and the adapter is told
                // that data arrived.
                @Override
                public void onJsonData(JSONObject jsonObject) {
                    super.onJsonData(jsonObject);
                    String jsonString = jsonObject.toString();
                    switch (type) {
                        case 0:
                        case 1:
                            HeadLineFragment.this.parseFeedJson(jsonString, type);
                            break;
                        case 2:
                            HeadLineVO nextHomeFeed = JsonUtils.fromJson(jsonString, HeadLineVO.class);
                            if (nextHomeFeed.content != null && HeadLineFragment.this.headLine.content != null) {
                                HeadLineFragment.this.headLine.content.more_params = nextHomeFeed.content.more_params;
                                HeadLineFragment.this.headLine.content.is_more = nextHomeFeed.content.is_more;
                                if (HeadLineFragment.this.headLine.content.items != null && nextHomeFeed.content.items != null) {
                                    HeadLineFragment.this.headLine.content.items.addAll(nextHomeFeed.content.items);
                                    HeadLineFragment.this.adapter.setItems(HeadLineFragment.this.headLine.content.items);
                                    // Posted so that autoplay runs in a later main-thread message
                                    // instead of inside this callback, after the adapter has
                                    // received the longer list.
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (HeadLineFragment.this.exposureTracker == null) {
                                                HeadLineFragment.this.exposureTracker = new HomeFeedVideoManager(HeadLineFragment.this.activity);
                                            }
                                            HeadLineFragment.this.exposureTracker.autoPlayVisibleItem(listView, activity);
                                        }
                                    });
                                }
                                // Called only when both the page and the current feed have
                                // content; otherwise the load indicators stay as loadData left
                                // them.
                                HeadLineFragment.this.onLoadFinished(false);
                            }
                            break;
                    }
                    HomeFragment.shouldRefreshOnLoad = false;
                    HeadLineFragment.this.adapter.onDataLoaded();
                }

                @Override
                public void onFailed(JSONObject jsonObject) {
                    // Stops both indicators and shows the failure hint under the list.
                    super.onFailed(jsonObject);
                    HeadLineFragment.this.onLoadFinished(true);
                }

                // For a first load, or a refresh with an empty list, the cached items are shown. A
                // refresh over visible rows keeps those rows, shows the fixed network tip, and
                // sets showingCache so the next onResume tries again. A failed load-more only
                // restores the footer.
                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    HeadLineFragment.this.activity.dismissProgressDialog();
                    switch (type) {
                        case 0:
                        case 1:
                            try {
                                if (type != 1 || adapter.getCount() <= 0) {
                                    showCachedData();
                                } else {
                                    showingCache = true;
                                    showTips("\u7f51\u7edc\u4e0d\u592a\u7ed9\u529b\u54e6\uff5e", false, null);
                                }
                                break;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 2:
                            HeadLineFragment.this.onLoadFinished(true);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    // Clears loading so the next loadData can run, and tells the parent that a
                    // refresh or first load has ended.
                    hasLoaded = true;
                    loading = false;
                    if (type == 0 || type == 1) {
                        parentFragment.onHeadlineAction(2, 0);
                    }
                }
            });

     }

    /**
     * The cache is read before the merge so cached items can follow the fresh ones. The custom end
     * footer is removed and the list's own load-more footer comes back, because is_more is forced
     * true for each new feed.
     */
    private void parseFeedJson(String jsonString, int type) {
        long start_parse_time = System.currentTimeMillis();

        headLine = JsonUtils.fromJson(jsonString, HeadLineVO.class);
        ArrayList<ItemVO> localData = loadCachedData();
        if (headLine != null && headLine.content != null) {
            // Clearing more_params on a refresh with cache makes the next load-more page down by
            // time. Cached items are appended last, so the last item's time comes from the cache.
            if (localData != null && localData.size() > 0 && type == 1) {
                headLine.content.more_params = null;
            }
            headLine.content.is_more = true;
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
            listView.mFooterView.show();
        }
        if (headLine != null && headLine.content != null && headLine.content.items != null) {
            applyHeadLineData(type, localData);
        }
        // Only saved when parsing gave a feed with content.
        if (headLine != null && headLine.content != null) {
            // Stored so the next refresh request in loadData sends these parameters.
            AppPreferences.saveUsualValue(activity, "last_params", headLine.content.last_params);
        }
        System.out.println("headline,takes time=" + (System.currentTimeMillis() - start_parse_time));
    }

     /**
      * Stops both indicators. The footer changes only when a feed with content has been parsed.
      */
     public void onLoadFinished(boolean failed) {
            listView.stopRefresh();
            listView.stopLoadMore();
            if (headLine != null && headLine.content != null) {
                updateLoadMore(headLine.content.is_more, failed);
            }
        }
     /**
      * A failure keeps load-more in the is_more state and sets the bottom hint text. When more is
      * available, load-more stays on; when nothing is left, the custom end footer replaces it.
      */
     public void updateLoadMore(boolean is_more, boolean failed) {
         if (failed) {
                listView.notifyLoadMore(is_more);
                listView.setBottomHintText(ViewStateUtil.getListBottomTip(activity));
            } else if (is_more) {
                listView.notifyLoadMore(is_more);
            } else {
                showFooterHint();
            }
     }
    /**
     * Acts only while the list has at most one footer. The id lookup keeps the end footer from
     * being added twice; tapping its text sends parent action 5.
     */
    private synchronized void showFooterHint() {

            if (listView.getFooterViewsCount() <= 1) {
                listView.mFooterView.hide();
                if (listView.findViewById(R.id.tag_type_home_feed) == null) {
                   footerView= LayoutInflater.from(activity).inflate(R.layout.layout_home_footer, null);
                   footerView.setId(R.id.tag_type_home_feed);
                    listView.addFooterView(footerView, null, true);
                    TextView txtAddMore = (TextView) listView.findViewById(R.id.txtAddMore);
                   txtAddMore.setTextColor(ViewStateUtils.createColorStateList(-96347, -7829368));
                   txtAddMore.setText(R.string.home_footer_text);
                   txtAddMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            parentFragment.onHeadlineAction(5, 0);
                        }
                    });
                }
            }
        }



     /**
      * Refreshes if stale cached rows are showing, starts autoplay for visible items, and finishes
      * a pending delete of the last opened row.
      */
     public void onResume() {

         if (showingCache) {
            refreshOnShow();
           showingCache = false;
       }
       if (exposureTracker == null) {
           exposureTracker = new HomeFeedVideoManager(activity);
       }
        exposureTracker.autoPlayVisibleItem(listView, activity);
        if (pendingDelete) {
           removeItemAnimated(clickedView);
       }
     }

     /**
      * Resets video playback in the list when the screen pauses.
      */
     public void onPause() {

         if (this.exposureTracker == null) {
             this.exposureTracker = new HomeFeedVideoManager(this.activity);
         }
         this.exposureTracker.resetPlayback(this.activity, this.listView);
     }

     /**
      * Cancels this client's requests. The network receiver is unregistered only if the video
      * manager was ever created.
      */
     public void onDestroy() {
         EventBus.getDefault().unregister(this);
         this.httpClient.cancelAll();
         if (this.exposureTracker != null) {
         this.exposureTracker.unregisterNetworkReceiver();
       }
     }


     /**
      * Only notifies the parent (action 6) and logs the refresh. In this class, feeds load only
      * through refreshOnShow, switchBaby and load-more.
      */
     public void onListViewRefresh() {
            parentFragment.onHeadlineAction(6, 0);
            HeadlineStatistics.logRefresh();
     }

     /**
      * Sends parent action 1, then refreshes (type 1) if anything has loaded or the adapter has
      * rows. Otherwise it does a first load (type 0).
      */
     public void refreshOnShow() {
         parentFragment.onHeadlineAction(1, 0);
         if (hasLoaded || (this.adapter != null && (this.adapter == null || this.adapter.getCount() != 0))) {
            loadFeeds(1);
         } else {
            loadFeeds(0);
       }
     }

     /**
      * The page number is not used; paging state comes from headLine.content.
      */
     public void onListViewLoadMore(int page) {
            loadFeeds(2);
     }

     public void onSecondFloor() {
            Log.e("1111111","onSecondFloor");
            parentFragment.openSecondFloor();
     }

     /**
      * Passes both scroll callbacks on to scrollListener when one is set, and drops them when it
      * is null.
      */
     AbsListView.OnScrollListener scrollForwarder = new AbsListView.OnScrollListener() {
     public void onScrollStateChanged(AbsListView view, int scrollState) {
         if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
     }

     public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
     }
    };

     /**
      * Sorts items by ascending position, used to order pinned items before they are inserted.
      */
     public class PositionComparator implements Comparator {

         public PositionComparator() {
     }

     public int compare(Object o1, Object o2) {
         return comparePosition((ItemVO)o1, (ItemVO)o2);
     }

         public int comparePosition(ItemVO lhs, ItemVO rhs) {
             return lhs.position - rhs.position;
     }
     }

     /**
      * Does nothing when the cache is empty or cannot be read. With an adapter already present,
      * only the adapter's items change and headLine keeps its last feed. Without one, a minimal
      * feed holding the cached items is built and attached.
      */
     private void showCachedData() {
         ArrayList<ItemVO> mDataList = loadCachedData();
         if (mDataList != null && mDataList.size() > 0) {
             showTips("\u7f51\u7edc\u4e0d\u592a\u7ed9\u529b\u54e6\uff5e", false, null);
             hasLoaded = true;
             if (adapter == null) {
                 headLine = new HeadLineVO();
                 headLine.content=new HeadLineVO.HotContent();
                 headLine.content.items=new ArrayList<>();
                 headLine.content.items.addAll(mDataList);
                 adapter = new FeedAdapter(activity, headLine.content.items, this);
                 listView.setAdapter(adapter);
             } else {
                 adapter.setItems(mDataList);
             }
                 showingCache = true;
         }
     }

    /**
     * Stores the baby id for all later requests and reloads, using a first load when the list is
     * empty and a refresh otherwise.
     */
    public void switchBaby(String current_baby_id) {
        babyId = current_baby_id;
        parentFragment.onHeadlineAction(1, 0);
        if (adapter == null || adapter.getCount() == 0) {
            loadFeeds(0);
        } else {
            loadFeeds(1);
        }
    }

    /**
     * Records the row to remove later if a DeleteEvent reports the opened item was deleted.
     */
    public void setClickedItem(ItemVO vo,View clickedImage) {
        clickedItem = vo;
        clickedView = clickedImage;
    }

    /**
     * When tips2 may be shown and is present, it goes to the parent as action 0 and tipView is
     * left alone. Otherwise the tip slides in, and the hide is rescheduled 2800 ms later. Removing
     * the earlier callback first means a new tip restarts the timer.
     */
    private void showTips(String tip, boolean showTips2, String tip2) {
        LogUtil.logDebug("", "tips=" + tip + ", tips2=" + tip2 + ", show=" + showTips2);
        if (showTips2 && !TextUtils.isEmpty(tip2)) {
            parentFragment.onHeadlineAction(0, tip2);
            return;
        }
        tipView.clearAnimation();
        tipView.setText(tip);
        Animation inAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_feed_tips_in);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        tipView.startAnimation(inAnimation);
        handler.removeCallbacks(hideTipsRunnable);
        handler.postDelayed(hideTipsRunnable, 2800);
    }

    /**
     * A single instance, so removeCallbacks in showTips can cancel the pending hide.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * Fades the tip out. The view's tag becomes true when the fade starts, and the view is set to
     * GONE when it ends.
     */
    private void hideTips() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_feed_tips_fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tipView.setTag(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.setVisibility(View.GONE);
            }
        });
        tipView.startAnimation(fadeOutAnimation);
    }

    /**
     * The tag is only ever set to true in this class. So once any fade-out has started, this hides
     * the tip at once whenever it is called.
     */
    public void hideTipsIfNeeded() {
        if (tipView != null) {
            Object tag = tipView.getTag();
            if (tag != null) {
                boolean doHide = (Boolean) tag;
                if (doHide) {
                    tipView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flips, fades and collapses the row together. The flip and fade take 300 ms; the collapse
     * takes 300*7/3 = 700 ms. Data is removed only when the collapse ends. A null view leaves
     * pendingDelete set, so the next onResume tries again.
     */
    public void removeItemAnimated(final View view) {
        if (view != null) {
            final int ANIMATION_DURATION = 300;
            if (view != null) {
                Animator.AnimatorListener al = new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The clicked item is removed from the feed, and the first cached item
                        // with the same _id is removed from the cache. The cache is rewritten even
                        // when no cached item matched. If headLine or clickedItem is missing, the
                        // flags are kept.
                        if (headLine != null && headLine.content != null && clickedItem != null) {
                            headLine.content.items.remove(clickedItem);
                            ArrayList<ItemVO> localData = loadCachedData();
                            if (localData != null && localData.size() > 0) {
                                for (int i = 0; i < localData.size(); i++) {
                                    ItemVO item = localData.get(i);
                                    if (item._id != null && item._id.equals(clickedItem._id)) {
                                        localData.remove(i);
                                        break;
                                    }
                                }
                            }
                            if (localData != null) {
                                CacheUtils.putString("head_line_data", JSON.toJSONString(localData));
                            }
                            adapter.setItems(headLine.content.items);
                            pendingDelete = false;
                            clickedItem = null;
                            clickedView = null;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                };
                AnimatorSet animatorSet = new AnimatorSet();
                Animator anim = ObjectAnimator.ofFloat(view, "rotationX", new float[]{0f, 90f});
                Animator animb = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                // The height is measured once at the start; each frame shrinks the row toward zero
                // from that value, and the last frame hides it.
                final int height = view.getMeasuredHeight();
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation.getAnimatedFraction() >= 1f) {
                            view.getLayoutParams().height = 0;
                            view.setVisibility(View.GONE);
                        } else {
                            view.getLayoutParams().height = height - (int) (height * animation.getAnimatedFraction());
                            view.requestLayout();
                        }
                    }
                });
                anim.setDuration(ANIMATION_DURATION);
                animb.setDuration(ANIMATION_DURATION);
                valueAnimator.setDuration(ANIMATION_DURATION * 7 / 3);
                animatorSet.playTogether(anim, animb, valueAnimator);
                valueAnimator.addListener(al);
                animatorSet.start();
            }
        }
    }

    /**
     * Cacheable server items are put at the front of the cache in their server order, by walking
     * the list backwards and inserting at index 0. Example: server X(c),Y,Z(c) and cache L1 give
     * X,Z,L1. The oldest entries past twenty are dropped from the end. Nothing is written when no
     * item is flagged, when the server list is empty, or when an exception is swallowed.
     */
    private void saveCacheData(List<ItemVO> mDataList, ArrayList<ItemVO> localDataList) {
        if (mDataList.size() != 0) {
            boolean is_has_new = false;
            try {
                int i;
                int j;
                if (localDataList == null) {
                    localDataList = new ArrayList<ItemVO>();
                }
                for (i = mDataList.size() - 1; i >= 0; i--) {
                    ItemVO item = mDataList.get(i);
                    if (item.is_cache) {
                        is_has_new = true;
                        localDataList.add(0, item);
                    }
                }
                if (is_has_new) {
                    // keep at most 20 cached items
                    if (localDataList.size() > 20) {
                        j = localDataList.size() - 20;
                        for (i = 0; i < j; i++) {
                            localDataList.remove(localDataList.size() - 1);
                        }
                    }
                    CacheUtils.putString("head_line_data", JSON.toJSONString(localDataList));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * If the old preference key exists, its value is moved into the cache and the key is deleted,
     * so the move happens once. After that, reads come from the cache. Returns null when parsing
     * throws.
     */
    private ArrayList<ItemVO> loadCachedData() {
        try {
            String feed_json;
            // move data from the old preference storage into the cache
            if (AppPreferences.hasUsualKey(activity, "head_line_data")) {
                feed_json = AppPreferences.getUsualValueOrEmpty(activity, "head_line_data");
                AppPreferences.removeUsualKey(activity, "head_line_data");
                if (!TextUtils.isEmpty(feed_json)) {
                    CacheUtils.putString("head_line_data", feed_json);
                }
            } else {
                feed_json = CacheUtils.getString(activity, "head_line_data");
            }
            return (ArrayList) JsonUtils.listFromJson(feed_json, ItemVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The two other keys are removed only when home_feed_data is present.
     */
    private void clearOldCache() {
        if (AppPreferences.hasUsualKey(activity, "home_feed_data")) {
            AppPreferences.removeUsualKey(activity, "home_feed_data");
            AppPreferences.removeUsualKey(activity, "home_talent_ids");
            AppPreferences.removeUsualKey(activity, "home_section_items");
        }
    }

    /**
     * Ignores the requested deltas and scrolls the list 2 pixels on each call.
     */
    ListViewAutoScrollHelper autoScrollHelper = new ListViewAutoScrollHelper(listView) {

        @Override
        public void scrollTargetBy(int deltaX, int deltaY) {
            listView.smoothScrollBy(0, 2);
            
        }
    };


    public View getScrollableView() {

        return this.listView;
    };

    /**
     * An offset of 0 selects the last header row. Any other value smoothly scrolls by that many
     * pixels over 200 ms.
     */
    public void scrollToOffset(int dis){
        if(dis == 0){
            this.listView.setSelection(this.listView.getHeaderViewsCount() - 1);
        }else {
            this.listView.smoothScrollBy(dis, 200);

        }
    }
}
