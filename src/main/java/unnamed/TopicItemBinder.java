/*
 * Builds the topic detail header from a TopicItemVO: the title line, a vertical run of content
 * blocks (text, coupon, product, recommended topic, image, link, video, GIF), the author card with
 * flower and follow controls, and a bottom ad. bindTopicItem drives it all: it calls bindHeader,
 * builds one or more child views per content item into the midView container, then calls
 * bindAuthor and fills the ad. The host activity later calls updateFollowState, addFlowerUser and
 * the video lifecycle methods, which act on views kept in fields such as bottomView, tvFlowersNum
 * and the active-video fields. The fields track one inline video at a time: setVideoViews records
 * the active player with its controls and item, and play positions are kept per video URL in
 * MyApplication.indexMap.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.FriendsActivity;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.activity.VideoPlayerActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.topicdetail.BaseTopicDetailActivity;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.DoctorVO;
import com.prinodor.mmbang.vo.HomeInfoNew.HotContent.HotItem.VideoItem;
import com.prinodor.mmbang.vo.ImageVO;
import com.prinodor.mmbang.vo.TopicContentItemVO;
import com.prinodor.mmbang.vo.TopicItemVO;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.CouponGood;
import com.prinodor.mmbang.widget.ImageContainer;
import com.prinodor.mmbang.widget.JellyBeanSpanFixTextView;
import com.prinodor.mmbang.widget.NewRatioImageView;
import com.prinodor.mmbang.widget.TextureVideoView;

import java.util.ArrayList;

/**
 * Binds one topic detail screen. It must be built with a context that is a
 * BaseTopicDetailActivity, because the constructor casts to it and later code calls that
 * activity's login, flower and type checks.
 */
public class TopicItemBinder {
    /**
     * Author card under the content. bindTopicItem sets it only for basic-type activities.
     * updateFollowState skips its work while this is null, and addFlowerUser passes it on to the
     * flower binding.
     */
    private View bottomView;
    private BaseTopicDetailActivity activity;
    private String topicId;
    private int fromType;
    /**
     * True when the stored preference allows full-size images off Wi-Fi. Together with isWifi it
     * chooses between thumbnail mode and direct full-size mode for images in bindTopicItem.
     */
    private boolean showBigPicSetting;
    /**
     * Flower count view. Its tag holds the current count as an Integer so that addFlowerUser can
     * add one to it. It stays null until bindFlowers has run, and addFlowerUser does nothing until
     * then.
     */
    private TextView tvFlowersNum;
    protected LayoutInflater inflater;
    /**
     * May be null. Every call site checks it before calling a callback.
     */
    private OnItemClickListener listener;
    /**
     * Main-looper handler for the delayed UI work: hiding the video controls, the repeating
     * progress update, and the delayed offline hint.
     */
    private Handler handler;
    /**
     * Snapshot taken once in the constructor, so the image-mode and autoplay choices in
     * bindTopicItem use the network state from construction time. The GIF block checks Wi-Fi live
     * instead.
     */
    private boolean isWifi;
    /**
     * 选中的图片下标，从0开始
     */
    private int selectedIndex = 0;
    /**
     * Active inline video, or null when none is active. It and the view fields below it are
     * written together through setVideoViews, except in releaseVideo, which clears only this
     * field.
     */
    private TextureVideoView player;
    private ImageView previewImage, playBtn;
    private View videoControl;
    private TextView playTime;
    private SeekBar seekBar;
    private View progressBar, noWifiView, mobileHintView;
    /**
     * Item of the active video. Its url is the key under which play positions are saved in
     * MyApplication.indexMap.
     */
    private VideoItem videoItem;
    private ImageLoader imageFetcher;
    private String fromSource = "";
    /**
     * Users shown as flower avatars. addFlowerUser inserts new users at index 0, so the newest
     * giver fills the first avatar slot.
     */
    private ArrayList<UserInfoVO> floweredUsers;
    /**
     * Shared by every inline video block. A tap on any player toggles it, and hideControlsTask
     * clears it.
     */
    private boolean controlsVisible = true;

    /**
     * Callbacks for actions the binder hands back to the host: giving a flower, following the
     * author, opening the author, and starting a comment.
     */
    public interface OnItemClickListener {
        void onFlowerClick();

        void onFollowClick(long user_id);

        void onHeaderClick(TopicItemVO tio);

        void onCommentClick(View view);
    }

    /**
     * The Wi-Fi state and the big-picture preference are read only here. The preference counts as
     * on only when its stored value equals "1"; any other value, including empty, leaves thumbnail
     * mode available off Wi-Fi.
     */
    public TopicItemBinder(Context ctx, int fromType, String mTopicId, String fromSource) {
        this.activity = (BaseTopicDetailActivity) ctx;
        this.fromType = fromType;
        this.fromSource = fromSource;
        this.topicId = mTopicId;
        imageFetcher = new ImageLoader(activity);
        inflater = LayoutInflater.from(activity);
        handler = new Handler(Looper.getMainLooper());
        isWifi = NetworkUtils.isWifiConnected(ctx);
        showBigPicSetting = "1".equals(AppPreferences.getUsualValueOrEmpty(ctx, "is_notice_setting_unwifi_show_big_pic"));
    }

