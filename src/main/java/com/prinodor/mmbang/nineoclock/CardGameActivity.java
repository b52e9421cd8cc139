/*
 * Runs a three-card flip game. Responses with flag 0 are read as the card list: it fills the three
 * card views and wires their click handlers. Responses with flag 1 are read as the result of one
 * flip: it animates the tapped card, stores its color and value in the shared cardInfos list, and
 * recomputes the total after 500 ms. After the third card, a win dialog or a "no luck" toast
 * follows 1500 ms later. handleCardList must have filled cardInfos before any click or
 * showCardTotal, since both read it.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.WebViewLinkActivity;
import com.prinodor.mmbang.vo.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.DensityUtil2;
import unnamed.DeviceInfo;
import unnamed.LotteryResult;
import unnamed.NineProductApi;
import unnamed.ResponseChecker;
import unnamed.SaleStage;
import unnamed.SafeToast;

public class CardGameActivity extends BaseNineOclockActivity {
	/**
	 * The three cards in screen order; each index is also the card's tag and its index in
	 * cardInfos.
	 */
	private List<CardView> cardViews;
	/**
	 * Stays hidden inside resultLayout until the third card has a value, then shows the sum.
	 */
	private CardView totalCard;
	private View resultLayout;
	private View rootView;

	/**
	 * The card whose flip request is in flight; handleScratchResult animates it and reads its tag
	 * to find its SaleStage.
	 */
	private CardView clickedCardView;
	/**
	 * The 1-based number of the card being flipped; 3 means the last card, which triggers the win
	 * or lose message.
	 */
	private int pendingCardNumber;

	/**
	 * One entry per card in the order one, two, three; an empty value string marks a card that is
	 * still face down.
	 */
	private List<SaleStage> cardInfos;
	private LotteryResult scratchResult;
	private NineProductApi nineRequest;

	private String helpUrl;
	private Button luckyUserButton;

	@Override
	protected void onPause() {
		super.onPause();

		AppLogger.log("onPause");
	}

	@Override
	protected void initContentView() {
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_card_game, null);

		setContentView(rootView);

		resultLayout = findViewById(R.id.llLayoutCardResult);
		resultLayout.setVisibility(View.GONE);
		totalCard = (CardView) findViewById(R.id.cardTotal);

		luckyUserButton = (Button) findViewById(R.id.btnLuckyUser);

		luckyUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CardGameActivity.this, LuckUserActivity.class);

				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		nineRequest = new NineProductApi(this, getDefaultHandler());

		cardViews = new ArrayList<CardView>();
		CardView cardView = (CardView) findViewById(R.id.cardOne);

		cardViews.add(cardView);

		cardView = (com.prinodor.mmbang.nineoclock.CardView) findViewById(R.id.cardTwo);
		cardViews.add(cardView);


		cardView = (com.prinodor.mmbang.nineoclock.CardView) findViewById(R.id.cardThree);
		cardViews.add(cardView);

		requestCardInit();
	}

	@Override
	protected void initViews() {
		super.initViews();

		setTitleText("21点翻牌");
		setRightButtonText("规则");

		// Adds 12 dp of right padding, converted to pixels, to the rule button's container.
		navViews.rightContainer.setPadding(0, 0, DensityUtil2.dpToPx(this, 12), 0);

		setNavClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// helpUrl only arrives with the card list response, so until then a tap on the
				// rule button does nothing.
				if (!TextUtils.isEmpty(helpUrl)) {
					Intent intent = new Intent();

					intent.setClass(CardGameActivity.this, WebViewLinkActivity.class);
					intent.putExtra("has_titlebar", false);
					intent.putExtra("url", helpUrl);
					startActivity(intent);
				}
			}
		});
	}
	
	private void requestCardInit() {
		AppLogger.log("requestCardInit");
		showDefaultLoading();
		long pUserId = app.getUserInfo().user_id;

		nineRequest.fetchScratchInit(pUserId, 0);
	}

	private void requestScratch(int number) {
		AppLogger.log("requestScatchCard");
		showDefaultLoading();
		long pUserId = app.getUserInfo().user_id;

		// number is the 1-based card position, from 1 to 3.
		nineRequest.scratch(pUserId, number, 1);
	}

	@Override
	protected void onResult2(BaseResult baseResult, int flag, String requestUri, String jsonResult,
			boolean remark) {
		super.onResult2(baseResult, flag, requestUri, jsonResult, remark);
		AppLogger.log("jsonResult is " + jsonResult);

		try {
			// The dialog is dismissed before parsing, so it closes even when the JSON is
			// malformed.
			dismissProgressDialog();
			JSONObject jsonObj = new JSONObject(jsonResult);

			// Only the card list reply passes through ResponseChecker; the flip reply is handled
			// directly.
			if (flag == 0) {
				if (ResponseChecker.check(this, jsonObj, true)) {
					handleCardList(jsonObj);
				}
			}
			else if (flag == 1) {
				try {
					handleScratchResult(jsonObj);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleScratchResult(JSONObject jsonObj) {
		AppLogger.log("processScratchCard jsonObj is " + jsonObj);
		JSONObject object = jsonObj.optJSONObject("data");

		scratchResult = new LotteryResult(object);

		// The server color is 1-based while CardView suit types start at 0, so color 1 becomes
		// TYPE_HEARTS (0).
		clickedCardView.startRotateAnimation(scratchResult.color - 1, scratchResult.value);

		// Writing the value into cardInfos marks this card as flipped, which makes the next card
		// tappable and adds it to the total.
		int tag = (Integer) clickedCardView.getTag();
		SaleStage card = cardInfos.get(tag);
		card.color = scratchResult.color;
		card.value = scratchResult.value;

		// The total is recomputed 500 ms later. The card's value was already stored above, so the
		// delay only affects when the screen shows it.
		getDefaultHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					showCardTotal();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

		// The outcome is shown only after the third flip. For example, flipping card 2 sets
		// pendingCardNumber to 2, so no message appears.
		if (pendingCardNumber == 3) {
			getDefaultHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// On a win, the dialog shows the prize's categoryDesc, and its button opens
					// CouponActivity.
					if (scratchResult.win) {
						DensityUtil2.showIconDialog(CardGameActivity.this,
								R.drawable.ic_gift_48,
								scratchResult.prize.categoryDesc,
								getString(R.string.look_coupon),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(CardGameActivity.this, CouponActivity.class);
										startActivity(intent);
									}
								});
					}
					else {
						String str = "没抢到，下次再试试手气吧！";

						// API level 11 and above get the custom toast layout with a card icon;
						// older levels get a plain text toast.
						if (DeviceInfo.getSdkVersion() >= 11) {
							// 使用自定义Toast
							View view = LayoutInflater.from(CardGameActivity.this).inflate(
									R.layout.custom_toast_style2, null);
							TextView tv = (TextView) view.findViewById(R.id.toastTip);
							ImageView imageView = (ImageView) view.findViewById(R.id.toastImage);

							tv.setText(str);
							imageView.setImageResource(R.drawable.ic_cards);

							showCustomToast(view);
						}
						else {
							showToast(str);
						}
					}
				}
			}, 1500);
		}
	}

	private void handleCardList(JSONObject jsonObj) {
		AppLogger.log("processCardNumber jsonObj is " + jsonObj);

		// The list is rebuilt on every card list response and replaces the previous one.
		cardInfos = new ArrayList<SaleStage>();

		// If "data" or "result" is absent, this chained call throws a NullPointerException, which
		// onResult2 catches and prints.
		JSONObject object = jsonObj.optJSONObject("data").optJSONObject("result");

		helpUrl = object.optString("help_url");
		
		JSONObject jTwo, jThree, jOne;
		jThree = object.optJSONObject("three");
		jTwo = object.optJSONObject("two");
		jOne = object.optJSONObject("one");

		// The fixed order one, two, three matches the order of cardViews.
		cardInfos.add(new SaleStage(jOne, "one"));
		cardInfos.add(new SaleStage(jTwo, "two"));
		cardInfos.add(new SaleStage(jThree, "three"));

		int i = 0;

		for (SaleStage card : cardInfos) {
			CardView cardView = cardViews.get(i);

			// A card that has a value is shown face up. For example, color 2 with value "7" calls
			// setCard(1, "7") and shows a diamond 7.
			if (!"".equals(card.value)) {
				cardView.setCard(card.color - 1, card.value);
			}
			i++;
		}

		showCardTotal();

		// Tags 0 to 2 tie each view to its cardInfos index for the click handler.
		i = 0;
		for (CardView cdv : cardViews) {
			cdv.setTag(i);
			cdv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CardView cardView = (CardView) v;
					int tag = (Integer) cardView.getTag();
					SaleStage card = cardInfos.get(tag);

					// A card can flip only after the card before it has a value. Tapping the third
					// card (tag 2) while the second is empty shows the order toast, and taps on
					// cards already flipped are ignored.
					if ((tag > 0 && "".equals(cardInfos.get(tag - 1).value))) {
						SafeToast.showToast(CardGameActivity.this, "请按顺序翻牌！");
					}
					else if ("".equals(card.value)) {
						clickedCardView = cardView;
						pendingCardNumber = tag + 1;
						requestScratch(tag + 1);
					}
				}
			});

			i++;
		}
	}

	private void showCardTotal() {
		int ii = 0;
		int total = 0;

		for (SaleStage card : cardInfos) {
			CardView view = cardViews.get(ii);

			if (!"".equals(card.value)) {
				// Values are summed as integers, for example "7" + "9" + "5" gives 21. A value
				// that is not a number throws NumberFormatException, and each caller catches it.
				total += Integer.parseInt(card.value);
			}

			ii++;
		}

		// Cards flip strictly in order, so a value on the third card means all three are set.
		if (!"".equals(cardInfos.get(2).value)) {
			AppLogger.log("setResultCard");

			// The total card copies the first card's size. CardView.onMeasure writes its pixel
			// size into those params.
			totalCard.getLayoutParams().width = cardViews.get(0).getLayoutParams().width;
			totalCard.getLayoutParams().height = cardViews.get(0).getLayoutParams().height;

			totalCard.requestLayout();

			resultLayout.setVisibility(View.VISIBLE);
			// Type 10 is at least TYPE_NOT_CARD, so the total is drawn as plain text on a black
			// background with no suit icons.
			totalCard.setCard(10, "" + total);
		}
	}
}
