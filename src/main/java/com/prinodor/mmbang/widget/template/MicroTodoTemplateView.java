package com.prinodor.mmbang.widget.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.MicroRecordTemplateVO;
import com.prinodor.mmbang.widget.TodoEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单模版
 */
@SuppressLint("InlinedApi")
public class MicroTodoTemplateView {

    /**
     * Date/time item, shown as a clickable single-line field that ellipsizes at the end.
     */
    public static final int TYPE_DATA = 1;
    /**
     * 单行输入框
     */
    public static final int TYPE_INPUT_SINGLE_ROW = 2;
    /**
     * Multi-line clickable item with the "more" indicator shown.
     */
    public static final int TYPE_CHECKBOX = 3;
    /**
     * 多行输入框
     */
    public static final int TYPE_INPUT_TEXTAREA = 4;
    /**
     * 单选
     */
    public static final int TYPE_RADIO = 5;

    /**
     * Used only to convert the divider's 1dp height to pixels.
     */
    private DisplayMetrics mDisplayMetrics;
    private Context mContext;
    /**
     * Replaced on each getView call; getItemValue reads from the latest one.
     */
    LinearLayout ll_root;
    private OnFormViewWatchListener mOnFormViewWatchListener;
    /**
     * Appended to on every getView call and never cleared, so building the form twice records each
     * item's id twice.
     */
    private List<Integer> mViewIds;



    public MicroTodoTemplateView(Context context, DisplayMetrics displayMetrics, OnFormViewWatchListener me) {
        super();
        this.mContext = context;
        this.mDisplayMetrics = displayMetrics;
        this.mOnFormViewWatchListener = me;
        mViewIds = new ArrayList<Integer>();
    }

    public View getView(MicroRecordTemplateVO.TemplateDataVO data) {
        ScrollView root = (ScrollView) View.inflate(mContext, R.layout.layout_micro_record_form, null);
        ll_root = (LinearLayout) root.findViewById(R.id.ll_root);
        // Empties whatever the inflated layout already contains, so the children are only the
        // items and dividers added below.
        ll_root.removeAllViews();
        // With no data or no item list, the form is returned empty.
        if (data == null || data.getItems() == null) {
            return root;
        }

        for (int i = 0; i < data.getItems().size(); i++) {
            MicroRecordTemplateVO.TemplateDataVO.TemplateDataItemVO itemVO = data.getItems().get(i);
            TodoEditText item = new TodoEditText(mContext);
            item.setPosition(i);
            mViewIds.add(item.getId());

            item.setLable(itemVO.getLabel());

            // An item whose type matches no case adds no view, though its id is still recorded
            // above.
            switch (itemVO.getType()) {
                case TYPE_INPUT_SINGLE_ROW:// 单行文本框
                    item.setSingleLine(true);
                    item.setShowMore(false);
                    item.setHint(itemVO.getTip());
                    ll_root.addView(item);
                    ll_root.addView(getDivider());
                    break;
                case TYPE_INPUT_TEXTAREA:// 多行文本框
                    item.setSingleLine(false);
                    item.setShowMore(false);
                    item.setHint(itemVO.getTip());
                    ll_root.addView(item);
                    ll_root.addView(getDivider());
                    break;
                case TYPE_DATA:
                    // 日期时间
                    item.setSingleLine(true);
                    item.setEllipsize(TextUtils.TruncateAt.END);
                    item.setTimeControl(true);
                    // The tip is set as text rather than hint, so getItemValue returns the tip
                    // until the field is changed.
                    item.setText(itemVO.getTip());
                    item.setClickable(true);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnFormViewWatchListener.onClicked(v);
                        }
                    });

                    ll_root.addView(item);
                    ll_root.addView(getDivider());
                    break;
                case TYPE_CHECKBOX:
                    item.setSingleLine(false);
                    item.setShowMore(true);
                    item.setClickable(true);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnFormViewWatchListener.onClicked(v);
                        }
                    });
                    ll_root.addView(item);
                    ll_root.addView(getDivider());
                    break;
                case TYPE_RADIO:
                    item.setSingleLine(true);
                    item.setShowMore(true);
                    item.setClickable(true);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnFormViewWatchListener.onClicked(v);
                        }
                    });

                    ll_root.addView(item);
                    ll_root.addView(getDivider());
                    break;
            }

        }

        return root;
    }

    private View getDivider() {
        View view = new View(mContext);
        // Converts 1dp to pixels for this density, e.g. density 2.0 gives 2px; the int cast
        // truncates, so density 0.75 gives 0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDisplayMetrics);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        view.setBackgroundResource(R.color.gray1);
        return view;
    }

    public List<Integer> getViewIds() {
        return mViewIds;
    }

    public String getItemValue(int index) {
        // Children alternate item and divider, so item i sits at child i*2, e.g. item 2 is child
        // 4; this holds only while every earlier item added its pair of views.
        TodoEditText todoEditText = (TodoEditText) ll_root.getChildAt(index * 2);
        return todoEditText.getText().toString();
    }


    public interface OnFormViewWatchListener {
        void onClicked(View view);
    }
}
