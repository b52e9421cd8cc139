/*
 * Builds a dialog in code. The Builder collects optional texts, a view, a single-choice list and
 * button settings. create lays these out in a white vertical LinearLayout in a fixed order: title,
 * message, content view, list, then a button row, skipping each part whose value is null. Clicks
 * reach DialogInterface.OnClickListener with the dialog and either a button constant or a list
 * position. Each call to create makes a new dialog.
 */
package com.prinodor.mmbang.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import unnamed.DensityUtil2;

/**
 * Dialog in the custom_dialog style with a title, a message, a content view or a single-choice
 * list, and up to two buttons; made through its Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private CharSequence[] items;
		/**
		 * -1 means no row starts checked, and any value below 0 does the same.
		 */
		private int checkedItem = -1;
		private DialogInterface.OnClickListener itemListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog is made first so that the click handlers built below can pass it to the
			// listeners.
			final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);
			// One padding value serves all four sides of the title and the sides and bottom of the
			// message.
			int padding = DensityUtil2.dipToPx(context, 15);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(0xFFFFFFFF);
			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTextColor(0xFF333333);
				titleView.setPadding(padding, padding, padding, padding);
				root.addView(titleView);
			}
			if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextColor(0xFF555555);
				messageView.setPadding(padding, 0, padding, padding);
				root.addView(messageView);
			}
			if (contentView != null) {
				root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (items != null) {
				ListView listView = new ListView(context);
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setAdapter(new ArrayAdapter<CharSequence>(context,
						android.R.layout.simple_list_item_single_choice, items));
				if (checkedItem >= 0) {
					// Marks the row checked and scrolls it into view.
					listView.setItemChecked(checkedItem, true);
					listView.setSelection(checkedItem);
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// itemListener is read from the Builder when the row is tapped, not when
						// create ran. A row tap does not dismiss the dialog; that is left to the
						// listener.
						if (itemListener != null) {
							itemListener.onClick(dialog, position);
						}
					}
				});
				root.addView(listView);
			}
			if (positiveText != null || negativeText != null) {
				LinearLayout buttons = new LinearLayout(context);
				buttons.setGravity(Gravity.CENTER);
				if (negativeText != null) {
					// Negative is added first, so it sits on the left. Each button has zero width
					// and weight 1, so a single button fills the row and two buttons split it
					// evenly.
					buttons.addView(makeButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
							new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				if (positiveText != null) {
					buttons.addView(makeButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
							new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
				root.addView(buttons);
			}
			dialog.setContentView(root);
			return dialog;
		}

		private Button makeButton(final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener,
				final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener, the dialog stays open unless the listener dismisses it.
					// With none, the tap just closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
