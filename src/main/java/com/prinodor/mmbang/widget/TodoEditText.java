/*
 * Lays out a label, a stretching input and a hidden arrow in one horizontal row built in code. The
 * showMore and timeControl flags decide, through updateInput, whether the inner EditText takes
 * typing or hands every tap to the row's own click listener; either flag alone turns typing off.
 * Position is only stored for the caller, and the text and hint calls pass straight to the inner
 * EditText.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One field of a record template: a label, then an input. A field that opens a chooser (a date with
 * setTimeControl, or a choice with setShowMore, which also shows an arrow) takes no typing: a tap on
 * it goes to its click listener. It knows its position in the form.
 */
public class TodoEditText extends LinearLayout {
	private final TextView labelView;
	private final EditText editText;
	private final TextView moreView;
	private int position;
	private boolean timeControl = false;
	private boolean showMore = false;

	public TodoEditText(Context context) {
		this(context, null);
	}

	public TodoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each row gets a fresh id from View.generateViewId, which does not clash with resource
		// ids.
		setId(View.generateViewId());
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp of padding on every side; at density 2 that is 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		labelView = new TextView(context);
		labelView.setTextColor(0xFF333333);
		labelView.setPadding(0, 0, padding, 0);
		addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		editText = new EditText(context);
		editText.setBackgroundColor(0);
		editText.setTextColor(0xFF555555);
		// Zero width with weight 1 makes the input take whatever room the label and the arrow
		// leave.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		moreView = new TextView(context);
		moreView.setText(">");
		moreView.setTextColor(0xFF999999);
		// GONE rather than INVISIBLE, so the hidden arrow takes no room until setShowMore(true).
		moreView.setVisibility(GONE);
		addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void setLable(String label) {
		labelView.setText(label);
	}

	public void setSingleLine(boolean singleLine) {
		editText.setSingleLine(singleLine);
	}

	public void setEllipsize(TextUtils.TruncateAt where) {
		editText.setEllipsize(where);
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	/**
	 * Returns the EditText's live Editable, so it reflects later edits.
	 */
	public Editable getText() {
		return editText.getText();
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
		moreView.setVisibility(showMore ? VISIBLE : GONE);
		updateInput();
	}

	public void setTimeControl(boolean timeControl) {
		this.timeControl = timeControl;
		updateInput();
	}

	/** A chooser field hands its taps to the whole row instead of the keyboard. */
	private void updateInput() {
		// Typing stays on only when both flags are off.
		boolean typing = !showMore && !timeControl;
		editText.setFocusable(typing);
		editText.setFocusableInTouchMode(typing);
		editText.setClickable(typing);
		// Lets the input draw the row's pressed state when the row is a chooser.
		editText.setDuplicateParentStateEnabled(!typing);
		if (!typing) {
			// Setting a click listener makes a view clickable again, so taps still reach this
			// listener despite setClickable(false) above; it forwards them to the row's
			// performClick.
			editText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick();
				}
			});
		} else {
			editText.setOnClickListener(null);
		}
	}
}
