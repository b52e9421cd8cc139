/*
 * Two-wheel picker: the left wheel lists groups (ContentItem) and the right wheel lists the
 * WeekItemVO entries of the chosen group, and the chosen entry's seq is the picker's value.
 * showChooseDialog builds the layout inside a menu dialog whose OK button hands getSelectValue to
 * a ValueListener. The constructor finds the group and entry that match the starting seq, then
 * initData wires the wheels. Moving the left wheel swaps mSeqItems, which the right wheel's
 * adapter reads, and resets the value to the group's first seq; the right wheel's scroll end sets
 * the value from its current entry. Current items show red at size 18 and others grey at 16, found
 * through the index tag each adapter sets on its text view.
 */
package com.prinodor.mmbang.parenting.widget;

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
import com.prinodor.mmbang.parenting.vo.ContentItem;
import com.prinodor.mmbang.parenting.vo.WeekItemVO;
import com.prinodor.mmbang.widget.CustomDialogTools;
import com.prinodor.mmbang.widget.wheelview.AbstractWheelTextAdapter;
import com.prinodor.mmbang.widget.wheelview.OnWheelChangedListener;
import com.prinodor.mmbang.widget.wheelview.OnWheelClickedListener;
import com.prinodor.mmbang.widget.wheelview.OnWheelScrollListener;
import com.prinodor.mmbang.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The only constructor takes a list and a value, so this layout can't be inflated from XML, and
 * the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class WeekChooseLayout extends LinearLayout {

    private WeekWheelView mContentWheel;
    private WeekWheelView mSeqWheel;

    private ContentAdapter mContentAdapter;
    private WeekAdapter mWeekAdapter;
    /**
     * Entries of the current group, shared by WeekAdapter and the listeners; the reference is
     * replaced with a group's own list whenever the left wheel moves.
     */
    private ArrayList<WeekItemVO> mSeqItems = new ArrayList<WeekItemVO>();

    private List<ContentItem> mContents;
    /**
     * Picker value, a WeekItemVO seq: it starts as the default and is updated by the wheel
     * listeners.
     */
    private int mSelectValue;

    /**
     * Wheel positions of the group and entry matching the value; both stay 0 if no entry matches.
     */
    private int mContentIndex;
    private int mSeqIndex;

    /**
     * While true, ContentAdapter colours the left wheel by mContentIndex; the first change
     * callback clears it, and from then on only the change listeners colour that wheel.
     */
    private boolean isFirstLoad = true;

    public WeekChooseLayout(Context context,
                            List<ContentItem> weeks, int defaultValues) {
        super(context);
        // The list is kept as given; it needs at least one group, and groups need at least one
        // entry, because initData reads group mContentIndex and the listeners read entry 0.
        mContents = weeks;
        init(defaultValues);
    }

    private void init(int defaultValue) {
        // Inflated into this layout itself, so the wheel and button ids below are found on it.
        LayoutInflater.from(getContext()).inflate(R.layout.week_choose_layout,
                this);
        mSeqWheel = (WeekWheelView) findViewById(R.id.seq_wheel);
        mContentWheel = (WeekWheelView) findViewById(R.id.content_wheel);
        mSelectValue = defaultValue;

        initData();
    }

    public static void showChooseDialog(final BaseActivity activity,
                                        List<ContentItem> weeks, final int defaultValue,
                                        final ValueListener valueListener) {
        final WeekChooseLayout layout = new WeekChooseLayout(activity,
                weeks, defaultValue);
        TextView closeImg = (TextView) layout
                .findViewById(R.id.week_choose_cancel);
        TextView okBtn = (TextView) layout.findViewById(R.id.week_choose_ok);
        final Dialog dialog = CustomDialogTools.showMenuDialog(activity, layout);
        closeImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel restores the starting value, and no listener is called.
                layout.setSelectedValue(defaultValue);
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK reports the value left by the last wheel callback.
                dialog.dismiss();
                if (valueListener != null) {
                    valueListener.onValueSelected(layout.getSelectValue());
                }
            }
        });

    }

    public int getSelectValue() {
        return mSelectValue;
    }

    private void initData() {
        mContentWheel.setClolseHuiTan(true);
        // Five rows are visible on each wheel.
        mContentWheel.setVisibleItems(5);
        mSeqWheel.setClolseHuiTan(true);
        mSeqWheel.setVisibleItems(5);

        // Scans every group for the entry whose seq equals the starting value; break leaves only
        // the inner loop, so if the seq occurs in several groups, the last match found wins.
        for (int i = 0; i < mContents.size(); i++) {
            ArrayList<WeekItemVO> weeks = mContents.get(i).items;
            for (int j = 0; j < weeks.size(); j++) {
                WeekItemVO item  = weeks.get(j);
                if(item.seq == mSelectValue){
                    mContentIndex = i;
                    mSeqIndex = j;
                    break;
                }
            }
        }

        // Must be set before WeekAdapter is created below, because the adapter counts and labels
        // its rows from this list.
        mSeqItems = mContents.get(mContentIndex).items;

        mContentAdapter = new ContentAdapter(getContext());
        mContentWheel.setViewAdapter(mContentAdapter);
        mContentWheel.setCurrentItem(mContentIndex);
        mContentWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                // A left-wheel scroll stops the right wheel, so it isn't left moving through a
                // list that is about to be replaced.
                mSeqWheel.stopScrolling();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Switches to the group now centred, selects its first entry and gives the right
                // wheel a fresh adapter over the new list; e.g. landing on group 2 makes the value
                // group 2's first seq.
                mSeqItems = mContents.get(wheel.getCurrentItem()).items;
                mSelectValue = mSeqItems.get(0).seq;
                mSeqIndex = 0;
                mWeekAdapter = new WeekAdapter(getContext());
                mSeqWheel.setCurrentItem(0);
                mSeqWheel.setViewAdapter(mWeekAdapter);

                mSeqWheel.postInvalidate();
                // Views are looked up by the index tag set in getItem; itemsLayout is null until
                // the wheel has laid out its items.
                if (mSeqWheel.itemsLayout != null) {
                    TextView textCenter = (TextView) mSeqWheel.itemsLayout
                            .findViewWithTag(mSeqIndex);
                    if (textCenter != null) {
                        textCenter.setTextColor(getResources().getColor(
                                R.color.user_info_red_text));
                        textCenter.setTextSize(18);
                    }

                    TextView oldTextView = (TextView) mSeqWheel.itemsLayout
                            .findViewWithTag(mSeqIndex);
                    if (oldTextView != null) {
                        oldTextView.setTextColor(0xFF555555);
                        oldTextView.setTextSize(16);
                    }
                }

            }
        });
        mContentWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // A tap on a group selects its first entry straight away, then animates the left
                // wheel to that group.
                mSeqItems = mContents.get(itemIndex).items;
                mSeqIndex = 0;
                mSelectValue = mSeqItems.get(0).seq;
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        mContentWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Swaps the entry list as soon as the group changes, then moves the red, larger
                // style from the old position's view to the new one.
                if (mContentWheel.itemsLayout != null) {
                    mSeqItems = mContents.get(newValue).items;
                    TextView textCenter = (TextView) mContentWheel.itemsLayout
                            .findViewWithTag(newValue);
                    if (textCenter != null) {
                        textCenter.setTextColor(getResources().getColor(
                                R.color.user_info_red_text));
                        textCenter.setTextSize(18);
                    }

                    TextView oldTextView = (TextView) mContentWheel.itemsLayout
                            .findViewWithTag(oldValue);
                    if (oldTextView != null) {
                        oldTextView.setTextColor(0xFF555555);
                        oldTextView.setTextSize(16);
                    }
                    // From here on, ContentAdapter leaves colouring to this listener.
                    isFirstLoad = false;
                }
            }
        });
        // The right wheel starts on the matched entry of the matched group.
        mWeekAdapter = new WeekAdapter(getContext());
        mSeqWheel.setViewAdapter(mWeekAdapter);
        mSeqWheel.setCurrentItem(mSeqIndex);
        mSeqWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The value follows the entry the right wheel settled on, read from the current
                // group's list.
                mSelectValue = mSeqItems.get(mSeqWheel.getCurrentItem()).seq;
            }
        });
        mSeqWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // The value isn't set here; it comes from the scroll-finished listener above.
                wheel.setCurrentItem(itemIndex, true);
            }
        });
        mSeqWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same highlight swap as on the left wheel, keyed by entry positions.
                if (mSeqWheel.itemsLayout != null) {
                    TextView textCenter = (TextView) mSeqWheel.itemsLayout
                            .findViewWithTag(newValue);
                    if (textCenter != null) {
                        textCenter.setTextColor(getResources().getColor(
                                R.color.user_info_red_text));
                        textCenter.setTextSize(18);
                    }

                    TextView oldTextView = (TextView) mSeqWheel.itemsLayout
                            .findViewWithTag(oldValue);
                    if (oldTextView != null) {
                        oldTextView.setTextColor(0xFF555555);
                        oldTextView.setTextSize(16);
                    }
                    isFirstLoad = false;
                }
            }
        });
    }

    /**
     * Lists the entries of mSeqItems and reads the field on every call, so a new list shows once
     * the wheel asks for items again.
     */
    class WeekAdapter extends AbstractWheelTextAdapter {

        protected WeekAdapter(Context context) {
            super(context, R.layout.week_item_layout, R.id.week_item_text);
        }

        @Override
        public int getItemsCount() {
            // A null list counts as empty.
            return mSeqItems == null ? 0 : mSeqItems.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mSeqItems.get(index).title;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Out-of-range positions yield no view.
            if (index >= 0 && index < getItemsCount()) {
                View view;
                // A recycled view is reused when given, so its text and style are set again on
                // every call.
                if (cachedView != null) {
                    view = cachedView;
                } else {
                    view = getView(itemResourceId, parent);
                }
                TextView textCenter = getTextView(view, itemTextResourceId);
                if (textCenter != null) {
                    CharSequence text = getItemText(index);
                    if (text == null) {
                        text = "";
                    }
                    textCenter.setText(text);
                    if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                        configureTextView(textCenter);
                    }
                    // Always colours by mSeqIndex, which is set at the start and reset to 0 on a
                    // group change.
                    if (index == mSeqIndex) {
                        textCenter.setTextColor(getResources().getColor(
                                R.color.user_info_red_text));
                        textCenter.setTextSize(18);
                    } else {
                        textCenter.setTextColor(0xFF555555);
                        textCenter.setTextSize(16);
                    }
                    // The tag holds the position, so the change listeners can find this view with
                    // findViewWithTag.
                    textCenter.setTag(index);
                }
                return view;
            }
            return null;
        }
    }

    /**
     * Same as WeekAdapter, but over mContents, the groups.
     */
    class ContentAdapter extends AbstractWheelTextAdapter {

        protected ContentAdapter(Context context) {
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
            if (index >= 0 && index < getItemsCount()) {
                View view;
                if (cachedView != null) {
                    view = cachedView;
                } else {
                    view = getView(itemResourceId, parent);
                }
                TextView textCenter = getTextView(view, itemTextResourceId);
                if (textCenter != null) {
                    CharSequence text = getItemText(index);
                    if (text == null) {
                        text = "";
                    }
                    textCenter.setText(text);
                    if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                        configureTextView(textCenter);
                    }
                    // After the first left-wheel change, no colour is set here, so a recycled view
                    // keeps whatever style it last had.
                    if (isFirstLoad) {
                        if (index == mContentIndex) {
                            textCenter.setTextColor(getResources().getColor(
                                    R.color.user_info_red_text));
                            textCenter.setTextSize(18);
                        } else {
                            textCenter.setTextColor(0xFF555555);
                            textCenter.setTextSize(16);
                        }
                    }
                    textCenter.setTag(index);
                }
                return view;
            }
            return null;
        }
    }

    /**
     * Sets only the stored value; the wheels don't move.
     */
    public void setSelectedValue(int selectedValue) {
        mSelectValue = selectedValue;
    }

    /**
     * Receives the chosen seq when OK is pressed.
     */
    public interface ValueListener {
        void onValueSelected(int selectedValue);
    }

}
