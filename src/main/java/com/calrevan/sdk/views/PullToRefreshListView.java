/*
 * Extends ListView with a pull-down header that drives a refresh, a footer that triggers loading
 * more rows, and an optional pinned section view drawn over the top of the list. Touch events move
 * a small state machine (state, startY, pullStarted) that reveals the header by changing its top
 * padding, and on release it hands off to the RefreshListener; the caller ends a refresh with
 * onRefreshComplete. onScroll records the first visible position for the touch logic and chooses
 * the pinned view, which dispatchDraw paints after the rows. Pulling has no effect until
 * setOnRefreshListener is called, and onRefreshComplete only acts after setAdapter(BaseAdapter).
 */
package com.calrevan.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.utils.DateUtil;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public LinearLayout.LayoutParams fillParams = null;
    public LinearLayout.LayoutParams matchWidthParams = null;
    public LinearLayout.LayoutParams matchHeightParams = null;
    public LinearLayout.LayoutParams wrapParams = null;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private LinearLayout extraLayout;

    private TextView headerTitle;
    private TextView headerTime;
    private TextView footerText;
    RefreshListener refreshListener;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    private Bitmap arrowBitmap = null;
    /**
     * Header states: onTouchEvent moves between them and updateHeaderState renders each one.
     * TAP_TO_REFRESH is the idle state, with the header hidden.
     */
    private final static int TAP_TO_REFRESH = 3;
    private final static int PULL_TO_REFRESH = 1;
    private final static int RELEASE_TO_REFRESH = 0;
    private final static int REFRESHING = 2;
    private BaseAdapter adapter = null;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;

    /**
     * startY is the touch Y where the current pull began, firstVisible is the last first-visible
     * position from onScroll (0 means the header row is showing), and headerHeight is the measured
     * header height used both to hide the header and to set the release threshold.
     */
    private int startY, state, firstVisible, headerHeight, headerWidth;
    private String lastUpdateTime = null;
    private boolean pullStarted, needRotate, refreshEnabled, topSectionEnabled = false;

    /**
     * pinnedPosition stays -1 until onScroll pins a row; pinnedOffset is zero or negative and
     * slides the pinned view up as the next row pushes against it.
     */
    private int pinnedPosition = -1, pinnedOffset = 0;
    private View pinnedView;
    /**
     * X of the last ACTION_DOWN, used to tell vertical pulls from sideways drags.
     */
    private int startX = 0;
    private boolean sectionEnabled = false;

    private OnMyScrollListener scrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * One-way switch: nothing here turns the top-section overlay off again.
     */
    public void setDrawTopSectionEnabled() {
        topSectionEnabled = true;
    }

    public void setSectionEnable(boolean flag) {
        sectionEnabled = flag;
    }

    private void initView(Context context) {
        // setOverScrollMode exists only from API level 9, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        topSectionEnabled = false;
        pinnedPosition = -1;
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));

        fillParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        matchWidthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        matchHeightParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Initial timestamp, which setAdapter shows as the start time.
        lastUpdateTime = DateUtil.getCurrentDateByFormat("HH:mm:ss");
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.CENTER);

        FrameLayout frameLayout = new FrameLayout(context);
        headerArrow = new ImageView(context);
        // The bitmap is kept so TAP_TO_REFRESH can restore the arrow image.
        arrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_pulltorefresh_arrow);
        headerArrow.setImageBitmap(arrowBitmap);
        headerArrow.setMinimumWidth(50);
        headerArrow.setMinimumHeight(50);
        headerArrow.setPadding(10, 0, 10, 0);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        // Arrow and progress share a FrameLayout so one can stand in for the other in the same
        // spot; updateHeaderState toggles which one is visible.
        frameLayout.addView(headerArrow, wrapParams);
        frameLayout.addView(headerProgress, wrapParams);

        LinearLayout headerTextLayout = new LinearLayout(context);
        headerTitle = new TextView(context);
        headerTime = new TextView(context);
        headerTextLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        headerTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerTextLayout.setPadding(10, 0, 0, 0);
        headerTextLayout.addView(headerTitle, wrapParams);
        headerTextLayout.addView(headerTime, wrapParams);
        headerTitle.setTextColor(Color.rgb(107, 107, 107));
        headerTime.setTextColor(Color.rgb(107, 107, 107));
        headerTitle.setTextSize(15);
        headerTime.setTextSize(14);

        headerLayout.addView(frameLayout, wrapParams);
        headerLayout.addView(headerTextLayout, wrapParams);

        // The header is measured before it is attached, so measureView supplies unbounded specs
        // instead of the list's.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        headerWidth = headerLayout.getMeasuredWidth();
        // Negative top padding equal to the full height pushes the header's content out of view,
        // and pulling moves it toward 0. For example, headerHeight 60 gives padding -60 while
        // idle.
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headerLayout.invalidate();

        // Added with isSelectable false. As the first header it holds adapter position 0, which is
        // why firstVisible == 0 means the list is at its top.
        addHeaderView(headerLayout, null, false);
        // 底部
        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        footerLayout.setGravity(Gravity.CENTER);
        OnClickListener listener = new FooterClickListener(this);
        footerLayout.setOnClickListener(listener);

        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER_VERTICAL);
        footerText.setTextColor(Color.rgb(107, 107, 107));
        footerText.setTextSize(15);
        footerText.setMinimumHeight(50);

        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);

        footerLayout.addView(footerProgress, wrapParams);
        footerLayout.addView(footerText, wrapParams);
        footerText.setText("更多...");
        // The footer stays hidden until a load-more starts or onRefreshComplete finds no rows.
        footerLayout.setVisibility(View.GONE);
        if (getFooterViewsCount() > 0) {
            this.removeFooterView(footerLayout);
        }
        addFooterView(footerLayout);

        extraLayout = new LinearLayout(context);
        extraLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        extraLayout.setBackgroundColor(Color.rgb(225, 225, 225));
        extraLayout.setGravity(Gravity.CENTER);

        // The list listens to its own scroll events to track firstVisible and the pinned view.
        setOnScrollListener(this);
        rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        // fillAfter keeps the arrow flipped after rotateUp ends, so rotateDown starts from -180.
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(200);
        rotateDown.setFillAfter(true);

        // Starts idle, with pulling disabled until setOnRefreshListener is called.
        state = TAP_TO_REFRESH;
        refreshEnabled = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for onTouchEvent, which only starts a pull when position 0 (the header) is on
        // screen.
        firstVisible = firstVisibleItem;
        if (topSectionEnabled && getAdapter() != null) {
            if (visibleItemCount != 0) {
                pinnedPosition = firstVisibleItem;
                View firstVisibleItemView = getChildAt(0);
                RelativeLayout secondLayout = null;
                if (firstVisibleItemView != null) {
                    // Rows are expected to hold a RelativeLayout with id left_layout. The cast
                    // throws if that id belongs to another view type, and a row without the id
                    // leaves pinnedView null.
                    secondLayout = (RelativeLayout) firstVisibleItemView.findViewById(R.id.left_layout);
                    pinnedView = secondLayout;
                    pinnedOffset = 0;
                }

                View nextView = getChildAt(1);
                if (nextView != null && secondLayout != null) {
                    int top = nextView.getTop();
                    int pinnedViewHeight = secondLayout.getHeight();
                    // When the second row's top rises into the pinned view's height, the overlay
                    // moves up by the overlap. For example, pinned height 40 and next top 25 give
                    // pinnedOffset -15.
                    if (top <= pinnedViewHeight) {
                        pinnedOffset = top - pinnedViewHeight;
                        nextView.findViewById(R.id.left_layout);
                    } else if (nextView.getTop() == 0) {
                        pinnedView = secondLayout;
                        postInvalidate();
                        pinnedOffset = 0;
                    }
                }
            }
        }

        if (sectionEnabled) {
            // Only a first row partly scrolled above the top becomes the pinned view; otherwise
            // the previous pinned view is kept.
            if (visibleItemCount != 0 && getChildAt(0) != null) {
                int top = getChildAt(0).getTop();
                if (top < 0) {
                    pinnedView = getChildAt(0);
                }
                if (pinnedView != null) {
                    postInvalidate();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // getCount here includes the header and footer, so lastVisibleItem == getCount() -
                // 1 means the footer is on screen. The firstVisibleItem != 0 check skips lists
                // short enough that the header row is still visible.
                int firstVisibleItem = view.getFirstVisiblePosition();
                int lastVisibleItem = view.getLastVisiblePosition();
                if (firstVisibleItem != 0) {
                    if (lastVisibleItem == view.getCount() - 1) {
                        footerProgress.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                        footerText.setText(" 加载中...");
                        if (refreshListener != null) {
                            refreshListener.onLoadMore();
                        }
                    }
                }
                break;
            case SCROLL_STATE_FLING:
                // A fling hides the footer again; it reappears only when scrolling settles at the
                // bottom.
                Log.i("appDebug", "SCROLL_STATE_FLING");
                this.footerLayout.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no refresh listener set, touches go straight to ListView.
        if (refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getY();

                    // A pull can also begin mid-gesture once the list reaches its top, measuring
                    // distance from that point.
                    if (!pullStarted && firstVisible == 0) {
                        pullStarted = true;
                        startY = y;
                    }

                    if (state != REFRESHING) {
                        if (pullStarted && state != REFRESHING) {
                            // The checks below are sequential ifs, not else-ifs, so one move can
                            // pass through more than one transition and then apply the matching
                            // padding in the same event.
                            if (state == RELEASE_TO_REFRESH) {
                                // setSelection(0) holds the list at its top while the header is
                                // being pulled.
                                setSelection(0);
                                // Drag distance is divided by 3, so the header moves at a third of
                                // finger speed. With headerHeight 60, the user must drag 180 px to
                                // reach RELEASE_TO_REFRESH.
                                if ((y - startY) / 3 < headerHeight && y - startY > 0) {
                                    state = PULL_TO_REFRESH;
                                    updateHeaderState();
                                } else if (y - startY <= 0) {
                                    state = TAP_TO_REFRESH;
                                    updateHeaderState();
                                }
                            }

                            if (state == PULL_TO_REFRESH) {
                                setSelection(0);
                                if ((y - startY) / 3 >= headerHeight) {
                                    state = RELEASE_TO_REFRESH;
                                    // needRotate marks the arrow as flipped, so a return to
                                    // PULL_TO_REFRESH plays rotateDown.
                                    needRotate = true;
                                    updateHeaderState();
                                } else if (y - startY <= 0) {
                                    state = TAP_TO_REFRESH;
                                    updateHeaderState();
                                }
                            }

                            if (state == TAP_TO_REFRESH && y - startY > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeaderState();
                            }

                            // The header follows the finger only while vertical distance exceeds
                            // horizontal drift since ACTION_DOWN. For example, a 90 px pull with
                            // headerHeight 60 gives padding -60 + 30 = -30.
                            if (Math.abs(startX - event.getX()) < Math.abs(y - startY) && state == PULL_TO_REFRESH) {
                                headerLayout.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);
                            }
                            if (state == RELEASE_TO_REFRESH) {
                                // Past the threshold the padding turns positive, opening extra
                                // space above the header content.
                                headerLayout.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getX();
                    if (firstVisible == 0) {
                        if (!pullStarted) {
                            pullStarted = true;
                            startY = (int) event.getY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing short of the threshold hides the header; releasing past it enters
                    // REFRESHING and calls onRefresh once.
                    if (state != REFRESHING) {
                        if (state == PULL_TO_REFRESH) {
                            state = TAP_TO_REFRESH;
                            updateHeaderState();
                        }

                        if (state == RELEASE_TO_REFRESH) {
                            state = REFRESHING;
                            updateHeaderState();
                            callRefresh();
                        }
                    }
                    // Reset on every release, so the next gesture must start a new pull.
                    pullStarted = false;
                    needRotate = false;
                    break;
            }
        }
        // Always delegated, so normal list scrolling still happens alongside the header logic.
        return super.onTouchEvent(event);
    }

    /**
     * Renders the current state on the header views; needRotate is the only field it changes.
     */
    private void updateHeaderState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                headerArrow.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
                headerTime.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.startAnimation(rotateUp);
                headerTitle.setText("松开刷新");
                break;
            case PULL_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
                headerTime.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.VISIBLE);
                // Only a return from RELEASE_TO_REFRESH has needRotate set, so the arrow turns
                // back down once instead of on every move.
                if (needRotate) {
                    needRotate = false;
                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(rotateDown);
                }
                break;
            case REFRESHING:
                // Padding 0 shows the whole header while the refresh runs.
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.GONE);
                headerTitle.setText("正在刷新");
                headerTime.setVisibility(View.VISIBLE);
                break;
            case TAP_TO_REFRESH:
                headerTitle.setText("刷新完成");
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                headerProgress.setVisibility(View.GONE);
                // clearAnimation drops the fillAfter rotation, so the arrow returns to its
                // unrotated image.
                headerArrow.clearAnimation();
                headerArrow.setImageBitmap(arrowBitmap);
                headerTime.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // An IndexOutOfBoundsException from drawing the rows is swallowed so the pinned
            // overlay below still gets drawn.
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {}
        if (topSectionEnabled) {
            final int listPadding_left = getListPaddingLeft();
            final int listPadding_top = getListPaddingTop();
            if (pinnedView != null) {
                canvas.save();
                // While the header or the first row is at the top, drawing is clipped to the
                // pinned view's width and height.
                if (firstVisible == 1 || firstVisible == 0) {
                    canvas.clipRect(listPadding_left, listPadding_top, listPadding_left + pinnedView.getWidth(), pinnedView.getHeight());

                }
                View view = pinnedView;
                // pinnedOffset is zero or negative, so the overlay moves up as the next row pushes
                // it.
                canvas.translate(listPadding_left, listPadding_top + pinnedOffset);
                drawChild(canvas, view, getDrawingTime());
                canvas.restore();
            }

            // Once the first row is back in its natural place, the overlay is dropped and the list
            // redrawn without it.
            if (pinnedView != null && pinnedPosition == 0) {
                int top = pinnedView.getTop();
                if (top == 0) {
                    pinnedView = null;
                    postInvalidate();
                }
            }
        }

        // This overlay is drawn at the canvas origin with no offset, clipped to the pinned view's
        // size.
        if (sectionEnabled) {
            if (pinnedView != null) {
                canvas.save();
                int listPadding_left = getListPaddingLeft();
                canvas.clipRect(listPadding_left, getListPaddingTop(), listPadding_left + pinnedView.getWidth(), pinnedView.getHeight());
                View view = pinnedView;
                drawChild(canvas, view, getDrawingTime());
                canvas.restore();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Setting any listener is what turns on pull handling in onTouchEvent.
        refreshEnabled = true;
    }

    public final void onRefreshComplete() {
        Log.i("appDebug", "--onRefreshComplete--");
        // Does nothing unless setAdapter(BaseAdapter) stored an adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            state = TAP_TO_REFRESH;
            // Shows the time saved by the previous setAdapter or completion, then stores the
            // current time for the next one.
            headerTime.setText("最近更新：" + lastUpdateTime);
            lastUpdateTime = DateUtil.getCurrentDateByFormat("HH:mm:ss");

            updateHeaderState();
            // With rows present the footer is hidden; with none it is shown with empty text.
            if (adapter.getCount() > 0) {
                footerLayout.setVisibility(View.GONE);
                footerProgress.setVisibility(View.GONE);
                footerText.setText("...");
            } else {
                footerLayout.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerText.setText("");
            }
        }
    }

    public void setFootViewColor(int background) {
        if (footerText != null)
            footerText.setBackgroundResource(background);
    }

    /**
     * Flag 1 shows loading text but keeps the footer hidden, and it uses the adapter stored by
     * setAdapter(BaseAdapter). Flag 0 stops the progress and decides whether to show the done
     * text. Any other value does nothing.
     */
    public final void setFooterState(int flag) {
        if (flag == 1) {
            adapter.notifyDataSetChanged();
            footerProgress.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
            footerText.setText(" 加载中...");
        } else if (flag == 0) {
            footerProgress.setVisibility(View.GONE);
            // getAdapter returns the wrapper that counts the header and footer, so a count of 2
            // means no data rows and anything above 2 means at least one row.
            ListAdapter adapter = this.getAdapter();
            if (adapter != null) {
                if (adapter.getCount() > 2) {
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText("全部加载完成");
                } else {
                    footerText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void callRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
        // Each child is measured again with unbounded specs after the normal pass, so this later
        // measurement is the one kept.
        measureView(child);
    }

    /**
     * Measures a view without a parent. Width is exact only for a positive layout width and
     * unbounded otherwise; height works the same way. A view with no params is treated as
     * match-width, wrap-height.
     */
    private static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * This overloads rather than overrides ListView.setAdapter(ListAdapter), so only calls whose
     * argument's static type is BaseAdapter reach it. onRefreshComplete and setFooterState(1) use
     * the adapter stored here.
     */
    public void setAdapter(BaseAdapter adapter) {
        headerTime.setText("开始刷新：" + lastUpdateTime);
        lastUpdateTime = DateUtil.getCurrentDateByFormat("HH:mm:ss");

        this.adapter = adapter;
        super.setAdapter(this.adapter);
    }

    /**
     * Starts a refresh without a gesture: shows the full header and calls onRefresh.
     * onRefreshComplete must follow to return to the idle state.
     */
    public final void startRefresh() {
        state = REFRESHING;
        updateHeaderState();
        callRefresh();
    }

    public void setOnMyScrollListener(OnMyScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
