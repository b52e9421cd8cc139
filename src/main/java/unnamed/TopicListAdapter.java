/*
 * Feeds a ListView with topic rows built from a shared list of TopicItemVO, plus two special row
 * kinds mixed into it: ad rows, chosen by their target_url, and horizontal strips of recommended
 * users, chosen by a non-null talent_recommend. getItemViewType picks the kind, and getView
 * inflates or reuses the matching layout and binds the item through a per-kind holder. Click
 * handlers start network requests (follow, flower, like) or open other screens. Their callbacks
 * change fields on the shared items and then call notifyDataSetChanged, so the next getView pass
 * shows the new state. The constructor registers the adapter on the default EventBus, so
 * unregisterEvents has to be called when the list goes away. Ad loads still in flight are tracked
 * per item so repeated binds do not request the same ad twice.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.activity.RecommendFollowActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.bang.view.RecommendUserItemView;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.business.bang.model.model.RecommendFollow;
import com.prinodor.mmbang.business.bang.model.model.RecommendedFollowUser;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.utils.Constants;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.FollowEvent;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.widget.NewRatioImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, never copied: the constructor and setItems store the caller's list.
     * Removals and field changes made here are therefore visible to the caller, and changes the
     * caller makes need a notifyDataSetChanged.
     */
    private List<TopicItemVO> items;

    private HttpClient2 requestQueue;
    private ImageLoader imageLoader;
    /**
     * 列表来源类型（Constants.FROM_TYPE）
     */
    private int fromType;

    protected ParentingRequestFactory topicHelper;

    private LinearLayout.LayoutParams imageLayoutParams;
    private int itemPadding;
    /**
     * Full screen width in pixels, read when sizing the square thumbnail of single-image rows.
     */
    private int screenWidth;
    protected LayoutInflater inflater;
    protected boolean isLoading = false;
    private ListView listView;
    /**
     * Optional hook that receives each regular topic bound in a BANG-source list. While it is null
     * nothing is reported.
     */
    private ObjectValueCallback adapterLog;
    /**
     * Only the five-argument constructor sets this. Rows of type 12 read more_params from it and
     * clear it when a recommended entry is removed, so lists that can hold talent_recommend items
     * need that constructor.
     */
    private RecommendFollow recommendFollow;
    /**
     * Items whose ad request is in flight, compared by reference rather than equals/hashCode, so
     * two distinct but equal items are tracked separately. An item enters in loadAd and leaves in
     * either callback, which lets a later expiry request it again.
     */
    private final Set<TopicItemVO> adLoadingItems = Collections.newSetFromMap(new IdentityHashMap<TopicItemVO, Boolean>());

    @Override
    public Object getItem(int i) {
        // Delegates to getTopicItem, so an out-of-range position fails the same way List.get does.
        return getTopicItem(i);
    }

    /**
     * The context is cast to Activity in getView and to BaseActivity for follow, flower and
     * profile actions, so it has to be such an activity. Registering on the default EventBus here
     * keeps the adapter reachable from the bus until unregisterEvents runs.
     */
    public TopicListAdapter(Context ctx, List<TopicItemVO> list, int type, ListView lv) {
        context = ctx;
        items = list;
        fromType = type;
        listView = lv;
        imageLoader = new ImageLoader(context);
        requestQueue = new HttpClient2(ctx);
        topicHelper = new ParentingRequestFactory(context);
        inflater = LayoutInflater.from(context);
        itemPadding = DensityUtil2.dp2px(ctx, 5);
        // Width left for three square cells after a 50dp allowance and two paddings. For example,
        // a 1080px screen at density 3 gives 1080 - 150 - 30 = 900, so each cell is 300 by 300
        // with a 15px margin.
        int imgWidth = DensityUtil2.getScreenWidth(ctx) - DensityUtil2.dp2px(ctx, 50) - itemPadding * 2;
        imageLayoutParams = new LinearLayout.LayoutParams(
                imgWidth / 3, imgWidth / 3);
        imageLayoutParams.setMargins(0, itemPadding,
                itemPadding, itemPadding);
        screenWidth = DensityUtil2.getScreenWidth(ctx);
        // From here on, FollowEvent posts reach onEvent. Every adapter built must be paired with
        // an unregisterEvents call.
        EventBus.getDefault().register(this);
    }

    /**
     * Same setup as the four-argument form, plus the recommendation state that type-12 rows read.
     */
    public TopicListAdapter(Context ctx, List<TopicItemVO> list, int type, ListView lv, RecommendFollow recommendFollow) {
        this(ctx, list, type, lv);
        this.recommendFollow = recommendFollow;
    }

    public void setAdapterLog(ObjectValueCallback iAdapterLog) {
        adapterLog = iAdapterLog;
    }

    /**
     * Replaces the backing list by reference and rebinds all visible rows.
     */
    public void setItems(List<TopicItemVO> mDataList) {
        items = mDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The item list must not be null, since its size is read directly.
        return items.size();
    }

    public TopicItemVO getTopicItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when rows are inserted or
        // removed.
        return position;
    }

    /**
     * Ad rows get 10 and recommendation strips 12. Every other row reuses the list's source type
     * as its view type, so within one adapter regular rows share one layout. The ad check runs
     * first, so an item whose target_url is an ad URL counts as an ad even if it also has
     * talent_recommend.
     */
    @Override
    public int getItemViewType(int position) {
        TopicItemVO item = getTopicItem(position);
        if (AdLoader.isAdUrl(item.target_url)) {
            return 10;
        } else if (item.talent_recommend != null) {
            return 12;
        } else {
            return fromType;
        }
    }

    @Override
    public int getViewTypeCount() {
        // The recycler files recycled views by type, so each value getItemViewType returns is
        // expected to be below this count.
        return Constants.FROM_TYPE.DYNAMIC.toInt() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AdViewHolder advHolder = null;
        RecommendViewHolder recommendUserViewHolder = null;
        TopicItemVO tvo = items.get(position);
        // A recycled view with no tag, or with a ListItemHolder.ListItemTag, is not one of this
        // adapter's holders. Dropping it forces a fresh inflate instead of a failing cast further
        // down.
        if (convertView != null && (convertView.getTag() == null || convertView.getTag() instanceof ListItemHolder.ListItemTag)) {
            convertView = null;
        }
        int type = getItemViewType(position);
        // All three holders are created, but only the one matching the type gets filled and
        // tagged. The others stay unused for this row.
        if (convertView == null) {
            holder = new ViewHolder();
            advHolder = new AdViewHolder();
            recommendUserViewHolder = new RecommendViewHolder();
            // Layout choice: 10 gets the ad layout, 12 the recommendation strip, source type 5 the
            // topic item layout, and every other source type the dynamic layout.
            if(type == 10){
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_general_item_adv2, null);
            }else if(type == 12) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.view_recommend_daren_layout, null);
            } else if(type == 5){
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_topic_item, null);
            }else {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_list_dynamic, null);
            }
            if(type == 10){
                advHolder.type1Layout = convertView.findViewById(R.id.layout_adv_type1);
                advHolder.type2Layout = convertView.findViewById(R.id.layout_adv_type2);
                advHolder.coverImage = convertView.findViewById(R.id.item_hot_cover);
                advHolder.avatar = convertView.findViewById(R.id.useravata);
                advHolder.nickName = convertView.findViewById(R.id.addNickName);
                advHolder.descView = convertView.findViewById(R.id.tv_desc);
                advHolder.tagView = convertView.findViewById(R.id.tv_tag);
                convertView.setTag(advHolder);
            }else if (type == 12){
                // The whole strip opens the recommendation screen. This is wired once at inflation
                // because it does not depend on the bound item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, RecommendFollowActivity.class);
                        context.startActivity(i);
                    }
                });
                recommendUserViewHolder.scrollView = convertView.findViewById(R.id.hsv_recommend_container);
                recommendUserViewHolder.container = convertView.findViewById(R.id.ll_recommend_layout);
                recommendUserViewHolder.moreLayout = convertView.findViewById(R.id.ll_more_layout);
                convertView.setTag(recommendUserViewHolder);
            } else {
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.addTime = (TextView) convertView.findViewById(R.id.addTime);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                // The status label is only looked up for type 1 rows. For every other type it
                // stays null, and the later null check skips it.
                if (type == 1) {
                    holder.statusLabel = (TextView) convertView.findViewById(R.id.status_label);
                }
                holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
                holder.manageInfo = (TextView) convertView.findViewById(R.id.manage_info);
                holder.babyInfo = (TextView) convertView.findViewById(R.id.baby_info);
                holder.avatarView = (RatioImageView) convertView.findViewById(R.id.useravata);
                holder.replyCount = (TextView) convertView.findViewById(R.id.replyCount);
                holder.flowerCount = (TextView) convertView.findViewById(R.id.flowerCount);
                holder.flowerIcon = (ImageView) convertView.findViewById(R.id.flower);
                holder.imgCount = (TextView) convertView.findViewById(R.id.img_count);
                holder.divider = convertView.findViewById(R.id.line);
                holder.bangLayout = convertView.findViewById(R.id.ll_come_from);
                holder.bangName = (TextView) convertView.findViewById(R.id.tv_come_from_bang);
                holder.followButton = (TextView) convertView.findViewById(R.id.tv_follow);
                holder.imgContainer = (LinearLayout) convertView.findViewById(R.id.imgContainer);
                holder.notExistLayout = (LinearLayout) convertView.findViewById(R.id.topic_not_exist_layout);
                holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.topic_layout);
                holder.mediaLayout = (LinearLayout) convertView.findViewById(R.id.layout_medias);
                holder.imgContainerRl = (RelativeLayout) convertView.findViewById(R.id.rl_imgContainer);
                holder.singleImage = (ImageView) convertView.findViewById(R.id.iv_image_single);
                holder.talentIcon = (ImageView) convertView.findViewById(R.id.talent_icon);
                convertView.setTag(holder);
            }
        } else {
            // The cast relies on the recycler handing back a view that was inflated for the same
            // type, whose tag is therefore the matching holder.
            if(type == 10 ){
                advHolder = (AdViewHolder) convertView.getTag();
            }else if(type == 12){
                recommendUserViewHolder = (RecommendViewHolder) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }

        if(type == 10){
            // The ad is bound first, so a cached ad or the placeholder layout shows at once while
            // any reload runs.
            bindAd(tvo, advHolder, advHolder.coverImage);
            // expires is in seconds and last_millisecond in milliseconds, hence the factor of
            // 1000. With expires 300, a reload starts once more than 300000 ms have passed since
            // the last load. A missing ad always triggers a load, and loadAd ignores repeats.
            if (tvo.adVO == null || System.currentTimeMillis() - tvo.adVO.last_millisecond > tvo.adVO.expires * 1000) {
                loadAd(tvo);
            }
        } else if (type == 12) {
            // A recycled strip may still show the previous item's users and scroll offset, so both
            // are reset before the new users are added.
            recommendUserViewHolder.scrollView.scrollTo(0, 0);
            recommendUserViewHolder.container.removeAllViews();
            if(tvo.talent_recommend != null && tvo.talent_recommend.size() > 0) {
                int idx = 0;
                // Each user is reported as exposed with its index, then gets its own item view,
                // inserted at that same index to keep the strip in list order.
                for (RecommendedFollowUser talentRecommendUser : tvo.talent_recommend) {
                    BangTracker.trackRecommendPersonExposure(context, idx, talentRecommendUser.user_id, false);
                    RecommendUserItemView recommendUserItemView = new RecommendUserItemView(context, recommendUserViewHolder.container, tvo, recommendFollow.more_params);
                    recommendUserItemView.showRecommendUser(talentRecommendUser);
                    recommendUserItemView.setOnRecommendEventListener(new ItemSelectListener() {
                        @Override
                        public void onRecommendedUserSelected(RecommendedFollowUser rfu) {
                            if (context instanceof Activity && rfu != null) {
                                // Opens the chosen user's profile only when the context is an
                                // Activity and a user was passed.
                                PersonalActivityNew.start(((Activity) context), rfu.user_id, rfu.user_name, UserInfoParser.pickAvatarUrl(rfu.avatars));
                            }
                        }

                        @Override
                        public void onTopicItemSelected(TopicItemVO topicItemVO) {
                            // Clearing the recommendation state and removing this item from the
                            // shared list makes the strip disappear on the refresh that follows.
                            recommendFollow.more_params = null;
                            recommendFollow.items.clear();
                            items.remove(topicItemVO);
                            notifyDataSetChanged();
                        }
                    });
                    recommendUserViewHolder.container.addView(recommendUserItemView, idx);
                    idx++;
                }
                // After the loop, idx equals the number of users added. It is reported with user
                // id 0 and true, unlike the per-user calls.
                BangTracker.trackRecommendPersonExposure(context, idx, 0L, true);
                recommendUserViewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BangTracker.trackMoreRecommendUserExposure();
                        Intent i = new Intent(context, RecommendFollowActivity.class);
                        context.startActivity(i);
                    }
                });
            }

        } else {
            // In favourites lists a deleted topic shows only the not-exist layout and returns
            // early, skipping the rest of the binding. Other sources always show the topic layout.
            if (fromType == Constants.FROM_TYPE.FAV.toInt()) {
                if (tvo.is_del) {
                    holder.notExistLayout.setVisibility(View.VISIBLE);
                    holder.topicLayout.setVisibility(View.GONE);
                    return convertView;
                } else {
                    holder.topicLayout.setVisibility(View.VISIBLE);
                    holder.notExistLayout.setVisibility(View.GONE);
                }
            } else {
                holder.topicLayout.setVisibility(View.VISIBLE);
                holder.notExistLayout.setVisibility(View.GONE);
            }
            // A row counts as single-image only when it has no videos and exactly one snapshot
            // image. Any video forces the media path.
            boolean isSingle = false;
            if (tvo.videos != null && tvo.videos.size() > 0) {
                isSingle = false;
            } else {
                ArrayList<String> snapImgList = tvo.snapImgList;
                if (snapImgList != null && snapImgList.size() == 1) {
                    isSingle = true;
                }
            }
            //设置时间
            if (fromType == Constants.FROM_TYPE.DYNAMIC.toInt()) {
                holder.addTime.setText(tvo.time_str);
            } else if (fromType == Constants.FROM_TYPE.SEARCH.toInt()) {
                holder.addTime.setText(tvo.bang_title);
            } else {
                holder.addTime.setText(tvo.updated_time_str);
            }
            // When the layout has no bang label, the label, the follow button and their visibility
            // are all left untouched.
            if (holder.bangLayout != null) {
                if (fromType == Constants.FROM_TYPE.DYNAMIC.toInt()) {
                    if (!TextUtils.isEmpty(tvo.bang_title)) {
                        bindBangLabel(holder, tvo, position);
                    } else {
                        holder.bangLayout.setVisibility(View.GONE);
                    }
                    // A followed author gets the followed text but a hidden button. Clearing the
                    // listener keeps a recycled view from firing the previous row's follow action.
                    boolean has_followed = tvo.has_followed;
                    holder.followButton.setText(has_followed ? "已关注" : "关注TA");
                    if (has_followed) {
                        holder.followButton.setVisibility(View.GONE);
                        holder.followButton.setOnClickListener(null);
                    } else {
                        holder.followButton.setVisibility(View.VISIBLE);
                        holder.followButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Logged-in users have the click tracked and the follow request
                                // sent. Otherwise the activity's login flow starts.
                                if (MyApplication.getInstance().isLoggedIn()) {
                                    BangTracker.trackRecommendFollowClick(context, position, "" + tvo.user_id);
                                    followUser(tvo.user_id);
                                } else {
                                    ((BaseActivity) context).goLogin();
                                }
                            }
                        });
                    }
                } else if (fromType == Constants.FROM_TYPE.BANG.toInt()) {
                    // Bang-source lists show the label only when the item asks for it and has a
                    // title. The follow button is never shown there.
                    if (tvo.is_show_title && !TextUtils.isEmpty(tvo.bang_title)) {
                        bindBangLabel(holder, tvo, position);
                    } else {
                        holder.bangLayout.setVisibility(View.GONE);
                    }
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.GONE);
                    holder.bangLayout.setVisibility(View.GONE);
                }
            }
            TopicItemBinder.bindManagerInfo(context, tvo.manager_info, tvo.baby_info, holder.manageInfo, holder.babyInfo);
            // The talent icon shows whenever talent_label is non-null, whatever its contents.
            if(tvo.talent_label == null){
                holder.talentIcon.setVisibility(View.GONE);
            } else {
                holder.talentIcon.setVisibility(View.VISIBLE);
            }

            // Only type-1 rows hold a status label. It is shown there only when status_label has
            // text.
            if (holder.statusLabel != null) {
                if (type == 1) {
                    if (!TextUtils.isEmpty(tvo.status_label)) {
                        holder.statusLabel.setVisibility(View.VISIBLE);
                        holder.statusLabel.setText(tvo.status_label);
                    } else {
                        holder.statusLabel.setVisibility(View.GONE);
                    }
                } else {
                    holder.statusLabel.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(tvo.title)) {
                // The title is prefixed with the tag text built from cats, then emoticon codes are
                // replaced at size 16.
                holder.title.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(context, tvo.cats) + tvo.title, context, 16));
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            if (isSingle) {
                holder.title.setMaxLines(2);
                holder.content.setMaxLines(2);
                holder.singleImage.setVisibility(View.VISIBLE);
                // Square side for the lone thumbnail: screen width minus two 15dp and two 5dp
                // margins, divided by three. At 1080px and density 3 that is (1080 - 90 - 30) / 3
                // = 320.
                int wh = (screenWidth - DensityUtil2.dp2px(15) * 2 - DensityUtil2.dp2px(5) * 2) / 3;
                ViewGroup.LayoutParams layoutParams = holder.singleImage.getLayoutParams();
                layoutParams.height = wh;
                layoutParams.width = wh;
                holder.singleImage.setLayoutParams(layoutParams);
                String snapUrl = tvo.snapImgList.get(0);
                // Tapping the thumbnail opens the full-size list at index 0, not the snapshot
                // list.
                setImageClick(holder.singleImage, 0, tvo.srcImgList);
                ImageLoader2.loadThumbnail(context, snapUrl, holder.singleImage, R.drawable.ic_default_normal);
                holder.mediaLayout.setVisibility(View.GONE);
                holder.imgContainerRl.setVisibility(View.GONE);
            } else {
                holder.title.setMaxLines(2);
                holder.content.setMaxLines(3);
                holder.singleImage.setVisibility(View.GONE);
                bindVideoOrImages(holder,tvo);
            }
            // A zero max_post_id shows the placeholder word instead of a count. Tapping the count
            // opens the topic detail with this list's source type.
            holder.replyCount.setText(tvo.max_post_id == 0 ? "回复" : String.valueOf(tvo.max_post_id));
            holder.replyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangItemListActivity.openTopicDetail((Activity) context, tvo, true, fromType);
                }
            });

            // fav_cat 4 and 5 rows use the like counters, cat_title, description and icon. All
            // other rows use flowers, user_name, digest and avatar. Both kinds share
            // flowerClickListener through a FlowerTag.
            if (tvo.fav_cat != 5 && tvo.fav_cat != 4) {
                holder.nickName.setText(tvo.user_name);
                if (!TextUtils.isEmpty(tvo.digest)){
                    holder.content.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(tvo.title)){
                        // With no title, the tag prefix moves onto the digest so the row still
                        // shows it once.
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(context, tvo.cats) + tvo.digest, context, 14));
                    }else{
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(tvo.digest, context, 14));
                    }
                }else{
                    holder.content.setVisibility(View.GONE);
                }
                if (holder.avatarView != null) {
                    holder.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader.display(holder.avatarView, tvo.avatar, R.drawable.ic_default_normal);
                }

                // The profile opens only for rows of this branch. The other branch clears the
                // listener, so recycled views do not keep it.
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPersonalPage(tvo);
                    }
                });
                holder.flowerCount.setText(tvo.flowers == 0 ? "献花" : String.valueOf(tvo.flowers));
                if (tvo.is_flowered) {
                    holder.flowerIcon.setImageResource(R.drawable.ic_dynamic_flower_selected);
                } else {
                    holder.flowerIcon.setImageResource(R.drawable.ic_dynamic_flower_normal);
                }
                // The listener is shared by every row, so each icon carries its own position to
                // find the item when tapped.
                FlowerTag tag = new FlowerTag();
                tag.image = holder.flowerIcon;
                tag.position = position;
                holder.flowerIcon.setTag(tag);
                holder.flowerIcon.setOnClickListener(flowerClickListener);

                // i only works as a flag: the flower tip is offered for the first row of bang,
                // favourite and topic lists.
                int i = 0;
                if (fromType == Constants.FROM_TYPE.BANG.toInt() || fromType == Constants.FROM_TYPE.FAV.toInt() || fromType == Constants.FROM_TYPE.TOPIC.toInt()) {
                    i = 1;
                }
                if(position == 0 && i != 0){
                    showFlowerTip(holder.flowerIcon);
                }


            } else {
                holder.nickName.setText(tvo.cat_title);
                if(!TextUtils.isEmpty(tvo.description)){
                    holder.content.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(tvo.title)){
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(context, tvo.cats) + tvo.description, context, 14));
                    }else{
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(tvo.description, context, 14));
                    }
                }else{
                    holder.content.setVisibility(View.GONE);
                }
                if (holder.avatarView != null) {
                    imageLoader.display(holder.avatarView, tvo.icon, R.drawable.ic_default_normal);
                }

                holder.flowerCount.setText(tvo.likes == 0 ? "赞" : String.valueOf(tvo.likes));
                if (tvo.is_liked) {
                    holder.flowerIcon.setImageResource(R.drawable.ic_zan_selected);
                } else {
                    holder.flowerIcon.setImageResource(R.drawable.ic_zan_normal);
                }
                FlowerTag tag = new FlowerTag();
                tag.image = holder.flowerIcon;
                tag.position = position;
                holder.flowerIcon.setTag(tag);
                holder.flowerIcon.setOnClickListener(flowerClickListener);
                holder.avatarView.setOnClickListener(null);
            }
            // Rows with video hide the text body even if a digest or description was just set
            // above.
            if(tvo.videos != null && tvo.videos.size() > 0){
                holder.content.setVisibility(View.GONE);
            }
            // 埋点(话题曝光)
            if (fromType == Constants.FROM_TYPE.DYNAMIC.toInt()) {
                BangTracker.trackTopicContentExposure(context, tvo.is_followed, position, tvo._id);
            } else if (fromType == Constants.FROM_TYPE.BANG.toInt() && adapterLog != null) {
                adapterLog.onValue(tvo);
            }
        }
        return convertView;
    }

    /**
     * Shows the source bang's title and makes it open that bang's list. Exposure and click are
     * reported only for bang and dynamic sources, each to its own metric.
     */
    private void bindBangLabel(final ViewHolder holder, final TopicItemVO tvo, final int position) {
        // 埋点（LabelExposure）
        if (fromType == Constants.FROM_TYPE.BANG.toInt()) {
            LogMetricsUtils.trackBangDetailBangFromExposure(context, tvo.bang_id, position);
        } else if (fromType == Constants.FROM_TYPE.DYNAMIC.toInt()) {
            LogMetricsUtils.trackBangHomeBangFromExposure(context, tvo.bang_id, position);
        }

        holder.bangLayout.setVisibility(View.VISIBLE);
        holder.bangName.setText(tvo.bang_title);
        // 埋点(LabelClick)
        holder.bangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent();
                i.setClass(context, BangItemListActivityNew.class);
                // The target screen receives the bang id as a string along with its title.
                i.putExtra("bangId", String.valueOf(tvo.bang_id));
                i.putExtra("bangTitle", tvo.bang_title);
                context.startActivity(i);
                if (fromType == Constants.FROM_TYPE.BANG.toInt()) {
                    LogMetricsUtils.trackBangDetailBangFrom(context, tvo.bang_id, position);
                } else if (fromType == Constants.FROM_TYPE.DYNAMIC.toInt()) {
                    LogMetricsUtils.trackBangHomeBangFrom(context, tvo.bang_id, position);
                }
            }
        });
    }

    /**
     * Posts the followed user's id to the channel's follow endpoint while a cancelable loading
     * indicator shows. Success shows the server message, or a default confirmation, and marks
     * every row by that user as followed. Failure only shows a message. The indicator is dismissed
     * in onFinish.
     */
    private void followUser(final long who) {
        final BaseActivity activity = (BaseActivity) context;
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = activity.channel + ApiUrls.followSetUrl;
        requestInfo.params.put("who", "" + who);
        requestQueue.send(requestInfo, new JsonResultHandler(context) {
            @Override
            public void onStart() {
                super.onStart();
                activity.showCancelableLoading(false);
            }

            @Override
            public void onJsonData(JSONObject jsonObject, String messageFromServer) {
                super.onJsonData(jsonObject, messageFromServer);
                if (TextUtils.isEmpty(messageFromServer)) {
                    SafeToast.showToast(context, "关注成功");
                } else {
                    SafeToast.showToast(context, messageFromServer);
                }
                updateFollowState(who, true);
            }

            @Override
            public void onFailed(JSONObject jsonObject, String messageFromServer) {
                super.onFailed(jsonObject, messageFromServer);
                if (TextUtils.isEmpty(messageFromServer)) {
                    SafeToast.showToast(context, "关注失败");
                } else {
                    SafeToast.showToast(context, messageFromServer);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * Every item by the same user is updated, so several rows by one author change together. The
     * refresh then rebinds the follow buttons.
     */
    private void updateFollowState(final long who, final boolean followed) {
        for (TopicItemVO item : items) {
            if (item.user_id == who) {
                item.has_followed = followed;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Delivered on the main thread, so the adapter refresh inside updateFollowState runs where the
     * ListView expects it. Follow changes made on other screens arrive here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        updateFollowState(followEvent.user_id, followEvent.is_followed);
    }

    /**
     * Does nothing for user_id 0 or for a finishing activity. Any exception thrown here, including
     * a failed cast of the context, is caught and dropped.
     */
    private void openPersonalPage(TopicItemVO tvo) {
        try {
            BaseActivity activity = (BaseActivity) context;
            if (activity != null && !activity.isFinishing()) {
                if (tvo.user_id != 0) {
                    PersonalActivityNew.start(activity, tvo.user_id, tvo.user_name, tvo.avatar);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Acts only for logged-in users and only while the item is not yet flowered. The icon zooms
     * in, the artwork is swapped when that ends, and it zooms out. The request goes through
     * toggleFlower only after the zoom-out finishes.
     */
    View.OnClickListener flowerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (((BaseActivity) context).checkLogin()) {
                FlowerTag tag = (FlowerTag) v.getTag();
                final ImageView ivFlower = tag.image;
                final int pos = tag.position;
                final TopicItemVO ti = items.get(pos);
                if (!ti.is_flowered) {
                    Animation zoom_in = AnimationUtils.loadAnimation(context,
                            R.anim.thumb_up_zoom_in);
                    final Animation zoom_out = AnimationUtils.loadAnimation(
                            context, R.anim.thumb_up_zoom_out);
                    zoom_in.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Like rows flip the icon to the opposite of the current is_liked,
                            // since the server has not answered yet. Flower rows always show the
                            // selected flower.
                            if (ti.fav_cat == 5 || ti.fav_cat == 4) {
                                if (!ti.is_liked) {
                                    ivFlower.setImageResource(R.drawable.ic_zan_selected);
                                } else {
                                    ivFlower.setImageResource(R.drawable.ic_zan_normal);
                                }
                            } else {
                                ivFlower.setImageResource(R.drawable.ic_dynamic_flower_selected);
                            }

                            ivFlower.startAnimation(zoom_out);
                        }
                    });
                    ivFlower.startAnimation(zoom_in);
                    // This listener is attached before zoom_in ends, which is when zoom_out
                    // starts, so the request still fires.
                    zoom_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            toggleFlower(pos);
                        }
                    });
                }


            }

        }
    };

    /**
     * If the item is already in the in-flight set, add returns false and the call ends, so
     * repeated getView passes for one row send a single request.
     */
    private void loadAd(final TopicItemVO tvo) {
        if (!adLoadingItems.add(tvo)) {
            return;
        }
        AdLoader.loadAd(context, requestQueue, tvo.target_url, new AdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded(AdVO adVO) {
                adLoadingItems.remove(tvo);
                if (adVO != null) {
                    tvo.adVO = adVO;
                    tvo.adVO.last_millisecond = System.currentTimeMillis();
                    // Each impression URL is requested once as soon as the ad loads. The responses
                    // are not read.
                    if (!tvo.adVO.imp.isEmpty()) {
                        StringResponseRequest request = null;
                        for (String url : tvo.adVO.imp) {
                            request = new StringResponseRequest(url, null, null);
                            HttpClient2.getInstance().add(request);
                        }
                    }
                    // The refresh rebinds the row with the new ad and resets the expiry clock from
                    // last_millisecond.
                    TopicListAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdFailed(JSONObject jsonObject, String messageFromServer) {
                adLoadingItems.remove(tvo);
            }
        });
    }

    /**
     * Clears earlier media first because the container is reused across rows. Video rows inflate a
     * preview that shows the first video's thumbnail. Image rows fill the first three cells of
     * imgContainer and hide the media area.
     */
    private void bindVideoOrImages(ViewHolder holder, TopicItemVO tvo) {
        holder.mediaLayout.removeAllViews();
        if (tvo.videos != null && tvo.videos.size() > 0) {
            holder.mediaLayout.setVisibility(View.VISIBLE);
            holder.imgContainerRl.setVisibility(View.GONE);
            inflater.inflate(R.layout.item_home_hot_video, holder.mediaLayout);
            ImageView iv_video_preview = holder.mediaLayout.findViewById(R.id.iv_video_preview);
            ProgressBar progressBar = holder.mediaLayout.findViewById(R.id.video_play_progress);
            ImageView iv_video_btn = holder.mediaLayout.findViewById(R.id.iv_video_btn);
            progressBar.setVisibility(View.GONE);
            iv_video_btn.setVisibility(View.VISIBLE);
            imageLoader.display(iv_video_preview, tvo.videos.get(0).thumb, R.drawable.ic_default_large);
        } else {
            holder.mediaLayout.setVisibility(View.GONE);
            holder.imgContainerRl.setVisibility(View.VISIBLE);
            ArrayList<String> snapImgList = tvo.snapImgList;
            if (holder.imgContainer != null) {
                if (snapImgList != null && !snapImgList.isEmpty()) {
                    holder.imgContainer.setVisibility(View.VISIBLE);
                    int size = snapImgList.size();
                    if (size > 3) {
                        size = 3;
                    }
                    // Always visits three cells. Cells past the image count become INVISIBLE
                    // rather than GONE, so the filled cells keep their width, and their listeners
                    // are cleared.
                    for (int i = 0; i < 3; i++) {
                        ImageView iv = (ImageView) (holder.imgContainer.getChildAt(i));
                        // size < i + 1 is the same test as i >= size. With two images, cells 0 and
                        // 1 are filled and cell 2 is hidden.
                        if (size < i + 1) {
                            iv.setVisibility(View.INVISIBLE);
                            iv.setOnClickListener(null);
                        } else {
                            iv.setVisibility(View.VISIBLE);
                            String snapUrl = snapImgList.get(i);
                            ImageLoader2.loadThumbnail(context, snapUrl, iv, R.drawable.ic_default_normal);
                            setImageClick(iv, i, tvo.srcImgList);
                        }
                    }
                    if (holder.imgCount != null) {
                        // The count label shows only when images were cut. With five images, three
                        // cells are filled and the label reads 5 followed by the image-count
                        // suffix.
                        if (snapImgList.size() > 3) {
                            holder.imgCount.setVisibility(View.VISIBLE);
                            holder.imgCount.setText(tvo.snapImgList.size() + "张图");
                        } else {
                            holder.imgCount.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.imgContainer.setVisibility(View.GONE);
                    holder.imgCount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the flower tip once, guarded by a preference that defaults to true. It waits for
     * layout so the icon's window position is known. The flag is cleared and the listener removed
     * only once the icon sits within the screen height, so layout passes before that keep
     * retrying.
     */
    private void showFlowerTip(final View v){
        final PrefsHelper prefs = new PrefsHelper(context);
        boolean isNeedStart = prefs.getBoolean("KEY_IS_NEED_SHOW_FLOWER_POST_TIPS", true);
        if(isNeedStart){
            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int image_resId = R.drawable.intro_view3;
                    int background_color = 0x96000000;

                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), image_resId);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);

                    // Lines up the tip bitmap's right edge with the icon's right edge. An icon at
                    // x 900 and 60px wide, with a 400px bitmap, gives 900 - 400 + 60 = 560.
                    int margin_left = location[0] - bmp.getWidth() + v.getWidth();
                    int margin_top = location[1] - v.getHeight()/2;
                    // The tip is placed half the icon's height above it, and only when that top
                    // still fits within the screen height minus the icon's height.
                    if(margin_top <= DensityUtil2.getScreenHeight(context)-v.getHeight()) {
                        prefs.putBoolean("KEY_IS_NEED_SHOW_FLOWER_POST_TIPS", false);
                        DialogUtils2.showNewbieGuide(context, v, background_color, image_resId, margin_left, margin_top, null);
                        LayoutListenerHelper.removeOnGlobalLayoutListener(v.getViewTreeObserver(),this);
                    }
                }
            });
        }
    }

    /**
     * 列表图片点击查看大图
     */
    private void setImageClick(ImageView iv,final int index, final  ArrayList<String> imgUrlList) {
        // A null view is skipped. The viewer gets the whole URL list and starts at the tapped
        // index.
        if(iv != null){
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(context, PhotoViewActivity.class);
                    i.putExtra("imgUrlList",imgUrlList);
                    i.putExtra("selectIndex",index);
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * Without a loaded ad, only the second layout shows and no image loads. Type 4 ads show the
     * image in that layout. Type 15 ads use the first layout with icon, title, description, and a
     * tag colored from hex values stored without a leading '#'. Other types only set the ratio.
     */
    private void bindAd(final TopicItemVO tvo, final AdViewHolder holder, final ImageView img) {
        if(tvo.adVO == null){
            holder.type1Layout.setVisibility(View.GONE);
            holder.type2Layout.setVisibility(View.VISIBLE);
            holder.type2Layout.setBackgroundResource(R.drawable.general_bg_selector);
        }else{

            if(img instanceof NewRatioImageView){
                // The image view keeps the ad's shape: for a 600-wide, 300-high ad the ratio is
                // 300 / 600 = 0.5.
                float ratio =  (float)(tvo.adVO.height * 1.0 / tvo.adVO.width);
                ((NewRatioImageView) img).setRatio(ratio);
            }
            if(tvo.adVO.ad_type == 4){
                holder.type1Layout.setVisibility(View.GONE);
                holder.type2Layout.setVisibility(View.VISIBLE);
                holder.type2Layout.setBackgroundResource(R.drawable.general_bg_selector);
                ImageLoader2.loadAdaptive(context, tvo.adVO.img, img, R.drawable.ic_default_large);

            }
            else if(tvo.adVO.ad_type == 15){

                holder.type1Layout.setVisibility(View.VISIBLE);
                holder.type1Layout.setBackgroundResource(R.drawable.general_bg_selector);
                holder.type2Layout.setVisibility(View.GONE);

                imageLoader.display(holder.avatar,tvo.adVO.icon,R.drawable.ic_default_normal);
                holder.nickName.setText(tvo.adVO.title);
                holder.descView.setText(tvo.adVO.description);
                holder.tagView.setText(tvo.adVO.tag);
                holder.tagView.setTextColor(ViewStateUtil.parseColor("#"+tvo.adVO.tag_font_color));
                ViewStateUtil.setBackground(holder.tagView, ViewStateUtil.createRoundDrawable(context, "#"+tvo.adVO.tag_bg_color, 2));
                ImageLoader2.loadAdaptive(context, tvo.adVO.img, img, R.drawable.ic_default_large);
            }
        }
    }

    /**
     * Positions past the list end are ignored, as are finishing activities and users who are not
     * logged in. The endpoint depends on the item: circle topics use the circle flower call,
     * fav_cat 5 and 4 use their like calls, and all others use the bang flower call.
     */
    public void toggleFlower(final int pos) {
        if (pos < items.size()) {

            final TopicItemVO ti = items.get(pos);
            final BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity != null && !baseActivity.isFinishing()) {
                if (baseActivity.checkLogin()) {
                    RequestUrl info = new RequestUrl();
                    if (ti.is_circle == 1) {
                        info.url = baseActivity.channel + ApiUrls.circleFlowersUrl;
                        String _id = String.valueOf(ti._id);
                        info.params.put("circle_id", ti.circle_id);
                        info.params.put("topic_id", _id);
                        info.params.put("post_id", String.valueOf(0));
                    } else {
                        switch (ti.fav_cat) {
                            case 5:
                                info.url = baseActivity.channel + ApiUrls.articleLikeUrl;
                                info.params.put("cat", String.valueOf(ti.cat));
                                info.params.put("article_id", String.valueOf(ti.article_id));
                                // Articles send status 1 to like and 0 to undo. The parenting call
                                // below sends cancel 1 to undo instead.
                                info.params.put("status", ti.is_liked ? "0" : "1");
                                break;
                            case 4:
                                info.url = baseActivity.channel + ApiUrls.yuerLikeUrl;
                                info.params.put("schedule_id", "" + ti.parentingItemVO.scheduleId);
                                info.params.put("cat_id", "" + ti.parentingItemVO.catId);
                                info.params.put("topic_id", "" + ti.parentingItemVO.topicId);
                                info.params.put("cancel", ti.is_liked ? "1" : "0");
                                break;
                            default:
                                info.url = baseActivity.channel + ApiUrls.flowerUrl;
                                String bang_id = String.valueOf(ti.bang_id);
                                String _id = String.valueOf(ti._id);
                                info.params.put("bang_id", bang_id);
                                info.params.put("topic_id", _id);
                                info.params.put("post_id", String.valueOf(0));
                                break;
                        }
                    }

                    requestQueue.send(info, new JsonResultHandler2(context) {

                        @Override
                        public void onStart() {
                            baseActivity.showDefaultLoading();
                        }

                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onResult(String string) {
                            // The body is parsed as JSON. A JSONException is printed and leaves
                            // the item unchanged.
                            super.onResult(string);

                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                switch (ti.fav_cat){
                                    case 5:
                                    case 4:
                                        if(jsonObject.has("data")){
                                            // Like rows take the new count from data.likes, read
                                            // as a string with "0" as the fallback, and flip
                                            // is_liked whether or not data was present.
                                            ti.likes = Integer.parseInt(jsonObject.optJSONObject("data").optString("likes", "0"));
                                        }
                                        ti.is_liked = !ti.is_liked;
                                        break;
                                    default:
                                        // A successful flower from a user without a name opens the
                                        // set-name screen, and the item is not marked. Otherwise
                                        // the item is marked and its count goes up by one. A
                                        // failure clears the mark.
                                        if (jsonObject.getBoolean("success")) {
                                            boolean empty_username = jsonObject.optBoolean("empty_username", false);
                                            if (empty_username) {
                                                ActivitySetName.startForResult(baseActivity, 1002);
                                            } else {
                                                ti.is_flowered = true;
                                                ti.flowers++;
                                            }
                                        } else {
                                            ti.is_flowered = false;
                                        }
                                        break;
                                }
                                // Any non-empty server message is shown as a toast for every
                                // endpoint.
                                if (jsonObject.has("message")) {
                                    if (!TextUtils.isEmpty(jsonObject.getString("message"))) {
                                        baseActivity.showToast(jsonObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoading(long count, long current) {

                        }

                        @Override
                        public void onFinish() {
                            // The refresh rebinds the row from the updated item, which replaces
                            // the icon set during the animation.
                            baseActivity.dismissProgressDialog();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });

                }
            }
        }
    }

    /**
     * Pairs with the registration in the constructor. Without it the default bus keeps the adapter
     * and its activity reachable.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set on each flower icon so the shared click listener can find both the icon to animate and
     * the row's position.
     */
    public class FlowerTag {
        ImageView image;
        int position;
    }


    /**
     * Views of a regular topic row. Fields absent from the inflated layout stay null, and
     * statusLabel is only looked up for type-1 rows.
     */
    public class ViewHolder {
        TextView content;
        TextView statusLabel;
        TextView title;
        TextView addTime;
        View bangLayout;
        TextView bangName;
        TextView followButton;
        TextView nickName;
        TextView manageInfo;
        TextView babyInfo;
        TextView replyCount;
        TextView flowerCount;
        ImageView flowerIcon;
        View divider;
        TextView imgCount;
        RatioImageView avatarView;
        LinearLayout imgContainer;
        LinearLayout notExistLayout;
        RelativeLayout topicLayout;
        RelativeLayout imgContainerRl;
        ImageView singleImage;
        android.widget.LinearLayout mediaLayout;
        ImageView talentIcon;
    }

    /**
     * Views of an ad row. type1Layout serves ad_type 15, and type2Layout serves ad_type 4 as well
     * as a missing ad.
     */
    public class AdViewHolder {
        TextView descView;
        TextView tagView;
        TextView nickName;
        ImageView coverImage;
        RatioImageView avatar;
        View type1Layout;
        View type2Layout;
    }

    /**
     * Views of a recommendation strip: the scroller that is reset on each bind, the container that
     * receives one view per user, and the entry that opens the full recommendation screen.
     */
    public class RecommendViewHolder {
        HorizontalScrollView scrollView;
        LinearLayout container;
        LinearLayout moreLayout;
    }

}
