/*
 * Runs a step-by-step questionnaire fetched from the detail URL in the launching intent, showing
 * one pager page per question or result. The parsed QuestionVO supplies questionList, while
 * shownQuestions is the growing list of pages the adapter renders; addQuestionPage appends to it
 * as the user answers. Option taps record choices in answersMap and selectedIds and then pick the
 * next page: the next question, a jump target, or a result page whose extraCount is 1 or 2.
 * submitAnswers posts every recorded answer and sets finished, which lets back navigation close
 * without asking. viewPager must be found in initViews2 before initData gives it an adapter.
 */
package com.prinodor.mmbang.parenting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.vo.ParentingItemVO;
import com.prinodor.mmbang.parenting.vo.QuestionVO;
import com.prinodor.mmbang.parenting.vo.QuestionVO.Question;
import com.prinodor.mmbang.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ParamsEngine;
import unnamed.ShareHelper;
import unnamed.LogUtil;
import unnamed.AnswerKeyUtil;

public class ActivityParentingCase extends BaseParentingActivity {

	/**
	 * Item from the launching intent; initData copies its detail and share URLs into the two
	 * fields below.
	 */
	private ParentingItemVO.PhotoItemVO photoItem;
	/**
	 * Parsed survey. It stays null until the first successful load, and loadSurvey's callbacks
	 * test that to choose between the loading view and the error view.
	 */
	protected QuestionVO question;
	private String detailUrl;
	private String shareUrl;
	/**
	 * Every question in server order; questionIndex points into this list.
	 */
	protected List<Question> questionList = new ArrayList<Question>();
	/**
	 * Pages currently shown. The adapter holds this same list, so appending to it and notifying
	 * adds a page. Pages are only ever appended, never removed.
	 */
	protected List<Question> shownQuestions = new ArrayList<Question>();
	private ParentingCasePagerAdapter pagerAdapter;
	private CustomViewPager viewPager;
	/**
	 * Index of the newest page. The first question page is added at index 0 without incrementing
	 * this, and each addQuestionPage call adds exactly one page and one increment, so the value
	 * always equals the last index.
	 */
	private int pageIndex = 0;
	/**
	 * Position in questionList of the question being answered. Continue buttons advance it by one;
	 * a jump sets it to the target's position.
	 */
	private int questionIndex = 0;
	/**
	 * Copied from survey_type. When it is 1, chosen options may lead straight to a result page
	 * through the question's answers map.
	 */
	private int surveyType;
	/**
	 * Option ids ticked on the current multi-choice page, in tap order. renderOptions clears the
	 * list, and updateActionButton reads it.
	 */
	private List<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Chosen options per question id, later serialized by submitAnswers. Each entry is the list
	 * built in renderOptions, held by reference, so later taps on that page change the stored
	 * answer.
	 */
	private Map<Integer, List<Question.Option>> answersMap = new HashMap<Integer, List<Question.Option>>();

	/**
	 * Becomes true after a save succeeds; from then on back and the nav icon close the screen
	 * without confirmation.
	 */
	protected boolean finished = false;
	/**
	 * Id of the final entry in questionList. A result page that follows this question offers final
	 * actions instead of continue.
	 */
	protected int lastQuestionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews2() {
		setContentView(R.layout.activity_parenting_case);

		viewPager = (CustomViewPager) findViewById(R.id.case_viewpage);
	}

	@Override
	protected void initData() {
		// The extra must be present; without it photoItem is null and the next line throws.
		photoItem = (ParentingItemVO.PhotoItemVO) getIntent().getSerializableExtra("parenting_item_vo");
		detailUrl = photoItem.detailUrl;
		shareUrl = photoItem.shareUrl;
		// The adapter starts with no question list, so getCount returns 0 until the survey loads
		// and adds its first page.
		pagerAdapter = new ParentingCasePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);

