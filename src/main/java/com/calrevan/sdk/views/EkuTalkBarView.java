/*
 * Inflates a talk bar layout into this RelativeLayout and gives it press feedback: touch down
 * switches the bar and microphone backgrounds to pressed drawables, touch up restores the selector
 * drawables, and movement in between records whether the finger is still near the bar. The photo
 * button's click listener is attached through setTalkPhotoClickListener, which relies on initViews
 * having already looked the button up.
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.R;

public class EkuTalkBarView extends RelativeLayout {
    private Context context;
    private TextView tv_micorphone;
    private RelativeLayout rl_talk;
    private ImageButton msg_show_btn;

    private ImageButton talk_photo;

    private View.OnClickListener talkPhotoClickListener;

    private EkuTalkBarListener ekuTalkBarListener;

    // whether the last move event stayed within the talk bar area
    private boolean moveInside = true;

    public EkuTalkBarView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EkuTalkBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public EkuTalkBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // Passing this as root attaches the inflated views as children, so the findViewById
        // lookups below resolve within them.
        LayoutInflater.from(context).inflate(R.layout.talk_diagnosis_layout, this);
        msg_show_btn = (ImageButton) findViewById(R.id.msg_show);
        msg_show_btn.setVisibility(GONE);
        rl_talk = (RelativeLayout) findViewById(R.id.rl_talk);
        talk_photo = (ImageButton) findViewById(R.id.talk_photo);
        tv_micorphone = (TextView) findViewById(R.id.tv_micorphone);

        // During construction the field is still null here, so the listener is attached by
        // setTalkPhotoClickListener instead.
        if (talkPhotoClickListener != null) {
            talk_photo.setOnClickListener(talkPhotoClickListener);
        }
    }

    public void setTalkPhotoClickListener(OnClickListener listener) {
        talkPhotoClickListener = listener;
        talk_photo.setOnClickListener(talkPhotoClickListener);
    }

    public void setEkuTalkBarListener(EkuTalkBarListener listener) {
        ekuTalkBarListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("TAG", "=================ACTION_DOWN===============");
                rl_talk.setBackgroundResource(R.drawable.msg_green_ghostbtn_press);
                tv_micorphone.setBackgroundResource(R.drawable.voice_press);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.i("TAG", "=================ACTION_MOVE===============");
                // Only vertical distance counts, and Math.abs applies the same limit above and
                // below: with a bar 120 px tall the limit is 160, so y = -150 is inside and y =
                // -170 is outside.
                if (Math.abs(event.getY()) < (rl_talk.getHeight() + 40)) {
                    moveInside = true;
                } else {
                    moveInside = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.i("TAG", "=================ACTION_UP===============");
                rl_talk.setBackgroundResource(R.drawable.talk_bg_selector);
                tv_micorphone.setBackgroundResource(R.drawable.talk_src_selector);
                if (!moveInside) {
                }
                break;
        }
        // Returning true consumes the down event, so this view keeps receiving the move and up
        // events of the same gesture.
        return true;
    }

}
