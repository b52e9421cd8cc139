/*
 * Drives a horizontal timeline made of a Gallery of Shaft entries, a display-only SeekBar
 * mirroring the selected position, two stage bubbles, and a today icon that scrolls the gallery
 * back to today. initTimeLine must run first, since it inflates the layout and finds every view
 * the other methods use. initShaft then loads ShaftData on a background AsyncTask and selects
 * today's entry. Each gallery selection updates the SeekBar and schedules, 300 ms later, a bubble
 * and listener refresh plus a move of the today icon to the side where today lies. isTodayOnRight
 * tracks which side the icon sits on between moves.
 */
package com.prinodor.mmbang.home.timeline;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.Shaft;
import com.prinodor.mmbang.vo.ShaftData;

import unnamed.TimelineTextAdapter;
import unnamed.BitmapLoader;
import unnamed.OnTimeLineChangedEventListener;
import unnamed.LayoutListenerHelper;
import unnamed.DensityUtil2;
import unnamed.TimelineDataLoader;

public class TimeLineView extends LinearLayout implements View.OnClickListener {
    private LinearLayout layout_timeline;
    private Gallery gallery_timeline;
    private ImageView iv_timeline_today;
    private TextView tv_timeline_left_top;
    private TextView tv_timeline_right_top;
    private SeekBar seekbar_timeline;
    /**
     * Bound to the thread that constructs the view; used to delay and collapse timeline refreshes.
     */
    private Handler mHandler = new Handler();
    /**
     * Created by the first postTimelineTodayAnimation call and reused afterwards, so later
     * selections only reschedule it.
     */
    private Runnable mTimeLineRunnable;

    private BaseActivity mBaseActivity;
    private boolean isTodayOnRight;// 今天在右侧
    /**
     * Gap in dp between the today icon and either screen edge; slide distances subtract it twice
     * because the icon travels from one 14 dp margin to the other.
     */
    private static final int TIMELINE_TODAY_LEFT = 14;
    private BitmapLoader mBitmapTools;
    /**
     * Kept so a new initShaft call can cancel a load still running.
     */
    private AsyncTask<Void, Void, ShaftData> mTimeLineAsyncTask;
    private TimelineTextAdapter timeLineTextAdapter;

    private OnTimeLineChangedEventListener onTimeLineChangedEventListener;

