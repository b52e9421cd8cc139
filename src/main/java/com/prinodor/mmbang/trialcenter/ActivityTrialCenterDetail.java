/*
 * Shows one trial product's detail page: on every resume it requests the product whose id came in
 * the launching Intent, fills the header, description WebView, agreement checkbox and footer, then
 * reveals the page and enables sharing. The footer carries two separate pieces of state: the int
 * passed to updateFooter decides how it looks, while footerState decides what a click does. A
 * click can apply (optional spec choice, then address lookup and the confirm screen), write or
 * edit a report, open the server's button URL, or pay. The nested CountdownTimer counts
 * remainingTime down once a second and reloads the detail when it reaches zero. Returns from login
 * (request 109) reload the page; a confirmed application (request 100) is passed back to the
 * caller as RESULT_OK.
 */
package com.prinodor.mmbang.trialcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.nineoclock.CustomNineScrollView;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterDetailVO;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterDetailVO.MemberPolicy;
import com.prinodor.mmbang.widget.OnScrollRefreshListener;
import com.prinodor.mmbang.widget.URLSpanNoUnderline;
import com.prinodor.mmbang.widget.URLSpanNoUnderline.ISpanClick;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequestBuilder;
import unnamed.DensityUtil2;
import unnamed.ImageLoader;
import unnamed.JsonResultHandler;
import unnamed.LogUtil;
import unnamed.PriceSpanUtil;
import unnamed.ReportRequestFactory;
import unnamed.RequestUrl;
import unnamed.ShareHelper;
import unnamed.ShareMetrics;
import unnamed.TrialProductSelector;
import unnamed.TrialProductSelector.OnProductSpecsSelectedListener;