    /**
     * Passing null stops callbacks without errors, because every use checks for null first.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * 绑定楼主信息
     */
    private void bindNickName(TextView tv_name, TopicItemVO cvo) {
        tv_name.setText(StringUtil.ellipsizeNoPoint(cvo.user_name, 8));
        // Users holding the nickname_pink card get a pink name, and all others get grey. Both
        // branches set the colour, so a reused view never keeps an old colour.
        if (CardUtils.hasCard(cvo.getCards(), "nickname_pink")) {
            tv_name.setTextColor(Color.parseColor("#FF7E6D"));
        } else {
            tv_name.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Either view may be null and is then skipped; bindAuthor passes null for the manager view.
     * The manager label gets a rounded background whose colour ViewStateUtil picks from the label
     * text. The second block runs after the first, so the baby view's final visibility depends
     * only on baby_info, which overrides the GONE set when a manager label exists.
     */
    public static void bindManagerInfo(Context context, String manager_info, String baby_info, TextView managerInforView, TextView babyInfoView) {
        if (managerInforView != null) {
            if (!TextUtils.isEmpty(manager_info)) {
                managerInforView.setVisibility(View.VISIBLE);
                if (babyInfoView != null) {
                    babyInfoView.setVisibility(View.GONE);
                }
                managerInforView.setText(manager_info);
                ViewStateUtil.setBackground(managerInforView, ViewStateUtil.createRoundDrawable(context,
                        ViewStateUtil.getDefaultColor(manager_info), 2));
            } else {
                managerInforView.setVisibility(View.GONE);
            }
        }

        if (babyInfoView != null) {
            if (!TextUtils.isEmpty(baby_info)) {
                //添加宝宝状态
                babyInfoView.setText(baby_info);
                babyInfoView.setVisibility(View.VISIBLE);
            } else {
                babyInfoView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 绑定topic主内容(headerview)
     */
    public void bindTopicItem(final TopicItemVO tio, View head) {
        // Order matters: header first, then the category badge, the content blocks, the author
        // card and the ad. head must contain every id looked up here.
        bindHeader(tio, head);
        ImageView iv_topic_jinghua_hot = head.findViewById(R.id.iv_topic_jinghua_hot);
        // The badge appears only for basic-type activities that have a non-empty image URL. In the
        // other branch the layout may lack the view, hence the null check there.
        if (activity.isBasicType()) {
            ImageVO imageVO = tio.show_cats_image;
            if (imageVO != null && !TextUtils.isEmpty(imageVO.img)) {
                iv_topic_jinghua_hot.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp0 = iv_topic_jinghua_hot.getLayoutParams();
                // Ratio is height over width. When either dimension is missing it defaults to 0.3
                // at a 230dp width. With both present the width is 260dp and the ratio comes from
                // the image; for example, 520 by 130 gives 0.25.
                float ratio = 0.3f;
                if (imageVO.width != 0 && imageVO.height != 0) {
                    lp0.width = DensityUtil2.dpToPx(260);
                    ratio = imageVO.height * 1.0f / imageVO.width;
                } else {
                    lp0.width = DensityUtil2.dpToPx(230);
                }
                iv_topic_jinghua_hot.setLayoutParams(lp0);
                // The ratio only takes effect when the layout uses a NewRatioImageView; a plain
                // ImageView just gets the width.
                if(iv_topic_jinghua_hot instanceof NewRatioImageView){
                    ((NewRatioImageView)iv_topic_jinghua_hot).setRatio(ratio);
                }
                ImageLoader2.loadWithPlaceholder(activity, imageVO.img, iv_topic_jinghua_hot, R.drawable.ic_default_normal);
            } else {
                iv_topic_jinghua_hot.setVisibility(View.GONE);
            }
        } else {
            if (iv_topic_jinghua_hot != null) {
                iv_topic_jinghua_hot.setVisibility(View.GONE);
            }
        }
        LinearLayout containerMiddle = (LinearLayout) head.findViewById(R.id.midView);
        // Cleared first so that binding the same header again replaces the blocks instead of
        // appending a second copy.
        containerMiddle.removeAllViews();
        // contentItemList must be non-null. An empty list leaves midView empty, and the image
        // checks after the loop then do nothing.
        int len = tio.contentItemList.size();
        // Number of image items seen so far. It is 1-based right after the increment, and it gives
        // each image's 0-based viewer position and tells when the first thumbnail-mode image is
        // reached.
        int imageIndex = 0;
        // Full-size URLs in content order for the photo viewer in thumbnail mode. origin is
        // preferred over bigImgUrl, and an item with neither adds no entry.
        final ArrayList<String> images = new ArrayList<String>();
        final ArrayList<String> gifList = new ArrayList<String>();
        // Parallel lists in which an index refers to the same image in both. They are filled only
        // in thumbnail mode, and the show-all button walks them together.
        final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
        final ArrayList<TopicContentItemVO> itemVOs = new ArrayList<>();
        // Created before the loop so that every image click handler and the final check can hide
        // it. It joins the layout only when the first thumbnail-mode image is reached.
        final Button showBigPic = new Button(activity);
        // Each item's type is compared with every known string in turn, so it must be non-null,
        // and an unknown type adds nothing.
        for (int i = 0; i < len; i++) {
            final TopicContentItemVO tcio = tio.contentItemList.get(i);
            //添加文本
            if (tcio.type.equals("text")) {
                JellyBeanSpanFixTextView tvTitle = new JellyBeanSpanFixTextView(activity);
                LinearLayout.LayoutParams mLayoutPara = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Text blocks get a 9dp top gap and no side or bottom margin; the 17sp size
                // matches the link blocks.
                mLayoutPara.setMargins(DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 9), DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 0));
                tvTitle.setLayoutParams(mLayoutPara);
                tvTitle.setLineSpacing(5f, 1.2f);
                tvTitle.setTextSize(17f);
                // Emoticon codes in the text are replaced with images at size 16 before the text
                // is set.
                tvTitle.setText(EmoticonTextUtil.replaceWithEmoticons(tcio.data, activity, 16));
                tvTitle.setTextColor(activity.getResources().getColor(R.color.c_text_main_1));
                // The auto-link mask marks web URLs, and LinkRouter.linkifyTextView then processes
                // the same view.
                tvTitle.setAutoLinkMask(Linkify.WEB_URLS);
                LinkRouter.linkifyTextView(tvTitle);
                containerMiddle.addView(tvTitle);
            }
            if (tcio.type.equals("coupon")) {
                CouponGood couponGood = new CouponGood(activity);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 10), DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 15));
                // The coupon widget fills itself from the content item, and the margin params are
                // applied when it is added.
                couponGood.init(tcio);
                containerMiddle.addView(couponGood, layoutParams2);
                // Exposure is logged when the block is bound, whether or not it is on screen. A
                // click logs again with the same type, target URL and log extra before the route
                // is opened.
                LogMetricsUtils.trackTopicInsertRecommendExposure(activity, topicId, "coupon", tcio.target_url, tcio.__log_extra__);
                couponGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogMetricsUtils.trackTopicInsertRecommendClick(activity, topicId, "coupon", tcio.target_url, tcio.__log_extra__);
                        UrlCtrlUtil.startActivity(activity, tcio.target_url);
                    }
                });
            }
            //推荐商品
            if (tcio.type.equals("product")) {
                // Inflated with no parent, so the layout's root params are dropped and the margins
                // are applied through the params passed to addView.
                View view = inflater.inflate(R.layout.topic_recommend_good, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 10), DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 15));
                TextView recommendTitle = (TextView) view.findViewById(R.id.recommend_good_title);
                recommendTitle.setText(tcio.title);
                ImageView recommendImg = (ImageView) view.findViewById(R.id.recommend_good_img);
                ImageLoader2.loadThumbnail(activity, tcio.img, recommendImg, R.drawable.ic_default_small);
                TextView origin_price = (TextView) view.findViewById(R.id.good_price);
                // The price line is built by PriceSpanUtil from the original and current prices.
                origin_price.setText(PriceSpanUtil.buildDiscountPrice(activity, tcio.origin_price, tcio.price));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogMetricsUtils.trackTopicInsertRecommendClick(activity, topicId, "product", tcio.target_url, tcio.__log_extra__);
                        UrlCtrlUtil.startActivity(activity, tcio.target_url);
                    }
                });
                containerMiddle.addView(view, layoutParams);
                LogMetricsUtils.trackTopicInsertRecommendExposure(activity, topicId, "product", tcio.target_url, tcio.__log_extra__);
            }
            //推荐专题
            if (tcio.type.equals("topic")) {
                View view = inflater.inflate(R.layout.topic_recommend_topic, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 10), DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 15));
                ImageView recommendImg = (ImageView) view.findViewById(R.id.recommend_img);
                ImageLoader2.loadThumbnail(activity, tcio.img, recommendImg, R.drawable.ic_default_small);
                TextView recommendTitle = (TextView) view.findViewById(R.id.recommend_title);
                recommendTitle.setText(tcio.title);
                TextView author = (TextView) view.findViewById(R.id.recommend_author);
                author.setText(tcio.username);
                TextView comments = (TextView) view.findViewById(R.id.recommend_reply_count);
                TextView flowers = (TextView) view.findViewById(R.id.recommend_flower_count);
                // Counts arrive as strings, and either an empty string or "0" hides the counter.
                if (!TextUtils.isEmpty(tcio.flowers) && !"0".equals(tcio.flowers)) {
                    flowers.setVisibility(View.VISIBLE);
                    flowers.setText(tcio.flowers);
                } else {
                    flowers.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tcio.comments) && !"0".equals(tcio.comments)) {
                    comments.setVisibility(View.VISIBLE);
                    comments.setText(tcio.comments);
                    // The comments counter is placed according to the flowers counter: with
                    // flowers hidden it takes the right edge with no margin, otherwise it sits
                    // left of flowers with a 10dp gap. The cast requires its parent in the layout
                    // to be a RelativeLayout.
                    LayoutParams layoutParams1 = (LayoutParams) comments.getLayoutParams();
                    if (flowers.getVisibility() == View.GONE) {
                        layoutParams1.setMargins(0, 0, 0, 0);
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    } else {
                        layoutParams1.addRule(RelativeLayout.LEFT_OF, flowers.getId());
                        layoutParams1.setMargins(0, 0, DensityUtil2.dpToPx(10), 0);
                    }
                } else {
                    comments.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Recommended topics log a null extra on click and on exposure, unlike the
                        // coupon and product blocks.
                        LogMetricsUtils.trackTopicInsertRecommendClick(activity, topicId, "topic", tcio.target_url, null);
                        UrlCtrlUtil.startActivity(activity, tcio.target_url);
                    }
                });
                containerMiddle.addView(view, layoutParams);
                LogMetricsUtils.trackTopicInsertRecommendExposure(activity, topicId, "topic", tcio.target_url, null);
            }
            //添加图片item
            if (tcio.type.equals("image")) {
                imageIndex++;
                // The viewer list takes origin when present, else bigImgUrl, while display later
                // loads thumbUrl or bigImgUrl.
                if (!TextUtils.isEmpty(tcio.origin)) {
                    images.add(tcio.origin);
                } else if (!TextUtils.isEmpty(tcio.bigImgUrl)) {
                    images.add(tcio.bigImgUrl);
                }
                // Thumbnail mode applies off Wi-Fi with the setting off: images start small and
                // grow on tap or through the show-all button. Otherwise every image loads at full
                // size inside an ImageContainer.
                if (!isWifi && !this.showBigPicSetting) {
                    // Fixed per item for its click handler; for example, the third image item gets
                    // 2.
                    final int selectImageIndex = imageIndex - 1;
                    // The show-all button is added once, just before the first image in thumbnail
                    // mode.
                    if (imageIndex == 1) {
                        containerMiddle.addView(showBigPic);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil2.dpToPx(activity, 25));
                        // These margins are raw pixels, unlike the dp-converted margins used
                        // elsewhere.
                        lp.setMargins(0, 2, 0, 20);
                        showBigPic.setLayoutParams(lp);
                        showBigPic.setText("显示全部大图");
                        showBigPic.setPadding(DensityUtil2.dpToPx(20), DensityUtil2.dpToPx(1), DensityUtil2.dpToPx(20), DensityUtil2.dpToPx(1));
                        showBigPic.setTextColor(Color.parseColor("#333333"));
                        showBigPic.setTextSize(12f);
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.posts_big_pic);

                        // setCompoundDrawables draws with the drawable's existing bounds, so they
                        // are set first: left 10 raw pixels, right 24dp, bottom 12dp.
                        drawable.setBounds(10, 0, DensityUtil2.dpToPx(activity, 24), DensityUtil2.dpToPx(activity, 12));
                        showBigPic.setCompoundDrawables(drawable, null, null, null);
                        showBigPic.setCompoundDrawablePadding(DensityUtil2.dpToPx(8));
                        showBigPic.setBackgroundResource(R.drawable.button_bg);
                        showBigPic.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Offline, the tap only shows a toast and leaves the button in
                                // place for a later try.
                                if (!NetworkUtils.isNetworkAvailable(activity)) {
                                    SafeToast.showToast(activity, "网络未连接");
                                } else {
                                    // Hidden on the first successful tap; each image still tagged
                                    // small is then expanded in the order of itemVOs.
                                    showBigPic.setVisibility(View.GONE);
                                    if (imageViews.size() > 0) {

                                        for (int i = 0; i < imageViews.size(); i++) {

                                            ImageView view = imageViews.get(i);
                                            final TopicContentItemVO item = itemVOs.get(i);
                                            // Every view in imageViews had this Boolean tag set
                                            // when it was added, so the cast does not see null.
                                            // Images already expanded are skipped.
                                            if ((Boolean) view.getTag(R.id.small_picture)) {
                                                FileTypeUtils.loadImage(activity, tio.user_id, item.thumbUrl, view);
                                                view.setTag(R.id.small_picture, false);
                                                // Marking the URL in MyApplication.names makes a
                                                // later bind of this topic show the image full size
                                                // at once, via the check below.
                                                MyApplication.names.add(item.bigImgUrl);
                                                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
                                                LayoutParams rlp1;
                                                // The 150 threshold compares the item's width value
                                                // directly. Wider images fill the row with wrapped
                                                // height, while narrower ones use the item's own
                                                // width and height as pixel sizes.
                                                if (item.width >= 150) {
                                                    rlp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                                } else {
                                                    int width = DensityUtil2.dpToPx(150);
                                                    int height = (int) (width * (item.height * 1.0f / item.width));
                                                    rlp1 = new LayoutParams(item.width, item.height);
                                                }
                                                // The copied params keep the current left, top and
                                                // right margins, and the bottom margin becomes 15dp.
                                                rlp1.setMargins(margin.leftMargin, margin.topMargin,
                                                        margin.rightMargin, DensityUtil2.dpToPx(15));
                                                view.setLayoutParams(rlp1);
                                                view.setAdjustViewBounds(true);
                                                view.setScaleType(ScaleType.FIT_XY);
                                                FileTypeUtils.loadImage(activity, tio.user_id, item.thumbUrl, view);
                                                // Integer.MIN_VALUE is Glide's original-size value,
                                                // so the full image is not downscaled to the view.
                                                // DiskCacheStrategy.ALL keeps both the source and
                                                // the result on disk.
                                                Glide.with(activity)
                                                        .load(item.bigImgUrl)
                                                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .fitCenter()
                                                        .into(new ImageViewTarget(view) {
                                                            @Override
                                                            protected void setResource(Object o) {
                                                                // Glide hands back an Object here, and the cast to
                                                                // GlideDrawable assumes a bitmap or GIF drawable
                                                                // result.
                                                                applyResource((GlideDrawable) o);
                                                            }

                                                            protected void applyResource(GlideDrawable resource) {
                                                                // When FileTypeUtils.needsSoftwareLayer judges the
                                                                // drawable's intrinsic size too large, the view is
                                                                // switched to a software layer before the drawable
                                                                // is set.
                                                                if (FileTypeUtils.needsSoftwareLayer(false, resource.getIntrinsicWidth(), resource.getIntrinsicHeight())) {
                                                                    ((ImageView) this.view).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                                                    LogUtil.logDebug("", "load url from " + item.bigImgUrl + ", disHardwareAccelerated");
                                                                }
                                                                ((ImageView) this.view).setImageDrawable(resource);
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // Each thumbnail-mode image gets its own RelativeLayout so a centred spinner
                    // can sit over it while the full image loads.
                    final RelativeLayout relativeLayout = new RelativeLayout(activity);
                    final ImageView image = new ImageView(activity);
                    final ProgressBar progressBar = new ProgressBar(activity);
                    LayoutParams rlp = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);//设置显示在父容器中央
                    relativeLayout.addView(image);//必须要先添加图片而后添加进度,圆形加载圈覆盖在图片上而不是图片覆盖在圆形上而看不见
                    progressBar.setLayoutParams(rlp);
                    relativeLayout.addView(progressBar);
                    // The spinner stays hidden until a tap starts the full-size load.
                    progressBar.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    containerMiddle.addView(relativeLayout, lp);
                    // Both lists are appended together, which keeps their indexes paired.
                    itemVOs.add(tcio);
                    imageViews.add(image);
                    // An image already expanded earlier is shown full size straight away and
                    // tagged not small, so a tap opens the viewer directly.
                    if (MyApplication.names.contains(tcio.bigImgUrl)) {
                        image.setTag(R.id.small_picture, false);
                        // The image is already in its RelativeLayout, so its params exist to be
                        // copied. Only the bottom margin changes, to 15dp.
                        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(image.getLayoutParams());
                        LayoutParams rlp2;
                        // The 150 rule here matches the tap and show-all paths, so an image gets
                        // the same size whichever way it was expanded.
                        if (tcio.width >= 150) {
                            rlp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        } else {
                            int width = tcio.width;
                            int height = (int) (width * (tcio.height * 1.0f / tcio.width));
                            rlp2 = new LayoutParams(tcio.width, tcio.height);
                        }
                        rlp2.setMargins(margin.leftMargin, margin.topMargin,
                                margin.rightMargin, DensityUtil2.dpToPx(15));
                        image.setLayoutParams(rlp2);
                        image.setAdjustViewBounds(true);
                        image.setScaleType(ScaleType.FIT_XY);
                        LogUtil.logDebug("TopicItemDetail", "bigPic=" + tcio.bigImgUrl);
                        FileTypeUtils.loadImage(activity, tio.user_id, tcio.bigImgUrl, image);
                    } else {
                        // A not-yet-expanded image is tagged small and sized from its thumbnail
                        // dimensions.
                        image.setTag(R.id.small_picture, true);
                        int compareWidth = 200;
                        int maxWidth = DensityUtil2.dpToPx(130);
                        int maxHeight = DensityUtil2.dpToPx(230);
                        // Thumbnails at least 200 wide are scaled to 130dp wide with their aspect
                        // ratio kept, and capped at 230dp tall. For example, a 400 by 600 thumb at
                        // density 2 gives width 260px and height 260*600/400 = 390px, under the
                        // 460px cap.
                        if (tcio.thumbWidth >= compareWidth) {
                            int width = maxWidth;
                            // Integer arithmetic: the product is computed before dividing, so
                            // small ratios keep their precision, and thumbWidth is at least 200
                            // here, so there is no division by zero.
                            int height = width * tcio.thumbHeight / tcio.thumbWidth;
                            if (height > maxHeight) {
                                height = maxHeight;
                            }
                            LayoutParams rlp3 = new LayoutParams(width, height);
                            rlp3.setMargins(DensityUtil2.dpToPx(activity, 5), DensityUtil2.dpToPx(activity, 5), DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 5));
                            image.setAdjustViewBounds(true);
                            image.setLayoutParams(rlp3);
                            image.setScaleType(ScaleType.FIT_XY);
                            FileTypeUtils.loadImage(activity, tio.user_id, tcio.thumbUrl, image);
                        } else {
                            // Thumbnails narrower than 200 keep their own width and height as
                            // pixel sizes, unscaled.
                            LayoutParams rlp7 = new LayoutParams(tcio.thumbWidth, tcio.thumbHeight);
                            rlp7.setMargins(DensityUtil2.dpToPx(activity, 5), DensityUtil2.dpToPx(activity, 5), DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 5));
                            image.setAdjustViewBounds(true);
                            image.setLayoutParams(rlp7);
                            image.setScaleType(ScaleType.FIT_XY);
                            FileTypeUtils.loadImage(activity, tio.user_id, tcio.thumbUrl, image);
                        }
                    }
                    // The first tap on a small image expands it in place. Once it is expanded, a
                    // tap opens PhotoViewActivity at this image's position. Offline, a tap only
                    // shows a toast.
                    image.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                SafeToast.showToast(activity, "网络未连接，请检查网络");
                            } else {
                                if ((Boolean) image.getTag(R.id.small_picture)) {
                                    // The tag and the names entry are updated before the load
                                    // begins, so a second tap while it is loading already opens
                                    // the viewer.
                                    image.setTag(R.id.small_picture, false);
                                    MyApplication.names.add(tcio.bigImgUrl);
                                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(image.getLayoutParams());
                                    // The spinner shows until applyResource hides it once the full
                                    // image arrives.
                                    progressBar.setVisibility(View.VISIBLE);
                                    LayoutParams rlp4;
                                    if (tcio.width >= 150) {
                                        rlp4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                    } else {
                                        int width = DensityUtil2.dpToPx(150);
                                        int height = (int) (width * (tcio.height * 1.0f / tcio.width));
                                        rlp4 = new LayoutParams(tcio.width, tcio.height);
                                    }
                                    rlp4.setMargins(margin.leftMargin, margin.topMargin,
                                            margin.rightMargin, DensityUtil2.dpToPx(15));
                                    // Final copy so the Glide target can apply the new size later.
                                    final LayoutParams rlp5 = rlp4;
                                    image.setAdjustViewBounds(true);
                                    image.setScaleType(ScaleType.FIT_XY);
                                    // The current thumbnail drawable is captured so onLoadStarted
                                    // can put it back. ImageViewTarget's load start sets the
                                    // placeholder, which is null here, and would blank the view
                                    // until the big image arrives.
                                    final Drawable drawable = image.getDrawable();
                                    Glide.with(activity)
                                            .load(tcio.bigImgUrl)
                                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .fitCenter()
                                            .into(new ImageViewTarget(image) {
                                                @Override
                                                protected void setResource(Object o) {
                                                    applyResource((GlideDrawable) o);
                                                }

                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    super.onLoadStarted(placeholder);
                                                    if (drawable != null) {
                                                        image.setImageDrawable(drawable);
                                                    }
                                                }

                                                protected void applyResource(GlideDrawable resource) {
                                                    if (resource != null && FileTypeUtils.needsSoftwareLayer(false, resource.getIntrinsicWidth(), resource.getIntrinsicHeight())) {
                                                        image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                                        LogUtil.logDebug("", "load url from " + tcio.bigImgUrl + ", disHardwareAccelerated");
                                                    }
                                                    // The new size is applied only when the full image
                                                    // arrives, so the thumbnail keeps its size during
                                                    // the load.
                                                    image.setLayoutParams(rlp5);
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                    image.setImageDrawable(resource);
                                                    // A GIF drawable set this way does not animate until
                                                    // start is called.
                                                    if (resource instanceof GifDrawable) {
                                                        ((GifDrawable) resource).start();
                                                    }
                                                }
                                            });
                                    // After each expansion, the show-all button is hidden once no
                                    // image remains tagged small.
                                    if (imageViews != null && imageViews.size() > 0) {
                                        boolean localAllBigPic = true;
                                        for (int j = 0; j < imageViews.size(); j++) {
                                            if ((Boolean) imageViews.get(j).getTag(R.id.small_picture)) {
                                                localAllBigPic = false;
                                            }
                                        }
                                        if (localAllBigPic) {
                                            showBigPic.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    // In thumbnail mode the viewer gets the full images list with
                                    // this image's 0-based position.
                                    Intent i = new Intent();
                                    i.setClass(activity, PhotoViewActivity.class);
                                    i.putExtra("imgUrlList", images);
                                    i.putExtra("selectIndex", selectImageIndex);
                                    activity.startActivity(i);
                                }
                            }
                        }
                    });
                } else {
                    // Full-size mode: consecutive image items share one ImageContainer. A new
                    // container starts whenever the last child of midView is anything else, so a
                    // text block between two images puts them in separate containers.
                    int count = containerMiddle.getChildCount();
                    //获得多图容器
                    ImageContainer ic;
                    if (containerMiddle.getChildAt(count - 1) instanceof ImageContainer) {
                        ic = (ImageContainer) containerMiddle.getChildAt(count - 1);
                    } else {
                        // The params are FrameLayout ones, with match-parent width and
                        // wrap-content height; the container stacks its images vertically and
                        // centred.
                        ic = new ImageContainer(activity);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        ic.setOrientation(LinearLayout.VERTICAL);
                        ic.setGravity(Gravity.CENTER);
                        ic.setLayoutParams(params);
                        containerMiddle.addView(ic);
                    }
                    //大图容器
                    final ImageView iv = new ImageView(activity);
                    //保存在多图容器中的图片
                    if (!TextUtils.isEmpty(tcio.origin)) {
                        // URLs stored in the container are what collectBigImages gathers for the
                        // viewer. origin is preferred, as in the images list.
                        ic.addImage(tcio.origin);
                    } else if (!TextUtils.isEmpty(tcio.bigImgUrl)) {
                        ic.addImage(tcio.bigImgUrl);
                    }
                    //将大图容器放在多图容器中，便于后期遍历容器统计出大图的集合
                    ic.addView(iv);
                    // iv is already in the container, so its params exist. The copy keeps the side
                    // margins and adds 12dp above and below.
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv.getLayoutParams());
                    LinearLayout.LayoutParams lp;
                    // The same 150 rule as thumbnail mode: wide images fill the width, and narrow
                    // ones use the item's own width and height in pixels.
                    if (tcio.width >= 150) {
                        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    } else {
                        int width = DensityUtil2.dpToPx(150);
                        int height = (int) (width * (tcio.height * 1.0f / tcio.width));
                        lp = new LinearLayout.LayoutParams(tcio.width, tcio.height);
                    }
                    lp.setMargins(margin.leftMargin, margin.topMargin + DensityUtil2.dpToPx(12),
                            margin.rightMargin, DensityUtil2.dpToPx(12));
                    iv.setLayoutParams(lp);
                    iv.setAdjustViewBounds(true);
                    iv.setScaleType(ScaleType.FIT_XY);
                    final ImageContainer fic = ic;
                    // Display loads bigImgUrl, even when the viewer list holds origin for this
                    // image.
                    FileTypeUtils.loadImage(activity, tio.user_id, tcio.bigImgUrl, iv);
                    final int selectImageIndex = imageIndex - 1;
                    // The URL list is rebuilt on each click from every ImageContainer under
                    // midView, so images added to later containers are included.
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setClass(activity, PhotoViewActivity.class);
                            i.putExtra("imgUrlList", collectBigImages(containerMiddle, fic, selectImageIndex));
                            i.putExtra("selectIndex", selectImageIndex);
                            activity.startActivity(i);
                        }
                    });
                }
            }
            //添加链接
            if (tcio.type.equals("link")) {
                //添加文本
                TextView tvTitle = new TextView(activity);
                // Link blocks use the same 17sp size as text, in a fixed blue, with a 20dp bottom
                // gap.
                LinearLayout.LayoutParams mLayoutPara = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mLayoutPara.setMargins(DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 5), DensityUtil2.dpToPx(activity, 0), DensityUtil2.dpToPx(activity, 20));
                tvTitle.setLayoutParams(mLayoutPara);
                tvTitle.setTextSize(17f);
                tvTitle.setTextColor(0xff3b86c4);
                // The visible text prefers linkTitle, but the tag always holds data, the address
                // opened on click.
                if (tcio.linkTitle != null && tcio.linkTitle.length() > 0) {
                    tvTitle.setText(tcio.linkTitle);
                } else {
                    tvTitle.setText(tcio.data);
                }
                tvTitle.setTag(tcio.data);
                tvTitle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens when the tag is missing or empty.
                        Object obj = v.getTag();
                        if (obj != null) {
                            String link = (String) obj;
                            if (!TextUtils.isEmpty(link)) {
                                // Links whose trimmed text starts with the app's own scheme prefix
                                // go to UrlCtrlUtil.startActivity, and all others go to
                                // LinkRouter.openLink.
                                if (link.trim().startsWith("com.iyaya.mmbang")) {
                                    UrlCtrlUtil.startActivity(activity, link);
                                } else {
                                    LinkRouter.openLink(activity, link);
                                }
                            }
                        }
                    }
                });
                containerMiddle.addView(tvTitle);
            }
            if (tcio.type.equals("video")) {
                // Video blocks are built separately; see bindVideo.
                bindVideo(containerMiddle, tcio);
            }
            //添加GIF图片
            if (tcio.type.equals("gif")) {
                // GIF URLs collect in their own list, separate from images, so the viewer pages
                // only through GIFs.
                gifList.add(tcio.url);
                View view = inflater.inflate(R.layout.item_home_hot_gif, null);
                LinearLayout.LayoutParams mLayoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mLayoutPara.setMargins(0, DensityUtil2.dpToPx(activity, 5), 0, DensityUtil2.dpToPx(activity, 5));
                view.setLayoutParams(mLayoutPara);
                final ImageView gifImageView = (ImageView) view.findViewById(R.id.item_img_gif);
                final ImageView gifThumbImageView = (ImageView) view.findViewById(R.id.item_img_gif_thumb);
                final ImageView playBtn = (ImageView) view.findViewById(R.id.item_img_gif_play);
                // The tag holds this GIF's 0-based position in gifList, read when the GIF is
                // tapped.
                gifImageView.setTag(R.id.tag_first, gifList.size() - 1);
                // The play button loads the animation on demand when it did not start
                // automatically.
                playBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bindGifPlayer(tcio, gifImageView, gifThumbImageView, playBtn);
                    }
                });
                gifImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is always set above, so the null check here does not trigger in
                        // practice.
                        Integer index = (Integer) gifImageView.getTag(R.id.tag_first);
                        if (index != null) {
                            LogMetricsUtils.trackTopicDetailPlayGif(activity, tio.topic_id + "", tcio.url);
                            Intent i = new Intent();
                            i.setClass(activity, PhotoViewActivity.class);
                            i.putExtra("imgUrlList", gifList);
                            i.putExtra("selectIndex", (int) index);
                            activity.startActivity(i);
                        }
                    }
                });
                // Wi-Fi is checked live here, unlike the isWifi snapshot. On Wi-Fi the GIF plays
                // at once; otherwise the static thumbnail shows and playback waits for the play
                // button.
                if (NetworkUtils.isWifiConnected(activity)) {
                    bindGifPlayer(tcio, gifImageView, gifThumbImageView, playBtn);
                } else {
                    gifImageView.setVisibility(View.GONE);
                    gifThumbImageView.setVisibility(View.VISIBLE);
                    imageFetcher.load(gifThumbImageView, tcio.thumbUrl, R.drawable.ic_default_large, R.drawable.ic_default_large);
                }
                containerMiddle.addView(view);
            }
        }
        // When every thumbnail-mode image was already expanded, because all its URLs are in names,
        // the show-all button is hidden at once. In full-size mode the list is empty and the
        // button was never added.
        if (imageViews != null && imageViews.size() > 0) {
            boolean allBigPic = true;
            for (int j = 0; j < imageViews.size(); j++) {
                ImageView imageView = imageViews.get(j);
                if ((Boolean) imageView.getTag(R.id.small_picture)) {
                    allBigPic = false;
                }
            }
            if (allBigPic) {
                showBigPic.setVisibility(View.GONE);
            }
        }

        // The author card sits in a ViewStub on the first bind. Once inflated, the stub is gone
        // from the hierarchy, so later binds find the card by ll_topic_user_bottom instead.
        if (activity.isBasicType()) {
            ViewStub user_comment_flower = (ViewStub) head.findViewById(R.id.vs_topic_user_bottom);
            if (user_comment_flower == null) {
                bottomView = head.findViewById(R.id.ll_topic_user_bottom);
            } else {
                bottomView = user_comment_flower.inflate();
            }
            bindAuthor(tio, bottomView);
        }
        View ll_topic_ad = head.findViewById(R.id.ll_topic_ad);
        final AdVO adVO = tio.topic_ad;
        // The ad shows only when it has an image URL. The cast below requires iv_topic_ad to be a
        // NewRatioImageView.
        if (adVO != null && !TextUtils.isEmpty(adVO.img)) {
            ll_topic_ad.setVisibility(View.VISIBLE);
            ImageView iv_topic_ad = (ImageView) head.findViewById(R.id.iv_topic_ad);
            // The ratio is set only for a non-zero width, which avoids division by zero; for
            // example, 750 by 200 gives about 0.267.
            if (adVO.width != 0) {
                float ratio = (float) (adVO.height * 1.0 / adVO.width);
                ((NewRatioImageView) iv_topic_ad).setRatio(ratio);
            }
            ImageLoader2.loadWithPlaceholder(activity, adVO.img, iv_topic_ad, R.drawable.ic_default_large);
            iv_topic_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The route opens before the click is logged.
                    UrlCtrlUtil.startActivity(activity, adVO.target_url);
                    LogMetricsUtils.trackTopicDetailBottomAd(activity, tio.topic_id + "", adVO.target_url);
                }
            });
        } else {
            ll_topic_ad.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the title, nickname, one identity label and the time. The label prefers manager_info,
     * then the talent label title, and is otherwise hidden. An empty time_str clears the text
     * while leaving the view visible, so a rebind does not keep an old time.
     */
    private void bindHeader(final TopicItemVO tio, View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(tio.title)) {
            tv_title.setText(tio.title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        TextView tv = view.findViewById(R.id.tv_nick);
        bindNickName(tv, tio);
        //栏目的hover文案话题标注和达人标注
        TextView tv_id_info = view.findViewById(R.id.tv_id_info);
        if (!TextUtils.isEmpty(tio.manager_info)) {
            tv_id_info.setVisibility(View.VISIBLE);
            tv_id_info.setText(tio.manager_info);
        } else if (tio.talent_label != null && !TextUtils.isEmpty(tio.talent_label.title)) {
            tv_id_info.setVisibility(View.VISIBLE);
            tv_id_info.setText(tio.talent_label.title);
        } else {
            tv_id_info.setVisibility(View.GONE);
        }
        TextView addTimeTextView = (TextView) view.findViewById(R.id.addTime);
        if (!TextUtils.isEmpty(tio.time_str)) {
            addTimeTextView.setText(tio.time_str);
        } else {
            addTimeTextView.setText("");
        }
    }

    /**
     * Fills the author card: the avatar and the name area both call onHeaderClick; the talent icon
     * shows whenever talent_label exists; the baby status goes through bindManagerInfo with no
     * manager view; then the level, topic and fan counts, flowers, the follow button, the
     * signed-in user's avatar beside the comment prompt, and an optional record link. It stores
     * tio.flowered_users in floweredUsers so addFlowerUser extends the same list. MyApplication's
     * user info must be non-null for the comment avatar.
     */
    private void bindAuthor(final TopicItemVO tio, View view) {
        RatioImageView iv = view.findViewById(R.id.writer_thumb_below);
        iv.setScaleType(ScaleType.FIT_XY);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClick(tio);
                }
            }
        });
        imageFetcher.load(iv, tio.avatar, R.drawable.default_user_head);
        TextView tv = view.findViewById(R.id.addNickName);
        bindNickName(tv, tio);
        View ll = view.findViewById(R.id.ll);
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClick(tio);
                }
            }
        });
        ImageView talent_icon = view.findViewById(R.id.talent_icon);
        if (tio.talent_label == null) {
            talent_icon.setVisibility(View.GONE);
        } else {
            talent_icon.setVisibility(View.VISIBLE);
        }
        TextView babyStatus = (TextView) view.findViewById(R.id.tv_baby_status);
        bindManagerInfo(activity, tio.manager_info,tio.baby_info, null, babyStatus);
        TopicItemVO.Level level = tio.level;
        TextView tv_level_info = (TextView) view.findViewById(R.id.tv_level_info);
        // The level row is hidden when the level or its description is missing.
        if (level != null && !TextUtils.isEmpty(level.desc)) {
            tv_level_info.setVisibility(View.VISIBLE);
            tv_level_info.setText(level.desc);
        } else {
            tv_level_info.setVisibility(View.GONE);
        }

        TextView tv_topics_num = (TextView) view.findViewById(R.id.tv_topics_num);
        // Topic and fan counts are formatted by ViewStateUtil.formatCount, with fixed prefixes.
        tv_topics_num.setText("话题" + ViewStateUtil.formatCount(tio.user_topics));
        TextView tv_follower_num = (TextView) view.findViewById(R.id.tv_follower_num);
        // setFollowerCount also keeps the raw number in the tag, which updateFollowState adjusts
        // later.
        setFollowerCount(tv_follower_num, tio.user_fans);
        floweredUsers = tio.flowered_users;
        // Tapping the flower avatars opens FriendsActivity with mode 3, the bang id and the topic
        // _id.
        bindFlowers(view, tio.is_flowered, tio.flowers, floweredUsers, new OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsActivity.start(activity, 3, tio.bang_id, tio._id);
            }
        });
        // The follow button is bound on this card, the same view updateFollowState rebinds later.
        bindFollowButton(tio.user_id, tio.is_followed, view);
        ImageView iv_i_comment_icon = (ImageView) view.findViewById(R.id.iv_i_comment_icon);
        ImageLoader2.loadThumbnail(activity, MyApplication.getInstance().getUserInfo().avatar100, iv_i_comment_icon, R.drawable.default_user_head);
        TextView tv_i_comment = (TextView) view.findViewById(R.id.tv_i_comment);
        tv_i_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt tap is logged even without a listener, before the host is asked to
                // open the comment input.
                LogMetricsUtils.trackTopicDetailGuideComment(activity, tio.topic_id + "");
                if (listener != null) {
                    listener.onCommentClick(v);
                }
            }
        });
        // The record row shows only when a record with a non-empty title exists, and it is
        // explicitly hidden otherwise, so rebinding clears a stale one.
        if (tio.record != null && !TextUtils.isEmpty(tio.record.title)) {
            View layout = view.findViewById(R.id.ll_record_info);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlCtrlUtil.startActivity(activity, tio.record.target_url);
                    LogMetricsUtils.trackTopicRecordHome(activity, topicId, tio.user_id);
                }
            });
            ((TextView) view.findViewById(R.id.tv_record_name)).setText(tio.record.title);
        } else {
            view.findViewById(R.id.ll_record_info).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the formatted count and stores the raw int in the tag, which serves as the base for
     * later changes by one.
     */
    private void setFollowerCount(TextView tv_follower_num, int user_fans) {
        tv_follower_num.setText("粉丝" + ViewStateUtil.formatCount(user_fans));
        tv_follower_num.setTag(user_fans);
    }

    /**
     * Adds one to the shown fan count when is_followed is true and subtracts one otherwise,
     * starting from the tag written by setFollowerCount, and then rebinds the follow button. For
     * example, a tag of 41 with is_followed true shows 42. It does nothing before the author card
     * exists, and each call changes the count again.
     */
    public void updateFollowState(long user_id, boolean is_followed) {
        if (bottomView != null) {
            TextView tv_follower_num = bottomView.findViewById(R.id.tv_follower_num);
            Integer fans = ((Integer) tv_follower_num.getTag()).intValue();
            if (fans != null) {
                setFollowerCount(tv_follower_num, is_followed ? (fans + 1) : (fans - 1));
            }
            bindFollowButton(user_id, is_followed, bottomView);
        }
    }

    /**
     * An already flowered state shows the selected look with no click handler. Otherwise a tap
     * that passes activity.checkLogin and for which activity.rejectSelfFlower returns false
     * switches the button to the flowered look at once, plays the animation and calls
     * onFlowerClick. The count is left to addFlowerUser.
     */
    private void bindFlowerButton(View view, boolean is_flowered) {
        final View tv_flower_bg = view.findViewById(R.id.tv_flower_bg);
        tv_flower_bg.setSelected(true);
        final TextView tv_flower = view.findViewById(R.id.tv_flower);
        if (is_flowered) {
            tv_flower.setSelected(true);
            tv_flower.setText("已献花");
            tv_flower.setOnClickListener(null);
        } else {
            tv_flower.setSelected(false);
            tv_flower.setText("献花");
            tv_flower.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.checkLogin() && !activity.rejectSelfFlower()) {
                        tv_flower.setText("已献花");
                        tv_flower.setSelected(true);
                        playFlowerAnimation(tv_flower_bg);
                        if (listener != null) {
                            listener.onFlowerClick();
                        }
                    }
                }
            });
        }
    }

    /**
     * Refreshes the button, the count and up to three giver avatars, and stores the count in the
     * tag of tv_flowers_num. With zero flowers the avatar row stays uninflated, or is hidden if it
     * was already inflated. Otherwise it is inflated once and shown; slots beyond the list size
     * are hidden, and an empty list hides the row. A null list leaves the avatars untouched, and a
     * null listener keeps the existing click handler. A null view does nothing.
     */
    private void bindFlowers(View view, boolean is_flowered, int flowersNum, ArrayList<UserInfoVO> flowered_users, View.OnClickListener onClickListener) {
        if (view != null) {
            bindFlowerButton(view, is_flowered);
            tvFlowersNum = view.findViewById(R.id.tv_flowers_num);
            tvFlowersNum.setTag(flowersNum);
            bindFlowerCount(tvFlowersNum, flowersNum);

            if (flowersNum == 0) {
                // A null stub means the row was inflated on an earlier bind and must be hidden by
                // its own id.
                ViewStub vs_flowers_people = (ViewStub) view.findViewById(R.id.vs_flowers_people);
                if (vs_flowers_people == null) {
                    view.findViewById(R.id.ll_flowers_people).setVisibility(View.GONE);
                }
            } else {
                ViewStub vs_flowers_people = (ViewStub) view.findViewById(R.id.vs_flowers_people);
                View flowers_people;
                if (vs_flowers_people == null) {
                    flowers_people = view.findViewById(R.id.ll_flowers_people);
                } else {
                    flowers_people = vs_flowers_people.inflate();
                }
                flowers_people.setVisibility(View.VISIBLE);
                if (onClickListener != null) {
                    flowers_people.setOnClickListener(onClickListener);
                }
                if (flowered_users != null) {
                    int size = flowered_users.size();
                    final ImageView iv_p_0 = (ImageView) flowers_people.findViewById(R.id.iv_p_0);
                    final ImageView iv_p_1 = (ImageView) flowers_people.findViewById(R.id.iv_p_1);
                    final ImageView iv_p_2 = (ImageView) flowers_people.findViewById(R.id.iv_p_2);
                    // Avatar slots fill in list order, so index 0, the most recently added giver
                    // after addFlowerUser, takes the first slot.
                    if (size > 0) {
                        UserInfoVO u0 = flowered_users.get(0);
                        iv_p_0.setVisibility(View.VISIBLE);
                        ImageLoader2.loadThumbnail(activity, u0.avatar100, iv_p_0, R.drawable.default_user_head);

                        if (size > 1) {
                            UserInfoVO u1 = flowered_users.get(1);
                            iv_p_1.setVisibility(View.VISIBLE);
                            ImageLoader2.loadThumbnail(activity, u1.avatar100, iv_p_1, R.drawable.default_user_head);
                            if (size > 2) {
                                UserInfoVO u2 = flowered_users.get(2);
                                iv_p_2.setVisibility(View.VISIBLE);
                                ImageLoader2.loadThumbnail(activity, u2.avatar100, iv_p_2, R.drawable.default_user_head);
                            } else {
                                iv_p_2.setVisibility(View.GONE);
                            }
                        } else {
                            iv_p_1.setVisibility(View.GONE);
                            iv_p_2.setVisibility(View.GONE);
                        }
                    } else {
                        flowers_people.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Picks one of four string resources by range (zero or less, 1 to 10, 11 to 100, above 100)
     * and formats the number into it as a pink font fragment with a space on each side, rendered
     * through Html.fromHtml. For example, 57 uses topic_flower_num11_100.
     */
    private void bindFlowerCount(TextView tv_flowers_num, int flowersNum) {
        String formatString;
        if (flowersNum <= 0) {
            formatString = activity.getString(R.string.topic_flower_num0);
        } else if (flowersNum >= 1 && flowersNum <= 10) {
            formatString = activity.getString(R.string.topic_flower_num1_10);
        } else if (flowersNum >= 11 && flowersNum <= 100) {
            formatString = activity.getString(R.string.topic_flower_num11_100);
        } else {
            formatString = activity.getString(R.string.topic_flower_num100);
        }
        tv_flowers_num.setText(Html.fromHtml(String.format(formatString, "<font color=#FF7E6D> " + flowersNum + " </font>")));
    }


    /**
     * A fade from half opacity to invisible combined with a scale from 1.0 to 1.4 around the
     * view's centre, over 500 ms with deceleration, sharing one interpolator because of
     * AnimationSet(true). No fill-after is set, so the view returns to its normal look when it
     * ends.
     */
    private void playFlowerAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0);
        animationSet.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(500L);
        view.startAnimation(animationSet);
    }

    /**
     * Logged out, or logged in and not following someone else: an enabled follow button that calls
     * onFollowClick, or starts login with request code 1799 if the user is still logged out at
     * click time. The user's own id hides the button. Otherwise the user already follows, shown as
     * disabled. The short-circuit means user info is read only when logged in.
     */
    private void bindFollowButton(final long user_id, boolean is_followed, View head) {
        final TextView tvFollow = (TextView) head.findViewById(R.id.tv_follow);
        if (!MyApplication.getInstance().isLoggedIn() || (!is_followed && MyApplication.getInstance().getUserInfo().user_id != user_id)) {
            tvFollow.setEnabled(true);
            tvFollow.setText("关注TA");
            tvFollow.setSelected(false);
            tvFollow.setVisibility(View.VISIBLE);
            tvFollow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().isLoggedIn()) {
                        if (listener != null) {
                            listener.onFollowClick(user_id);
                        }
                    } else {
                        activity.goLoginForResult(1799);
                    }
                }
            });
        } else {
            if (MyApplication.getInstance().getUserInfo().user_id == user_id) {
                tvFollow.setVisibility(View.GONE);
            } else {
                if (is_followed) {
                    tvFollow.setEnabled(false);
                    tvFollow.setVisibility(View.VISIBLE);
                    tvFollow.setText("已关注");
                    tvFollow.setSelected(true);
                }
            }
        }
    }

    /**
     * Swaps the thumbnail and play button for the animated view and loads the GIF with Glide's
     * asGif, caching the source on disk, with no transformation or fade, and the large default
     * drawable shown until it is ready.
     */
    private void bindGifPlayer(final TopicContentItemVO tcio, final ImageView gifImageView, final ImageView gifThumbImageView, final ImageView playBtn) {
        playBtn.setVisibility(View.GONE);
        gifImageView.setVisibility(View.VISIBLE);
        gifThumbImageView.setVisibility(View.GONE);
        Glide.with(activity).load(tcio.url).asGif().dontTransform().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_default_large).dontAnimate().into(gifImageView);
    }

    /**
     * Restarts the active player and shows the saved position on the time label and seek bar, with
     * the preview and spinner visible until onPrepared hides them. It needs videoItem and the view
     * fields set together with player; with no saved entry the time shows 0. If onPrepared runs,
     * it seeks to the same indexMap entry.
     */
    public void restoreVideo() {
        if (player != null) {
            int time = 0;
            if (MyApplication.indexMap.get(videoItem.url) != null) {
                time = MyApplication.indexMap.get(videoItem.url);
            }
            playTime.setText(AppUtils.formatDuration(time));
            seekBar.setProgress(time);
            previewImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
            imageFetcher.load(previewImage, videoItem.thumb, R.drawable.ic_default_small, R.drawable.ic_default_small);
            player.start();
        }
    }

    /**
     * Saves the active player's position under its URL without stopping it.
     */
    public void saveVideoPosition() {
        if (player != null && videoItem != null) {
            MyApplication.indexMap.put(videoItem.url, player.getCurrentPosition());
        }
    }

    /**
     * Saves the position and stops, but keeps every field, so restoreVideo can start the same
     * player again.
     */
    public void pauseVideo() {
        if (player != null && videoItem != null) {
            MyApplication.indexMap.put(videoItem.url, player.getCurrentPosition());
            player.stop();
        }
    }

    /**
     * Saves the position, stops, and clears only player. restoreVideo, stopVideo and
     * onNetworkChanged then do nothing until another video becomes active.
     */
    public void releaseVideo() {
        if (player != null && videoItem != null) {
            MyApplication.indexMap.put(videoItem.url, player.getCurrentPosition());
            player.stop();
            player = null;
        }
    }

    /**
     * Saves the position when an item is known, stops, resets the views to the idle look with the
     * play icon, and then clears every tracked field, leaving no active video. Used when another
     * block starts and before the full-screen player opens.
     */
    public void stopVideo() {
        if (player != null) {
            if (videoItem != null) {
                MyApplication.indexMap.put(videoItem.url, player.getCurrentPosition());
            }
            player.stop();
            previewImage.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
            playBtn.setImageResource(R.drawable.video_play);
            progressBar.setVisibility(View.GONE);
            videoControl.setVisibility(View.GONE);
            // Clearing the fields also ends progressUpdateTask's chain at its next run, since it
            // checks player, playTime and seekBar.
            setVideoViews(null, null, null, null, null, null, null, null, null, null);
        }


    }

    /**
     * Acts only while a player is active. Offline, it saves the position and stops, shows the
     * spinner, and after one second replaces any mobile hint with the offline view. On mobile data
     * it saves and stops, shows the mobile hint and turns the shared hint flag off. Other
     * connection types leave playback alone.
     */
    public void onNetworkChanged() {
        if (player != null) {
            switch (NetworkUtils.getConnectionType(activity)) {
                // not connected
                case -1:
                    pauseVideo();
                    progressBar.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.GONE);
                    // The views are captured as locals so the delayed task still reaches this
                    // block's views even if the fields are cleared during that second.
                    final View hintView = mobileHintView;
                    final View offlineView = noWifiView;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            hintView.setVisibility(View.GONE);
                            offlineView.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                    break;
                // mobile data
                case 0:
                    pauseVideo();
                    mobileHintView.setVisibility(View.VISIBLE);
                    // With the flag off, playVideo no longer stops at the mobile hint, so the next
                    // tap plays directly.
                    MyApplication.mobileNetworkHintEnabled = false;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Hides the play button and controls as INVISIBLE, keeping their space, if they are still
     * visible. It reads the fields, so it acts on whichever video is active when it runs.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (controlsVisible && playBtn != null && videoControl != null) {
                playBtn.setVisibility(View.INVISIBLE);
                videoControl.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            }
        }
    };

    /**
     * Copies the player's position to the time label and seek bar every 500 ms and reschedules
     * itself. The chain ends when any checked field is null, or when completion or surface loss
     * removes it.
     */
    Runnable progressUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && playTime != null && seekBar != null) {
                playTime.setText(AppUtils.formatDuration(player.getCurrentPosition()));
                seekBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(progressUpdateTask, 500L);
            }

        }
    };

    /**
     * The one place that switches the active video: it stores the player with all its views and
     * its item, and passing all nulls leaves no video active.
     */
    private void setVideoViews(TextureVideoView player, ImageView previewImage, ImageView playBtn,
                               View videoControl, TextView playTime, SeekBar seekBar, View progressBar,
                               View noWifi, View mobileHint, VideoItem item) {
        this.player = player;
        this.previewImage = previewImage;
        this.playBtn = playBtn;
        this.videoControl = videoControl;
        this.videoItem = item;
        this.playTime = playTime;
        this.progressBar = progressBar;
        this.seekBar = seekBar;
        this.noWifiView = noWifi;
        this.mobileHintView = mobileHint;
    }

    /**
     * Builds one inline video block: it sends the impression URLs, loads the preview, wires
     * tap-to-toggle controls, optional Wi-Fi autoplay, the play, retry and continue buttons, the
     * full-screen hand-off and the media callbacks, then appends the view. Listeners capture this
     * block's own views while the fields track the active block, so starting one block stops
     * another that is active first.
     */
    private void bindVideo(LinearLayout containerMiddle, final TopicContentItemVO tcio) {
        // Each impression URL is queued on HttpClient2 as a StringResponseRequest with null
        // listeners, so its response is not handled.
        if (tcio.imp != null && tcio.imp.size() > 0) {
            for (int i = 0; i < tcio.imp.size(); i++) {
                String url = tcio.imp.get(i);
                StringResponseRequest request = new StringResponseRequest(url, null, null);
                HttpClient2.getInstance().add(request);
            }
        }
        // Inflated with no parent; the 5dp vertical margins come from the params set just below.
        View view = inflater.inflate(R.layout.item_home_hot_video, null);
        LinearLayout.LayoutParams mLayoutPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayoutPara.setMargins(0, DensityUtil2.dpToPx(activity, 5), 0, DensityUtil2.dpToPx(activity, 5));
        view.setLayoutParams(mLayoutPara);
        final ImageView previewImage = (ImageView) view.findViewById(R.id.iv_video_preview);
        final TextureVideoView player = (TextureVideoView) view.findViewById(R.id.video_player);
        if (player != null) {
            player.setSource("topicdetail");
        }
        final ImageView playBtn = (ImageView) view.findViewById(R.id.iv_video_btn);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.video_play_progress);
        final View videoControl = view.findViewById(R.id.video_control);
        final ImageView changeVideoSize = (ImageView) view.findViewById(R.id.change_video_size);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.video_seekBar);
        final TextView videoLength = (TextView) view.findViewById(R.id.video_length);
        final TextView playTime = (TextView) view.findViewById(R.id.video_play_time);
        final View noWifi = view.findViewById(R.id.no_wifi);
        final View mobileHint = view.findViewById(R.id.mobile_network);
        TextView tryAgain = (TextView) view.findViewById(R.id.no_wifi_retry);
        TextView mobileContinue = (TextView) view.findViewById(R.id.mobile_network_continue);
        // The preview thumbnail shows until playback is prepared, with the small default drawable
        // as placeholder and error image.
        imageFetcher.load(previewImage, tcio.thumbUrl, R.drawable.ic_default_small, R.drawable.ic_default_small);
        final VideoItem videoItem = new VideoItem();
        videoItem.url = tcio.url;
        videoItem.thumb = tcio.thumbUrl;
        videoItem.autoplay = tcio.autoplay;
        videoItem.playPosition = player.getCurrentPosition();
        // A tap on the video toggles the controls. Showing them also schedules the hide task two
        // seconds later.
        player.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlsVisible) {
                    playBtn.setVisibility(View.GONE);
                    videoControl.setVisibility(View.GONE);
                    controlsVisible = false;
                } else {
                    playBtn.setVisibility(View.VISIBLE);
                    videoControl.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                    handler.postDelayed(hideControlsTask, 2000);
                }
            }
        });
        //wifi下自动播放

        if (this.player == null && isWifi && tcio.autoplay == 1) {
            String mUri;
            // When the application has a cache manager, the video plays from the proxy URL it
            // returns; otherwise from the raw URL. A null result skips autoplay.
            if (MyApplication.getInstance().getCacheManager() != null) {
                mUri = MyApplication.getInstance().getCacheManager().getProxyUrl(videoItem.url);
            } else {
                mUri = videoItem.url;
            }
            if (mUri != null) {
                progressBar.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.GONE);
                player.setVideoPath(mUri);
                player.start();
                // This block is recorded as active only after start, and only when a URI was
                // found.
                setVideoViews(player, previewImage, playBtn, videoControl, playTime, seekBar, progressBar, noWifi, mobileHint, videoItem);
            }
        }
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If another block is active, it is stopped first, saving its position and
                // resetting its views, before playVideo makes this block active.
                if (TopicItemBinder.this.player != null && TopicItemBinder.this.player != player) {
                    stopVideo();
                }
                LogMetricsUtils.trackTopicDetailPlayVideo(activity, topicId + "", videoItem.url);
                playVideo(player, playBtn, videoItem, previewImage, progressBar, videoControl, noWifi, mobileHint, playTime, seekBar);
            }
        });
        tryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TopicItemBinder.this.player != null && TopicItemBinder.this.player != player) {
                    stopVideo();
                }
                noWifi.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                playVideo(player, playBtn, videoItem, previewImage, progressBar, videoControl, noWifi, mobileHint, playTime, seekBar);
            }
        });
        mobileContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing on mobile data turns the shared hint flag off, so later plays skip
                // the hint.
                MyApplication.mobileNetworkHintEnabled = false;
                if (TopicItemBinder.this.player != null && TopicItemBinder.this.player != player) {
                    stopVideo();
                }
                mobileHint.setVisibility(View.GONE);
                noWifi.setVisibility(View.GONE);
                playVideo(player, playBtn, videoItem, previewImage, progressBar, videoControl, noWifi, mobileHint, playTime, seekBar);
            }
        });
        changeVideoSize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, VideoPlayerActivity.class);
                intent.putExtra("video", videoItem);
                // The position is read before stopVideo runs, so the full-screen player starts
                // where the inline one was.
                intent.putExtra("position", player.getCurrentPosition());
                intent.putExtra("source", "topicdetail");
                if (TopicItemBinder.this.player != null) {
                    stopVideo();
                }
                // After stopping, this block is recorded as active again, so restoreVideo can
                // restart it once the host returns from request 1551.
                setVideoViews(player, previewImage, playBtn, videoControl, playTime, seekBar, progressBar, noWifi, mobileHint, videoItem);
                activity.startActivityForResult(intent, 1551);
            }
        });
        player.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }

            // Saves the active player's position only when it is positive, so a zero does not
            // overwrite a saved entry, and cancels both repeating tasks.
            @Override
            public void onSurfaceTextureDestroyed(MediaPlayer mp) {
                if (mp != null && videoItem != null) {
                    if (TopicItemBinder.this.player != null) {
                        int time = TopicItemBinder.this.player.getCurrentPosition();
                        if (time > 0) {
                            MyApplication.indexMap.put(videoItem.url, time);
                        }
                    }
                }
                if (handler != null) {
                    handler.removeCallbacks(progressUpdateTask);
                    handler.removeCallbacks(hideControlsTask);
                }
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                // UI work is posted to the main handler; the tracking requests and task scheduling
                // below run in the callback itself.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A positive saved position from indexMap wins. A position within 200 ms
                        // of the end counts as finished and restarts at 0; for example, duration
                        // 60000 with 59850 saved gives 0.
                        Integer progress = MyApplication.indexMap.get(videoItem.url);
                        if (progress != null && progress > 0) {
                            videoItem.playPosition = progress;
                        }
                        //时间差200毫秒
                        if (Math.abs(player.getDuration() - videoItem.playPosition) < 200) {
                            videoItem.playPosition = 0;
                        }
                        videoLength.setText(AppUtils.formatDuration(player.getDuration()));
                        playTime.setText(AppUtils.formatDuration(videoItem.playPosition));
                        seekBar.setMax(player.getDuration());

                        // The seek bar maximum is the duration in milliseconds, so its progress
                        // values are player positions.
                        player.seekTo(videoItem.playPosition);

                        progressBar.setVisibility(View.GONE);
                        seekBar.setProgress(videoItem.playPosition);
                        // Only user drags seek the player and hide the preview; the periodic
                        // progress updates do not trigger a seek.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (fromUser) {
                                    player.seekTo(progress);
                                    previewImage.setVisibility(View.GONE);
                                }
                            }
                        });
                        previewImage.setVisibility(View.INVISIBLE);
                        videoControl.setVisibility(View.VISIBLE);
                        playBtn.setImageResource(R.drawable.video_pause);
                        playBtn.setVisibility(View.VISIBLE);
                    }
                });
                // Click tracking URLs are sent on every prepare, in the same way as the impression
                // URLs.
                if (tcio.click != null && tcio.click.size() > 0) {
                    for (int i = 0; i < tcio.click.size(); i++) {
                        String url = tcio.click.get(i);
                        StringResponseRequest request = new StringResponseRequest(url, null, null);
                        HttpClient2.getInstance().add(request);
                    }
                }
                // The progress updates and the auto-hide both start from prepare.
                handler.postDelayed(progressUpdateTask, 500);
                handler.postDelayed(hideControlsTask, 2000);
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }

            // Stops both tasks, restores the idle look, and stores 0 for this URL so the next
            // prepare starts from the beginning. setMax(0) empties the seek bar.
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdateTask);
                handler.removeCallbacks(hideControlsTask);
                previewImage.setVisibility(View.VISIBLE);
                playBtn.setImageResource(R.drawable.video_play);
                playBtn.setVisibility(View.VISIBLE);
                videoControl.setVisibility(View.GONE);
                videoItem.playPosition = 0;
                seekBar.setMax(0);
                playTime.setText(AppUtils.formatDuration(videoItem.playPosition));
                MyApplication.indexMap.put(videoItem.url, 0);
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
        containerMiddle.addView(view);

    }

    /**
     * Play and pause toggle for one block after network checks. Offline, it shows the spinner and
     * the offline view one second later. On mobile data with the hint flag on it only shows the
     * hint. Otherwise this block becomes active: a playing player pauses with pauseManual 1 and
     * its position saved on the item, a paused one resumes, and anything else starts from the URL
     * or proxy with the spinner shown until onPrepared.
     */
    public void playVideo(final TextureVideoView player, final ImageView playBtn, final VideoItem videoItem, ImageView previewImage, final View progressBar, final View control, final View noWifi, final View mobileHint, TextView playTime, SeekBar seekBar) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            progressBar.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                public void run() {
                    mobileHint.setVisibility(View.GONE);
                    noWifi.setVisibility(View.VISIBLE);
                }
            }, 1000);
        } else if (NetworkUtils.isMobileNetwork(activity) && MyApplication.mobileNetworkHintEnabled) {
            mobileHint.setVisibility(View.VISIBLE);
        } else {
            mobileHint.setVisibility(View.GONE);
            noWifi.setVisibility(View.GONE);
            setVideoViews(player, previewImage, playBtn, control, playTime, seekBar, progressBar, noWifi, mobileHint, videoItem);
            // Playing: pause, keep the play icon visible, and record the manual pause and its
            // position on the item.
            if (player.isPlaying()) {
                playBtn.setVisibility(View.VISIBLE);
                player.pause();
                videoItem.pauseManual = 1;
                videoItem.playPosition = player.getCurrentPosition();
                playBtn.setImageResource(R.drawable.video_play);
            } else {
                videoItem.pauseManual = 0;
                playBtn.setImageResource(R.drawable.video_pause);
                playBtn.setVisibility(View.INVISIBLE);
                // A paused player resumes in place without reloading, so the spinner is hidden at
                // once.
                if (player.isPaused()) {
                    player.resumeVideo();
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    String mUri;
                    if (MyApplication.getInstance().getCacheManager() != null) {
                        mUri = MyApplication.getInstance().getCacheManager().getProxyUrl(videoItem.url);
                    } else {
                        mUri = videoItem.url;
                    }
                    if (mUri != null) {
                        player.setVideoPath(mUri);
                    }
                    player.start();
                }
            }
        }
    }

    /**
     * Prepends the new giver, adds one to the count held in the tag, and rebinds the flowers in
     * the flowered state. A null user resets the button to not flowered without changing the
     * count. It does nothing until bindFlowers has run, and the null listener keeps the avatars'
     * existing click handler.
     */
    public void addFlowerUser(UserInfoVO userInfoVO) {
        if (tvFlowersNum != null) {
            if (floweredUsers == null) {
                floweredUsers = new ArrayList<>();
            }
            if (userInfoVO != null) {
                floweredUsers.add(0, userInfoVO);
                int oldNum = (int) tvFlowersNum.getTag();

                bindFlowers(bottomView, true, oldNum + 1, floweredUsers, null);
            } else {
                bindFlowerButton(bottomView, false);
            }
        }
    }

    /**
     * 绑定医生信息(headerview)
     */
    public void bindDoctor(DoctorVO dvo, View head) {
        // The doctor header uses its own ids (sepLine, cmtPanel, thumb, name, skill, title,
        // cmtCount). The comment panel and count are hidden, and faculty and title are joined with
        // a comma.
        head.findViewById(R.id.sepLine).setVisibility(View.VISIBLE);
        head.setBackgroundColor(0xffffffff);
        head.findViewById(R.id.cmtPanel).setVisibility(View.GONE);
        ImageView ivLogo = (ImageView) head.findViewById(R.id.thumb);
        imageFetcher.load(ivLogo, dvo.avatar100, R.drawable.default_doctor);
        TextView mName = (TextView) head.findViewById(R.id.name);
        mName.setText(dvo.user_name);
        TextView mSkill = (TextView) head.findViewById(R.id.skill);
        mSkill.setText("擅长:" + dvo.skill);
        TextView mTitle = (TextView) head.findViewById(R.id.title);
        mTitle.setText(dvo.faculty + "," + dvo.title);
        TextView mCmtCount = (TextView) head.findViewById(R.id.cmtCount);
        mCmtCount.setVisibility(View.GONE);
    }

    /**
     * 获得多图容器中大图的集合
     */
    public ArrayList<String> getBigImageList(ImageContainer ic) {
        return ic.getBigImgList();
    }

    /**
     * 将点击的多图容器的子view下标设置给全局变量下标
     */
    public ArrayList<String> collectBigImages(ViewGroup vg, ImageContainer selectIw, int index) {
        // Joins the URL lists of every ImageContainer directly under vg in child order, so the
        // viewer can page across all containers. Other children are skipped.
        ArrayList<String> list = new ArrayList<>();
        int n = vg.getChildCount();
        int selectIndex = 0;
        for (int i = 0; i < n; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ImageContainer) {
                list.addAll(getBigImageList((ImageContainer) v));
                // Reference comparison finds the tapped container. selectIndex holds the child
                // counts of the containers before it; index is added to that and the sum is stored
                // in selectedIndex.
                if (selectIw == v) {
                    selectIndex += index;
                    selectedIndex = selectIndex;
                }
                // Each container holds one ImageView per image item, so its child count is the
                // number of images it holds.
                selectIndex += ((ImageContainer) v).getChildCount();
            }
        }
        return list;
    }
}
