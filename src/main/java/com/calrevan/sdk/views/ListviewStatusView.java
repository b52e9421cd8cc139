/*
 * Shows one of several status panels (loading, no data, network error), which are inflated from a
 * single layout at construction. Each show method makes one panel visible and sets the others,
 * including the hint/skip and user-defined panels, to GONE. Every constructor calls initViews, so
 * the view fields are set before any show method runs.
 */
package com.calrevan.sdk.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.calrevan.sdk.utils.StringUtils;

public class ListviewStatusView extends LinearLayout {

	private Context context;

	private FrameLayout loadingLayout;
	private LinearLayout userDefinedLayout;
	private LinearLayout hintSkipLayout;
	private View noDataLayout;
	private View netErrorLayout;

	private TextView loadingTextView;
	private ImageView loadingImageView;

	private Button reloadButton;
	private TextView noDataHintView;
	private TextView hintSkipButtonView;
	private TextView hintSkipTextView;


	public ListviewStatusView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ListviewStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ListviewStatusView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews(){

		// The layout is inflated with this view as its root, so the findViewById lookups below
		// search the inflated children.
		LayoutInflater.from(context).inflate(R.layout.listview_status_view, this);

		netErrorLayout = findViewById(R.id.net_error_layout);
		noDataLayout = findViewById(R.id.no_data_layout);
		reloadButton =  (Button) findViewById(R.id.reload_button);
		noDataHintView = (TextView) findViewById(R.id.no_data_hint_textview);

		hintSkipLayout = (LinearLayout) findViewById(R.id.ll_hint_skip);
		hintSkipTextView = (TextView) findViewById(R.id.tv_hint_skip_txt);
		hintSkipButtonView = (TextView) findViewById(R.id.tv_hint_skip_btn);

		userDefinedLayout = (LinearLayout) findViewById(R.id.ll_user_defined);

		loadingTextView = (TextView) findViewById(R.id.tv_listview_loading);
		loadingLayout = (FrameLayout) findViewById(R.id.loading_animated_view);
		loadingImageView = (ImageView) findViewById(R.id.iv_animate);

	}

	public final void showLoading(String text) {
		// An empty or null text falls back to a fixed default loading text.
		if (StringUtils.isEmpty(text)) {
			loadingTextView.setText("加载中...");
		} else {
			loadingTextView.setText(text);
		}

		loadingLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		hintSkipLayout.setVisibility(View.GONE);
		userDefinedLayout.setVisibility(View.GONE);

		// The animation is loaded fresh on each call using the static application context. A
		// linear interpolator makes it run at a constant rate.
		Animation operatingAnim = AnimationUtils.loadAnimation(
				EkuApplication.mContext, R.anim.anim_center);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		this.loadingImageView.startAnimation(operatingAnim);
	}

	public final void showNetworkError(OnClickListener onClickListener) {

		netErrorLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		hintSkipLayout.setVisibility(View.GONE);
		userDefinedLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		// The given listener replaces any earlier one on the reload button each time the error
		// panel is shown.
		reloadButton.setOnClickListener(onClickListener);
	}

	public final void showNoData(String reason) {
		noDataLayout.setVisibility(View.VISIBLE);
		netErrorLayout.setVisibility(View.GONE);
		hintSkipLayout.setVisibility(View.GONE);
		userDefinedLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		if (StringUtils.isEmpty(reason)) {
			noDataHintView.setText("没有数据");
		} else {
			// The reason is parsed as HTML, so any markup in it is rendered, and a literal angle
			// bracket must be escaped.
			noDataHintView.setText(Html.fromHtml(reason));
		}
	}
}
