/*
 * Binds timeline rows of a news list: a time dot whose style follows item.dot, an optional issue
 * label, a title, a cover sized from the screen width, a description and a like checkbox. Like
 * clicks go to BangNewsListActivity.onLikeClick together with the holder, so the activity handles
 * the liking and updates the row.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BangNewsListActivity;
import com.prinodor.mmbang.entity.BangNewVO;
import com.prinodor.mmbang.widget.LineTextView;

import java.util.List;

public class BangNewsAdapter extends AbstractHolderAdapter<BangNewVO, BangNewsAdapter.NewsViewHolder> {

	private ImageLoader imageLoader;
	private BangNewsListActivity activity;

	public BangNewsAdapter(BangNewsListActivity activity, List<BangNewVO> list) {
		super(activity, list);
		imageLoader = new ImageLoader(activity);
		this.activity=activity;
	}

	@Override
	protected NewsViewHolder createHolder(ViewGroup parent, int viewtype) {
		return new NewsViewHolder(inflater.inflate(R.layout.item_bang_news, null));
	}

	@Override
	protected void bindView(final NewsViewHolder holder, final int position) {
		final BangNewVO item = getItem(position);

		// A dot value of 0 hides the dot layout but keeps its space (INVISIBLE), 1 shows the
		// hollow dot and 2 the solid one. Any other value leaves the visibility from the row's
		// previous bind.
		switch (item.dot) {
			case 0:
				holder.timeDotLayout.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.timeDotLayout.setVisibility(View.VISIBLE);
				holder.hollowDot.setVisibility(View.VISIBLE);
				holder.solidDot.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.timeDotLayout.setVisibility(View.VISIBLE);
				holder.hollowDot.setVisibility(View.INVISIBLE);
				holder.solidDot.setVisibility(View.VISIBLE);
				break;
		}

		// The issue label is removed from layout (GONE) when empty, so rows without an issue take
		// no space for it.
		if(TextUtils.isEmpty(item.issue)){
			holder.issueView.setVisibility(View.GONE);
		}else{
			holder.issueView.setVisibility(View.VISIBLE);
			holder.issueView.setText(item.issue);
		}

		holder.titleView.setText(item.title);

		// Cover width is the screen width minus 45 dp converted to pixels.
		int maxWidth = DensityUtil2.getScreenWidth(context) - DensityUtil2.dip2px(45);

		// An empty cover gets height 0 so it takes no space. Otherwise the height is half the
		// width with integer division; a maxWidth of 945, for example, gives 945 x 472.
		if (TextUtils.isEmpty(item.cover)) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, 0);
			holder.coverImage.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, maxWidth / 2);
			holder.coverImage.setLayoutParams(params);
		}

		// Called even when the cover is empty; the same default drawable is passed for both
		// fallback arguments.
		imageLoader.displayImageWithDefault(holder.coverImage, item.cover,R.drawable.ic_default_large,R.drawable.ic_default_large);

		holder.descriptionView.setText(item.description);

		// The label is a leading space, the like count, then a fixed suffix text.
		holder.likeCheckBox.setText(" "+item.likes + "\u4f4d\u5988\u5988\u8d5e\u8fc7");
		// The checked state is reset from is_liked on every bind, so recycled rows do not keep
		// another item's state.
		holder.likeCheckBox.setChecked(item.is_liked);
        holder.likeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the item and the holder so the activity can change the item and
                // refresh this row's views.
                activity.onLikeClick(item,holder);

            }
        });
	}

	public static class NewsViewHolder extends AbstractHolderAdapter.BaseViewHolder {

		public FrameLayout timeDotLayout;
		public ImageView hollowDot;
		public ImageView solidDot;
		public TextView issueView;
		public TextView titleView;
		public ImageView coverImage;
		public LineTextView descriptionView;
		public CheckBox likeCheckBox;

		public NewsViewHolder(View view) {
			super(view);
			timeDotLayout = (FrameLayout) view.findViewById(R.id.fl_time_dot);
			hollowDot = (ImageView) view.findViewById(R.id.iv_time_dot_kongxin);
			solidDot = (ImageView) view.findViewById(R.id.iv_time_dot_shixin);
			issueView = (TextView) view.findViewById(R.id.tv_issue);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			coverImage = (ImageView) view.findViewById(R.id.iv_cover);
			descriptionView = (LineTextView) view.findViewById(R.id.ltv_bang_news_desc);
			likeCheckBox = (CheckBox) view.findViewById(R.id.cb_bang_news_zan);
		}
	}

}