@SuppressLint("NewApi")
public class ActivityTrialCenterDetail extends BaseNineOclockActivity implements OnScrollRefreshListener {
	/**
	 * Shared by onPause, onDestroy, onRefresh and the detail callback; it reads and decrements
	 * remainingTime below.
	 */
	private CountdownTimer countdownTimer = new CountdownTimer();
	private int productId;
	private ApiRequestBuilder detailRequester;
	private WebView descWebView;
	private LinearLayout footerLayout;
	private TextView footerText, footerNextText;
	private String footerButtonText;
	// footer click action: 0 apply, 1 write report, 2 edit rejected report, 3 open button url, 4 pay
	private int footerState = -1;
	protected ReportRequestFactory applyRequester;
	private CustomNineScrollView scrollView;
	private TextView productNameText, feeTypeText, priceText, applyStartText, applyEndText, postageText, appliedNumText;
	private TextView step1Text, step2Text;
	private View agreeItem;
	private ImageView agreeCheckbox;
	private TextView agreeText;
	private ImageView coverImage;
	/**
	 * Seconds left, copied from trialDetail.remainder only when positive; each tick shows it, then
	 * decrements it by one.
	 */
	protected long remainingTime;
	/**
	 * Set only when the detail has photos, otherwise it keeps its earlier value (null on first
	 * load); it is passed as-is to sharing and to the address-confirm screen.
	 */
	protected String smallImageUrl;
	/**
	 * Main footer text for display states 1 and 3; footerButtonText is the second line, shown only
	 * when non-empty.
	 */
	protected String footerTitle;
	private View timerLayout;
	/**
	 * Null until the first successful load; the loading indicator, the error view and the share
	 * button all depend on that.
	 */
	protected TrialCenterDetailVO trialDetail;
	private View rootView;
	private ImageLoader imageLoader;
	private TrialProductSelector specDialog;
	/**
	 * Spec picked in the selector and carried into the address-confirm screen; stays null until a
	 * spec is chosen.
	 */
	private String selectedSpec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already set for anything the base class does
		// there; it is also the page key in share metrics.
		pageName = "shiyongshangpindetail";
		super.onCreate(savedInstanceState);
		applyRequester = new ReportRequestFactory(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initContentView() {
		imageLoader = new ImageLoader(this);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_trialcenter_detail, null);
		// Kept invisible until the first detail response fills it, so the empty layout isn't seen.
		rootView.setVisibility(View.INVISIBLE);
		setContentView(rootView);
		scrollView = ((CustomNineScrollView) findViewById(R.id.scrView));
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_trialcenter_detail, null);
		scrollView.addChildView(contentView);
		scrollView.setOnRefreshListener(this);
		timerLayout = scrollView.findViewById(R.id.llTimer);
		appliedNumText = (TextView) scrollView.findViewById(R.id.txtNums);
		productNameText = (TextView) scrollView.findViewById(R.id.product_desc_rl_name);
		feeTypeText = (TextView) scrollView.findViewById(R.id.text_desc);
		priceText = (TextView) scrollView.findViewById(R.id.product_desc_rl_price);
		applyStartText = (TextView) scrollView.findViewById(R.id.product_desc_rl_time1);
		applyEndText = (TextView) scrollView.findViewById(R.id.product_desc_rl_time2);
		postageText = (TextView) scrollView.findViewById(R.id.youfei_text);
		step1Text = (TextView) scrollView.findViewById(R.id.trialcenter_step1_text);
		step2Text = (TextView) scrollView.findViewById(R.id.trialcenter_step2_text);
		agreeItem = scrollView.findViewById(R.id.trialcenter_agree_item);
		agreeCheckbox = (ImageView) scrollView.findViewById(R.id.trialcenter_agree_checkbox);
		agreeText = (TextView) scrollView.findViewById(R.id.trialcenter_agree_text);
		agreeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text toggles the same checkbox, so the checked state lives in one
				// place.
				agreeCheckbox.performClick();
			}
		});
		agreeCheckbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checked state is the view's Boolean tag; it stays null until
				// showMemberPolicy runs after a detail load, so taps before that do nothing.
				Object object = v.getTag();
				if (object != null) {
					boolean isChecked = (Boolean) object;
					setAgreeChecked(agreeCheckbox, !isChecked);
				}
			}
		});
		specDialog = new TrialProductSelector(this);
		// 图片
		coverImage = (ImageView) scrollView.findViewById(R.id.img_cover);
		View filletView = scrollView.findViewById(R.id.fillet_view);
		// Cover width is the screen width minus twice the XL margin, and height is half of that;
		// e.g. 1080px screen and 30px margin give 1020 by 510.
		int margin = DensityUtil2.getScreenWidth((Context) ActivityTrialCenterDetail.this);
		margin -= getResources().getDimensionPixelOffset(R.dimen.XL) * 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
		params.width = margin;
		params.height = margin * 1 / 2;
		RelativeLayout.LayoutParams filletLP = (RelativeLayout.LayoutParams) filletView.getLayoutParams();
		// The fillet overlay is 5px taller than the cover, e.g. 510 becomes 515.
		filletLP.height = params.height + 5;
		// webview
		descWebView = (WebView) scrollView.findViewById(R.id.trialcenter_web);
		descWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links tapped inside the description page go to the app's URL router, and
				// returning true stops the WebView from loading them itself.
				UrlCtrlUtil.startActivity(view.getContext(), url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.logError("alder", "url is " + url + " finished size is " + view.getContentHeight() * view.getScale());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.logError("alder", "url is " + url + " started");
			}
		});
		footerLayout = ((LinearLayout) findViewById(R.id.footer_ll));
		footerText = ((TextView) findViewById(R.id.footer_ll_text));
		footerNextText = ((TextView) findViewById(R.id.footer_ll_next));
	}

	/**
	 * Keeps the drawable and the Boolean tag in step; the tag is what the click handler and
	 * openAddressConfirm read.
	 */
	private void setAgreeChecked(ImageView checkbox, boolean isChecked) {
		checkbox.setImageResource(isChecked ? R.drawable.trial_policy_checked : R.drawable.trial_policy_uncheck);
		checkbox.setTag(isChecked);
	}

	@Override
	protected void initData() {
		// Defaults to 0 when the extra is missing; the request is still sent with that id.
		productId = getIntent().getIntExtra("KEY_PRODUCT_ID", 0);
		detailRequester = new ApiRequestBuilder(this);
		// The footer listener is wired before any data exists; with footerState still -1, a
		// logged-in click matches no branch and does nothing.
		initCenterView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail is refetched on each resume, so returning from the report or confirm screens
		// shows the current footer and restarts the countdown.
		initRightView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the tick loop while paused; onResume's reload starts it again if time remains.
		if (countdownTimer != null) {
			countdownTimer.stopTimer();
		}
	}

	private void initRightView() {
		RequestUrl requestInfo = detailRequester.createProductRequest(productId, DensityUtil2.getDeviceInfo(this));
		get(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {

			@Override
			public void onJsonData(JSONObject jsonObject) {
				LogUtil.logInfo("alder", "onJsonData jsonObject is " + jsonObject);
				trialDetail = new TrialCenterDetailVO(jsonObject);
				if (trialDetail != null) {
					String url = trialDetail.desc_url;
					WebView webView = descWebView;
					if (!(webView instanceof WebView)) {
						webView.loadUrl(url);
					} else {
						WebviewInstrumentation.loadUrl(webView, url);
					}
					appliedNumText.setText(trialDetail.applied_num + "");
					imageLoader.displayImage(coverImage, trialDetail.pic, R.drawable.ic_default_large, R.drawable.ic_default_large);
					if ((trialDetail.photos != null) && (trialDetail.photos.size() > 0)) {
						// The small-image URL is taken only when the photo list is non-empty.
						smallImageUrl = trialDetail.list_small_images;
					}
					productNameText.setText(trialDetail.name);
					priceText.setText(trialDetail.number + "");

					applyStartText.setText(trialDetail.apply_start_time);
					applyEndText.setText(trialDetail.apply_end_time);
					// trial_type 1 gets the postage-paid label and the postage line; any other
					// value is labelled free and hides that line.
					if (trialDetail.trial_type == 1) {
						feeTypeText.setText("付邮试用 ");
						postageText.setVisibility(View.VISIBLE);
						postageText.setText(PriceSpanUtil.buildPostageText(ActivityTrialCenterDetail.this, trialDetail.postage));
					} else {
						postageText.setVisibility(View.GONE);
						feeTypeText.setText("免费 ");
					}
					step1Text.setText(trialDetail.apply_requirement);
					step2Text.setText(trialDetail.report_end_time);
					showMemberPolicy(trialDetail.member_policy);

					// Footer precedence: an existing report wins, then an existing trial
					// application, and only with neither is the apply or not-started footer shown.
					if (trialDetail.report != null) {
						footerTitle = "修改试用报告";
						// Rejected report opens the editor (2); once remainder is zero or less the
						// button URL is opened (3); otherwise a new report can be written (1).
						if (trialDetail.report.rejected) {
							footerButtonText = "被驳回请修改";
							footerState = 2;
						} else if (trialDetail.remainder <= 0) {
							footerTitle = "试用已结束";
							footerButtonText = "查看试用报告";
							footerState = 3;
						} else {
							footerButtonText = "报告提交成功";
							footerState = 1;
						}
						updateFooter(3);
					} else if (trialDetail.trial != null) {
						if (trialDetail.trial_type == 1) {
							// Postage-paid and paid: refund_status 1 to 4 all open the button URL
							// (3), 0 lets the user write a report (1); unpaid goes to payment (4).
							// Any other refund_status leaves the footer fields as they were.
							if (trialDetail.trial.pay_status == 1) {
								if (trialDetail.trial.refund_status == 4) {
									footerTitle = "查看我的试用";
									footerButtonText = "拒绝退款";
									footerState = 3;
								} else if (trialDetail.trial.refund_status == 3) {
									footerTitle = "查看我的试用";
									footerButtonText = "已退款";
									footerState = 3;
								} else if (trialDetail.trial.refund_status == 2) {
									footerTitle = "查看我的试用";
									footerButtonText = "退款中";
									footerState = 3;
								} else if (trialDetail.trial.refund_status == 1) {
									footerTitle = "查看我的试用";
									footerButtonText = "退款已申请";
									footerState = 3;
								} else if (trialDetail.trial.refund_status == 0) {
									footerTitle = "提交试用报告";
									footerButtonText = "已通过审核，请收到货后记得填写报告";
									footerState = 1;
								}
							} else {
								footerTitle = "去支付";
								footerButtonText = "";
								footerState = 4;
							}
						} else {
							// Free trial: approved (1) leads to the report screen unless
							// report_expired, which opens the button URL; pending (0) and rejected
							// (-1) both open the button URL.
							if (trialDetail.trial.audit_status == 1) {
								if (trialDetail.report_expired) {
									footerTitle = "试用已结束";
									footerButtonText = "超时未提交报告，已进入黑名单";
									footerState = 3;
								} else if (trialDetail.remainder < 0) {
									footerTitle = "试用已结束";
									footerButtonText = "请提交试用报告";
									footerState = 1;
								} else {
									footerTitle = "提交试用报告";
									footerButtonText = "已通过审核，请收到货后记得填写报告";
									footerState = 1;
								}
							} else if (trialDetail.trial.audit_status == 0) {
								footerTitle = "查看我的试用";
								footerButtonText = "已提交待审核";
								footerState = 3;
							} else if (trialDetail.trial.audit_status == -1) {
								footerTitle = "申请未通过";
								footerButtonText = "申请没通过，别灰心，下次继续努力！";
								updateFooter(3);
								footerState = 3;
							}
						}
						// Every trial-branch case is drawn with display state 3.
						updateFooter(3);
					} else {
						// Not started: display 0, which makes the footer unclickable; ended:
						// display 2 with the view-reports action; otherwise the apply footer,
						// labelled by trial_type.
						if (!trialDetail.isStart) {
							updateFooter(0);
						} else if (trialDetail.remainder <= 0) {
							footerTitle = "试用已结束";
							footerButtonText = "查看试用报告";
							footerState = 3;
							updateFooter(2);
						} else {
							if ((trialDetail != null) && (trialDetail.trial_type == 0)) {
								footerTitle = "申请试用";
							} else if ((trialDetail != null) && (trialDetail.trial_type == 1)) {
								footerTitle = "付邮试用";
							}
							updateFooter(1);
							footerState = 0;
						}
					}
					// Timer views are looked up again before each start because updateTimerViews
					// writes to them; e.g. remainder 3600 shows 00/01/00 first and reloads an hour
					// later.
					if (trialDetail.remainder > 0) {
						remainingTime = trialDetail.remainder;
						for (int i = 0; i < countdownTimer.timerViews.length; i++) {
							countdownTimer.timerViews[i] = (TextView) findViewById(countdownTimer.timerViewIds[i]);
						}
						countdownTimer.startTimer();
					}
					// Sharing is enabled only now because its click handler reads trialDetail.
					navViews.rightContainer.setEnabled(true);
					rootView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Exception ex) {
				super.onError(ex);
				// Ends the pull-to-refresh spinner when the request throws.
				scrollView.stopRefresh();
			}

			@Override
			public void onStart() {
				// The full loading view appears only on the first load; refreshes keep the old
				// content on screen.
				if (trialDetail == null) {
					showLoading();
				}
			}

			@Override
			public void onFinish() {
				scrollView.stopRefresh();
				hideLoadingView();
				// The error view with retry appears only when nothing has ever loaded; a failed
				// refresh leaves the earlier detail visible.
				if (!success && trialDetail == null) {
					showErrorView(new OnClickListener() {

						@Override
						public void onClick(View view) {
							initRightView();
						}
					});
				}
			}
		});
	}

	/**
	 * Every detail load resets the checkbox: from the policy's checked flag, or to unchecked and
	 * hidden when there is no policy.
	 */
	private void showMemberPolicy(MemberPolicy memberPolicy) {
		if (memberPolicy != null) {
			agreeItem.setVisibility(View.VISIBLE);
			setAgreeChecked(agreeCheckbox, memberPolicy.checked);
			bindPolicyText(agreeText, memberPolicy);
		} else {
			setAgreeChecked(agreeCheckbox, false);
			agreeItem.setVisibility(View.GONE);
		}
	}

	/**
	 * The policy text is set first, then click_text is appended as a link in #72ABE9 covering all
	 * of that text; an empty click_text adds no link.
	 */
	private void bindPolicyText(TextView link, MemberPolicy memberPolicy) {
		SpannableString ss = new SpannableString(memberPolicy.text);
		link.setText(ss);
		if (!TextUtils.isEmpty(memberPolicy.click_text)) {
			SpannableString clickText = new SpannableString(memberPolicy.click_text);
			URLSpanNoUnderline span = new URLSpanNoUnderline(memberPolicy.click_url, Color.parseColor("#72ABE9"));
			span.setIspanClick(new ISpanClick() {

				@Override
				public void onClick(View widget, String url) {
					UrlCtrlUtil.startActivity(ActivityTrialCenterDetail.this, url);
				}
			});
			clickText.setSpan(span, 0, clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			link.append(clickText);
		}
		// Without LinkMovementMethod the TextView would not pass taps to the span.
		link.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.stopTimer();
		}
	}

	private void initCenterView() {
		footerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out taps start login with request 109, and onActivityResult reloads the
				// detail afterwards.
				if (isLogin()) {
					if (footerState == 0) {
						// When the product has specs, the selector runs first and applying
						// continues only from its callback; without specs it continues at once.
						if ((trialDetail != null) && (trialDetail.specs != null) && (trialDetail.specs.size() > 0)) {
							specDialog.show(trialDetail, new OnProductSpecsSelectedListener() {

								@Override
								public void onSpecsSelected(String selectedItem) {
									selectedSpec = selectedItem;
									proceedApply();
								}
							}, rootView, null);
						} else {
							proceedApply();
						}
					} else if (footerState == 1) {
						if (trialDetail != null) {
							Intent intent = new Intent(ActivityTrialCenterDetail.this, ActivityTrialReport.class);
							intent.putExtra("product_id", trialDetail._id);
							startActivity(intent);
						}
					} else if (footerState == 2) {
						if ((trialDetail != null) && (trialDetail.report != null)) {
							Intent intent = new Intent(ActivityTrialCenterDetail.this, ActivityTrialReport.class);
							intent.putExtra("product_id", trialDetail._id);
							intent.putExtra("report_id", trialDetail.report._id);
							startActivity(intent);
						}
					} else if (footerState == 3) {
						// Nothing happens when the server sent no button.
						if ((trialDetail != null) && (trialDetail.button != null)) {
							UrlCtrlUtil.startActivity(ActivityTrialCenterDetail.this, trialDetail.button.target_url);
						}
					} else if (footerState == 4) {
						// Payment needs the trial record because its id goes into the payment
						// request.
						if ((trialDetail != null) && (trialDetail.trial != null)) {
							initLeftView();
						}
					}
				} else {
					startLoginForResult(109);
				}
			}
		});
	}

	/**
	 * Asks the server for the payment target of this trial application and opens the returned
	 * target_url; the footer checks that trialDetail.trial exists before calling this.
	 */
	protected void initLeftView() {
		RequestUrl requestInfo = applyRequester.buildConfigRequest();
		requestInfo.params.put("trial_id", trialDetail.trial._id + "");
		get(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {

			@Override
			public void onJsonData(JSONObject jsonObject) {
				super.onJsonData(jsonObject);
				String targetUrl = jsonObject.optString("target_url");
				UrlCtrlUtil.startActivity(ActivityTrialCenterDetail.this, targetUrl);
			}

			@Override
			public void onStart() {
				showDefaultLoading();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onFailed(JSONObject jsonObject, String messageFromServer) {
				super.onFailed(jsonObject, messageFromServer);
				// The server's message is shown as a toast on failure.
				Toast.makeText(ActivityTrialCenterDetail.this, messageFromServer, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void proceedApply() {
		// Login is checked again because this can run later, from the spec selector's callback.
		boolean isLogin = isLogin();
		if (!isLogin) {
			goLogin();
		} else {
			long userId = app.getUserInfo().user_id;
			openAddressConfirm(userId);
		}
	}

	private void openAddressConfirm(long userId) {
		RequestUrl requestInfo = titleBarHelper.buildAddressRequest(userId, 1);
		get(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {

			@Override
			public void onJsonData(JSONObject jsonObject) {
				LogUtil.logInfo("alder", "onJsonData jsonObject is " + jsonObject);
				VOAddress selectedAdress;
				JSONArray jsonArray = jsonObject.optJSONArray("result");
				// Takes the first address in the result, or an empty VOAddress when the user has
				// none.
				if (jsonArray.length() == 0) {
					selectedAdress = new VOAddress();
				} else {
					JSONObject json = jsonArray.optJSONObject(0);
					selectedAdress = new VOAddress(json);
				}
				// Agreement defaults to false when the checkbox tag was never set.
				boolean isChecked = false;
				Object tag = agreeCheckbox.getTag();
				if (tag != null) {
					isChecked = (Boolean) tag;
				}
				// Request code 100 lets onActivityResult pass a successful confirmation back to
				// this screen's caller.
				ActivityTrialCenterAdressConfirm.start(ActivityTrialCenterDetail.this, selectedAdress, productId, selectedSpec, isChecked,
						smallImageUrl, trialDetail.name, trialDetail.terms_url, trialDetail.share_url, 100);
			}

			@Override
			public void onError(Exception ex) {
				super.onError(ex);
			}

			@Override
			public void onStart() {
				showDefaultLoading();
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Sets only the footer's look and clickability, from its argument plus footerTitle,
	 * footerButtonText and trialDetail; it never reads footerState.
	 */
	private void updateFooter(int state) {
		if (isLogin()) {
			if (state == 0) {
				footerLayout.setBackgroundColor(this.getResources().getColor(R.color.black));
				// 153 of 255 is about 60% opacity over black, giving the not-started footer a
				// dimmed look.
				footerLayout.getBackground().setAlpha(153);
				footerText.setText("试用未开始");
				footerText.setTextColor(this.getResources().getColor(R.color.point_gray2));
				timerLayout.setVisibility(View.VISIBLE);
				// Unclickable, so taps before the trial starts do nothing.
				footerLayout.setClickable(false);
			} else if (state == 1) {
				footerLayout.setBackgroundColor(this.getResources().getColor(R.color.point_color_red));
				footerText.setText(footerTitle);
				footerText.setTextColor(this.getResources().getColor(R.color.white));
				if (!TextUtils.isEmpty(footerButtonText)) {
					footerNextText.setVisibility(View.VISIBLE);
					footerNextText.setText(footerButtonText);
				} else {
					footerNextText.setVisibility(View.GONE);
				}
				timerLayout.setVisibility(View.VISIBLE);
				footerLayout.setClickable(true);
			} else if (state == 2) {
				footerLayout.setBackgroundColor(this.getResources().getColor(R.color.point_color_red));
				footerText.setText("试用已结束");
				footerText.setTextColor(this.getResources().getColor(R.color.white));
				if (!TextUtils.isEmpty(footerButtonText)) {
					footerNextText.setVisibility(View.VISIBLE);
					footerNextText.setText(footerButtonText);
				} else {
					footerNextText.setVisibility(View.GONE);
				}
				// Once the trial has ended, the countdown row is hidden.
				timerLayout.setVisibility(View.GONE);
				footerLayout.setClickable(true);
			} else if (state == 3) {
				footerLayout.setBackgroundColor(this.getResources().getColor(R.color.point_color_red));
				footerText.setText(footerTitle);
				footerText.setTextColor(this.getResources().getColor(R.color.white));
				if (!TextUtils.isEmpty(footerButtonText)) {
					footerNextText.setVisibility(View.VISIBLE);
					footerNextText.setText(footerButtonText);
				} else {
					footerNextText.setVisibility(View.GONE);
				}
				timerLayout.setVisibility(View.VISIBLE);
				footerLayout.setClickable(true);
			}
		} else {
			footerLayout.setBackgroundColor(this.getResources().getColor(R.color.point_color_red));
			if (trialDetail.trial_type == 0) {
				footerText.setText("申请试用");
			} else if (trialDetail.trial_type == 1) {
				footerText.setText("付邮试用");
			}
			footerText.setTextColor(this.getResources().getColor(R.color.white));
			footerNextText.setVisibility(View.GONE);
			timerLayout.setVisibility(View.VISIBLE);
			footerLayout.setClickable(true);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTitleText("试用详情");
		setRightButtonIcon(R.drawable.ic_share_red);
		// Disabled until the detail arrives, because the share click dereferences trialDetail.
		navViews.rightContainer.setEnabled(false);
		this.setNavClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String extra = "我在宝贝乐园看了" + trialDetail.name + ",小伙伴们还等什么,快来看看吧。";
				ShareHelper.shareWithCopyLink(ActivityTrialCenterDetail.this, extra, trialDetail.name, extra, trialDetail.share_url, smallImageUrl,
						ShareMetrics.createShareListener(pageName, productId + "", 1));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed application is reported to this screen's caller.
		if ((requestCode == 100) && (resultCode == RESULT_OK)) {
			this.setResult(RESULT_OK);
		} else if ((requestCode == 109) && isLogin()) {
			initRightView();
		}
	}

	@Override
	public void onRefresh() {
		// Stopping first ends the running loop before the reload decides whether to start a new
		// countdown.
		countdownTimer.stopTimer();
		initRightView();
	}

	/**
	 * Countdown made of a main-thread Handler and a background loop: startTimer schedules a
	 * message, the message launches the loop, and the loop posts tickRunnable back to the handler
	 * every second.
	 */
	class CountdownTimer {
		int[] timerViewIds = new int[] { R.id.txtTimer1, R.id.txtTimer2, R.id.txtTimer3 };
		TextView[] timerViews = new TextView[timerViewIds.length];
		/**
		 * Created with the no-arg constructor while the activity is constructed, so it is bound to
		 * the main looper and ticks touch views on that thread.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// One second after startTimer, the flag is raised and the loop runs on a fresh
				// thread.
				case REFRASH_DELAY:
					LogUtil.logDebug("birch", "handler REFRASH_DELAY");
					if (tickThread != null) {
						// TickThread is a plain Runnable, so this start only sets the running
						// flag; the new Thread on the next line is what runs the loop.
						tickThread.start();
						new Thread(tickThread).start();
					}
					break;

				default:
					break;
				}
			}
		};
		private TickThread tickThread;
		private static final int REFRASH_DELAY = 100;
		/**
		 * Shows the current value before decrementing, so the first display is the full remainder.
		 */
		private Runnable tickRunnable = new Runnable() {

			@Override
			public void run() {
				LogUtil.logDebug("birch", "mTimerRunnable mTimeInterval=" + remainingTime);
				updateTimerViews(remainingTime);
				remainingTime--;
			}
		};

		/**
		 * The TickThread object is created once and reused; later calls stop its loop and then
		 * schedule a fresh start one second out, replacing any pending one.
		 */
		private void startTimer() {
			LogUtil.logDebug("alder", "startTimer mTimerThreadRunnable=" + tickThread + ";handler.hasMessages(REFRASH_DELAY)="
					+ handler.hasMessages(REFRASH_DELAY));
			if (tickThread == null) {
				tickThread = new TickThread();
			} else {
				stopTimer();
			}
			handler.removeMessages(REFRASH_DELAY);
			handler.sendEmptyMessageDelayed(REFRASH_DELAY, 1000);
		}

		/**
		 * Clearing the flag ends the loop after its current sleep; removing the message cancels a
		 * pending start, and removing the callback drops a queued tick.
		 */
		private void stopTimer() {
			if (tickThread != null) {
				tickThread.stop();
			}
			handler.removeMessages(REFRASH_DELAY);
			handler.removeCallbacks(tickRunnable);
		}

		/**
		 * Splits seconds into days, hours and minutes; e.g. 90061 gives 1 day (86400), then 3661
		 * gives 1 hour, then 61 gives 1 minute, shown as 01/01/01.
		 */
		private void updateTimerViews(long interval) {
			int secondSize;
			int minuteSize;
			int hourSize;
			int daySize;
			secondSize = (int) (interval % 60);
			daySize = (int) (interval / 3600 / 24);
			hourSize = (int) ((interval - daySize * 3600 * 24) / 3600);
			minuteSize = (int) ((interval - hourSize * 60 * 60 - daySize * 60 * 60 * 24) / 60);

			String[] sizes = new String[3];
			// Values below 10 get a leading zero; days above 99 simply show more digits.
			sizes[0] = daySize > 9 ? daySize + "" : ("0" + daySize);
			sizes[1] = hourSize > 9 ? hourSize + "" : ("0" + hourSize);
			sizes[2] = minuteSize > 9 ? minuteSize + "" : ("0" + minuteSize);
			for (int i = 0; i < timerViews.length; i++) {
				timerViews[i].setText(sizes[i] + "");
			}
			// At zero or below, the countdown stops and the detail is reloaded, so the footer
			// shows the ended state from the server.
			if (interval <= 0) {
				countdownTimer.stopTimer();
				initRightView();
			}
		}

		/**
		 * Loop runner controlled by the running flag; start and stop only flip that flag.
		 */
		class TickThread implements Runnable {
			boolean running = false;

			public TickThread() {
				super();
			}

			public void stop() {

				running = false;
			}

			public void start() {
				running = true;
			}

			@Override
			public void run() {
				while (running) {
					// Removing before posting keeps at most one tick waiting in the queue.
					handler.removeCallbacks(tickRunnable);
					handler.post(tickRunnable);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtil.logDebug("birch", "After TimerThreadRunnable isRunning=" + running + ";holder=" + CountdownTimer.this);
				}
			}
		}
	}
}
