/*
 * Shows one user's profile page: the profile header on top and that user's topics below in a list
 * that loads more pages as you scroll. Requests go out through BaseRequestProxy with a flag (1
 * profile, 2 topic page, 3 follow, 4 unfollow), and every reply comes back through updateUi, which
 * switches on that flag. Errors come back through onDataError. The header view is built only once
 * the profile reply arrives, because its layout depends on is_talent, and the adapter is attached
 * right after it. The userInfoLoaded and topicsLoaded flags decide when the loading view hides and
 * which retry to offer, and followRequesting blocks repeated follow taps until a reply or error
 * comes back. Scroll position drives the title bar fade and a sticky copy of the tab row.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.FriendsActivity;
import com.prinodor.mmbang.activity.MyMsgRecordListActivity;
import com.prinodor.mmbang.activity.PersonalInfoModifyActivity;
import com.prinodor.mmbang.activity.TopicDetailListActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.record.RecordHomeActivity;
import com.prinodor.mmbang.topicdetail.TopicDetailActivity;
import com.prinodor.mmbang.utils.Constants;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.FollowEvent;
import com.prinodor.mmbang.vo.HomeInfoNew;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, list item clicks and load-more, so every click
 * handler below routes through onClick by view id.
 */
public class OtherPeopleFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IPullListViewListener {

    /**
     * The profile owner's id, taken from the arguments in onCreate and sent as user_id in both
     * initial requests.
     */
    private long userId;
    private UserInfoVO userInfo;
    /**
     * The is_more value from the latest topic page; onListViewLoadMore only requests another page
     * while it is true.
     */
    private boolean hasMore;
    /**
     * Pixels the first visible list child has scrolled above the list top, negated from its getTop
     * in onScroll.
     */
    int scrollOffset;
    private PullListView listView;
    private TopicListAdapter adapter;
    /**
     * The list shared with the adapter; updateUi clears and appends to it in place, then
     * notifyDataSetChanged makes the adapter pick up the change.
     */
    private ArrayList<TopicItemVO> topicItems;
    private RelativeLayout titleBar;
    private ImageView titleBgImage;
    private ImageView backButton;
    private ImageView titleLineImage;
    private TextView titleText;
    /**
     * A tab row outside the list that appears once the header scrolls away; the title* tab and
     * count fields belong to it, while the matching header fields are looked up separately in
     * createHeaderView.
     */
    private RelativeLayout stickyTabBar;
    private LinearLayout titleTopicTab;
    private LinearLayout titleAttentionTab;
    private LinearLayout titleFansTab;
    private LinearLayout titleRecordTab;
    private TextView titleTopicCount;
    private TextView titleAttentionCount;
    private TextView titleFansCount;
    private TextView titleRecordCount;
    private View headerView;
    private RelativeLayout avatarBgLayout;
    private ImageView backgroundImage;
    private RatioImageView avatarImage;
    private TextView nameText;
    private ImageView levelIcon;
    private TextView statusText;
    private TextView lineText;
    private TextView cityText;
    private TextView sendMessageButton;
    private TextView followButton;
    private TextView topicCountText;
    private TextView attentionCountText;
    private TextView fansCountText;

    private TextView recordCountText;
    private TextView flowerHintText;
    private ImageView editSignatureIcon;
    private TextView talentIntroText;
    private TextView darenTagText;
    private View messageAttentionView;

    /**
     * Added to the list as a non-selectable footer, not a header; only the height of its inner
     * content is switched between 0 and wrap_content to hide or show it.
     */
    private View noDataHeader;
    private View noDataContent;
    private LinearLayout badgeContainer;
    private LinearLayout topicTab;
    private LinearLayout attentionTab;
    private LinearLayout fansTab;
    private LinearLayout recordTab;
    private View userInfoContainer;
    /**
     * The next topic page to request, starting at 1; load-more increments it and every retry
     * action resets it to 1.
     */
    private int page = 1;
    private ImageView coverImage;
    /**
     * userInfoLoaded and topicsLoaded are set false when their request goes out and true when its
     * reply is parsed, even if the server reports failure; updateUi hides the loading view only
     * when both are true.
     */
    private boolean userInfoLoaded = false;
    private boolean topicsLoaded = true;
    /**
     * True from sending a follow or unfollow request until its reply or error clears it;
     * toggleFollow ignores taps while it is set.
     */
    private boolean followRequesting = false;


