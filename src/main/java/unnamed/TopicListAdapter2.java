/*
 * Renders a list of TopicItemVO rows in two layouts. Items with fav_cat 7 show only a title and
 * digest. All other items show author, time, emoticon-formatted text, media (one sized thumbnail,
 * up to three thumbnails with a count, or a video preview), and reply and flower or like counters.
 * Taps on replies, avatars and images start other activities. A tap on the flower icon plays two
 * animations, then toggleFlower posts to an endpoint chosen by is_circle and fav_cat. The reply
 * handler then edits the item in the shared topics list and calls notifyDataSetChanged, so getView
 * redraws the row from the updated fields. The context is cast to Activity and BaseActivity
 * throughout.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivitySetName;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.utils.Constants;
import com.prinodor.mmbang.vo.TopicItemVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter2 extends BaseAdapter {

    /**
     * Cast to Activity and BaseActivity for inflation, login checks, loading dialogs and toasts,
     * so it must be a BaseActivity.
     */
    private Context context;
    private ImageLoader imageLoader;

    /**
     * Held by reference; toggleFlower changes its items in place, and click handlers look items up
     * by position in it.
     */
    private List<TopicItemVO> topics;

    /**
     * Built in the constructor alongside the image loader, HTTP client and inflater.
     */
    protected ParentingRequestFactory mediaHelper;

    protected LayoutInflater inflater;

    private LinearLayout.LayoutParams imageLayoutParams;

    private int padding;

    private int screenWidth;

    public TopicListAdapter2(Context ctx, List<TopicItemVO> list) {
        this.context = ctx;
        this.topics = list;
        this.imageLoader = new ImageLoader(context);
        this.flowerRequester = new HttpClient2(context);
        mediaHelper = new ParentingRequestFactory(context);
        inflater = LayoutInflater.from(context);
        // Five dp in pixels; used as the margin around each third-width square in
        // imageLayoutParams.
        padding = DensityUtil2.dp2px(context, 5);
        int imgWidth = DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(context, 50) - padding * 2;
        imageLayoutParams = new LinearLayout.LayoutParams(imgWidth / 3, imgWidth / 3);
        imageLayoutParams.setMargins(0, padding, padding, padding);

        screenWidth = DensityUtil2.getScreenWidth(context);
    }

    public int getCount() {
        return topics.size();
    }

    public TopicItemVO getTopic(int position) {
        return topics.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        getTopic(position);
        // Every position reports the same type, so the list may hand back a view of either layout;
        // getView handles this by discarding recycled views it cannot reuse.
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TopicItemVO tvo = topics.get(position);

        // Only the dynamic layout ever gets a tag, so a missing tag marks a recycled knowledge
        // view. Knowledge items always inflate a fresh view, and a dynamic item reuses only a
        // tagged dynamic view.
        if (convertView != null && (convertView.getTag() == null || tvo.fav_cat == 7)) {
            convertView = null;
        }

        int type = tvo.fav_cat;

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 7) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_topic_knowledge, null);
            } else {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_list_dynamic, null);
            }
            // The knowledge holder keeps only title and content and is never stored as a tag,
            // which is why the check above forces a new view for that layout.
            if (type == 7) {
                holder.title = (TextView) convertView.findViewById(R.id.knowledge_title);
                holder.content = (TextView) convertView.findViewById(R.id.knowledge_content);
            } else {
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.addTime = (TextView) convertView.findViewById(R.id.addTime);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_image_single);
                holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
                holder.manageInfo = (TextView) convertView.findViewById(R.id.manage_info);
                holder.babyInfo = (TextView) convertView.findViewById(R.id.baby_info);
                holder.avatar = (RatioImageView) convertView.findViewById(R.id.useravata);
                holder.replyCount = (TextView) convertView.findViewById(R.id.replyCount);
                holder.flowerCount = (TextView) convertView.findViewById(R.id.flowerCount);
                holder.flowerIcon = (ImageView) convertView.findViewById(R.id.flower);
                holder.imgCount = (TextView) convertView.findViewById(R.id.img_count);
                holder.divider = convertView.findViewById(R.id.line);
                holder.imgContainer = (LinearLayout) convertView.findViewById(R.id.imgContainer);
                holder.notExistLayout = (LinearLayout) convertView.findViewById(R.id.topic_not_exist_layout);
                holder.topicLayout = (RelativeLayout) convertView.findViewById(R.id.topic_layout);
                holder.mediaLayout = (LinearLayout) convertView.findViewById(R.id.layout_medias);
                holder.imgContainerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_imgContainer);
                holder.talentIcon = (ImageView) convertView.findViewById(R.id.talent_icon);

                convertView.setTag(holder);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 7) {
            holder.title.setText(tvo.title);
            holder.content.setText(tvo.digest);
        } else {
            // A row is single only when it has no videos and exactly one snapshot image; any video
            // makes it use bindMedia instead.
            boolean isSingle = false;
            if (tvo.videos != null && tvo.videos.size() > 0) {
                isSingle = false;
            } else {
                ArrayList<String> snapImgList = tvo.snapImgList;
                if (snapImgList != null && snapImgList.size() == 1) {
                    isSingle = true;
                }
            }

            // Every visibility and max-lines value is set on each bind, because a recycled dynamic
            // view may still carry the state of a different item.
            holder.topicLayout.setVisibility(View.VISIBLE);
            holder.notExistLayout.setVisibility(View.GONE);
            holder.addTime.setText(tvo.time_str);
            TopicItemBinder.bindManagerInfo(context, tvo.manager_info, tvo.baby_info, holder.manageInfo, holder.babyInfo);
            if(tvo.talent_label==null) {
                holder.talentIcon.setVisibility(View.GONE);
            } else {
                holder.talentIcon.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(tvo.title)) {
                // The tag text built from cats is prefixed to the title before emoticons are
                // replaced at size 16.
                holder.title.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(context, tvo.cats) + tvo.title, context, 16));
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            if (isSingle) {
                holder.title.setMaxLines(2);
                holder.content.setMaxLines(2);
                holder.image.setVisibility(View.VISIBLE);
                // Square side is a third of the screen minus 15dp twice and 5dp twice; for a
                // 1080px screen at 3 px per dp: (1080 − 90 − 30) / 3 = 320px.
                int wh = (screenWidth - DensityUtil2.dp2px(15) * 2 - DensityUtil2.dp2px(5) * 2) / 3;
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                layoutParams.height = wh;
                layoutParams.width = wh;
                holder.image.setLayoutParams(layoutParams);

                String snapUrl = tvo.snapImgList.get(0);
                // The thumbnail shows snapImgList, but a tap opens the viewer on srcImgList at
                // index 0.
                bindImageClick(holder.image, 0, tvo.srcImgList);
                ImageLoader2.loadThumbnail(context, snapUrl, holder.image, R.drawable.ic_default_normal);

                holder.mediaLayout.setVisibility(View.GONE);
                holder.imgContainerLayout.setVisibility(View.GONE);
            } else {
                // Undoes the single-image limits, since this view may last have been bound to a
                // single-image item.
                holder.title.setMaxLines(Integer.MAX_VALUE);
                holder.content.setMaxLines(3);
                holder.image.setVisibility(View.GONE);

                bindMedia(holder, tvo);
            }

            // Shows a placeholder label when max_post_id is 0, otherwise the number itself.
            holder.replyCount.setText(tvo.max_post_id == 0 ? "回复" : String.valueOf(tvo.max_post_id));
            holder.replyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangItemListActivity.openTopicDetail((Activity) context, tvo, true, Constants.FROM_TYPE.FAV.toInt());
                }
            });
            // Kinds 4 and 5 are the parenting diary and article items that use likes rather than
            // flowers; they show the category title, description and icon.
            if (tvo.fav_cat == 5 || tvo.fav_cat == 4) {
                holder.nickName.setText(tvo.cat_title);
                if (!TextUtils.isEmpty(tvo.description)) {
                    holder.content.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(tvo.title)) {
                        // With no title the tag text goes in front of the content instead, so the
                        // tags appear once either way.
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(context, tvo.cats) + tvo.description, context, 14));
                    } else {
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(tvo.description, context, 14));
                    }
                } else {
                    holder.content.setVisibility(View.GONE);
                }
                if (holder.avatar != null) {
                    imageLoader.display(holder.avatar, tvo.icon, R.drawable.ic_default_normal);
                }
                holder.flowerCount.setText(tvo.likes == 0 ? "赞" : String.valueOf(tvo.likes));
                if (tvo.is_liked) {
                    holder.flowerIcon.setImageResource(R.drawable.ic_zan_selected);
                } else {
                    holder.flowerIcon.setImageResource(R.drawable.ic_zan_normal);
                }
                // A fresh tag on every bind ties the shared flowerClickListener to this row's
                // current position, since recycled icons move between items.
                FlowerTag tag = new FlowerTag();
                tag.flower = holder.flowerIcon;
                tag.position = position;
                holder.flowerIcon.setTag(tag);
                holder.flowerIcon.setOnClickListener(flowerClickListener);
                // Clears any profile listener the recycled avatar may carry from a non-like item.
                holder.avatar.setOnClickListener(null);
            } else {
                holder.nickName.setText(tvo.user_name);
                // This branch calls trim on digest, so digest must be non-null for these items.
                if (!TextUtils.isEmpty(tvo.digest.trim())) {
                    holder.content.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(tvo.title)) {
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(PostTagFormatter.buildTagText(context, tvo.cats) + tvo.digest, context, 14));
                    } else {
                        holder.content.setText(EmoticonTextUtil.replaceWithEmoticons(tvo.digest, context, 14));
                    }
                } else {
                    holder.content.setVisibility(View.GONE);
                }
                if (holder.avatar != null) {
                    holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader.display(holder.avatar, tvo.avatar, R.drawable.ic_default_normal);
                }
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserProfile(tvo);
                    }
                });

                // Shows a placeholder label when there are no flowers, otherwise the count.
                holder.flowerCount.setText(tvo.flowers == 0 ? "献花" : String.valueOf(tvo.flowers));
                if (tvo.is_flowered) {
                    holder.flowerIcon.setImageResource(R.drawable.ic_dynamic_flower_selected);
                } else {
                    holder.flowerIcon.setImageResource(R.drawable.ic_dynamic_flower_normal);
                }
                FlowerTag tag = new FlowerTag();
                tag.flower = holder.flowerIcon;
                tag.position = position;
                holder.flowerIcon.setTag(tag);
                holder.flowerIcon.setOnClickListener(flowerClickListener);

                boolean isShow = true;
                // The guide is attached only from the row at position 0; showFlowerTips also
                // checks a stored flag, so after it has been shown once it does not attach again.
                if (position == 0 && isShow) {
                    showFlowerTips(holder.flowerIcon);
                }
            }
            // Runs after the content text is set, so video rows always end with the content
            // hidden.
            if (tvo.videos != null && tvo.videos.size() > 0) {
                holder.content.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void openUserProfile(final TopicItemVO tvo) {
        try {
            BaseActivity activity = (BaseActivity) context;
            // Opens the profile only for a live activity and a nonzero user_id; any exception,
            // such as a failed cast, is swallowed and the tap does nothing.
            if (activity != null && !activity.isFinishing() && tvo.user_id != 0) {
                PersonalActivityNew.start(activity, tvo.user_id, tvo.user_name, tvo.avatar);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 视频/图片展示
     *
     * @param holder
     * @param tvo
     */
    private void bindMedia(final ViewHolder holder, final TopicItemVO tvo) {
        // The media area is rebuilt on each bind, so a recycled row never keeps an older video
        // view.
        holder.mediaLayout.removeAllViews();
        if (tvo.videos != null && tvo.videos.size() > 0) {
            holder.mediaLayout.setVisibility(View.VISIBLE);
            holder.imgContainerLayout.setVisibility(View.GONE);
            // Inflates straight into mediaLayout; the lookups below find the new children because
            // the layout was just emptied.
            inflater.inflate(R.layout.item_home_hot_video, holder.mediaLayout);
            ImageView iv_video_preview = (ImageView) holder.mediaLayout.findViewById(R.id.iv_video_preview);
            ProgressBar progressBar = (ProgressBar) holder.mediaLayout.findViewById(R.id.video_play_progress);
            ImageView iv_video_btn = (ImageView) holder.mediaLayout.findViewById(R.id.iv_video_btn);
            progressBar.setVisibility(View.GONE);
            iv_video_btn.setVisibility(View.VISIBLE);
            this.imageLoader.display(iv_video_preview, tvo.videos.get(0).thumb, R.drawable.ic_default_large);
        } else {
            holder.mediaLayout.setVisibility(View.GONE);
            holder.imgContainerLayout.setVisibility(View.VISIBLE);
            ArrayList<String> snapImgList = tvo.snapImgList;
            if (holder.imgContainer != null) {
                if (snapImgList != null && !snapImgList.isEmpty()) {
                    holder.imgContainer.setVisibility(View.VISIBLE);
                    int size = snapImgList.size();
                    // Caps at three, because the container is always treated as exactly three
                    // image slots.
                    if (size > 3) {
                        size = 3;
                    }

                    ImageView iv = null;
                    // Each of the three slots is set every time. With 2 images, slots 0 and 1 show
                    // thumbnails and slot 2 becomes INVISIBLE with its click removed. INVISIBLE
                    // keeps the slot's space, so the visible images keep their size and place.
                    // imgContainer must hold at least three ImageView children.
                    for (int i = 0; i < 3; i++) {
                        iv = (ImageView) holder.imgContainer.getChildAt(i);
                        if (size < i + 1) {
                            iv.setVisibility(View.INVISIBLE);
                            iv.setOnClickListener(null);
                        } else {
                            iv.setVisibility(View.VISIBLE);
                            String snapUrl = snapImgList.get(i);
                            ImageLoader2.loadThumbnail(context, snapUrl, iv, R.drawable.ic_default_normal);

                            bindImageClick(iv, i, tvo.srcImgList);
                        }
                    }
                    if (holder.imgCount != null) {
                        // The count label appears only when some images are not shown; for 5
                        // images it reads 5 followed by the image-count suffix.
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

    private void showFlowerTips(final View v) {
        final PrefsHelper prefs = new PrefsHelper(this.context);
        // Defaults to true, so the guide is pending until it has actually been shown once.
        final boolean isNeedStart = prefs.getBoolean("KEY_IS_NEED_SHOW_FLOWER_POST_TIPS", true);
        if (isNeedStart) {
            // Waits for a layout pass so the icon has a real window position before the guide is
            // placed.
            v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    final int image_resId = R.drawable.intro_view3;
                    // ARGB colour: alpha 0x96 over black, a translucent dimming layer.
                    final int background_color = 0x96000000;

                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), image_resId);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    // Aligns the guide image's right edge with the icon's right edge. For an icon
                    // at x = 900 that is 60px wide, with a 400px-wide image: 900 − 400 + 60 = 560.
                    final int margin_left = location[0] - bmp.getWidth() + v.getWidth();
                    final int margin_top = location[1] - v.getHeight() / 2;

                    // 仅在图标位于屏幕内时显示引导
                    if (margin_top <= DensityUtil2.getScreenHeight(context) - v.getHeight()) {

                        // The flag is cleared only when the guide is really shown, and the
                        // listener is then removed so it shows once.
                        prefs.putBoolean("KEY_IS_NEED_SHOW_FLOWER_POST_TIPS", false);
                        DialogUtils2.showNewbieGuide(context, v, background_color, image_resId, margin_left, margin_top, null);

                        LayoutListenerHelper.removeLayoutListener(v.getViewTreeObserver(), this);
                    }
                }
            });
        }
    }

    /**
     * Caches the dynamic layout's child views; for the knowledge layout only title and content are
     * filled.
     */
    public class ViewHolder {
        TextView title;
        TextView content;
        TextView addTime;
        TextView nickName;
        TextView manageInfo;
        TextView babyInfo;
        TextView replyCount;
        TextView flowerCount;
        ImageView flowerIcon;
        TextView imgCount;
        View divider;
        ImageView image;

        RatioImageView avatar;

        LinearLayout imgContainer;
        LinearLayout notExistLayout;
        RelativeLayout topicLayout;
        RelativeLayout imgContainerLayout;
        ImageView talentIcon;

        LinearLayout mediaLayout;
    }

    /**
     * Each call replaces the image's listener. A tap opens PhotoViewActivity with the whole URL
     * list and the tapped index, and a null view is skipped.
     */
    private void bindImageClick(final ImageView iv, final int index, final ArrayList<String> imgUrlList) {
        if (iv != null) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(context, PhotoViewActivity.class);
                    i.putExtra("imgUrlList", imgUrlList);
                    i.putExtra("selectIndex", index);
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * Stored as the flower icon's tag so the one shared listener can find the icon and its item's
     * position.
     */
    public class FlowerTag {
        ImageView flower;
        int position;
    }

    /**
     * One instance serves every row. It acts only when the user is logged in and the item's
     * is_flowered is false. It plays zoom_in, swaps the icon, plays zoom_out, and only after
     * zoom_out ends sends the request through toggleFlower.
     */
    View.OnClickListener flowerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (((BaseActivity) context).checkLogin()) {
                final FlowerTag tag = (FlowerTag) v.getTag();
                final ImageView ivFlower = tag.flower;
                final int pos = tag.position;
                final TopicItemVO ti = topics.get(pos);

                if (!ti.is_flowered) {
                    Animation zoom_in = AnimationUtils.loadAnimation(context, R.anim.thumb_up_zoom_in);
                    final Animation zoom_out = AnimationUtils.loadAnimation(context, R.anim.thumb_up_zoom_out);
                    // 唤醒第一个动画
                    zoom_in.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (ti.fav_cat != 5 && ti.fav_cat != 4) {
                                ivFlower.setImageResource(R.drawable.ic_dynamic_flower_selected);
                            } else {
                                // For like items the image shows the state after the toggle: not
                                // yet liked becomes selected, already liked becomes normal.
                                if (!ti.is_liked) {
                                    ivFlower.setImageResource(R.drawable.ic_zan_selected);
                                } else {
                                    ivFlower.setImageResource(R.drawable.ic_zan_normal);
                                }
                            }
                            ivFlower.startAnimation(zoom_out);
                        }
                    });
                    ivFlower.startAnimation(zoom_in);

                    // Set after zoom_in starts, which is enough because zoom_out starts only when
                    // zoom_in ends.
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

    protected HttpClient2 flowerRequester;

    public void toggleFlower(final int pos) {
        // Guards against the list having shrunk while the animations ran.
        if (pos < topics.size()) {
            final TopicItemVO ti = topics.get(pos);
            final BaseActivity baseActivity = (BaseActivity) context;

            if (baseActivity != null && !baseActivity.isFinishing() && baseActivity.checkLogin()) {

                RequestUrl info = new RequestUrl();
                // Circle topics take precedence over fav_cat and use the circle endpoint. Every
                // URL is prefixed with the activity's channel.
                if (ti.is_circle == 1) {
                    // 圈子点赞
                    info.url = baseActivity.channel + ApiUrls.circleFlowersUrl;

                    String _id = String.valueOf(ti._id);

                    info.params.put("circle_id", ti.circle_id);
                    info.params.put("topic_id", _id);
                    info.params.put("post_id", String.valueOf(0));
                } else {

                    switch (ti.fav_cat) {
                        case 4:
                            // 育儿 日记点赞
                            info.url = baseActivity.channel + ApiUrls.yuerLikeUrl;
                            info.params.put("schedule_id", ti.parentingItemVO.scheduleId + "");
                            info.params.put("cat_id", ti.parentingItemVO.catId + "");
                            info.params.put("topic_id", ti.parentingItemVO.topicId + "");
                            // cancel is "1" when the item is already liked, so the same call both
                            // likes and unlikes.
                            info.params.put("cancel", ti.is_liked ? "1" : "0");
                            break;
                        case 5:
                            // 育儿 文章点赞
                            info.url = baseActivity.channel + ApiUrls.articleLikeUrl;
                            info.params.put("cat", String.valueOf(ti.cat));
                            info.params.put("article_id", String.valueOf(ti.article_id));
                            // status is the reverse of the cancel flag above: "0" unlikes an
                            // article that is already liked, and "1" likes it.
                            info.params.put("status", ti.is_liked ? "0" : "1");
                            break;
                        default:
                            // 帮帮 点赞
                            info.url = baseActivity.channel + ApiUrls.flowerUrl;

                            String bang_id = String.valueOf(ti.bang_id);
                            String _id = String.valueOf(ti._id);

                            info.params.put("bang_id", bang_id);
                            info.params.put("topic_id", _id);
                            info.params.put("post_id", String.valueOf(0));
                            break;
                    }


                }

                flowerRequester.post(info, new JsonResultHandler2(context) {
                    @Override
                    public void onStart() {
                        baseActivity.showDefaultLoading();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                    }

                    // Runs after the result: it hides the loading dialog and redraws the list from
                    // the changed item fields.
                    @Override
                    public void onFinish() {
                        baseActivity.dismissProgressDialog();
                        TopicListAdapter2.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onResult(String string) {
                        super.onResult(string);
                        try {
                            JSONObject jsonObject=new JSONObject(string);
                            // The reply is read by fav_cat, even for circle items that were sent
                            // to the circle endpoint.
                            switch (ti.fav_cat) {
                                case 4:
                                case 5:
                                    if(jsonObject.has("data")){
                                        // likes comes from data.likes with "0" as the fallback.
                                        // is_liked is flipped whatever the server reported,
                                        // matching the icon already swapped by the animation.
                                        ti.likes=Integer.parseInt(jsonObject.optJSONObject("data")
                                                .optString("likes","0"));
                                    }
                                    ti.is_liked = !ti.is_liked;
                                    break;
                                default:
                                    // getBoolean throws if "success" is missing; the JSONException
                                    // is caught below, leaving the item unchanged.
                                    if (jsonObject.getBoolean("success")) {
                                        boolean empty_username = jsonObject.optBoolean("empty_username", false);
                                        // When the server reports no user name, the set-name
                                        // screen opens with request code 1002 and the flower count
                                        // is left as is.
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
                            // Any non-empty server message is shown as a toast, for every item
                            // kind.
                            if(jsonObject.has("message")&&!TextUtils.isEmpty(jsonObject.getString("message"))){
                                baseActivity.showToast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }
    }

}
