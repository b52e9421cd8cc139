/*
 * A LinearLayout that inflates a fixed layout into itself at construction and keeps a reference to
 * its top RelativeLayout. Every constructor runs the same inflation, and each instance creates its
 * own ErrorHandler, which is passed this view.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrevan.sdk.R;

public class NetworkErrorTopView extends LinearLayout{
	RelativeLayout errorTopLayout;
	private Handler handler = new ErrorHandler(this);
	private Context context;
	public NetworkErrorTopView(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	public NetworkErrorTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	public NetworkErrorTopView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
	}

	private void inflateLayout() {
        // The inflated children are attached to this view, so the lookup below must run after
        // inflation.
        LayoutInflater.from(context).inflate(R.layout.network_error_top_view, this);
        errorTopLayout = (RelativeLayout) findViewById(R.id.rl_reqeust_error_top_view);
	}
}
