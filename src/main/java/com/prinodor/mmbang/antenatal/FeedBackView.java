/*
 * Popup view for article feedback. It holds a close icon, three radio options, an advice text box
 * and a confirm button. The checked radio's view id is tracked as it changes. On confirm, that id
 * is turned into a 0-based option index. A toast is shown when nothing is chosen; otherwise the
 * listener gets the index and the text.
 */
package com.prinodor.mmbang.antenatal;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.prinodor.mmbang.R;

import unnamed.ToastUtil;
import unnamed.ViewSizeProvider;

/**
 * 资讯反馈界面popwindow的View
 */
public class FeedBackView extends FrameLayout implements ViewSizeProvider {
    private ImageView mImgViewClose;
    private RadioGroup mRadioGroup;
    private EditText mEdtAdvice;
    private Button mBtnConfirm;
    /**
     * The three radio ids in order. A radio's position here is the index sent to the listener.
     */
    private int[] mRadioBtnS;
    /**
     * Holds a view id, not an index. It is -1 until a radio is checked.
     */
    private int mCheckedItem;

    public FeedBackView(Context context) {
        super(context);
        // Each constructor sets the same initial state before init, because init's listener writes
        // mCheckedItem.
        mCheckedItem=-1;
        mRadioBtnS= new int[]{R.id.radioBtn0, R.id.radioBtn1,R.id.radioBtn2};
        init();
    }

    public FeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckedItem=-1;
        mRadioBtnS= new int[]{R.id.radioBtn0, R.id.radioBtn1,R.id.radioBtn2};
        init();
    }

    public FeedBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCheckedItem=-1;
        mRadioBtnS= new int[]{R.id.radioBtn0, R.id.radioBtn1,R.id.radioBtn2};
        init();
    }

    private void init(){
        // Inflates the layout into this view, so the findViewById calls below look inside it.
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_antenatal_feedback,this);
        mImgViewClose= (ImageView) findViewById(R.id.imgClose);
        mRadioGroup= (RadioGroup) findViewById(R.id.radioGroup);
        mEdtAdvice= (EditText) findViewById(R.id.edtAdvice);
        mBtnConfirm= (Button) findViewById(R.id.btnConfirm);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mCheckedItem=checkedId;
            }
        });
    }

    /**
     * Linear search from id to position. For example, R.id.radioBtn1 gives 1, while -1 or an
     * unknown id gives -1.
     */
    private int findCheckedItem(int checkId){
        int ret=-1;
        for (int i=0;i<mRadioBtnS.length;i++){
            if (checkId==mRadioBtnS[i]){
                ret=i;
                break;
            }
        }
        return ret;
    }

    public Point location(int p) {
        return null;
    }

    /**
     * Returns a LayoutParams constant, not a pixel size: wrap content for height and match parent
     * for width.
     */
    @Override
    public int getViewHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getViewWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    public interface  FeedBackSubmitListener{
        void onSubmit(int checkedIndex,String message);
    }

    public void setOnCloseClickListener(OnClickListener listener){
        mImgViewClose.setOnClickListener(listener);
    }

    /**
     * Sets the confirm button's click listener, so a later call replaces an earlier one. An empty
     * message is accepted; only a choice is required.
     */
    public void setOnSubmitListener(final FeedBackSubmitListener onSubmitListener){
        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String message=mEdtAdvice.getText().toString();
                int chedkedNumber=findCheckedItem(mCheckedItem);
                if (chedkedNumber==-1){
                    // The toast asks the user to choose an option first. The listener is not
                    // called.
                    ToastUtil.show(getContext(),"您还没有选择观点哦~");
                }else{
                   onSubmitListener.onSubmit(chedkedNumber,message);
                }
            }
        });
    }
}