    /**
     * The id travels in the "userId" argument, so it survives fragment recreation; a zero or
     * negative id means "show the logged-in user".
     */
    public static OtherPeopleFragment newInstance(long id) {
        OtherPeopleFragment otherPeopleFragment = new OtherPeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userId", id);
        otherPeopleFragment.setArguments(bundle);
        return otherPeopleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("userId");
            // Example: newInstance(0) while logged in makes userId the own user's id; when not
            // logged in it stays 0 and the requests send "0".
            if (userId <= 0 && MyApplication.getInstance().isLoggedIn()) {
                userId = MyApplication.getInstance().getUserInfo().user_id;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must exist before listeners are bound, and initAdapter comes
        // last because it starts the network requests whose replies touch those views.
        View view = inflater.inflate(R.layout.fragment_other_people, null);
        initViews(inflater, view);
        bindListeners();
        initAdapter();
        return view;
    }

    private void initViews(LayoutInflater inflater, View view) {
        titleBar = (RelativeLayout) view.findViewById(R.id.fragment_other_people_rl_title);
        titleBgImage = (ImageView) view.findViewById(R.id.fragment_other_people_iv_alpha);
        backButton = (ImageView) view.findViewById(R.id.fragment_other_people_iv_back);
        titleText = (TextView) view.findViewById(R.id.fragment_other_people_tv_name);
        titleLineImage = (ImageView) view.findViewById(R.id.fragment_other_people_iv_titleLine);

        stickyTabBar = (RelativeLayout) view.findViewById(R.id.fragment_other_people_rl_tab_x);
        titleTopicTab = (LinearLayout) view.findViewById(R.id.include_tab_topic_ll_topic);
        titleAttentionTab = (LinearLayout) view.findViewById(R.id.include_tab_topic_ll_attention);
        titleFansTab = (LinearLayout) view.findViewById(R.id.include_tab_topic_ll_fans);
        titleRecordTab = (LinearLayout) view.findViewById(R.id.include_tab_record_ll_record);

        titleTopicCount = (TextView) view.findViewById(R.id.include_tab_topic_tv_topicNum);
        titleAttentionCount = (TextView) view.findViewById(R.id.include_tab_topic_tv_attentionNum);
        titleFansCount = (TextView) view.findViewById(R.id.include_tab_topic_tv_fansNum);
        titleRecordCount = (TextView) view.findViewById(R.id.include_tab_record_tv_recordNumber);

        // The footer is added with isSelectable false so item clicks skip it, then collapsed at
        // once so nothing shows until a topic reply is found empty.
        noDataHeader = inflater.inflate(R.layout.no_data_header_view_layout, null);
        noDataContent = noDataHeader.findViewById(R.id.no_data_header_content);
        listView = (PullListView) view.findViewById(R.id.fragment_other_people_listView);
        // Pull-to-refresh is off (onListViewRefresh does nothing); more pages are loaded by
        // reaching the end or tapping the footer, both ending in onListViewLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.supportAutoLoad(true);
        listView.supportFootHitRefersh(true);
        listView.addFooterView(noDataHeader, null, false);
        hideEmptyHeader();
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter's event registrations when the view is destroyed; adapter is null
        // only if onCreateView never got as far as initAdapter.
        if (adapter != null)
            adapter.unregisterEvents();
        super.onDestroyView();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        titleTopicTab.setOnClickListener(this);
        titleAttentionTab.setOnClickListener(this);
        titleFansTab.setOnClickListener(this);
        titleRecordTab.setOnClickListener(this);
        listView.setPullListViewListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        topicItems = new ArrayList<TopicItemVO>();
        // The adapter is created here but not set on the list until attachHeaderAndAdapter, so the
        // header is always added before it.
        adapter = new TopicListAdapter(mBaseActivity, topicItems, Constants.FROM_TYPE.TOPIC.toInt(), listView);
        // Both requests are in flight together and may reply in either order; topic items that
        // arrive first sit in topicItems until the adapter is attached.
        requestUserInfo();
        requestTopics();
    }

    private void attachHeaderAndAdapter() {
        // The header is added before setAdapter, since older ListView versions reject headers
        // added after an adapter is set.
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(adapter);
    }

    private View createHeaderView() {
        View view;
        // Talent users get a layout with intro and tag text views; for everyone else
        // talentIntroText and darenTagText stay null, which bindUserInfo checks before use.
        if (userInfo != null && userInfo.is_talent) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.include_daren_layout, null);
            talentIntroText = (TextView) view.findViewById(R.id.talent_description);
            darenTagText = (TextView) view.findViewById(R.id.iv_daren_tag);
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.include_other_people, null);
        }

        headerView = view;
        avatarBgLayout = (RelativeLayout) view.findViewById(R.id.include_other_people_rl_avatarBg);
        backgroundImage = (ImageView) view.findViewById(R.id.background_image);
        editSignatureIcon = (ImageView) view.findViewById(R.id.edit_signature);
        coverImage = (ImageView) view.findViewById(R.id.include_other_people_iv_cover);
        // The cover starts invisible and loadBackground shows it only when a background drawable
        // arrives.
        coverImage.setVisibility(View.INVISIBLE);
        avatarImage = (RatioImageView) view.findViewById(R.id.include_other_people_my_avatar);
        nameText = (TextView) view.findViewById(R.id.name);
        badgeContainer = (LinearLayout) view.findViewById(R.id.badge_container);
        levelIcon = (ImageView) view.findViewById(R.id.tv_level_info);
        statusText = (TextView) view.findViewById(R.id.include_other_people_tv_status);
        lineText = (TextView) view.findViewById(R.id.include_other_people_tv_line);
        cityText = (TextView) view.findViewById(R.id.include_other_people_tv_city);
        sendMessageButton = (TextView) view.findViewById(R.id.send_private_message);
        followButton = (TextView) view.findViewById(R.id.follow_him);
        // These count and tab lookups use the same ids as the sticky tab row but search only this
        // header view, so they find the header's own copies.
        topicCountText = (TextView) view.findViewById(R.id.include_tab_topic_tv_topicNum);

        recordCountText = (TextView) view.findViewById(R.id.include_tab_record_tv_recordNumber);
        attentionCountText = (TextView) view.findViewById(R.id.include_tab_topic_tv_attentionNum);
        fansCountText = (TextView) view.findViewById(R.id.include_tab_topic_tv_fansNum);

        topicTab = (LinearLayout) view.findViewById(R.id.include_tab_topic_ll_topic);
        attentionTab = (LinearLayout) view.findViewById(R.id.include_tab_topic_ll_attention);
        fansTab = (LinearLayout) view.findViewById(R.id.include_tab_topic_ll_fans);
        recordTab = (LinearLayout) view.findViewById(R.id.include_tab_record_ll_record);
        flowerHintText = (TextView) view.findViewById(R.id.flower_count_hint);
        messageAttentionView = view.findViewById(R.id.message_attention);
        userInfoContainer = view.findViewById(R.id.ll_user_info_container);
        // All header clicks go to onClick, where the view id picks the action; header tabs share
        // ids with the sticky tabs and so share the same handling.
        levelIcon.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        editSignatureIcon.setOnClickListener(this);
        topicTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        fansTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);

        return view;
    }

    /**
     * Shows a one-time guide over the follow button. The preference flag is cleared before the
     * guide is shown, so it appears at most once even if layout never completes.
     */
    private void showFollowTip() {
        PrefsHelper prefsHelper = new PrefsHelper(mBaseActivity);
        boolean isNeedStart = prefsHelper.getBoolean("KEY_IS_NEED_SHOW_FOLLOW_POST_TIPS", true);
        if (isNeedStart) {
            prefsHelper.putBoolean("KEY_IS_NEED_SHOW_FOLLOW_POST_TIPS", false);
            final View v = followButton;
            // The guide waits for a layout pass so the button's window position is known, and the
            // listener removes itself after the first call so the guide is shown only once.
            followButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int image_resId = R.drawable.intro_view2;//图片
                    int background_color = 0x96000000;//背景色
                    int[] location = new int[2];
                    // location receives the button's top-left corner in window coordinates, x then
                    // y, used as the guide's margins so its image lines up over the button.
                    v.getLocationInWindow(location);
                    int margin_left = location[0];//整个布局距左的距离
                    int margin_top = location[1];//整个布局距上的距离
                    DialogUtils2.showNewbieGuide(mBaseActivity, followButton, background_color, image_resId, margin_left, margin_top, 1, null);
                    LayoutListenerHelper.removeGlobalLayoutListener(v.getViewTreeObserver(), this);
                }
            });
        }
    }

    /**
     * Sends the profile request with flag 1 and user_id; the reply reaches updateUi through the
     * default network handler, and a failure reaches onDataError with the same flag.
     */
    private void requestUserInfo() {
        mBaseActivity.showLoading();
        userInfoLoaded = false;
        BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", String.valueOf(userId));
        String url = AppConfig2.getInstance(mBaseActivity).getHostUrl() + ApiUrls.userMenuUrl;
        Handler handler = getDefaultNetworkHandler();
        request.setAttachAuthId(false);
        request.requestGet(url, 1, bundle, result, handler);

    }

    /**
     * Sends the topic request with flag 2 for the current page; updateUi reads the page number
     * back from the request URL instead of from this field.
     */
    private void requestTopics() {
        topicsLoaded = false;
        BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", String.valueOf(userId));
        bundle.putString("page", String.valueOf(page));
        String url = AppConfig2.getInstance(mBaseActivity).getHostUrl() + ApiUrls.userTopicsUrl;
        Handler handler = getDefaultNetworkHandler();
        request.setAttachAuthId(false);
        request.requestGet(url, 2, bundle, result, handler);
    }

    /**
     * Handles every reply by its flag, after the base class has seen it. All parsing sits in one
     * try, so a JSON exception logs and skips the rest of that case, but the loading check at the
     * end still runs.
     */
    @Override
    protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.updateUi(baseResult, flag, url, jsonResult, fromCache);
        try {
            JSONObject json = new JSONObject(jsonResult);
            switch (flag) {
                case 1:
                    // The flag is set before the success check so that a failed reply still lets
                    // the loading view hide; on failure no header or adapter is attached.
                    userInfoLoaded = true;
                    if (!json.getBoolean("success")) {
                        showToast(json.getString("message"));
                        break;
                    }
                    userInfo = UserInfoParser.parseUserInfo(json.toString());
                    attachHeaderAndAdapter();
                    bindUserInfo();
                    // The guide is scheduled 500 ms after binding and is skipped when the viewer
                    // already follows this user.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!userInfo.is_followed)
                                showFollowTip();
                        }
                    }, 500);
                    break;
                case 2:
                    topicsLoaded = true;
                    if (!json.getBoolean("success")) {
                        showToast(json.getString("message"));
                        break;
                    }
                    JSONObject jsonData = json.getJSONObject("data");
                    JSONArray topicslistJson = jsonData.getJSONArray("items");
                    // optBoolean gives false when is_more is missing, which stops further paging.
                    hasMore = jsonData.optBoolean("is_more");

                    int size = topicslistJson.length();

                    // Taking the page from the reply's own URL ties the reply to its request: page
                    // 1 (first load or a retry) replaces the list, any later page appends; e.g. a
                    // URL with page=3 appends its items.
                    int page = StringUtil.getIntQueryParamDecoded(url, "page");
                    if (page == 1) {
                        topicItems.clear();
                    }
                    for (int i = 0; i < size; i++) {
                        JSONObject topicJson = topicslistJson.getJSONObject(i);
                        TopicItemVO ti = new TopicItemVO();
                        // _id, title and flowers are read with getInt and getString, so a missing
                        // key throws; items parsed before it stay in topicItems, but the empty
                        // check and finishLoading for that reply are skipped.
                        ti._id = topicJson.getInt("_id");
                        ti.title = topicJson.getString("title");
                        ti.cat = topicJson.optInt("cat");
                        ti.max_post_id = topicJson.optInt("max_post_id");
                        ti.manager_info = topicJson.optString("manager_info");
                        ti.updated_time = topicJson.optString("updated_time");
                        ti.time_str = topicJson.optString("updated_time_str");

                        ti.updated_time_str = topicJson.optString("updated_time_str");
                        ti.user_id = topicJson.optInt("user_id");
                        ti.user_name = topicJson.optString("user_name");

                        ti.circle_id = topicJson.optString("circle_id");
                        ti.is_circle = topicJson.optInt("is_circle");
                        // bang_id is assigned only when the key exists; otherwise the TopicItemVO
                        // default stays.
                        if (topicJson.has("bang_id")) {
                            ti.bang_id = topicJson.optInt("bang_id");
                        }

                        if (topicJson.has("avatars")) {
                            JSONObject avatarsJson = topicJson.optJSONObject("avatars");
                            ti.avatar = UserInfoParser.pickAvatar100(avatarsJson);
                        }

                        // Each picture adds one snapshot url and one source url, which keeps
                        // snapImgList and srcImgList index-aligned.
                        if (topicJson.has("pics")) {
                            JSONArray pics = topicJson.optJSONArray("pics");
                            int len = pics.length();
                            for (int k = 0; k < len; k++) {
                                JSONObject pic = pics.optJSONObject(k);
                                ti.snapImgList.add(pic.optString("url"));
                                ti.srcImgList.add(pic.optString("src_url"));
                            }
                        }
                        ti.baby_info = topicJson.optString("baby_info");
                        ti.flowers = topicJson.getInt("flowers");
                        ti.is_flowered = topicJson.optBoolean("is_flowered");
                        ti.digest = topicJson.optString("digest");
                        if (topicJson.has("cats")) {
                            JSONArray cats = topicJson.optJSONArray("cats");
                            int len = cats.length();
                            for (int k = 0; k < len; k++) {
                                int cat = cats.optInt(k);
                                ti.cats.add(cat);
                            }
                        }
                        // videos and gifs lists are created only for non-empty arrays; when the
                        // key is missing or the array is empty the item keeps its default value.
                        JSONArray videos = topicJson.optJSONArray("videos");
                        if (videos != null) {
                            int len = videos.length();
                            if (len > 0) {
                                ti.videos = new ArrayList<HomeInfoNew.HotContent.HotItem.VideoItem>();
                                for (int k = 0; k < len; k++) {
                                    JSONObject jo = videos.optJSONObject(k);
                                    HomeInfoNew.HotContent.HotItem.VideoItem item = new HomeInfoNew.HotContent.HotItem.VideoItem();
                                    item.url = jo.optString("url");
                                    item.thumb = jo.optString("thumb");
                                    ti.videos.add(item);

                                }
                            }

                        }
                        JSONArray gifs = topicJson.optJSONArray("gifs");
                        if (gifs != null) {
                            int len = gifs.length();
                            if (len > 0) {
                                ti.gifs = new ArrayList<HomeInfoNew.HotContent.HotItem.GifItem>();
                                for (int k = 0; k < len; k++) {
                                    JSONObject jo = gifs.optJSONObject(k);
                                    HomeInfoNew.HotContent.HotItem.GifItem item = new HomeInfoNew.HotContent.HotItem.GifItem();
                                    item.url = jo.optString("url");
                                    item.thumb = jo.optString("thumb");
                                    ti.gifs.add(item);

                                }
                            }
                        }
                        if (topicJson.has("talent_label")) {
                            JSONObject object = topicJson.optJSONObject("talent_label");
                            TopicItemVO.TalentLabel label = new TopicItemVO.TalentLabel();
                            label.id = object.optInt("id");
                            label.title = object.optString("title");
                            label.cover = object.optString("cover");
                            ti.talent_label = label;
                        }
                        topicItems.add(ti);

                    }

                    // The empty footer shows only when the whole accumulated list is empty, e.g.
                    // page 1 returned zero items.
                    if (topicItems.size() > 0) {

                        hideEmptyHeader();
                    } else {
                        showEmptyHeader();

                    }

                    // Refreshes the adapter and tells the list whether more pages exist, ending
                    // its load-more indicator.
                    finishLoading();
                    break;
                case 3:
                    // checkResult returns true on failure, which ends this case; on success the
                    // follow is applied locally instead of refetching the profile, e.g. fanses 10
                    // becomes 11.
                    if (checkResult(json, "关注成功"))
                        break;
                    userInfo.is_followed = true;
                    userInfo.fanses += 1;
                    updateFollowState();

                    FollowEvent followEvent = new FollowEvent();
                    followEvent.user_id = userInfo.user_id;
                    followEvent.is_followed = userInfo.is_followed;
                    // Posts the new follow state for this user on the default EventBus so
                    // subscribers to FollowEvent elsewhere can update.
                    EventBus.getDefault().post(followEvent);

                    break;
                case 4:
                    if (checkResult(json, "取消关注成功"))
                        break;
                    // Mirrors the follow case but posts the event before updateFollowState; both
                    // orders end with the same state and counts.
                    userInfo.is_followed = false;
                    userInfo.fanses -= 1;

                    FollowEvent followEvent2 = new FollowEvent();
                    followEvent2.user_id = userInfo.user_id;
                    followEvent2.is_followed = userInfo.is_followed;
                    EventBus.getDefault().post(followEvent2);

                    updateFollowState();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every reply, including follow replies; the loading view hides only once both
        // initial requests have replied.
        if (userInfoLoaded && topicsLoaded) {
            mBaseActivity.hideLoadingView();
        }
    }

    /**
     * Returns true when the server reported failure, so the caller stops. The progress dialog is
     * dismissed either way; on failure followRequesting is cleared here because updateFollowState,
     * which normally clears it, will not run. On success it toasts the server message, or
     * defaultMessage when that is empty.
     */
    private boolean checkResult(JSONObject json, String defaultMessage) {
        try {
            mBaseActivity.dismissProgressDialog();
            if (!json.getBoolean("success")) {
                followRequesting = false;
                showToast(json.getString("message"));
                return true;
            } else {
                String message = json.optString("message");
                if (!TextUtils.isEmpty(message))
                    showToast(message);
                else
                    showToast(defaultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Collapses the footer's content to zero height instead of removing the footer, so
     * showEmptyHeader can restore it later.
     */
    public void hideEmptyHeader() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) noDataContent.getLayoutParams();
        lp.height = 0;
        noDataContent.setLayoutParams(lp);
    }

    public void showEmptyHeader() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) noDataContent.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        noDataContent.setLayoutParams(lp);
    }

    @Override
    protected void onDataError(int flag, int errorCode) {
        super.onDataError(flag, errorCode);
        if (flag == 3 || flag == 4) {
            followRequesting = false;
            mBaseActivity.dismissProgressDialog();
        }
        // Chooses the retry action by which requests have not finished. Retrying the topics
        // request resets page to 1, so its reply clears the list and reloads the first page.
        if (!userInfoLoaded && !topicsLoaded) {
            mBaseActivity.showErrorView(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    page = 1;
                    requestUserInfo();
                    requestTopics();
                }
            });
        } else if (!userInfoLoaded) {
            mBaseActivity.showErrorView(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    page = 1;
                    requestUserInfo();
                }
            });
        } else if (!topicsLoaded) {
            mBaseActivity.showErrorView(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    page = 1;
                    requestTopics();
                }
            });
        }

    }

    /**
     * Fills both the header and the sticky tab copies from userInfo; it needs createHeaderView to
     * have run first, which attachHeaderAndAdapter does just before it is called.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            bindName(titleText);
            bindName(nameText);
            if (userInfo.badge_list != null) {
                // Badges are cleared first so a second bind does not duplicate them; each becomes
                // a 25 dp icon with a 10 dp left margin, and the container's click listener is
                // reset on each pass with the same target.
                badgeContainer.removeAllViews();
                for (int i = 0; i < userInfo.badge_list.items.size(); i++) {
                    String pic = userInfo.badge_list.items.get(i).pic;
                    ImageView img = createBadgeIcon(25);
                    mBitmapTools.display(img, pic);
                    badgeContainer.addView(img);
                    badgeContainer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            UrlCtrlUtil.startActivity(mBaseActivity, userInfo.badge_list.target_url);
                        }
                    });
                }
                // A trailing 16 dp arrow is added only when there is at least one badge.
                if (userInfo.badge_list.items.size() > 0) {
                    ImageView img = createBadgeIcon(16);
                    img.setImageResource(R.drawable.badge_icon_arrow);
                    badgeContainer.addView(img);
                }
            }
            // Roles 1 to 3 map to fixed status labels; any other value leaves statusText as the
            // layout set it.
            switch (userInfo.role) {
                case 1:
                    statusText.setText("备孕");
                    break;
                case 2:
                    statusText.setText("怀孕中");
                    break;
                case 3:
                    statusText.setText("我是宝妈");
                    break;
            }
            if (userInfo.city_info != null) {
                // City and its separator line are hidden only when both province and city are
                // empty; if just one is set, the text is that value with a space before or after
                // it.
                if (TextUtils.isEmpty(userInfo.city_info.province) && TextUtils.isEmpty(userInfo.city_info.city)) {
                    cityText.setVisibility(View.GONE);
                    lineText.setVisibility(View.GONE);
                } else {
                    cityText.setText(userInfo.city_info.province + " " + userInfo.city_info.city);
                    cityText.setVisibility(View.VISIBLE);
                    lineText.setVisibility(View.VISIBLE);
                }
            }
            if (userInfo != null && userInfo.is_talent) {
                if (!TextUtils.isEmpty(userInfo.introduction)) {
                    if (talentIntroText != null) {
                        talentIntroText.setText(userInfo.introduction);
                        updateIntroLines();
                    }
                } else {
                    if (talentIntroText != null) {
                        // The owner viewing their own empty intro gets an edit prompt; anyone else
                        // sees a placeholder.
                        if (mBaseActivity.isLogin() && userInfo.user_id == mBaseActivity.getApp().getUserInfo().user_id)
                            talentIntroText.setText("点击右上角按钮，编辑达人简介");
                        else
                            talentIntroText.setText("暂无简介");
                    }
                }
                if (userInfo.talent_label != null && !TextUtils.isEmpty(userInfo.talent_label.title) && darenTagText != null) {
                    darenTagText.setText(userInfo.talent_label.title);
                }
            }

            // Zero flowers gets a fixed sentence; otherwise the count is formatted into the
            // flower_count_hint string resource.
            if (userInfo.flowers == 0) {
                flowerHintText.setText("还没有收到鲜花哦");
            } else {
                flowerHintText.setText(getString(R.string.flower_count_hint, userInfo.flowers));
            }
            updateFollowState();
            // Counts are written twice, to the header and to the sticky tab, so both rows agree;
            // appending "" turns each int into text.
            topicCountText.setText(userInfo.topics + "");
            attentionCountText.setText(userInfo.followings + "");
            fansCountText.setText(userInfo.fanses + "");
            recordCountText.setText(userInfo.record_num + "");
            titleRecordCount.setText(userInfo.record_num + "");

            titleTopicCount.setText(userInfo.topics + "");
            titleAttentionCount.setText(userInfo.followings + "");
            titleFansCount.setText(userInfo.fanses + "");

            mBitmapTools.display(avatarImage, userInfo.avatar.w160, R.drawable.default_user_head);
            mBitmapTools.display(levelIcon, userInfo.level_icon, null);

            // The edit icon shows only when the viewer is logged in (non-zero id) and owns this
            // profile; everyone else sees the message and follow row instead.
            if (getMyApplication().getUserId() != 0 && getMyApplication().getUserId() == userId) {
                editSignatureIcon.setVisibility(View.VISIBLE);
                messageAttentionView.setVisibility(View.GONE);
            } else {
                editSignatureIcon.setVisibility(View.GONE);
                messageAttentionView.setVisibility(View.VISIBLE);
            }

            // For talents the background, avatar area and cover first take the user info
            // container's measured height.
            if (userInfo != null && userInfo.is_talent) {
                int height = DensityUtil.getViewHeight(userInfoContainer);
                backgroundImage.getLayoutParams().height = height;
                avatarBgLayout.getLayoutParams().height = height;
                coverImage.getLayoutParams().height = height;
            }

            // For every user, background and cover are then sized from the avatar area's height
            // before the image loads, so the cover spans the same area as the image.
            int height = DensityUtil.getViewHeight(avatarBgLayout);
            backgroundImage.getLayoutParams().height = height;
            coverImage.getLayoutParams().height = height;
            loadBackground();
        }
    }

    /**
     * An empty name shows a placeholder; the text color depends on whether the user holds the
     * "nickname_pink" card.
     */
    private void bindName(TextView tv_name) {
        if (TextUtils.isEmpty(userInfo.user_name)) {
            tv_name.setText("昵称");
        } else {
            tv_name.setText(userInfo.user_name);
        }
        if (CardUtils.hasCard(userInfo.cards, "nickname_pink"))
            tv_name.setTextColor(Color.parseColor("#FF7E6D"));
        else
            tv_name.setTextColor(Color.WHITE);
    }


    /**
     * Loads profile_background with Glide, center-cropped with a cross-fade, into a SimpleTarget
     * instead of the view so the code can decide what else to change when it arrives.
     */
    private void loadBackground() {


        final int defaultBgResId = getDefaultBackgroundRes();
        Glide.with(mBaseActivity).load(userInfo.profile_background)
                .centerCrop()
                .crossFade().into(new SimpleTarget() {

            @Override
            public void onResourceReady(Object o, GlideAnimation animation) {
                setBackground((GlideDrawable) o, animation);
            }

            public void setBackground(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // A drawable shows the image and the cover over it; a null drawable falls back to
                // the default background and hides the cover again.
                if (glideDrawable != null) {
                    backgroundImage.setImageDrawable(glideDrawable);
                    coverImage.setVisibility(View.VISIBLE);
                } else {
                    backgroundImage.setImageResource(defaultBgResId);
                    coverImage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Talent profiles and ordinary profiles use different default background drawables.
     */
    private int getDefaultBackgroundRes() {
        final int defaultBgResId;
        if (userInfo != null && userInfo.is_talent) {
            defaultBgResId = R.drawable.talent_personal_background;
        } else {
            defaultBgResId = R.drawable.im_grzx_bg;
        }
        return defaultBgResId;
    }

    /**
     * Chooses one or two lines for the intro by measuring its width at the view's text size
     * against the screen width minus 140 dp. Example: a 1080 px screen at 3x density gives a 660
     * px limit, so 800 px of text gets 2 lines.
     */
    private void updateIntroLines() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(talentIntroText.getTextSize());
        float introductionTextWidth = textPaint.measureText(userInfo.introduction);
        int textViewWidth = DensityUtil.getScreenWidth(mBaseActivity) - DensityUtil.toPx(140);
        if (introductionTextWidth > textViewWidth) {
            talentIntroText.setLines(2);
        } else {
            talentIntroText.setLines(1);
        }
    }

    @NonNull
    private ImageView createBadgeIcon(int width) {
        ImageView img = new ImageView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.toPx(width), DensityUtil.toPx(width));
        lp.setMargins(DensityUtil.toPx(10), 0, 0, 0);
        img.setLayoutParams(lp);
        return img;
    }

    /**
     * Sets the follow button's background, label and color from is_followed, and refreshes both
     * fan counts. It also clears followRequesting and the progress dialog, which ends a follow or
     * unfollow round trip.
     */
    private void updateFollowState() {
        if (userInfo.is_followed) {
            followButton.setBackgroundResource(R.drawable.focusbig_attention_gray);
            followButton.setText("已关注");
            followButton.setTextColor(Color.parseColor("#66FFFFFF"));
        } else {
            followButton.setBackgroundResource(R.drawable.focusbig_attentio);
            followButton.setText("关注TA");
            followButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
        fansCountText.setText(userInfo.fanses + "");
        titleFansCount.setText(userInfo.fanses + "");

        followRequesting = false;
        mBaseActivity.dismissProgressDialog();

        // Sends two broadcasts with these actions so receivers registered for them can refresh
        // their own lists.
        mBaseActivity.sendBroadcast(new Intent("REFERSH_DYNAMIC_RECVER"));
        mBaseActivity.sendBroadcast(new Intent("REFERSH_FRI_RECVER"));
    }

    /**
     * Does nothing until the profile has loaded; a guest is sent to login instead of the message
     * screen.
     */
    public void onSendPrivateLetter() {
        if (userInfo != null) {
            if (MyApplication.getInstance().isLoggedIn()) {
                startActivity(new Intent(getActivity(), MyMsgRecordListActivity.class).putExtra("msg_user_id", userInfo.user_id).putExtra("msg_user_name", userInfo.user_name));
            } else {
                mBaseActivity.goLogin();
            }
        }

    }

    /**
     * Called both after a topic reply and when load-more finds no more pages; it stops both list
     * indicators and tells the list via notifyLoadMore whether another page exists.
     */
    public void finishLoading() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }

    /**
     * Chooses unfollow (flag 4) or follow (flag 3) from the current state, both sending the target
     * as "who". The guard is set and the loading shown only after a request is sent, and a guest
     * is sent to login instead.
     */
    private void toggleFollow() {
        if (userInfo == null || followRequesting)
            return;
        if (MyApplication.getInstance().isLoggedIn()) {
            if (userInfo.is_followed) {
                BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
                BaseResult result = new BaseResult();
                Bundle bundle = new Bundle();
                bundle.putString("who", "" + userInfo.user_id);
                String url = AppConfig2.getInstance(mBaseActivity).getHostUrl() + ApiUrls.followCancelUrl;
                Handler handler = getDefaultNetworkHandler();
                request.setAttachAuthId(false);
                request.requestGet(url, 4, bundle, result, handler);
            } else {
                BaseRequestProxy request = new BaseRequestProxy(mBaseActivity);
                BaseResult result = new BaseResult();
                Bundle bundle = new Bundle();
                bundle.putString("who", "" + userInfo.user_id);
                String url = AppConfig2.getInstance(mBaseActivity).getHostUrl() + ApiUrls.followSetUrl;
                Handler handler = getDefaultNetworkHandler();
                request.setAttachAuthId(false);
                request.requestGet(url, 3, bundle, result, handler);
            }
            followRequesting = true;
            mBaseActivity.showDefaultLoading();
        } else {
            mBaseActivity.goLogin();
        }
    }

    /**
     * Dispatches by view id; the attention and fans tabs exist in both the header and the sticky
     * row with the same ids, so either copy opens the friends list, in mode 1 or 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_other_people_iv_back:
                mBaseActivity.finish();
                break;
            case R.id.edit_signature:
                Intent intent = new Intent(getActivity(), PersonalInfoModifyActivity.class);
                // This icon is visible only after bindUserInfo, so userInfo is set by the time it
                // can be tapped.
                intent.putExtra("is_talent", userInfo.is_talent);
                startActivity(intent);
                break;
            case R.id.send_private_message:
                onSendPrivateLetter();
                break;
            case R.id.follow_him:
                toggleFollow();
                break;
            case R.id.include_tab_record_ll_record:
                // Opens this user's records with the "other_ucenter" source and logs the visit for
                // metrics.
                RecordHomeActivity.start(mBaseActivity, userId, "other_ucenter");
                LogMetricsUtils.trackRecordOtherPageCenter(mBaseActivity, userId);
                break;
            case R.id.include_tab_topic_ll_attention:
                FriendsActivity.start(mBaseActivity, 1, userId);

                break;
            case R.id.include_tab_topic_ll_fans:
                FriendsActivity.start(mBaseActivity, 2, userId);
                break;
        }
    }

    @Override
    public void onListViewRefresh() {
    }

    @Override
    public void onListViewLoadMore(int pageIndex) {
        if (!hasMore) {
            finishLoading();
        } else {
            page++;
            requestTopics();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicItemVO ti = (TopicItemVO) parent.getAdapter().getItem(position);
        if (ti == null || ti.is_del)
            return;
        Intent i = new Intent();
        i.putExtra("bangId", String.valueOf(ti.bang_id));
        i.putExtra("topicId", String.valueOf(ti._id));
        i.putExtra("topicTitle", String.valueOf(ti.title));
        i.putExtra("userId", String.valueOf(ti.user_id));
        i.putExtra("isFromBang", true);
        // Circle topics open the topic list screen with a HospitalVO carrying only the circle id;
        // all others open the topic detail screen.
        if (ti.is_circle == 1) {
            HospitalVO hospitalVO = new HospitalVO();
            hospitalVO.circle_id = ti.circle_id;
            i.putExtra("is_circle", ti.is_circle);
            i.putExtra("fromType", 3);
            i.putExtra("hvo", hospitalVO);
            i.putExtra("source", 3);
            i.setClass(mBaseActivity, TopicDetailListActivity.class);
        } else {
            i.putExtra("source", "personal_center_topic_list");
            i.setClass(mBaseActivity, TopicDetailActivity.class);
        }

        // A post id cached under the topic's id is passed as post_id when it is numeric, letting
        // the detail screen start at that post.
        String postId = CacheUtils.getString(mBaseActivity, String.valueOf(ti._id));
        if (postId != null && StringUtil.isNumeric(postId)) {
            i.putExtra("post_id", Integer.parseInt(postId));
        }
        // Category 3 topics always get fromType 1, overriding the 3 set for circle topics.
        if (ti.cat == 3) {
            i.putExtra("fromType", 1);
        }
        // Request code 4 is what onActivityResult matches to update the tapped topic.
        startActivityForResult(i, 4);
    }

    /**
     * Drives the title bar fade and sticky tab from the first child's offset, only while the
     * header or the first row is on top (firstVisibleItem at most 1); further down, both keep
     * their last state.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View v = view.getChildAt(0);
            if (v != null) {
                int top = v.getTop();
                scrollOffset = -top;
                if (firstVisibleItem <= 1) {
                    updateTitleBar(scrollOffset);
                    updateStickyTab(scrollOffset);
                }
            }

        }
    };

    /**
     * alpha is the scroll offset divided by the title bar height; e.g. a 150 px bar scrolled 135
     * px gives 0.9, which passes the 0.8 threshold and switches to the dark title, back icon and
     * divider line.
     */
    private void updateTitleBar(int scrollY) {
        float alpha = 0.0f;
        float threshold = 0.8f;

        if (scrollY > 0) {
            alpha = scrollY * 1.0f / titleBar.getHeight();
        }

        ViewPropertyUtils.setAlpha(titleBgImage, alpha);
        if (alpha > threshold) {
            titleText.setTextColor(Color.parseColor("#333333"));
            titleText.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.an_back);
            titleLineImage.setVisibility(View.VISIBLE);

        } else {
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setVisibility(View.GONE);
            backButton.setImageResource(R.drawable.icon_back_white);
            titleLineImage.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * The sticky tab row appears once the scroll offset reaches the avatar area's height, which is
     * when the header's own tabs reach the top.
     */
    private void updateStickyTab(int scrollY) {
        int height = avatarBgLayout.getHeight();
        if (scrollY >= height) {
            stickyTabBar.setVisibility(View.VISIBLE);
        } else {
            stickyTabBar.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            TopicItemVO item = (TopicItemVO) data.getSerializableExtra("data");
            if (item != null) {
                switch (requestCode) {
                    case 4:
                        for (TopicItemVO tvo : topicItems) {
                            if (item._id == tvo._id) {
                                tvo.is_flowered = item.is_flowered;
                                tvo.flowers = item.flowers;
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

        }
    }
}
