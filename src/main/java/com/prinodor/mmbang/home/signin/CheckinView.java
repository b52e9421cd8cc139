/*
 * Shows a home-screen check-in tip that can be dismissed, and records in AppPreferences once it
 * has been closed or followed. The constructors inflate the layout and hook up the close button.
 * initCheckin then decides visibility from the home data and the saved flag, and sets up the tap
 * handler. Once the flag is saved, every later initCheckin call keeps the view hidden.
 */
package com.prinodor.mmbang.home.signin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.HomeInfoNew;

import unnamed.AppPreferences;

public class CheckinView extends LinearLayout
{

	/**
	 * This is the same object as this view, because inflating with this as root returns the root.
	 */
	private View ll_signin;
	private TextView mSigninDesc;
	private ImageView mCloseButton;
	private TextView mSigninButton;
	private Context mContext;

	public CheckinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CheckinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		ll_signin = View.inflate(context, R.layout.home_signin_layout, this);
		mSigninDesc = (TextView) ll_signin.findViewById(R.id.signin_desc);
		mCloseButton = (ImageView) ll_signin.findViewById(R.id.signin_close);
		
		// Closing hides the tip and saves the flag, so later initCheckin calls keep it hidden.
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CheckinView.this.setVisibility(View.GONE);
				AppPreferences.saveCheckinGuide(mContext, true);
			}
		});

	}


	public void initCheckin(final HomeInfoNew homeInfoNew) {

		boolean showed = AppPreferences.isCheckinGuided(mContext);

		// The tip is hidden when the data is missing, is marked not to show, has empty tips, or
		// was already closed or followed; the exposure event is reported only when the tip is
		// shown.
		if (homeInfoNew == null || homeInfoNew.checkin == null || !homeInfoNew.checkin.is_show
				|| TextUtils.isEmpty(homeInfoNew.checkin.tips) || showed) {
			this.setVisibility(GONE);
		} else {
			this.setVisibility(VISIBLE);
			mSigninDesc.setText(homeInfoNew.checkin.tips);
			LogMetricsUtils.trackHomeCheckinGuideExposure();
		}

		// The handler is set on every call, even while hidden. A tap does nothing unless checkin
		// and its target URL are non-null; a tap that does act also hides the tip and saves the
		// flag.
		ll_signin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (homeInfoNew != null && homeInfoNew.checkin != null
						&& homeInfoNew.checkin.target_url != null)
				{
					UrlCtrlUtil.startActivity(mContext, homeInfoNew.checkin.target_url);
					LogMetricsUtils.trackHomeCheckinGuideClick(homeInfoNew.checkin
							.target_url);

					CheckinView.this.setVisibility(View.GONE);
					AppPreferences.saveCheckinGuide(mContext, true);
				}
			}
		});

	}


}
