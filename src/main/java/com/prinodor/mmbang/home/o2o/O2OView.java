/*
 * Builds the home screen's life-service block from one topic: an entrance title bar plus up to two
 * item rows, each with an image, a shortened title, a subtitle and an optional tag. initO2O
 * inflates the layout, fills it, reports an exposure for the entrance and for each item it shows,
 * and wires the taps. Tapping an item row opens its target URL through UrlCtrlUtil and reports a
 * click. Tapping the title bar only forwards to the listener given to setOnO2OTitleClickListener,
 * so taps made before that listener is set are dropped.
 */
package com.prinodor.mmbang.home.o2o;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.HomeInfoNew;

import unnamed.ImageLoader;
import unnamed.IndexClickListener;
import unnamed.TrackingUtil;

public class O2OView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Receives title-bar taps; while it is null, onClick does nothing.
	 */
	private IndexClickListener onO2OTitleClickListener;
	public O2OView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public O2OView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnO2OTitleClickListener(IndexClickListener onO2OTitleClickListener){
		this.onO2OTitleClickListener = onO2OTitleClickListener;
	}

	/**
	 * A non-null topic must carry non-null content, entrance and entrance title, because they are
	 * read without checks; a null topic only clears and hides mHome_block_o2o.
	 */
	public void initO2O(final BaseActivity baseActivity, ImageLoader bitmapTools,
			LinearLayout mHome_block_o2o, final HomeInfoNew.Topic topic) {

		// The container's children are cleared on every call, but the layout below is inflated
		// into this view, not into the container; the container is only shown or hidden here.
		mHome_block_o2o.removeAllViews();

		// 修改O2O的显示
		if (topic == null) {
			mHome_block_o2o.setVisibility(View.GONE);
		} else {
			// 生活服务入口
			TrackingUtil.trackExposure(topic.content.entrance.tracking);
			// Position code 1 marks the entrance; the two items use 2 and 3, for both exposure and
			// click reports.
			LogMetricsUtils.trackHomeBanglifeExposure(topic.content.entrance.target_url, 1 , topic.content.entrance.__log_extra__);
			mHome_block_o2o.setVisibility(View.VISIBLE);

			// With a non-null root, View.inflate attaches the layout to this view and returns this
			// view, so each lookup below searches this view's whole tree.
			View layout_home_o2o = View.inflate(baseActivity,
					R.layout.layout_home_o2o, this);

			TextView module_title = (TextView) layout_home_o2o.findViewById(R.id.include_home_head_tv_o2oTitle);

			module_title.setText(topic.title);

			// 生活服务标题栏
			RelativeLayout mHome_block_o2o_titlebar = (RelativeLayout) layout_home_o2o
					.findViewById(R.id.rl_1);
			mHome_block_o2o_titlebar.setOnClickListener(this);

			// 生活服务标题栏标题
			TextView mHome_block_o2o_titlebar_title = (TextView) layout_home_o2o
					.findViewById(R.id.title_1);

			// 生活服务标题栏副标题
			TextView home_block_o2o_titlebar_subtitle = (TextView) layout_home_o2o
					.findViewById(R.id.subtitle_1);

			// 生活服务标题栏左图标
			ImageView home_block_o2o_titlebar_image = (ImageView) layout_home_o2o
					.findViewById(R.id.image_1);

			// 生活服务正文栏总布局
			RelativeLayout mHome_block_o2o_content_l1 = (RelativeLayout) layout_home_o2o
					.findViewById(R.id.rl_2);
			RelativeLayout mHome_block_o2o_content_l2 = (RelativeLayout) layout_home_o2o
					.findViewById(R.id.rl_3);
			// 生活服务正文栏图片
			ImageView mHome_block_o2o_content_image1 = (ImageView) layout_home_o2o
					.findViewById(R.id.image_2);
			ImageView mHome_block_o2o_content_image2 = (ImageView) layout_home_o2o
					.findViewById(R.id.image_3);

			// 生活服务正文栏标题
			TextView mHome_block_o2o_content_text1 = (TextView) layout_home_o2o
					.findViewById(R.id.title_2);
			TextView mHome_block_o2o_content_text2 = (TextView) layout_home_o2o
					.findViewById(R.id.title_3);
			// 生活服务正文栏副标题
			TextView home_block_o2o_content_subtitle1 = (TextView) layout_home_o2o
					.findViewById(R.id.subtitle_2);
			TextView home_block_o2o_content_subtitle2 = (TextView) layout_home_o2o
					.findViewById(R.id.subtitle_3);

			// 标签 可不填
			TextView tag1 = (TextView) layout_home_o2o
					.findViewById(R.id.tag_1);

			TextView tag2 = (TextView) layout_home_o2o
					.findViewById(R.id.tag_2);

			TextView tag3 = (TextView) layout_home_o2o
					.findViewById(R.id.tag_3);

			// A title longer than five characters is cut to its first five, so a seven-character
			// title keeps characters 0 to 4; both item titles follow the same rule.
			String title = topic.content.entrance.title;
			if (title.length() > 5) {
				mHome_block_o2o_titlebar_title.setText(title
						.substring(0, 5));
			} else {
				mHome_block_o2o_titlebar_title.setText(title);
			}
			home_block_o2o_titlebar_subtitle
					.setText(topic.content.entrance.sub_title);
			bitmapTools.displayImage(home_block_o2o_titlebar_image,
					topic.content.entrance.pic,
					R.drawable.ic_default_normal);

			// An empty or null tag hides the label, so no leftover text from the layout shows.
			if(!TextUtils.isEmpty(topic.content.entrance.tag)){
				// 如果有标签，就显示
				// 可不填
				tag1.setVisibility(View.VISIBLE);
				tag1.setText(topic.content.entrance.tag);
			}else {
				tag1.setVisibility(View.GONE);
			}

			// When items is null, neither row's visibility is touched, and each row keeps the
			// visibility the layout gives it.
			if(topic.content.items != null){
				// An empty list hides both rows; with one item, row one shows and the size check
				// below hides row two; items past index 1 are never shown.
				if(topic.content.items.size()>=1){
					// 生活服务每一项曝光
					LogMetricsUtils.trackHomeBanglifeExposure(topic.content.items.get(0).target_url,2,
							topic.content.items.get(0).__log_extra__);
					TrackingUtil.trackExposure(topic.content.items.get(0).tracking);
					mHome_block_o2o_content_l1
							.setVisibility(VISIBLE);
					// 左
					if(!TextUtils.isEmpty(topic.content.items.get(0).tag)){
						tag2.setVisibility(View.VISIBLE);
						tag2.setText(topic.content.items.get(0).tag);
					}else {
						tag2.setVisibility(View.GONE);
					}

					String title1 = topic.content.items.get(0).title;
					if (title1.length() > 5) {
						mHome_block_o2o_content_text1.setText(title1
								.substring(0, 5));
					} else {
						mHome_block_o2o_content_text1.setText(title1);
					}
					home_block_o2o_content_subtitle1
							.setText(topic.content.items.get(0).sub_title);
					bitmapTools.displayImage(mHome_block_o2o_content_image1,
							topic.content.items.get(0).img,
							R.drawable.ic_default_normal);
					// The listener reads the captured topic at tap time, so it uses whatever items
					// holds when tapped, not a snapshot taken here.
					mHome_block_o2o_content_l1.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Opens the item's link before the reports; both reports reuse
							// position code 2 from the exposure.
							UrlCtrlUtil.startActivity(baseActivity,topic.content.items.get(0).target_url);
							TrackingUtil.trackClick(topic.content.items.get(0).tracking);
							LogMetricsUtils.trackHomeBanglifeClick(topic.content.items.get(0).target_url,2,
									topic.content.items.get(0).__log_extra__);
						}
					});
				}else {
					mHome_block_o2o_content_l1
							.setVisibility(GONE);
					mHome_block_o2o_content_l2
							.setVisibility(GONE);
				}

				if(topic.content.items.size()>=2){
					// 生活服务每一项曝光
					LogMetricsUtils.trackHomeBanglifeExposure(topic.content.items.get(1).target_url,3,
							topic.content.items.get(1).__log_extra__);
					TrackingUtil.trackExposure(topic.content.items.get(1).tracking);
					// This makes row two visible again, in case an earlier call hid it.
					mHome_block_o2o_content_l2
							.setVisibility(VISIBLE);
					// 右
					if(!TextUtils.isEmpty(topic.content.items.get(1).tag)){
						tag3.setVisibility(View.VISIBLE);
						tag3.setText(topic.content.items.get(1).tag);
					}else {
						tag3.setVisibility(View.GONE);
					}
						String title2 = topic.content.items.get(1).title;
						if (title2.length() > 5) {
							mHome_block_o2o_content_text2.setText(title2
									.substring(0, 5));
						} else {
							mHome_block_o2o_content_text2.setText(title2);
						}
						home_block_o2o_content_subtitle2
								.setText(topic.content.items.get(1).sub_title);
						// The second image falls back to the large placeholder, unlike the first
						// item and the entrance icon.
						bitmapTools.displayImage(mHome_block_o2o_content_image2,
								topic.content.items.get(1).img,
								R.drawable.ic_default_large);
					mHome_block_o2o_content_l2.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							UrlCtrlUtil.startActivity(baseActivity,topic.content.items.get(1).target_url);
							TrackingUtil.trackClick(topic.content.items.get(1).tracking);
							LogMetricsUtils.trackHomeBanglifeClick(topic.content.items.get(1).target_url,3,
									topic.content.items.get(1).__log_extra__);
						}
					});
				}else {
					mHome_block_o2o_content_l2
							.setVisibility(GONE);
				}
			}

		}
	}

	/**
	 * Registered only on the title bar; it passes a fixed 1 to the listener.
	 */
	@Override
	public void onClick(View v)
	{
		if(onO2OTitleClickListener!=null){
			onO2OTitleClickListener.onClick(1);
		}
	}
}
