/*
 * Defines a playing-card view inflated from layout_card_view. It starts face down: the back
 * drawable is set and the children are hidden. setCard turns it face up, with a suit icon in two
 * corners and the value centered, in red for hearts and diamonds and dark grey for others; types
 * at or above TYPE_NOT_CARD show only the value. startRotateAnimation runs a 3D rotation around
 * the view's center and puts the face on once the animation passes its halfway point. onMeasure
 * forces a height of 1.4 times the width, and onLayout centers the text and pins the second icon
 * to the bottom-right corner.
 */
package com.prinodor.mmbang.nineoclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.Rotate3dAnimation;

public class CardView extends RelativeLayout {
	/**
	 * Types 0 to 3 index mCardResource; 4 or more means the view shows a plain number.
	 */
	public static final int TYPE_HEARTS = 0;
	public static final int TYPE_DIAMOND = 1;
	public static final int TYPE_SPADE = 2;
	public static final int TYPE_CLUB = 3;
	public static final int TYPE_NOT_CARD = 4;

	public int[] mCardResource = { R.drawable.im_card_heart, R.drawable.im_card_diamond,
			R.drawable.im_card_spade, R.drawable.im_card_club };

	private ImageView mLeftTopImageView;
	private ImageView mRightBottomImageView;
	private TextView mCenterTextView;

	public CardView(Context context) {
		super(context);

		init();
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_card_view, this);
		mLeftTopImageView = (ImageView) findViewById(R.id.imgViewLeft);
		mRightBottomImageView = (ImageView) findViewById(R.id.imgViewRight);

		mCenterTextView = (TextView) findViewById(R.id.txtViewCenter);

		setCardState(false);
	}

	/**
	 * @param isForeGround
	 *            true to set as front ground, false to set as background
	 */
	public void setCardState(boolean isForeGround) {
		if (isForeGround) {
			mLeftTopImageView.setVisibility(View.VISIBLE);
			mRightBottomImageView.setVisibility(View.VISIBLE);
			mCenterTextView.setVisibility(View.VISIBLE);
		}
		else {
			setBackgroundResource(R.drawable.im_card_back);
			mLeftTopImageView.setVisibility(View.INVISIBLE);
			mRightBottomImageView.setVisibility(View.INVISIBLE);
			mCenterTextView.setVisibility(View.INVISIBLE);
		}
	}

	public void setCard(int cardType, String number) {
		setCardState(true);
		// This branch covers TYPE_NOT_CARD and any larger type, for example the 10 used for the
		// game total.
		if (cardType >= TYPE_NOT_CARD) {
			mLeftTopImageView.setVisibility(View.INVISIBLE);
			mRightBottomImageView.setVisibility(View.INVISIBLE);
			mCenterTextView.setText(number);
			mCenterTextView.setTextColor(0xFF333333);
			setBackgroundResource(R.drawable.bg_card_black);
		}
		else {
			// cardType must be between 0 and 3 here; a negative value throws
			// ArrayIndexOutOfBoundsException.
			int cardImageRes = mCardResource[cardType];
			mLeftTopImageView.setImageResource(cardImageRes);
			mRightBottomImageView.setImageResource(cardImageRes);
			mCenterTextView.setText("" + number);
			if (cardType == TYPE_HEARTS || cardType == TYPE_DIAMOND) {
				mCenterTextView.setTextColor(0xFFE75947);
				setBackgroundResource(R.drawable.bg_card_red);
			}
			else {
				mCenterTextView.setTextColor(0xFF333333);
				setBackgroundResource(R.drawable.bg_card_black);
			}
		}
	}

	public void startRotateAnimation(final int cardType, final String number) {
		// The pivot uses measured sizes, so the view must already be measured; otherwise it
		// rotates around 0,0.
		final float cX = getMeasuredWidth() / 2f;
		final float cY = getMeasuredHeight() / 2f;

		Rotate3dAnimation rotateAnim = new Rotate3dAnimation(cX, cY, false);
		rotateAnim.setInterpolatedTimeListener(new Rotate3dAnimation.InterpolatedTimeListener() {

			@Override
			public void onInterpolatedTime(float interpolatedTime) {
				// Past the halfway point the card is turned edge-on, so swapping the face there
				// hides the change. Every later callback calls setCard again with the same
				// arguments.
				if (interpolatedTime > 0.5f) {
					setCard(cardType, number);
				}
			}
		});
		// Keeps the final rotation transform applied after the animation ends.
		rotateAnim.setFillAfter(true);
		startAnimation(rotateAnim);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is always 1.4 times the given width; for example, a width of 200 gives a
		// height of 280.
		int height = (int) (width * 1.4f);
		setMeasuredDimension(width, height);

		// Writing the pixel size back into the layout params lets other code copy a card's size,
		// as CardGameActivity does for the total card.
		if (width != 0 && getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The text is centered from measured sizes. For a 200×280 card with 40×30 text, it is
		// placed at (80,125)-(120,155).
		if (changed) {
			l = (getMeasuredWidth() - mCenterTextView.getMeasuredWidth()) / 2;
			t = (getMeasuredHeight() - mCenterTextView.getMeasuredHeight()) / 2;
			r = (getMeasuredWidth() + mCenterTextView.getMeasuredWidth()) / 2;
			b = (getMeasuredHeight() + mCenterTextView.getMeasuredHeight()) / 2;

			mCenterTextView.layout(l, t, r, b);

			// Places the second icon flush with the bottom-right corner.
			l = getMeasuredWidth() - mRightBottomImageView.getMeasuredWidth();
			t = getMeasuredHeight() - mRightBottomImageView.getMeasuredHeight();
			r = getMeasuredWidth();
			b = getMeasuredHeight();

			mRightBottomImageView.layout(l, t, r, b);
		}
	}
}
