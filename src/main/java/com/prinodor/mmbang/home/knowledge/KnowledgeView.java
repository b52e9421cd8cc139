/*
 * A home-screen block that shows a titled list of knowledge items, a "more" link and item clicks
 * that open each item's target URL. initKnowledge does the full setup: it sets the title, shows or
 * hides the parts, builds the adapter, wires item clicks and logs one exposure per item.
 * refreshKnowledge only swaps the list data into the adapter it shares with initKnowledge. Taps on
 * the "more" text are handed to the listener given through setOnKnowledgeClickListener.
 */
package com.prinodor.mmbang.home.knowledge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.HomeInfoNew;

import unnamed.BitmapTools;
import unnamed.KnowledgeAdapter;
import unnamed.SimpleClickListener;

public class KnowledgeView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private SimpleClickListener onKnowledgeClickListener;
	private View rl_knowledgeTitle;
	private ImageView iv_knowledgeIcon;
	private TextView tv_knowledgeTitle;
	private TextView tv_knowledgeMore;
	private ListView lv_knowledgeList;
	private BitmapTools mBitmapTools;

	/**
	 * Created lazily by whichever of initKnowledge or refreshKnowledge first has items to show,
	 * then reused by both.
	 */
	private KnowledgeAdapter homeKnowledgeAdapter;
	private View ll_knowledgeMore;
	private View view_line;

	public KnowledgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public KnowledgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		mBitmapTools = new BitmapTools(context);

		// Because the layout is attached to this view as root, inflate returns this view itself,
		// so this field refers to the whole block.
		rl_knowledgeTitle = View.inflate(context, R.layout.include_home_knowledge_layout, this);

		iv_knowledgeIcon = (ImageView) findViewById(R.id.include_home_head_iv_knowledgeIcon);
		tv_knowledgeTitle = (TextView) findViewById(R.id.include_home_head_tv_knowledgeTitle);
		tv_knowledgeMore = (TextView) findViewById(R.id.include_more_knowledge);
		ll_knowledgeMore = findViewById(R.id.ll_knowledge_more);
		tv_knowledgeMore.setOnClickListener(this);
		lv_knowledgeList = (ListView) findViewById(R.id.include_home_head_lv_knowledgeList);
	}

	public void setOnKnowledgeClickListener(SimpleClickListener listener) {
		this.onKnowledgeClickListener = listener;
	}

	/**
	 * Only the list is touched here: the title, the "more" row and the block's own visibility are
	 * left as initKnowledge set them, and item clicks are wired only by initKnowledge. A null item
	 * leaves everything unchanged, and an empty or null item list hides just the list.
	 */
	public void refreshKnowledge(final HomeInfoNew.KnowledgeItem knowledgeItem) {
		if (knowledgeItem != null) {
			if (knowledgeItem.knowledge.items == null || knowledgeItem.knowledge.items.size() == 0) {
				lv_knowledgeList.setVisibility(View.GONE);
			} else {
				lv_knowledgeList.setVisibility(View.VISIBLE);
				// With no adapter yet, a new one is attached to the list; otherwise the existing
				// one gets the new items and is told to redraw.
				if (homeKnowledgeAdapter == null) {
					homeKnowledgeAdapter = new KnowledgeAdapter(mContext);
					homeKnowledgeAdapter.setItems(knowledgeItem.knowledge.items);
					lv_knowledgeList.setAdapter(homeKnowledgeAdapter);
				} else {
					homeKnowledgeAdapter.setItems(knowledgeItem.knowledge.items);
					homeKnowledgeAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * A null knowledge hides the whole block. Otherwise the "more" row shows only when a non-empty
	 * more.target_url exists.
	 */
	public void initKnowledge(ImageView iv_attentionIcon, final HomeInfoNew.Knowledge knowledge) {
		if (knowledge == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			tv_knowledgeTitle.setText(knowledge.title);

			if (knowledge != null && knowledge.more != null && !TextUtils.isEmpty(knowledge.more.target_url)) {
				ll_knowledgeMore.setVisibility(View.VISIBLE);
			} else {
				ll_knowledgeMore.setVisibility(View.GONE);
			}

			if (knowledge.items == null || knowledge.items.size() == 0) {
				lv_knowledgeList.setVisibility(View.GONE);
			} else {
				lv_knowledgeList.setVisibility(View.VISIBLE);
				if (homeKnowledgeAdapter == null) {
					homeKnowledgeAdapter = new KnowledgeAdapter(mContext);
				}
				homeKnowledgeAdapter.setItems(knowledge.items);
				// The adapter is set again on every call, even when it is reused, so the list
				// rebinds to the new items.
				lv_knowledgeList.setAdapter(homeKnowledgeAdapter);
				lv_knowledgeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The item is read back from the adapter, so a click always matches the
						// data currently shown. Clicks without a target URL do nothing.
						HomeInfoNew.Knowledge.Item item = (HomeInfoNew.Knowledge.Item) parent.getAdapter().getItem(position);
						if (item != null && !TextUtils.isEmpty(item.target_url)) {
							// Positions are logged 1-based, so the first row is reported as 1.
							LogMetricsUtils.trackHomeRecommendKnowledgeClick(item._id, position + 1, item.target_url, item.__log_extra__);
							LogMetricsUtils.trackHomeKnowledgeClick(item._id, position + 1, item.target_url, item.__log_extra__);
							UrlCtrlUtil.startActivity(mContext, item.target_url);
						}
					}
				});
				// One exposure event is logged per item when the data is bound, numbered 1, 2, 3
				// and so on in list order.
				int position = 0;
				for (HomeInfoNew.Knowledge.Item item : knowledge.items) {
					LogMetricsUtils.trackHomeRecommendKnowledgeExposure(item._id, position + 1, item.target_url, item.__log_extra__);
					position++;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if ( onKnowledgeClickListener != null) {
			onKnowledgeClickListener.onClick();
		}
	}
}
