/*
 * Binds one advertisement row inside a comment list. The constructor looks up the row's views
 * once, and each bindAd call decides whether the cached ad can be drawn or a new one must be
 * fetched. A fresh ad goes straight to renderAd, which picks one of two layouts by ad_type and
 * fills it. A stale or missing ad shows a placeholder cover and starts one fetch through AdLoader
 * for that comment. On success the fetch stores the ad on the comment, sends its impression
 * requests and notifies the adapter. The static loadingComments set is shared by all holders, so
 * rows bound to the same comment do not start duplicate fetches.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.entity.AdVO;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.topicdetail.model.CommonComment;
import com.prinodor.mmbang.widget.NewRatioImageView;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 广告显示逻辑
 */
public class AdViewHolder {

    private Context context;

    private HttpClient2 httpTools;

    private ImageLoader bitmapTools;

    public View itemView;

    public View layoutAdType1;

    public View layoutAdType2;

    public ImageView coverImage;

    public RatioImageView avatarView;

    public TextView nickNameView;

    public TextView descView;

    public TextView tagView;

    private CommonComment comment;

    /**
     * Holds the comments whose ad fetch is in flight; weak keys let an entry disappear once the
     * comment is no longer referenced anywhere else.
     */
    private static final Set<CommonComment> loadingComments = Collections.newSetFromMap(new WeakHashMap<CommonComment, Boolean>());

    public AdViewHolder(Context context, HttpClient2 httpTools,
            ImageLoader bitmapTools, View itemView, CommonComment comment) {
        this.context = context;
        this.httpTools = httpTools;
        this.bitmapTools = bitmapTools;
        this.itemView = itemView;
        this.comment = comment;
        layoutAdType1 = itemView.findViewById(R.id.layout_adv_type1);
        layoutAdType2 = itemView.findViewById(R.id.layout_adv_type2);
        coverImage = (ImageView) itemView.findViewById(R.id.item_hot_cover);
        avatarView = (RatioImageView) itemView
                .findViewById(R.id.useravata);
        nickNameView = (TextView) itemView.findViewById(R.id.addNickName);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        tagView = (TextView) itemView.findViewById(R.id.tv_tag);
    }

    /**
     * 广告未过期时直接显示,否则重新加载
     */
    public void bindAd(final CommonComment comment, AdVO ad,
            final CommentAdapter2 adapter, final String target_url) {
        this.comment = comment;
        // An ad is stale when the milliseconds since last_millisecond exceed expires seconds
        // turned into milliseconds; e.g. with expires 300, an ad stamped 301000 ms ago is
        // reloaded, while one stamped 299000 ms ago is rendered.
        if (ad == null || (System.currentTimeMillis() - ad.last_millisecond) > ad.expires * 1000
                        ) {
            coverImage.setImageResource(R.drawable.ic_default_large);
            // add returns false when a fetch for this comment is already running, so this bind
            // only shows the placeholder and leaves the result to that fetch.
            if (!loadingComments.add(comment)) {
                return;
            }
            AdLoader.loadAd(context, httpTools, target_url,
                    new AdLoader.AdLoadCallback() {
                        @Override
                        public void onAdLoaded(AdVO adVO) {
                            // The entry is removed on both success and failure so a later bind can
                            // retry; a null ad on success leaves the comment unchanged.
                            loadingComments.remove(comment);
                            if (adVO != null) {
                                comment.adVO = adVO;
                                // This stamp is the start point the expiry check in bindAd
                                // measures from.
                                comment.adVO.last_millisecond = System
                                        .currentTimeMillis();
                                if (adVO.imp != null && !adVO.imp.isEmpty()) {
                                    // Each impression URL is requested once per successful load,
                                    // through HttpClient2.getInstance() rather than the httpTools
                                    // field.
                                    for (String url : adVO.imp) {
                                        StringResponseRequest request = new StringResponseRequest(
                                                url, null, null);
                                        HttpClient2.getInstance().addRequest(request);
                                    }
                                }
                                // The fresh ad reaches the screen only through this notification,
                                // because this bind already showed the placeholder.
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onAdFailed(JSONObject response,
                                String messageFromServer) {
                            loadingComments.remove(comment);
                        }
                    });
        } else {
            renderAd(ad);
        }
    }

    /**
     * When the cover is a NewRatioImageView, its ratio is height over width, e.g. height 320 and
     * width 640 give 0.5. Only ad_type 4 and 15 change layout visibility and content; for any
     * other type the views keep what they showed before.
     */
    private void renderAd(AdVO ad) {
        if (coverImage instanceof NewRatioImageView) {
            float ratio = (float) (ad.height * 1.0 / ad.width);
            ((NewRatioImageView) coverImage)
                    .setRatio(ratio);
        }
        // Type 4 is image-only: the second layout is shown with just the cover image.
        if (ad.ad_type == 4) {
            layoutAdType1.setVisibility(View.GONE);
            layoutAdType2.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, ad.img, coverImage, R.drawable.ic_default_large);
        } else if (ad.ad_type == 15) {
            // Type 15 uses the first layout with icon, title, an optional description and an
            // optional tag; an empty description or tag hides its view so earlier text cannot show
            // through.
            layoutAdType1.setVisibility(View.VISIBLE);
            layoutAdType2.setVisibility(View.GONE);
            bitmapTools.displayImage(avatarView, ad.icon,
                    R.drawable.ic_default_normal);
            nickNameView.setText(ad.title);
            if (!TextUtils.isEmpty(ad.description)) {
                descView.setText(ad.description);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(ad.tag)) {
                tagView.setText(ad.tag);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
            // Colours arrive without the leading '#', so it is prepended before parsing, e.g.
            // tag_font_color "ff6600" becomes "#ff6600"; the colour and the rounded background
            // (radius argument 4) are applied even when the tag view is hidden.
            tagView.setTextColor(ViewStateUtil.parseColor("#"
                    + ad.tag_font_color));
            ViewStateUtil.setBackground(tagView, ViewStateUtil
                    .createRoundDrawable(context, "#" + ad.tag_bg_color, 4));
            ImageLoader2.loadImage(context, ad.img, coverImage, R.drawable.ic_default_large);
        }
    }

}
