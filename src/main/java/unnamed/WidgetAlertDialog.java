/*
 * Alert dialog with a title, a message and up to two buttons, sized as a share of the screen.
 * onCreate sizes the window, binds the views, applies buttonMode and wires the clicks. The right
 * button reports true to the callback and then dismisses; the left button only dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;

public class WidgetAlertDialog extends Dialog implements View.OnClickListener {

	private int screenWidth;
	private int screenHeight;
	private TextView titleView;
	private TextView messageView;
	private Button leftButton;
	private Button rightButton;
	private ImageView divider;
	private int buttonMode;
	
	private Callback<Boolean> callback;
	
	protected WidgetAlertDialog() {
		super(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_dialog_alert);
		resizeWindow();
		bindViews();
		updateButtons();
		setListeners();
	}
	
	private void resizeWindow() {
		Window dialogWindow = getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For example, a 1080x1920 display gives a window 972 px wide and 768 px high.
		lp.height = (int) (screenHeight * 0.4);
		lp.width = (int) (screenWidth * 0.9);
		dialogWindow.setAttributes(lp);
	}
	
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.widget_dialog_alert_tv_title);
		messageView = (TextView) findViewById(R.id.widget_dialog_alert_tv_msg);
		leftButton = (Button) findViewById(R.id.widget_dialog_alert_bt_left);
		rightButton = (Button) findViewById(R.id.widget_dialog_alert_bt_right);
		divider = (ImageView) findViewById(R.id.widget_dialog_alert_iv_line);
	}
	
	private void updateButtons() {
		// Mode 1 shows both buttons with the divider, and mode 2 only the right button. Any other
		// value leaves the visibility the layout defines.
		switch (this.buttonMode) {
		case 1:
			// both buttons
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			break;
		case 2:
			// right button only
			leftButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void setListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.widget_dialog_alert_bt_left:
			dismiss();
			break;
		case R.id.widget_dialog_alert_bt_right:
			// The callback runs before dismiss, while the dialog is still showing.
			invokeCallback();
			dismiss();
			break;

		default:
			break;
		}
	}

	private void invokeCallback() {
		if (callback != null) {
			callback.accept(true);
		}
	}
	
	@Override
	public void setTitle(int titleResId) {
		String title = getContext().getResources().getString(titleResId);
		
		// An empty string resource hides the title. titleView is bound in onCreate, so this works
		// only after the dialog has been created.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}
}
