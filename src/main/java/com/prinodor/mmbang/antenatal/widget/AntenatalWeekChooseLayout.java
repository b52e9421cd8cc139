/*
 * Provides a single-column wheel picker of week entries, plus a helper that shows it in a menu
 * dialog. The layout finds the list position whose seq equals the default value and scrolls the
 * wheel there. It keeps mSelectValue in step by reading the seq of the current item whenever
 * scrolling finishes. A changing listener restyles the old and new rows, which the adapter tags
 * with their index. The OK button reports getSelectValue to the listener, while cancel only resets
 * the value.
 */
package com.prinodor.mmbang.antenatal.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.parenting.vo.WeekItemVO;
import com.prinodor.mmbang.parenting.widget.WeekWheelView;
import com.prinodor.mmbang.widget.CustomDialogTools;
import com.prinodor.mmbang.widget.wheelview.AbstractWheelTextAdapter;
import com.prinodor.mmbang.widget.wheelview.OnWheelChangedListener;
import com.prinodor.mmbang.widget.wheelview.OnWheelClickedListener;
import com.prinodor.mmbang.widget.wheelview.OnWheelScrollListener;
import com.prinodor.mmbang.widget.wheelview.WheelView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class AntenatalWeekChooseLayout extends LinearLayout {

    private List<WeekItemVO> mContents;
    /**
     * The position of the default seq in mContents. It is set once in initData and stays 0 when no
     * entry matches.
     */
    private int mSeqIndex;
    private WeekWheelView mSeqWheel;
    private WeekWheelAdapter mWeekAdapter;
    /**
     * Holds a seq value, not a list index. It starts as the default and is rewritten when a scroll
     * finishes or setSelectedValue is called.
     */
    private int mSelectValue;
    private boolean isFirstLoad = true;

    public AntenatalWeekChooseLayout(Context context, List<WeekItemVO> weeks, int defaultValues) {
        super(context);
        this.mContents = weeks;
        init(defaultValues);

    }

    private void init(int defaultValue) {
        LayoutInflater.from(getContext()).inflate(R.layout.antenatal_week_choose_layout, this);
        mSeqWheel = (WeekWheelView) findViewById(R.id.seq_wheel);
        mSelectValue = defaultValue;
        initData();
    }

    /**
     * Builds a new layout on each call. The OK and cancel views are looked up in the inflated
     * antenatal_week_choose_layout, so if either is missing there, setting its click listener
     * throws a NullPointerException.
     */
    public static void showChooseDialog(BaseActivity activity, List<WeekItemVO> weeks, final int defaultValue, final WeekSelectListener listener) {
        final AntenatalWeekChooseLayout layout = new AntenatalWeekChooseLayout(activity, weeks, defaultValue);
        TextView closeImg = (TextView) layout.findViewById(R.id.week_choose_cancel);
        TextView okBtn = (TextView) layout.findViewById(R.id.week_choose_ok);
        final Dialog dialog = CustomDialogTools.showMenuDialog(activity, layout);
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing this way puts mSelectValue back to the default, and the listener is not
                // called.
                layout.setSelectedValue(defaultValue);
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // Reports the seq last recorded by onScrollingFinished, or the default if no
                    // scroll has finished yet.
                    listener.onWeekSelected(layout.getSelectValue());
                }
            }
        });
    }

    public interface WeekSelectListener {
        public void onWeekSelected(int week);
    }

    public int getSelectValue() {
        return mSelectValue;
    }

    //    数据加载
    private void initData() {
        mSeqWheel.setClolseHuiTan(true);
        mSeqWheel.setVisibleItems(5);
        // A linear search by seq where the first match wins, so duplicate seq values select the
        // earliest entry.
        for (int j = 0; j < mContents.size(); j++) {
            if (mContents.get(j).seq == mSelectValue) {
                mSeqIndex = j;
                break;
            }
        }
        mWeekAdapter = new WeekWheelAdapter(getContext());
        mSeqWheel.setViewAdapter(mWeekAdapter);
        mSeqWheel.setCurrentItem(mSeqIndex);
        mSeqWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Converts the wheel position back into a seq: if item 3 has seq 20, then 20
                // becomes the selected value.
                mSelectValue = mContents.get(mSeqWheel.getCurrentItem()).seq;
            }

        });
        mSeqWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping a row scrolls the wheel to that row with animation.
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        mSeqWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (mSeqWheel.itemsLayout != null) {
                    // Rows are found through the index tag set in getItem, so tag newValue is the
                    // newly current row. A row that is not in itemsLayout yields null and is
                    // skipped.
                    TextView text = (TextView) mSeqWheel.itemsLayout.findViewWithTag(newValue);
                    if (text != null) {
                        //选中字体变大，颜色加深
                        text.setTextColor(getResources().getColor(R.color.user_info_red_text));
                        text.setTextSize(18);
                    }
                    text = (TextView) mSeqWheel.itemsLayout.findViewWithTag(oldValue);
                    if (text != null) {
                        // These are the same color and size as the unselected branch of getItem,
                        // so restyled rows match freshly bound ones.
                        text.setTextColor(0xFF555555);
                        text.setTextSize(16);
                    }
                    isFirstLoad = false;
                }
            }

        });
    }

    public void setSelectedValue(int selectedValue) {
        this.mSelectValue = selectedValue;
    }

    class WeekWheelAdapter extends AbstractWheelTextAdapter {

        protected WeekWheelAdapter(Context context) {
            super(context, R.layout.week_item_layout, R.id.week_item_text);
        }

        @Override
        public int getItemsCount() {
            return mContents == null ? 0 : mContents.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mContents.get(index).title;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = null;
            // An index outside the list returns null instead of a view.
            if (index >= 0 && index < getItemsCount()) {
                if (cachedView == null) {
                    cachedView = getView(itemResourceId, parent);
                }
                TextView textView = getTextView(cachedView, itemTextResourceId);
                if (textView != null) {
                    CharSequence text = getItemText(index);
                    if (text == null) {
                        text = "";
                    }
                    textView.setText(text);
                    // -1: the item itself is a plain TextView
                    if (itemResourceId == -1) {
                        configureTextView(textView);
                    }
                    // This highlights mSeqIndex, the initial position only. Later highlighting is
                    // done by the changing listener in initData.
                    if (index == mSeqIndex) {
                        textView.setTextColor(getResources().getColor(R.color.user_info_red_text));
                        textView.setTextSize(18);
                    } else {
                        textView.setTextColor(0xFF555555);
                        textView.setTextSize(16);
                    }
                    // The changing listener uses this index tag to find the row again.
                    textView.setTag(index);
                }
                view = cachedView;
            }
            return view;
        }
    }

}
