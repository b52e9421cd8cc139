/*
 * Feeds a ListView with article cards, recycling rows through an ArticleViewHolder kept as the
 * view tag, and tracks which articles were shown for exposure metrics. setItems replaces the list
 * and appendItems extends it, and both notify the list afterwards. Each getView binds cover,
 * title, category and sequence text, makes the text panel match the cover once it is measured, and
 * queues a metric entry the first time an article id is seen. reportExposure sends the queued
 * entries as one batch and moves them into the seen list, so isNewExposure never queues the same
 * id again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.vo.ArticleVO;
import com.prinodor.mmbang.widget.NewRatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArticleListAdapter extends BaseAdapter {
    private List<ArticleVO.ArticleItem> items;
    private Context context;
    private ImageLoader imageLoader;

    /**
     * Entries built in getView and not yet sent; each map holds id, target_url and a 1-based
     * position.
     */
    private List<Map<String, String>> exposedMetrics = new ArrayList<>();
    /**
     * Entries already handed to reportExposure, kept only so isNewExposure can reject their ids.
     */
    private List<Map<String, String>> seenMetrics = new ArrayList<>();

    @Override
    public Object getItem(int i) {
        return getArticle(i);
    }

    public ArticleListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        imageLoader = new ImageLoader(context);
    }

    public void setItems(List<ArticleVO.ArticleItem> mDataList) {
        items.clear();
        items.addAll(mDataList);
        notifyDataSetChanged();
    }

    public void appendItems(List<ArticleVO.ArticleItem> mDataList) {
        items.addAll(mDataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ArticleVO.ArticleItem getArticle(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ArticleViewHolder holder = null;
        if (convertView == null) {
            holder = new ArticleViewHolder();
            // The context must be an Activity, because the inflater is taken from it.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_article_list, null);
            holder.cover = (NewRatioImageView) convertView.findViewById(R.id.cover);

            holder.title = (TextView) convertView.findViewById(R.id.title);

            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.catLayout = (LinearLayout) convertView.findViewById(R.id.rl_cat);

            holder.catTitle = (TextView) convertView.findViewById(R.id.cat_title);
            holder.seq = (TextView) convertView.findViewById(R.id.seq);
            convertView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }

        final ArticleVO.ArticleItem articleVO = items.get(position);

        // 埋点
        if (isNewExposure(articleVO)) {
            Map<String, String> metricsArticleItem = new HashMap<>();
            metricsArticleItem.put("id", articleVO._id + "");
            metricsArticleItem.put("target_url", articleVO.target_url);
            // Stored 1-based, so the first row reports "1".
            metricsArticleItem.put("position", (position + 1) + "");
            exposedMetrics.add(metricsArticleItem);
        }

        //让contentLayout的高度与coverImage保持一致
        ViewTreeObserver vto = holder.cover.getViewTreeObserver();
        final View cover = holder.cover;
        final View rl_content = holder.contentLayout;
        // The listener removes itself on its first call, so it runs once for each bind; returning
        // true lets the pending draw go ahead. Every bind of a recycled row registers a new one.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                cover.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) rl_content.getLayoutParams();
                relativeParams.height = cover.getMeasuredHeight();
                rl_content.setLayoutParams(relativeParams);
                return true;
            }
        });
        imageLoader.displayImage(holder.cover, articleVO.cover, R.drawable.ic_default_large);
        // Setting an empty title keeps a recycled row from showing the previous article's title.
        if (!TextUtils.isEmpty(articleVO.title)) {
            holder.title.setText(articleVO.title);
        } else {
            holder.title.setText("");
        }

        if (articleVO.cat != null && !TextUtils.isEmpty(articleVO.cat.title)) {
            holder.catTitle.setVisibility(View.VISIBLE);
            holder.catTitle.setText(articleVO.cat.title);
        } else {
            holder.catTitle.setVisibility(View.GONE);
        }

        // Attached on every bind; it opens the category's target_url through UrlCtrlUtil.
        holder.catTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlCtrlUtil.startActivity(context, articleVO.cat.target_url);
            }
        });

        if (articleVO.cat != null) {
            // "E5" is put in front of the category color as the alpha byte of an #AARRGGBB string,
            // so "3366cc" becomes "#E53366cc"; "#ffffff" is passed as the second argument.
            int color = DensityUtil2.parseColor("#E5" + articleVO.cat.color, "#ffffff");
            holder.catLayout.setBackgroundColor(color);
        }
        holder.seq.setText(articleVO.seq);
        return convertView;
    }


    /**
     * Records the queued entries under the "articles" tag for the "home_zhuanlan" exposure event,
     * then moves them to seenMetrics; with nothing queued, nothing is recorded and the move does
     * nothing.
     */
    public void reportExposure() {
        if (exposedMetrics.size() > 0) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("articles", exposedMetrics);
            MetricsManager.getInstance().recordExposure("home_zhuanlan", tags);
        }

        seenMetrics.addAll(exposedMetrics);
        exposedMetrics.clear();
    }

    /**
     * Scans both lists for a map whose "id" equals the article's _id as text (for example _id 42
     * matches "42"). A null article counts as not new, so nothing is queued for it.
     */
    private boolean isNewExposure(ArticleVO.ArticleItem articleItem) {
        if (articleItem != null) {
            Iterator<Map<String, String>> iterator = exposedMetrics.iterator();
            Map<String, String> item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item.containsKey("id") && item.get("id").toString().equals(articleItem._id + "")) {
                    return false;
                }
            }

            iterator = seenMetrics.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item.containsKey("id") && item.get("id").toString().equals(articleItem._id + "")) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    public class ArticleViewHolder {
        NewRatioImageView cover;
        TextView title;

        RelativeLayout contentLayout;
        LinearLayout catLayout;

        TextView catTitle;
        TextView seq;
    }
}