		loadSurvey();
	}

	private void loadSurvey() {
		RequestUrl requestInfo = requestBuilder.buildDetailRequest(detailUrl);
		httpHelper.get(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {

			@Override
			public void onStart() {
				// The loading view is shown only while no survey has been parsed yet.
				if (question == null) {
					showLoading();
				}
			}

			@Override
			public void onJsonData(JSONObject jsonObject) {
				question = new QuestionVO(jsonObject);
				if (question != null) {

					setTitleText(question.title);

					surveyType = question.survey_type;
					questionList = question.questionList;
					// Only the first question is put on screen here; the others are appended one
					// by one as answers arrive. extraCount 0 marks a question page for the
					// adapter.
					if (questionList != null && questionList.size() > 0) {
						lastQuestionId = questionList.get(questionList.size() - 1).questionId;
						questionIndex = 0;
						questionList.get(0).extraCount = 0;
						shownQuestions.add(questionList.get(0));
						pagerAdapter.setQuestions(shownQuestions);
						pagerAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFinish() {
				hideLoadingView();
				// If the request did not succeed and no survey exists yet, an error view is shown
				// whose tap retries the whole load.
				if (!success && question == null) {
					showErrorView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadSurvey();
						}
					});
				}
			}
		});
	}

	/**
	 * Renders shownQuestions, and extraCount chooses the layout. 0 is a question with options, 1
	 * is a result web page for the question just answered (tip holds its URL), and 2 is the final
	 * answers page loaded from answers_url.
	 */
	@Instrumented
	class ParentingCasePagerAdapter extends PagerAdapter {
		private List<QuestionVO.Question> questions;
		private Context context;

		public ParentingCasePagerAdapter(Context context) {
			this.context = context;
		}

		public void setQuestions(List<QuestionVO.Question> questionList) {
			this.questions = questionList;
		}

		@Override
		public int getCount() {
			return (questions != null && questions.size() > 0) ? questions.size()
					: 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, final int position,
				Object object) {
			LogUtil.logInfo("destroyItem", "position=" + position);
			container.removeView((View) object);
			Runtime.getRuntime().gc();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View view;
			// position indexes the list passed to setQuestions, which is shownQuestions.
			final QuestionVO.Question questionItem = questions.get(position);
			switch (questionItem.extraCount) {
			case 0:
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_parenting_case_item, null);

				TextView case_item_text = (TextView) view
						.findViewById(R.id.case_item_text);

				final LinearLayout case_item_ll = (LinearLayout) view
						.findViewById(R.id.case_item_ll);

				Button case_item_btn = (Button) view
						.findViewById(R.id.case_item_btn);

				case_item_text.setText(questionItem.title);
				// The multi-select button stays hidden until updateActionButton shows it after a
				// first selection.
				case_item_btn.setVisibility(View.GONE);

				renderOptions(case_item_ll, case_item_btn, questionItem);

				break;
			case 1:
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_parenting_case_item_result, null);
				WebView case_item_webview = (WebView) view
						.findViewById(R.id.case_item_webview);
				Button case_item_btnshare = (Button) view
						.findViewById(R.id.case_item_btnshare);

				// setupResultPage shows the loading view and reveals the button once the web page
				// finishes loading.
				setupResultPage(case_item_webview, case_item_btnshare);

				// A result page is always appended right after the question page it answers, so
				// the previous page's id shows whether questions remain. With ids 5, 7, 9, a
				// result after 7 offers continue; a result after 9 takes the final branch.
				if (questions.get(position - 1).questionId != lastQuestionId) {
					case_item_btnshare.setText("继续");
					case_item_btnshare.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Continue moves to the next question in list order; option jumps are
							// not consulted here.
							questionIndex++;
							Question questionItemVo = questionList.get(questionIndex);
							questionItemVo.extraCount = 0;
							addQuestionPage(questionItemVo);
						}
					});
				} else {
					// When the survey has a separate answers page, this button submits;
					// submitAnswers then appends that page with extraCount 2.
					if (question.has_survey_answer) {
						case_item_btnshare.setText("查看结果");
						case_item_btnshare
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitAnswers(false);
									}
								});
					} else {
						// With no separate answers page, the button shares the survey. The answers
						// are also submitted as soon as this last result page is built, without
						// the completion dialog.
						case_item_btnshare.setText("分享给好友");
						case_item_btnshare
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ShareHelper.shareWithCopyLink(
												ActivityParentingCase.this, question.title,
												question.title,
												null,
												shareUrl, null,null);
									}
								});

						submitAnswers(false);
					}
				}

				// The result page's questionId was copied from the answered question, so this
				// finds its recorded options.
				List<Question.Option> mapoptslist = answersMap.get(questionItem.questionId);

				if (mapoptslist != null && mapoptslist.size() > 0) {
					// The options are sorted ascending by id in place, which also reorders the
					// list stored in answersMap. The ids are then appended to the result URL as a
					// JSON array; choosing 3 and then 1 gives "&option_ids=[1,3]".
					Collections.sort(mapoptslist, new Comparator() {

						@Override
						public int compare(Object o, Object o1) {
							return compareByOptionId((Question.Option) o, (Question.Option) o1);
						}

						/**
						 * 按照OptionId排序
						 * 
						 * @param option
						 *            Question.Option
						 * @param other
						 *            Question.Option
						 * @return int
						 */
						public int compareByOptionId(Question.Option option,
								Question.Option other) {
							if (option.optionId > other.optionId) {
								return 1;
							}
							return -1;
						}
					});
					JSONArray optArray = new JSONArray();
					for (QuestionVO.Question.Option optionItemVo : mapoptslist) {
						optArray.put(optionItemVo.optionId);
					}

					ParamsEngine paramsEngine = new ParamsEngine(ActivityParentingCase.this);
					// tip already carries a query string here, since the ids are appended with
					// "&".
					RequestUrl requestInfo = new RequestUrl(questionItem.tip + "&option_ids="
							+ optArray.toString(), null);
					String url = requestInfo.buildUrl(paramsEngine);
					if (case_item_webview instanceof WebView) {
						WebviewInstrumentation.loadUrl(case_item_webview, url);
					} else {
						case_item_webview.loadUrl(url);
					}
				} else {
					// With no recorded options, tip is loaded as given, without going through
					// buildUrl.
					if (case_item_webview instanceof WebView) {
						WebviewInstrumentation.loadUrl(case_item_webview, questionItem.tip);
					} else {
						case_item_webview.loadUrl(questionItem.tip);
					}
				}

				break;
			// Final answers page. Its button always shares, and its URL is answers_url passed
			// through buildUrl.
			case 2: {
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_parenting_case_item_result, null);
				WebView resultWebView = (WebView) view
						.findViewById(R.id.case_item_webview);
				Button resultShareButton = (Button) view
						.findViewById(R.id.case_item_btnshare);

				setupResultPage(resultWebView, resultShareButton);

				resultShareButton.setText("分享给好友");
				resultShareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareHelper.shareWithCopyLink(ActivityParentingCase.this,
								question.title, question.title, null,
								shareUrl,null,null);
					}
				});

				ParamsEngine paramsEngine = new ParamsEngine(ActivityParentingCase.this);
				RequestUrl requestInfo = new RequestUrl(questionItem.tip, null);
				String url = requestInfo.buildUrl(paramsEngine);
				if (resultWebView instanceof WebView) {
					WebviewInstrumentation.loadUrl(resultWebView, url);
				} else {
					resultWebView.loadUrl(url);
				}
				break;
			}
			default:
				view = null;
				break;
			}

			container.addView(view);
			return view;
		}

		// refresh all pages when notifyDataSetChanged is called
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * 初始化选项
	 * 
	 * @param case_item_ll
	 *            包含所有选项布局的LinearLayout容器
	 * @param case_item_btn
	 *            多选按钮，如果有是多选题则显示此按钮
	 * @param questionItem
	 *            问题实例
	 */
	private void renderOptions(final LinearLayout case_item_ll,
			final Button case_item_btn, final Question questionItem) {
		// Rebuilding a page starts from an empty container and an empty selection id list.
		// resultOption is this page's answer list, shared by every option listener and stored in
		// answersMap on the first tap.
		case_item_ll.removeAllViews();
		selectedIds.clear();
		final List<Question.Option> resultOption = new ArrayList<Question.Option>();
		if (questionItem.options != null && questionItem.options.size() > 0) {
			// questionType 1 is handled as single choice and 2 as multiple choice; other values
			// render no options.
			if (questionItem.questionType == 1) {
				for (final Question.Option optionItem : questionItem.options) {
					// 单选
					View view = LayoutInflater.from(this).inflate(
							R.layout.layout_parenting_casesingle, null);
					final LinearLayout casesingle_ll1 = (LinearLayout) view
							.findViewById(R.id.casesingle_ll1);

					TextView casesingle_ll1_text = (TextView) view
							.findViewById(R.id.casesingle_ll1_text);

					final LinearLayout casesingle_ll2 = (LinearLayout) view
							.findViewById(R.id.casesingle_ll2);

					final TextView casesingle_ll2_text = (TextView) view
							.findViewById(R.id.casesingle_ll2_text);

					case_item_ll.addView(view);
					casesingle_ll1_text.setText(optionItem.optionName);
					casesingle_ll2_text.setText(optionItem.title);

					// selected lives on the option object. Because getItemPosition forces pages to
					// be recreated, this restores the highlight when a page is rebuilt.
					if (optionItem.selected) {
						casesingle_ll1.setBackgroundResource(R.drawable.case_circle_red);
						casesingle_ll2
								.setBackgroundResource(R.drawable.ic_checkboxbox_select);
						casesingle_ll2_text.setTextColor(getResources().getColor(
								R.color.case_red));
					} else {
						casesingle_ll1
								.setBackgroundResource(R.drawable.case_circle_blue);
						casesingle_ll2
								.setBackgroundResource(R.drawable.ic_checkboxbox_nonselect);
						casesingle_ll2_text.setTextColor(getResources().getColor(
								R.color.case_gray));
					}

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping an already selected option does not deselect it, and earlier
							// choices keep their highlight.
							if (!optionItem.selected) {
								casesingle_ll1
										.setBackgroundResource(R.drawable.case_circle_red);
								casesingle_ll2
										.setBackgroundResource(R.drawable.ic_checkboxbox_select);
								casesingle_ll2_text.setTextColor(getResources()
										.getColor(R.color.case_red));
								optionItem.selected = true;
							}

							// The list is stored before the option is added; since the map holds
							// this reference, the addition is visible there too.
							answersMap.put(questionItem.questionId, resultOption);

							resultOption.add(optionItem);

							// For surveyType 1, answers is keyed by option id as text, with "0" as
							// the fallback, and gives a result page URL. With answers {"2": A,
							// "0": B}, option 2 opens A, option 4 opens B, and with no answers map
							// the flow moves to the next question.
							if (surveyType == 1) {

								if (questionItem.answers != null
										&& questionItem.answers.containsKey(""
												+ optionItem.optionId)) {
									// 此处返回对应的结果页固定地址
									Question questionItemVo = (new QuestionVO()).new Question();
									questionItemVo.extraCount = 1;
									questionItemVo.questionId = questionItem.questionId;
									questionItemVo.tip = questionItem.answers.get(""
											+ optionItem.optionId);
									addQuestionPage(questionItemVo);
								} else if (questionItem.answers != null
										&& questionItem.answers.containsKey("0")) {
									// 此处返回对应的结果页固定地址
									Question questionItemVo = (new QuestionVO()).new Question();
									questionItemVo.extraCount = 1;
									questionItemVo.questionId = questionItem.questionId;
									questionItemVo.tip = questionItem.answers.get("0");
									addQuestionPage(questionItemVo);
								} else {

									// Answering the last question in the list submits everything
									// and shows the completion dialog.
									if (questionList.size() - 1 == questionIndex) {
										submitAnswers(true);
									} else {
										// A nonzero jump is a question id. The loop scans the
										// whole list and resets extraCount on each question it
										// passes, then appends the one with a matching id. Jumping
										// to 9 among ids 5, 7, 9 sets questionIndex to 2.
										if (optionItem.jump != 0) {
											for (int i = 0; i < questionList.size(); i++) {
												Question questionItemVo = questionList.get(i);
												questionItemVo.extraCount = 0;
												if (questionItemVo.questionId == optionItem.jump) {
													questionIndex = i;
													addQuestionPage(questionItemVo);
												}
											}
										} else {
											questionIndex++;
											Question questionItemVo = questionList
													.get(questionIndex);
											questionItemVo.extraCount = 0;
											addQuestionPage(questionItemVo);
										}
									}
								}

							} else {

								// Other survey types skip the result-page lookup and only advance,
								// jump or submit.
								if (questionList.size() - 1 == questionIndex) {
									submitAnswers(true);
								} else {
									if (optionItem.jump != 0) {
										for (int i = 0; i < questionList.size(); i++) {
											Question questionItemVo = questionList.get(i);
											questionItemVo.extraCount = 0;
											if (questionItemVo.questionId == optionItem.jump) {
												questionIndex = i;
												addQuestionPage(questionItemVo);
											}
										}
									} else {
										questionIndex++;
										Question questionItemVo = questionList.get(questionIndex);
										questionItemVo.extraCount = 0;
										addQuestionPage(questionItemVo);
									}
								}
							}
						}
					});
				}
			} else if (questionItem.questionType == 2) {
				// In a multiple-choice question, optionType 2 adds a free-text field to the
				// option.
				for (int i = 0; i < questionItem.options.size(); i++) {
					final Question.Option optionItem = questionItem.options
							.get(i);
					if (optionItem.optionType == 2) {
						// 填空多选
						View view = LayoutInflater.from(this).inflate(
								R.layout.layout_parenting_caseedit, null);
						final ImageView caseedit_imageView = (ImageView) view
								.findViewById(R.id.caseedit_imageView);

						final EditText caseedit_edit = (EditText) view
								.findViewById(R.id.caseedit_edit);

						final ImageView caseedit_imageView2 = (ImageView) view
								.findViewById(R.id.caseedit_imageView2);

						case_item_ll.addView(view);

						if (optionItem.selected) {
							caseedit_imageView
									.setBackgroundResource(R.drawable.ic_v_select);
							caseedit_imageView2
									.setBackgroundResource(R.drawable.ic_inputbox_select);
							caseedit_edit.setTextColor(getResources().getColor(
									R.color.case_gray));
						} else {
							caseedit_imageView
									.setBackgroundResource(R.drawable.ic_v_nonselect);
							caseedit_imageView2
									.setBackgroundResource(R.drawable.ic_inputbox_nonselect);
							caseedit_edit.setTextColor(getResources().getColor(
									R.color.case_gray));
						}

						caseedit_edit
								.addTextChangedListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {
										// do nothing
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {
										// do nothing
									}

									@Override
									public void afterTextChanged(Editable s) {
										// Typed text is kept on the option as it changes.
										// buildAnswerJson sends only option_type and option_id.
										optionItem.extraText = s.toString();
									}

								});

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each tap toggles the option, and selectedIds and resultOption
								// are kept in step with the selected flag.
								answersMap.put(questionItem.questionId,
										resultOption);
								if (optionItem.selected) {
									caseedit_imageView
											.setBackgroundResource(R.drawable.ic_v_nonselect);
									caseedit_imageView2
											.setBackgroundResource(R.drawable.ic_inputbox_nonselect);
									caseedit_edit.setTextColor(getResources()
											.getColor(R.color.case_gray));
									optionItem.selected = false;

									if (selectedIds
											.contains(optionItem.optionId)) {
										// Integer.valueOf makes remove work on the value; remove
										// with a plain int would remove by index instead.
										selectedIds
												.remove(Integer
														.valueOf(optionItem.optionId));
									}

									if (resultOption.contains(optionItem)) {
										resultOption.remove(optionItem);
									}

								} else {
									caseedit_imageView
											.setBackgroundResource(R.drawable.ic_v_select);
									caseedit_imageView2
											.setBackgroundResource(R.drawable.ic_inputbox_select);
									caseedit_edit.setTextColor(getResources()
											.getColor(R.color.case_gray));
									optionItem.selected = true;

									if (!selectedIds
											.contains(optionItem.optionId)) {
										selectedIds
												.add(optionItem.optionId);
									}

									if (!resultOption.contains(optionItem)) {
										resultOption.add(optionItem);
									}
								}

								// The action button is recalculated after every toggle, so it
								// always reflects the current selection.
								updateActionButton(case_item_btn,questionItem,optionItem);
							}
						});
					} else {

						// 多选
						View view = LayoutInflater.from(this).inflate(
								R.layout.layout_parenting_casemultiple, null);
						final LinearLayout casemultiple_ll = (LinearLayout) view
								.findViewById(R.id.casemultiple_ll);

						final TextView casemultiple_ll_text = (TextView) view
								.findViewById(R.id.casemultiple_ll_text);

						final ImageView casemultiple_imageView = (ImageView) view
								.findViewById(R.id.casemultiple_imageView);

						case_item_ll.addView(view);
						casemultiple_ll_text.setText(optionItem.title);

						if (optionItem.selected) {
							casemultiple_imageView
									.setBackgroundResource(R.drawable.ic_v_select);
							casemultiple_ll
									.setBackgroundResource(R.drawable.ic_checkboxbox_select);
							casemultiple_ll_text.setTextColor(getResources()
									.getColor(R.color.case_gray));
						} else {
							casemultiple_imageView
									.setBackgroundResource(R.drawable.ic_v_nonselect);
							casemultiple_ll
									.setBackgroundResource(R.drawable.ic_checkboxbox_nonselect);
							casemultiple_ll_text.setTextColor(getResources()
									.getColor(R.color.case_gray));
						}

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								answersMap.put(questionItem.questionId,
										resultOption);
								if (optionItem.selected) {
									casemultiple_imageView
											.setBackgroundResource(R.drawable.ic_v_nonselect);
									casemultiple_ll
											.setBackgroundResource(R.drawable.ic_checkboxbox_nonselect);
									casemultiple_ll_text.setTextColor(
											getResources().getColor(
													R.color.case_gray));
									optionItem.selected = false;

									if (selectedIds
											.contains(optionItem.optionId)) {
										selectedIds
												.remove(Integer
														.valueOf(optionItem.optionId));
									}

									if (resultOption.contains(optionItem)) {
										resultOption.remove(optionItem);
									}

								} else {
									casemultiple_imageView
											.setBackgroundResource(R.drawable.ic_v_select);
									casemultiple_ll
											.setBackgroundResource(R.drawable.ic_checkboxbox_select);
									casemultiple_ll_text.setTextColor(
											getResources().getColor(
													R.color.case_gray));
									optionItem.selected = true;

									if (!selectedIds
											.contains(optionItem.optionId)) {
										selectedIds
												.add(optionItem.optionId);
										// For a newly selected option, both lists gain it here;
										// the contains check below then prevents a second copy.
										resultOption.add(optionItem);
									}

									if (!resultOption.contains(optionItem)) {
										resultOption.add(optionItem);
									}
								}

								updateActionButton(case_item_btn,questionItem,optionItem);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Sets up the multi-choice action button. With nothing selected it is hidden. For surveyType 1
	 * it first looks up a result page keyed by AnswerKeyUtil.resultKey of the selected ids, then
	 * the "0" entry. Otherwise it submits on the last question or continues to the next question
	 * in list order.
	 */
	protected void updateActionButton(final Button case_item_btn, final Question questionItem,final QuestionVO.Question.Option optionItem) {
		if (selectedIds.size() == 0) {
			case_item_btn.setVisibility(View.GONE);
		} else {

			if (surveyType == 1) {
				//中间页
				if (questionItem.answers != null
						&& questionItem.answers.containsKey(AnswerKeyUtil.resultKey(selectedIds
								.toArray(new Integer[selectedIds.size()])))) {
					//显示查看结果按钮
					case_item_btn.setVisibility(View.VISIBLE);
					case_item_btn.setText("查看结果");
					case_item_btn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The key is recomputed when the button is tapped, and every
									// toggle rebinds this listener anyway.
									Question questionItemVo = (new QuestionVO()).new Question();
									questionItemVo.extraCount = 1;
									questionItemVo.questionId = questionItem.questionId;
									questionItemVo.tip = questionItem.answers
											.get(AnswerKeyUtil.resultKey(selectedIds
													.toArray(new Integer[selectedIds
															.size()])));
									addQuestionPage(questionItemVo);
								}
							});
				} else if (questionItem.answers != null
						&& questionItem.answers
							.containsKey(new StringBuilder().append("0").toString())) {
					// The built string is just "0", the same fallback key used for single choice.
					case_item_btn.setVisibility(View.VISIBLE);
					case_item_btn.setText("查看结果");
					case_item_btn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Question questionItemVo = (new QuestionVO()).new Question();
									questionItemVo.extraCount = 1;
									questionItemVo.questionId = questionItem.questionId;
									questionItemVo.tip = questionItem.answers
											.get(new StringBuilder().append("0")
													.toString());
									addQuestionPage(questionItemVo);
								}
							});
				} else {
					if (questionList.size() - 1 == questionIndex) {
						//显示查看结果按钮
						case_item_btn.setVisibility(View.VISIBLE);
						case_item_btn.setText("查看结果");
						case_item_btn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submitAnswers(true);
									}
								});
					} else {
						//显示继续按钮
						case_item_btn.setVisibility(View.VISIBLE);
						case_item_btn.setText("继续");
						case_item_btn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Continue ignores the jump field of any selected option.
										questionIndex++;
										Question questionItemVo = questionList
												.get(questionIndex);
										questionItemVo.extraCount = 0;
										addQuestionPage(questionItemVo);
									}
								});
					}
				}
			} else {
				if (questionList.size() - 1 == questionIndex) {
					//显示查看结果按钮
					case_item_btn.setVisibility(View.VISIBLE);
					case_item_btn.setText("查看结果");
					case_item_btn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									submitAnswers(true);
								}
							});
				} else {
					//显示继续按钮
					case_item_btn.setVisibility(View.VISIBLE);
					case_item_btn.setText("继续");
					case_item_btn
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									questionIndex++;
									Question questionItemVo = questionList
											.get(questionIndex);
									questionItemVo.extraCount = 0;
									addQuestionPage(questionItemVo);
								}
							});
				}
			}
		}
	}

	/**
	 * Appends a page, refreshes every page through POSITION_NONE, and moves to the new page
	 * without animation. For example, after the load the list holds 1 page and pageIndex is 0; one
	 * call makes 2 pages with pageIndex 1.
	 */
	private void addQuestionPage(Question questionItemVo) {
		shownQuestions.add(questionItemVo);
		pagerAdapter.setQuestions(shownQuestions);
		pagerAdapter.notifyDataSetChanged();
		pageIndex++;
		viewPager.setCurrentItem(pageIndex, false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The title stays empty until the survey loads and loadSurvey sets it.
		setTitleText("");

		navViews.leftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before a save succeeds, leaving asks for confirmation; confirming closes the
				// screen and cancelling only dismisses the dialog.
				if (finished) {
					ActivityParentingCase.this.finish();
				} else {
					showConfirmDialog2("提示", null, "还没看到最后结果哦，确定返回么？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							ActivityParentingCase.this.finish();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Uses the same guard as the nav icon, with a different confirmation message.
		if (finished) {
			ActivityParentingCase.this.finish();
		} else {
			showConfirmDialog2("提示", null, "确认退出本次问卷？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					ActivityParentingCase.this.finish();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
	}

	@TargetApi(7)
	private void setupResultPage(WebView case_item_webview, final Button case_item_btnshare) {
		// The loading view shown here is hidden in onPageFinished, where the result button is also
		// made visible.
		showLoading();

		case_item_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.logInfo("onPageStarted", url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				case_item_btnshare.setVisibility(View.VISIBLE);
				hideLoadingView();
			}

		});
	}

	/**
	 * 构建一个用户答案的JSON对象，包含 question_id、answers（每项含 option_type 与 option_id）和 key
	 * 
	 * @param question_id
	 *            问题Id
	 * @param optionList
	 *            一个问题的所有选项
	 * @return
	 */
	protected JSONObject buildAnswerJson(int question_id, List<QuestionVO.Question.Option> optionList) {
		// Example: question 7 with option 1 (type 1) and option 3 (type 2) gives {"question_id":7,
		// "answers":[{"option_type":1,"option_id":1},{"option_type":2,"option_id":3}], "key":
		// submitKey of [1,3]}. On a JSONException the partly filled object is returned.
		JSONObject jsonO = new JSONObject();
		try {
			jsonO.put("question_id", question_id);

			// keys follows optionList order, which is tap order unless the list was sorted when
			// its result page was built.
			Integer[] keys = new Integer[optionList.size()];
			JSONArray jsonA = new JSONArray();
			for (int i = 0; i < optionList.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("option_type", optionList.get(i).optionType);
				jsonObject.put("option_id", optionList.get(i).optionId);

				jsonA.put(i, jsonObject);

				keys[i] = optionList.get(i).optionId;
			}
			jsonO.put("answers", jsonA);
			jsonO.put("key", AnswerKeyUtil.submitKey(keys));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonO;
	}

	private void submitAnswers(final boolean isShowDialog) {
		JSONArray resultQuestionsJson = new JSONArray();

		try {
			// Every answered question is sent, in HashMap iteration order, with no particular
			// ordering.
			for (Iterator<Integer> iter = answersMap.keySet().iterator(); iter.hasNext();) {
				int question_id = iter.next();
				List<QuestionVO.Question.Option> optionList = answersMap
						.get(question_id);

				resultQuestionsJson.put(resultQuestionsJson.length(),
						buildAnswerJson(question_id, optionList));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The answers travel as one JSON string together with the survey's schedule, category and
		// survey ids.
		RequestUrl postParentingCaseSave = requestBuilder.buildCaseSaveRequest(
				question.schedule_id, question.cat_id, question.survey_id,
				resultQuestionsJson.toString());
		httpHelper.post(postParentingCaseSave.url, postParentingCaseSave.params, new JsonResultHandler(this) {

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onJsonData(JSONObject jsonObject) {
				// A successful save either appends the answers page or, when requested, shows a
				// completion dialog whose button closes the screen.
				if (question.has_survey_answer) {
					Question questionItemVo = (new QuestionVO()).new Question();
					questionItemVo.extraCount = 2;
					questionItemVo.tip = question.answers_url;
					addQuestionPage(questionItemVo);
				} else {
					if (isShowDialog) {
						showCancelableAlertDialog("提示", null, "恭喜答完全部题目！", false, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								finish();
							}
						});
					}
				}

				// Set on every successful response, so exiting no longer asks for confirmation.
				finished = true;
			}

			@Override
			public void onError(Exception e) {
				super.onError(e);
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading view shown in onStart is always
				// removed.
				hideLoadingView();
			}
		});
	}// end of submitAnswers;
}
