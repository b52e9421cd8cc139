/*
 * Shows one home-screen question card from HomeInfoNew.Wenda: a keyword line, an optional answer
 * line and a tappable area that opens the content's target URL. Each initWenda call either hides
 * the view for missing data or fills the text, replaces the click listener and logs an exposure.
 */
package com.prinodor.mmbang.home.wenda;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.HomeInfoNew;

public class WendaView extends LinearLayout {
	private Context mContext;
	private TextView tv_search_hint;
	private TextView tv_search_subhint;
	private LinearLayout wenda_content_search;

	public WendaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WendaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The layout is inflated into this view, so view is this and the lookups resolve against it.
	 */
	private void initView(Context context) {
		mContext = context;
		View view = View.inflate(mContext, R.layout.home_wenda_layout, this);
		tv_search_hint = (TextView) view.findViewById(R.id.search_hint);
		tv_search_subhint = (TextView) view.findViewById(R.id.search_subhint);
		wenda_content_search = (LinearLayout) view.findViewById(R.id.wenda_content_search);
	}

	/**
	 * A null wenda or null content hides the whole view and logs nothing, while every other call
	 * logs an exposure, even when the data is unchanged.
	 */
	public void initWenda(final HomeInfoNew.Wenda wenda) {
		if (wenda == null || wenda.content == null) {
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
		}
		tv_search_hint.setText(wenda.content.keyword);
		// A null or empty answer hides the subline rather than leaving a blank line.
		if (!TextUtils.isEmpty(wenda.content.answer)) {
			tv_search_subhint.setVisibility(View.VISIBLE);
			tv_search_subhint.setText(wenda.content.answer);
		} else {
			tv_search_subhint.setVisibility(View.GONE);
		}

		// setOnClickListener replaces any earlier listener, so a tap opens the URL from the latest
		// wenda passed in.
		wenda_content_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlCtrlUtil.startActivity(mContext, wenda.content.target_url);

				// 埋点
				LogMetricsUtils.trackHomeWendaClick(wenda.content.keyword, wenda.content.answer, wenda.content.__log_extra__);
			}
		});

		// 埋点
		LogMetricsUtils.trackHomeWendaExposure(wenda.content.keyword, wenda.content.answer, wenda.content.__log_extra__);
	}
}
