/*
 * Progress dialog with its own layout. onCreate inflates the layout, binds the text and icon views
 * and starts the icon's frame animation, and setMessage writes into the bound text view.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;

public class WaitingDialog extends ProgressDialog {

	private TextView loadingText;
	private ImageView loadingIcon;
	
    protected WaitingDialog() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_waiting);
        bindViews();
        setup();
    }
    
    private void bindViews() {
		loadingText = (TextView) findViewById(R.id.widget_dialog_waiting_tv_loading);
		loadingIcon = (ImageView) findViewById(R.id.widget_dialog_waiting_iv_loading);
	}
    
    private void setup() {
    	startAnimation();
	}
    
    private void startAnimation() {
		// The icon's background must be an AnimationDrawable, or this cast fails.
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon.getBackground();
		animationDrawable.start();
	}
    
    /**
     * Works only after onCreate has bound loadingText; before that the field is null.
     */
    @Override
    public void setMessage(CharSequence message) {
    	loadingText.setText(message);
    }
}