    /**
     * Neither constructor inflates the layout; child views exist only after initTimeLine.
     */
    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mBitmapTools = new BitmapLoader(context);

    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mBitmapTools = new BitmapLoader(context);
    }

    public void setOnTimeLineChangedEventListener(OnTimeLineChangedEventListener onTimeLineChangedEventListener) {
        this.onTimeLineChangedEventListener = onTimeLineChangedEventListener;
    }

    public void initTimeLine(BaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        inflate(mBaseActivity, R.layout.include_home_timeline, this);
        layout_timeline = (LinearLayout) findViewById(R.id.layout_timeline);

        iv_timeline_today = (ImageView) findViewById(R.id.iv_timeline_today);
        iv_timeline_today.setOnClickListener(this);
        // Waits until the icon has a width, then places it at the right edge with left margin =
        // screen width − 14 dp − icon width. For example, on a 1080 px screen where 14 dp is 42 px
        // and the icon is 90 px wide, the margin is 1080 − 42 − 90 = 948. The icon starts
        // invisible there, the same state moveToRight uses for today being selected, and the
        // listener then removes itself.
        iv_timeline_today.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                int todayIconWidth = iv_timeline_today.getWidth();
                if (todayIconWidth > 0) {
                    isTodayOnRight = true;
                    int idx = DensityUtil2.getScreenWidth(mBaseActivity) - DensityUtil2.dp2px(TIMELINE_TODAY_LEFT) - todayIconWidth;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_timeline_today.getLayoutParams();
                    params.setMargins(idx, 0, 0, 0);
                    iv_timeline_today.setLayoutParams(params);
                    iv_timeline_today.setVisibility(INVISIBLE);
                    LayoutListenerHelper.removeOnGlobalLayoutListener(iv_timeline_today.getViewTreeObserver(), this);
                }
            }
        });

        tv_timeline_left_top = (TextView) findViewById(R.id.tv_timeline_left_top);
        tv_timeline_right_top = (TextView) findViewById(R.id.tv_timeline_right_top);
        seekbar_timeline = (SeekBar) findViewById(R.id.seekbar_timeline);
        // Consuming every touch makes the SeekBar display-only; its progress changes only through
        // selectPosition and initShaft.
        seekbar_timeline.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        gallery_timeline = (Gallery) findViewById(R.id.gallery_timeline);

        timeLineTextAdapter = new TimelineTextAdapter(mBaseActivity);
        gallery_timeline.setAdapter(timeLineTextAdapter);
        gallery_timeline.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectPosition(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void show() {
        layout_timeline.setVisibility(VISIBLE);
    }


    public void hide() {
        layout_timeline.setVisibility(GONE);
    }


    /**
     * Scrolling the gallery to today's position leads into the normal selection path, which then
     * refreshes the bar, bubbles and icon.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_timeline_today:
                moveTimeLineToday();
                break;
        }
    }

    /**
     * Maps a gallery position to SeekBar progress, with the last position pushed to the maximum so
     * the final entry fills the bar; with max 40, position 12 gives 12 and position 39 gives 40.
     */
    private void selectPosition(int position) {
        if (position == seekbar_timeline.getMax() - 1) {
            seekbar_timeline.setProgress(position + 1);
        } else {
            seekbar_timeline.setProgress(position);
        }
        postTimelineTodayAnimation();
    }

    private void moveTimeLineToday() {
        gallery_timeline.setSelection(timeLineTextAdapter.getTodayPosition(), true);
    }

    /**
     * Disables the today icon until the refresh runs. On the first call the bubble is filled at
     * once from the selected Shaft and the Runnable is only created; later calls remove any
     * pending run and post it 300 ms out, so a fast scroll yields one refresh for the entry it
     * stops on. Exceptions thrown while scheduling are swallowed.
     */
    private void postTimelineTodayAnimation() {
        try {
            iv_timeline_today.setEnabled(false);
            if (mTimeLineRunnable != null) {
                mHandler.removeCallbacks(mTimeLineRunnable);
                mHandler.postDelayed(mTimeLineRunnable, 300);
            } else {
                Shaft shaft = (Shaft) gallery_timeline.getSelectedItem();
                initTimeLineTextBubble(shaft);
                mTimeLineRunnable = new Runnable() {
                    public void run() {
                        iv_timeline_today.setEnabled(true);
                        int galleryPosition = gallery_timeline.getSelectedItemPosition();
                        timeLineTextAdapter.setSelectedPosition(galleryPosition);
                        Shaft shaft = (Shaft) gallery_timeline.getSelectedItem();
                        // For a type 2 shaft at either end of the list, the bubble text comes from
                        // its inner neighbour at index 1 or count − 2.
                        if (shaft.type == 2) {
                            if (galleryPosition == 0) {
                                shaft = timeLineTextAdapter.getShaft(1);
                            } else if (galleryPosition == timeLineTextAdapter.getCount() - 1) {
                                shaft = timeLineTextAdapter.getShaft(timeLineTextAdapter.getCount() - 2);
                            }
                        }
                        if (shaft != null) {
                            // Today further right than the selection sends the icon right and
                            // shows it, today selected hides it at the right edge, and today
                            // further left sends it left.
                            int todayPosition = timeLineTextAdapter.getTodayPosition();
                            if (todayPosition > galleryPosition) {
                                moveToRight(iv_timeline_today, false);
                            } else if (todayPosition == galleryPosition) {
                                moveToRight(iv_timeline_today, true);
                            } else {
                                moveToLeft(iv_timeline_today);
                            }
                            initTimeLineTextBubble(shaft);
                        }
                    }
                };
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills both stage bubbles and forwards tips, description, week and pregnant_day to the
     * listener, the last two as strings.
     */
    private void initTimeLineTextBubble(Shaft shaft) {
        tv_timeline_left_top.setText(shaft.current_stage);
        tv_timeline_right_top.setText(shaft.next_stage);
        if (onTimeLineChangedEventListener != null) {
            onTimeLineChangedEventListener.onTimeLineChanged(shaft.tips, shaft.description, shaft.week + "", shaft.pregnant_day + "");

        }
    }

    /**
     * With isToday the icon is set at the right edge and hidden, matching its initial placement.
     * Otherwise a hidden icon, left hidden only by the right-edge paths, is just shown in place,
     * while a visible icon on the left slides right.
     */
    private void moveToRight(View view, boolean isToday) {
        if (isToday) {
            int idx = DensityUtil2.getScreenWidth(mBaseActivity) - DensityUtil2.dp2px(TIMELINE_TODAY_LEFT) - view.getWidth();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
            params.setMargins(idx, 0, 0, 0);
            view.setLayoutParams(params);
            view.setVisibility(View.INVISIBLE);
            isTodayOnRight = true;
        } else {
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            } else {
                if (!isTodayOnRight) {
                    isTodayOnRight = true;
                    final float fromXDelta = 0;
                    // Travel between the two margins is screen − 28 dp − width; with the sample
                    // numbers and 28 dp as 84 px, 1080 − 84 − 90 = 906.
                    final float toXDelta = DensityUtil2.getScreenWidth(mBaseActivity) - DensityUtil2.dp2px(TIMELINE_TODAY_LEFT+TIMELINE_TODAY_LEFT) - view.getWidth();
                    slideview(view, fromXDelta, toXDelta);
                }
            }
        }
    }

    /**
     * Acts only while the icon is on the right. A hidden icon jumps straight to the 14 dp left
     * margin and appears without sliding, and a visible one slides the negated moveToRight
     * distance.
     */
    private void moveToLeft(View view) {
        if (isTodayOnRight) {
            if (view.getVisibility() == View.INVISIBLE) {
                isTodayOnRight = false;
                int idx = DensityUtil2.dp2px(TIMELINE_TODAY_LEFT);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
                params.setMargins(idx, 0, 0, 0);
                view.setLayoutParams(params);
                view.setVisibility(View.VISIBLE);
            } else {
                isTodayOnRight = false;
                final float fromXDelta = 0;
                final float toXDelta = -(DensityUtil2.getScreenWidth(mBaseActivity) - DensityUtil2.dp2px(TIMELINE_TODAY_LEFT+TIMELINE_TODAY_LEFT) - view.getWidth());
                slideview(view, fromXDelta, toXDelta);
            }
        }
    }

    /**
     * TranslateAnimation shifts only the drawing, not the layout position, so at the end the
     * offset is written into the left margin and the animation cleared. With getLeft() at 42 and a
     * distance of 906, the new margin is 948, the same as the right-edge placement; the overshoot
     * interpolator briefly passes the target during the 500 ms.
     */
    private void slideview(final View view, final float fromX, final float toX) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                int left = view.getLeft() + (int) (toX - fromX);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
                params.setMargins(left, 0, 0, 0);
                view.clearAnimation();
                view.setLayoutParams(params);
            }
        });
        view.startAnimation(animation);

    }

    /**
     * Loads data only when role is not 1; for role 1 nothing changes. The SeekBar reads 1 of 100
     * while loading and again if loading yields nothing. cancel(true) on the previous task keeps
     * its onPostExecute from running, so only the latest load fills the adapter.
     */
    public void initShaft(final int role, final BabyItemVO currentBaby, final String serverTime) {
        if (role != 1) {
            seekbar_timeline.setMax(100);
            seekbar_timeline.setProgress(1);
            if (mTimeLineAsyncTask != null) {
                mTimeLineAsyncTask.cancel(true);
                mTimeLineAsyncTask = null;
            }
            mTimeLineAsyncTask = new AsyncTask<Void, Void, ShaftData>() {
                @Override
                protected ShaftData doInBackground(Void... params) {
                    try {
                        // Any exception, including a null currentBaby when birthday is read,
                        // becomes a null result and takes the reset branch below.
                        return TimelineDataLoader.loadShaftData(mBaseActivity, role, currentBaby.birthday, serverTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(ShaftData shaftData) {
                    if (shaftData != null && shaftData.list != null) {
                        if (currentBaby != null && timeLineTextAdapter != null) {
                            // The SeekBar max becomes the data size, and the listener hears about
                            // today's entry directly when todayIndex is a valid list index. The
                            // gallery then moves to today, and selectPosition sets the bar and
                            // schedules the icon and bubble update.
                            int todayPosition = shaftData.todayIndex;
                            seekbar_timeline.setMax(shaftData.size);
                            timeLineTextAdapter.setTodayPosition(todayPosition);
                            timeLineTextAdapter.setData(shaftData.list);
                            timeLineTextAdapter.notifyDataSetChanged();
                            if (shaftData.todayIndex >= 0 && shaftData.todayIndex < shaftData.list.size()) {
                                Shaft shaft = shaftData.list.get(shaftData.todayIndex);
                                if (onTimeLineChangedEventListener != null) {
                                    onTimeLineChangedEventListener.onTimeLineChanged(shaft.tips, shaft.description, shaft.week + "", shaft.pregnant_day + "");
                                }
                            }
                            gallery_timeline.setSelection(todayPosition, true);
                            timeLineTextAdapter.setSelectedPosition(todayPosition);
                            selectPosition(gallery_timeline.getSelectedItemPosition());
                        }
                    } else {
                        seekbar_timeline.setMax(100);
                        seekbar_timeline.setProgress(1);
                    }
                }
            };
            mTimeLineAsyncTask.execute();
        }
    }
}
