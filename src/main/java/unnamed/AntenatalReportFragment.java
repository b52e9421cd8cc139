/*
 * Shows the user's antenatal report list in a pull-to-refresh scroll view and drives uploading
 * report photos and buying the upload service. loadReport fetches the list into reportData, and
 * showReport then rebuilds contentLayout from it: the upgrade header, an optional tip, the
 * example, pending, problem and per-week sections, and then an empty view or a filler. Reloads
 * come from pull-to-refresh, the fragment becoming visible, EventBus pay and delete events, and
 * results of activities started here. Type 0 loads show the loading and error views, while other
 * types reload quietly. initViews must run before the first load, because showReport and the load
 * callbacks use the views it creates.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BabyEditActivity;
import com.prinodor.mmbang.activity.BabyListActivity;
import com.prinodor.mmbang.activity.BabyPregnancyActivity;
import com.prinodor.mmbang.antenatal.ActivityNoAntenatelDate;
import com.prinodor.mmbang.antenatal.ActivityNoCompleteAntenatelInfo;
import com.prinodor.mmbang.antenatal.ActivityReportMain;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.ActivityShowPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;
import com.prinodor.mmbang.antenatal.vo.ReportMainVO;
import com.prinodor.mmbang.antenatal.widget.AntentalUpgradeHeaderView;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.ChanjianDeleteCompletedEvent;
import com.prinodor.mmbang.vo.ChanjianPayCompletedEvent;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.OnScrollRefreshListener;
import com.prinodor.mmbang.widget.pulltorefreshview.PullScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AntenatalReportFragment extends BaseFragment implements OnScrollRefreshListener{

	/**
	 * Host activity, cast in onViewCreated; it supplies the title bar, the app's user info and the
	 * screen measurements.
	 */
	private ActivityReportMain activity;
	/**
	 * Null until the first successful response; later responses are parsed into this same
	 * instance, so listeners that read the field see current data.
	 */
	private ReportMainVO reportData;

	private LinearLayout contentLayout;
	private AntentalUpgradeHeaderView upgradeHeader;

	private TextView takePhotoButton;
	private View takePhotoView;
	private RelativeLayout rootLayout;
	private PullScrollView scrollView;
    /**
     * Set when a baby or pregnancy editor (request 2) returns RESULT_OK; the next loadReport
     * consumes it so that one request carries the first baby's birthday.
     */
    private boolean babyPending;
	private HttpClient2 requester;

    /**
     * Main-thread handler used to delay the reload after a payment event.
     */
    private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every GET and upload of this fragment goes through this one client.
		requester = new HttpClient2(hostActivity);
		// Paired with the unregister in onDestroy; events that arrive between the two calls
		// trigger reloads.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (RelativeLayout) inflater
				.inflate(R.layout.activity_antenatal_report_main, null);
		LogUtil.logInfo("Corvin", "onCreateView...............");
		return rootLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.logError("Corvin", "onViewCreated...............");

		// The host must be an ActivityReportMain, or this cast throws ClassCastException.
		activity = (ActivityReportMain) getActivity();

		// Title bar and views must be set up before loadReport, whose callbacks touch scrollView,
		// takePhotoButton and contentLayout.
		initTitleBar();
		initViews();
		loadReport(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

    /**
     * After a payment, reloads quietly (type 1, no loading overlay) once a one-second delay has
     * passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChanjianPayCompletedEvent event) {
        // 延时一秒后重新加载
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadReport(1);
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChanjianDeleteCompletedEvent event) {
        // 删除信息，立即加载
        loadReport(1);
    }

	/**
	 * Next stays disabled until showReport enables it. The Help button opens reportData.explainUrl
	 * and does nothing until the first report has loaded.
	 */
	private void initTitleBar() {
		activity.showTitle("我的产检报告");
		activity.setRightText("帮助");
		activity.setNextEnabled(false);
		activity.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportData == null) {
					return;
				}
				WebViewDispatcher.WebViewParam webViewParam = new WebViewDispatcher.WebViewParam();
				webViewParam.url = reportData.explainUrl;
				webViewParam.title = "帮助";
				webViewParam.showFunctionButton = false;
				WebViewDispatcher.open(getActivity(), webViewParam);
			}
		});
	}

	/**
	 * type 0 is the first load or a retry: it shows the loading view and, if the load fails, an
	 * error view whose click retries with type 0. Any other type reloads without these views.
	 * Results go to showReport; failure responses open the chanjian page.
	 */
	public void loadReport(final int type) {
        UserInfoVO userInfoVO = activity.getApp().getUserInfo();
        BabyItemVO baby = null;
        // Example: with babyPending true, role 2 and one baby, that baby's birthday is sent as
        // child_birthday and the flag is cleared. If any condition fails, the flag stays set for a
        // later load.
        if(babyPending && userInfoVO.role == 2 && userInfoVO.babies.size() > 0) {
            baby = userInfoVO.babies.get(0);
            babyPending = false;
        }
		RequestUrl requestInfo = requestFactory.buildBabyListRequest(getUid(),baby);
		requester.get(requestInfo.url, requestInfo.params, new JsonResultHandler(hostActivity, -1) {

            @Override
            public void onStart() {
                if(type == 0) {
                    hostActivity.showLoading();
                }
            }

            @Override
			public void onJsonData(JSONObject jsonObject) {
                hostActivity.hideAllStatusViews();

				// The first response creates the VO; later responses re-parse into the existing
				// object.
				if (reportData == null)
					reportData = new ReportMainVO(jsonObject);
				else
					reportData.parse(jsonObject);

				showReport();
			}

            @Override
            public void onFailed(JSONObject jsonObject) {
                // After the base handling, a failure response sends the user to the chanjian page.
                super.onFailed(jsonObject);
                openChanjian();
            }

            @Override
            public void onFinish() {
                hostActivity.hideAllStatusViews();

				// The refresh indicator is stopped whatever the outcome.
				scrollView.stopRefresh();

                // A failed quiet reload (type != 0) leaves the old content on screen and shows no
                // error view.
                if(!this.success) {
                    if(type == 0) {
                        hostActivity.showErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadReport(0);
                            }
                        });
                    }
                }
            }
        });
	}

    /**
     * UrlCtrlUtil may return null, in which case nothing is started.
     */
    private void openChanjian() {
        Intent i =  UrlCtrlUtil.gotoChanjian(activity,null);
        if(i != null) {
            startActivity(i);
        }
    }

    /**
     * Rebuilds the whole list from reportData on every call, in a fixed order: header, tip,
     * examples, pending, problem reports, weeks, then the empty view and the filler.
     */
    protected void showReport() {
		activity.setNextEnabled(true);

		// The free label shows only when buyInfo exists, uploading is allowed and buyStatus is 0;
		// every other case shows the plain label.
		if (reportData.buyInfo != null && reportData.canUpload
				&& reportData.buyInfo.buyStatus == 0)
			takePhotoButton.setText("免费上传产检报告");
		else
			takePhotoButton.setText("上传产检报告");

		// Clearing first keeps repeated loads from duplicating rows, and it detaches the reused
		// upgradeHeader so that it can be added again.
		contentLayout.removeAllViews();
		contentLayout.addView(upgradeHeader);
		upgradeHeader.refresh(reportData);

		if (reportData.hasTip)
			contentLayout.addView(buildTipView());

		// The example rows are numbered from 1; each section restarts its own numbering.
		if (reportData.examples.size() > 0) {
			contentLayout.addView(buildDividerView());
			contentLayout.addView(buildTitleView("报告解读范例"));

			for (int i = 0; i < reportData.examples.size(); i++) {
				final ReportMainVO.WeekReport.ReportItem example = reportData.examples
						.get(i);

				View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_antental_report_item,
						null);

				TextView text1 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt1);
				text1.setText(String.valueOf(i + 1));
				TextView text2 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt2);
				text2.setText(example.reportName);
				TextView text3 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt3);
				text3.setText(example.groupName);
				text3.setTextColor(0xFFB9B9B9);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(getActivity(), example.targetUrl);
				}
	});

				contentLayout.addView(itemView);
			}
		}

		if (reportData.pendings.size() > 0) {
			contentLayout.addView(buildDividerView());
			contentLayout.addView(buildTitleView("正在解读"));

			for (int i = 0; i < reportData.pendings.size(); i++) {
				final ReportMainVO.PendingReport pending = reportData.pendings.get(i);

				View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_antental_report_item,
						null);
				TextView text1 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt1);
				text1.setText(String.valueOf(i + 1));
				TextView text2 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt2);
				text2.setText(pending.title);
				TextView text3 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt3);
				text3.setText(pending.waitingTime);

				// Builds text3 from three parts, each in its own color, with the waiting time in
				// blue between two grey parts.
				EmoticonTextUtil.setColorfulText(new String[] { "预计",
						pending.waitingTime, "后完成" }, new int[] {
						Color.rgb(0xB9, 0xB9, 0xB9),
						Color.rgb(0x65, 0xBD, 0xF4),
						Color.rgb(0xB9, 0xB9, 0xB9) }, text3);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					// The photo viewer gets a one-element list holding this report's resized
					// image.
					List<String> urls = new ArrayList<String>();
					urls.add(pending.resizedUrl);
					ActivityShowPhoto.open(pending.title, hostActivity, urls,
							pending.tip, pending.ratio);
				}
				});

				contentLayout.addView(itemView);
			}
		}

		if (reportData.errors.size() > 0) {
			contentLayout.addView(buildDividerView());
			contentLayout.addView(buildTitleView("问题报告"));

			for (int i = 0; i < reportData.errors.size(); i++) {
				final ReportMainVO.ErrorReport error = reportData.errors.get(i);

				View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_antental_report_item,
						null);
				TextView text1 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt1);
				text1.setText(String.valueOf(i + 1));
				TextView text2 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt2);
				text2.setText(error.title);
				TextView text3 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt3);
				text3.setText(error.error_desc);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					List<String> urls = new ArrayList<String>();
					urls.add(error.resized_url);
					// reset_type 0 opens ActivityNoCompleteAntenatelInfo with request code 0. Any
					// other value opens ActivityNoAntenatelDate with request code 1 and also
					// passes the type and reportData.config. Both pass the ids as strings, and an
					// OK result from either triggers a quiet reload.
					if (error.reset_type == 0) {
						Intent intent = new Intent(hostActivity,
								ActivityNoCompleteAntenatelInfo.class);
						intent.putExtra("title", error.title);
						intent.putExtra("IKEY_PHOTOS",
								(Serializable) urls);
						intent.putExtra("tip", error.tip);
						intent.putExtra("upload_id",
								String.valueOf(error.upload_id));
						intent.putExtra("image_id",
								String.valueOf(error.image_id));
						intent.putExtra("ratio", error.ratio);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent,
								0);
					} else {
						Intent intent = new Intent(hostActivity,
								ActivityNoAntenatelDate.class);
						intent.putExtra("title", error.title);
						intent.putExtra("IKEY_PHOTOS",
								(Serializable) urls);
						intent.putExtra("tip", error.tip);
						intent.putExtra("type", error.reset_type);
						intent.putExtra("upload_id",
								String.valueOf(error.upload_id));
						intent.putExtra("image_id",
								String.valueOf(error.image_id));
						intent.putExtra("config", reportData.config);
						intent.putExtra("ratio", error.ratio);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent,
								1);
					}
				}
				});

				contentLayout.addView(itemView);
			}
		}

		// One divider and title per week, and the rows inside each week are numbered from 1.
		for (int i = 0; i < reportData.weeks.size(); i++) {
			ReportMainVO.WeekReport weekReport = reportData.weeks.get(i);

			contentLayout.addView(buildDividerView());
			contentLayout.addView(buildTitleView(weekReport.title));

			for (int j = 0; j < weekReport.reports.size(); j++) {
				final ReportMainVO.WeekReport.ReportItem item = weekReport.reports.get(j);

				View itemView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_antental_report_item,
						null);
				final ImageView status = (ImageView) itemView
						.findViewById(R.id.layout_antental_report_item_new);


				if (item.isNew == 1) {
					status.setVisibility(View.VISIBLE);
				}

				TextView text1 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt1);
				text1.setText(String.valueOf(j + 1));
				TextView text2 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt2);
				text2.setText(item.reportName);
				TextView text3 = (TextView) itemView
						.findViewById(R.id.layout_antental_report_item_txt3);
				text3.setText(item.groupName);
				text3.setTextColor(0xFFB9B9B9);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(getActivity(), item.targetUrl);
						// A second after the report opens, the badge is hidden and isNew is set to
						// 0 in the shared item, so a rebuild from the same data no longer shows
						// it.
						if(item.isNew == 1) {
							status.postDelayed(new Runnable() {
						@Override
							public void run() {
								item.isNew = 0;
						status.setVisibility(View.INVISIBLE);
							}
							},1000);
						}

				}
				});

				contentLayout.addView(itemView);
			}
		}

		// The examples are not counted here. With no weeks, pending or problem reports, an
		// empty-state container fills the remaining screen.
		if (reportData.weeks.size() == 0 && reportData.pendings.size() == 0
				&& reportData.errors.size() == 0) {
            LinearLayout container = new LinearLayout(activity);

            int tipHeight = 0;
            if(reportData.hasTip) {
                tipHeight = DensityUtil2.getViewHeight(contentLayout.getChildAt(0));
            }

            // Height = screen height − upload bar height − tip height − 48dp. Example: 1920px
            // screen, 150px bar, no tip, and 48dp at density 3 = 144px gives 1626px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil2.getScreenHeight(activity) - DensityUtil2.getViewHeight(takePhotoView) - tipHeight
                    - DensityUtil2.dipToPx(activity,48)
            );

            contentLayout.addView(container,params);
            hostActivity.showEmptyView(container, "没有产检报告么，去上传吧！");
		}

        // If the content is shorter than h, a blank view of (h − content height + dimen M) is
        // added. Example: h 1626 and content 1000 give 626 + M, so the content ends up M taller
        // than h.
        int h = DensityUtil2.getScreenHeight(activity) - DensityUtil2.getViewHeight(takePhotoView) - DensityUtil2.dipToPx(activity,48);
        if(DensityUtil2.getViewHeight(contentLayout) < h) {
            View v = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,h - DensityUtil2.getViewHeight(contentLayout) + activity.getResources().getDimensionPixelOffset(R.dimen.M));

            contentLayout.addView(v,params);
        }
	}

	/**
	 * Fills the tip from reportData.tip with an underlined button. A click opens an editor chosen
	 * by role: 1 opens pregnancy, 2 edits the first baby with action 5, 3 opens the baby list. All
	 * use request code 2, whose OK result sets babyPending. Other roles and a null user do
	 * nothing.
	 */
	private View buildTipView() {
		View tipView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_antental_report_tip1,
				null);

		TextView lable = (TextView) tipView.findViewById(R.id.lable);
		lable.setText(reportData.tip.label);
		TextView text = (TextView) tipView.findViewById(R.id.layout_antental_report_tip_text);
		text.setText(reportData.tip.text);

		TextView btn = (TextView) tipView.findViewById(R.id.layout_antental_report_tip_btn);
        btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		btn.setText(reportData.tip.button);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                UserInfoVO userInfoVO = activity.getApp().getUserInfo();
                if(userInfoVO != null) {
                    switch(userInfoVO.role) {
                        case 1:
                            startActivityForResult(new Intent(getActivity(),BabyPregnancyActivity.class),2);
                            break;
						case 2:
							startActivityForResult(new Intent(getActivity(),BabyEditActivity.class).putExtra("baby", userInfoVO.babies.get(0)).putExtra("action", 5), 2);
							break;
                        case 3:
                        	startActivityForResult(new Intent(activity,BabyListActivity.class).putExtra("user", userInfoVO), 2);
                    	break;
					}
				}
			}
		});

		return tipView;
	}

	/**
	 * Section header row showing the given title.
	 */
	private View buildTitleView(String title) {
		View titleView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_antental_report_title,
				null);

		TextView text = (TextView) titleView
				.findViewById(R.id.layout_antental_report_title_text);
		text.setText(title);

		return titleView;
	}

	private View buildDividerView() {
		return LayoutInflater.from(hostActivity).inflate(R.layout.layout_antental_report_divider,
				null);
	}

	/**
	 * The header is created once and reused across rebuilds; its pay click opens the pay page and
	 * logs a metric.
	 */
	private void initViews() {
		upgradeHeader = new AntentalUpgradeHeaderView(activity);
		upgradeHeader
				.setOnPayClickListener(new AntentalUpgradeHeaderView.PayClickListener() {
					@Override
				public void onClick() {
					openPayPage();
					LogMetricsUtils.reportMetric("cj_pay_click");
				}
				});

		takePhotoView = rootLayout.findViewById(R.id.rlTakePhoto);
		takePhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogMetricsUtils.trackCjReportUpload("home");

				// Uploading is allowed when no data has loaded yet or canUpload is true. Otherwise
				// a confirm dialog is shown, with an empty price when buyInfo or its price is
				// missing.
				if (reportData == null || reportData.canUpload)
					openUploadPage();
				else {
					ProductInfo buyInfo = reportData.buyInfo;
					String price = "";
					if (buyInfo != null && !TextUtils.isEmpty(buyInfo.price))
						price = buyInfo.price;
					requestUpload(price);
				}
			}
		});
		takePhotoButton = (TextView) rootLayout.findViewById(R.id.btn_take_photo);

		scrollView = (PullScrollView) rootLayout.findViewById(R.id.scrollView);
		// The content container is created in code and handed to the PullScrollView, and this
		// fragment listens for its refreshes.
		contentLayout = new LinearLayout(hostActivity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addChildView(contentLayout);
		scrollView.setOnRefreshListener(this);
	}

	@Override
	protected void onFragmentVisible() {
		super.onFragmentVisible();
        loadReport(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			loadReport(1);
		} else if ((requestCode == 0
				|| requestCode == 2 || requestCode == 1)
				&& resultCode == Activity.RESULT_OK) {

            if(requestCode == 2) {
                babyPending = true;
            }
			loadReport(1);
		} else if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
			uploadPhotos(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRefresh() {
		loadReport(1);
	}

	/** Back is not consumed here: the host closes. */
	public boolean handleBackPressed() {
		return false;
	}

	/** Picks the report photos to upload (request 10010, whose answer PickPhotoUtil reads). */
	private void openUploadPage() {
		startActivityForResult(new Intent(hostActivity, ActivitySelectPhoto.class), 10010);
	}

	/** Zips the photos picked off the UI thread and posts them with the user's id; once they are up the report reloads. */
	private void uploadPhotos(final int requestCode, final int resultCode, final Intent data) {
		// The loading view shown here is hidden in onCloseProgress.
		hostActivity.showLoading();
		new Thread() {
			@Override
			public void run() {
				// Compression runs on the worker thread; building and sending the request switches
				// back to the UI thread.
				final File zip = PickPhotoUtil.compressAndZip(hostActivity, requestCode, resultCode, data);
				hostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RequestUrl requestInfo = requestFactory.buildMainRequest(getUid());
						// Copies the base params into a new map so that the zip can be added under
						// "file".
						Map<String, Object> params = new HashMap<String, Object>(requestInfo.params);
						params.put("file", zip);
						requester.upload(requestInfo.url, params, new JsonResultHandler(hostActivity) {
							@Override
							public void onJsonData(JSONObject jsonObject) {
								// After a successful upload, the list reloads quietly.
								loadReport(1);
							}

							@Override
							protected void onCloseProgress() {
								hostActivity.hideAllStatusViews();
							}
						});
					}
				});
			}
		}.start();
	}

	/** Opens the purchase page of the upload service; the page reports payment through ChanjianPayCompletedEvent. */
	private void openPayPage() {
		if (reportData == null || reportData.buyInfo == null || TextUtils.isEmpty(reportData.buyInfo.payUrl)) {
			return;
		}
		WebViewDispatcher.WebViewParam webViewParam = new WebViewDispatcher.WebViewParam();
		webViewParam.url = reportData.buyInfo.payUrl;
		webViewParam.showFunctionButton = false;
		WebViewDispatcher.open(getActivity(), webViewParam);
	}

	/** Uploading needs the paid service: asks whether to buy it at price, then opens the purchase page. */
	private void requestUpload(String price) {
		String msg = TextUtils.isEmpty(price) ? "上传报告单需要先开通服务" : "上传报告单需要先开通服务（¥" + price + "）";
		DialogUtils.showConfirmDialog(hostActivity, msg, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				LogMetricsUtils.trackCjPayDialogClick("pay");
				openPayPage();
			}
		});
	}

}
