/*
 * Custom LinearLayout that fills an inner container with a grid of toolbox cells, each showing a
 * picture, a title and an optional red point. Both constructors call initViews, which inflates the
 * layout and keeps the container; initTools then clears and refills it from a list, logs a show
 * event per item and wires each cell's click. A click opens the item's target URL, hides its
 * point, posts a ToolboxInfo event on the default EventBus and stores the item's notice version,
 * so needShowRedPoint returns false for that item afterwards. notifyRedpointChanged hides a point
 * later by matching the string tag set on each cell.
 */
package com.prinodor.mmbang.thirdpart.alibc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.model.AlibcToolboxVO;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlibcEventTracker;
import unnamed.ToolboxInfo;
import unnamed.ImageLoader2;
import unnamed.DensityUtil2;
import unnamed.LogUtil;
import unnamed.AppPreferences;

public class AlibcToolboxView extends LinearLayout {
    private static final String TAG = "AlibcToolboxView";
    private Context mContext;
    /**
     * Holds one horizontal row per grid line. It is set in initViews, so initTools and
     * notifyRedpointChanged rely on a constructor having run first.
     */
    private LinearLayout mAlibcBlockFunction;

    public AlibcToolboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AlibcToolboxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        inflate(context, R.layout.alibc_toolbox_layout, this);
        mAlibcBlockFunction = (LinearLayout) this.findViewById(R.id.alibc_block_function);
    }

    /**
     * Rows hold 4 cells, or 5 when isMaster, and the row count is the ceiling of size over
     * columns. For example, 7 items in 4 columns gives 7/4 = 1, plus 1 for the remainder 3, so 2
     * rows, with one filler in the last. An empty list yields no rows; the list must not be null.
     */
    public void initTools(List<AlibcToolboxVO.AlibcToolboxItemVO> toolboxItems, int tabId, boolean isMaster) {
        // Clearing first makes a repeated call replace the grid rather than append to it.
        mAlibcBlockFunction.removeAllViews();
        int column = 4;
        if (isMaster) {
            column = 5;
        }
        int lines = toolboxItems.size() / column;
        if (toolboxItems.size() % column > 0) {
            lines = lines + 1;
        }
        for (int i = 0; i < lines; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setPadding(0, DensityUtil2.dpToPx(20), 0, 0);
            // j is the absolute item index, and it is reported as the position in every tracking
            // call.
            for (int j = i * column; j < (i + 1) * column; j++) {
                if (j < toolboxItems.size()) {
                    // Zero width with weight 1 splits each row evenly, whether the cell holds an
                    // item or a filler.
                    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    childParams.weight = 1;
                    childParams.gravity = Gravity.CENTER_VERTICAL;
                    View view = View.inflate(mContext, R.layout.alibc_block_function_item_layout, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.alibc_block_function_pic);
                    TextView title = (TextView) view.findViewById(R.id.alibc_block_function_title);
                    final View redPointView = view.findViewById(R.id.alibc_block_function_redpoint);
                    final AlibcToolboxVO.AlibcToolboxItemVO alibcToolboxItemVO = toolboxItems.get(j);
                    title.setText(alibcToolboxItemVO.name);
                    ImageLoader2.loadAdaptive(mContext, alibcToolboxItemVO.pic, imageView, R.drawable.ic_default_small);

                    // Reset to hidden, then shown only when the stored notice version is out of
                    // date.
                    redPointView.setVisibility(View.GONE);
                    if (needShowRedPoint(alibcToolboxItemVO)) {
                        redPointView.setVisibility(View.VISIBLE);
                        AlibcEventTracker.trackRedpointShow(tabId, j, alibcToolboxItemVO.target_url);
                    }
                    // Copied because j changes on each pass and the click listener needs a fixed
                    // value.
                    final int finalJ = j;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转
                            UrlCtrlUtil.startActivity(mContext, alibcToolboxItemVO.target_url);
                            redPointView.setVisibility(View.GONE);

                            EventBus.getDefault().post(new ToolboxInfo("" + alibcToolboxItemVO._id));

                            // Checked before the version is saved below; after the save this check
                            // returns false, so the order decides whether the red point click is
                            // tracked.
                            if (needShowRedPoint(alibcToolboxItemVO)) {
                                AlibcEventTracker.trackRedpointClick(tabId, finalJ, alibcToolboxItemVO.target_url);
                            }

                            AppPreferences.saveNoticeVersionText(mContext, alibcToolboxItemVO._id, alibcToolboxItemVO.notice_version);

                            AlibcEventTracker.trackToolboxClick(tabId, alibcToolboxItemVO._id, finalJ, alibcToolboxItemVO.target_url);
                        }
                    });
                    // The tag is the string form of _id, which notifyRedpointChanged compares
                    // against the id it is given.
                    view.setTag(alibcToolboxItemVO._id + "");
                    linearLayout.addView(view, childParams);

                    AlibcEventTracker.trackToolboxShow(tabId, alibcToolboxItemVO._id, j, alibcToolboxItemVO.target_url);
                } else {
                    // 占位置
                    LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    childParams.weight = 1;
                    childParams.gravity = Gravity.CENTER_VERTICAL;

                    // A blank filler keeps the cells in a short last row the same width as those
                    // in full rows.
                    linearLayout.addView(new View(mContext), childParams);
                }
            }
            mAlibcBlockFunction.addView(linearLayout);
        }
    }

    // 通知小红点变化
    public void notifyRedpointChanged(String toolboxId) {
        // Walks rows and then cells, hiding the red point in every cell whose tag matches; fillers
        // have no tag and are skipped. It only hides and never shows a point, and it stores no
        // version. A null toolboxId throws once a tagged cell is reached, and that exception is
        // logged here like any other.
        try {
            int childCount = mAlibcBlockFunction.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View lineView = mAlibcBlockFunction.getChildAt(i);
                if (lineView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) lineView;
                    int cnt = viewGroup.getChildCount();
                    for (int j = 0; j < cnt; j++) {
                        View itemView = viewGroup.getChildAt(j);
                        Object tag = itemView.getTag();
                        if (tag != null && toolboxId.equals(tag.toString())) {
                            View redpointView = itemView.findViewById(R.id.alibc_block_function_redpoint);
                            if (redpointView != null) {
                                redpointView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * True only when the server version is non-empty and differs from the one stored for the
     * item's _id. Server "3" with stored "2" gives true, stored "3" gives false, and an empty
     * server version gives false whatever is stored.
     */
    private boolean needShowRedPoint(AlibcToolboxVO.AlibcToolboxItemVO toolboxItemVO) {
        if (!TextUtils.isEmpty(toolboxItemVO.notice_version)) {
            String localVersion = AppPreferences.getNoticeVersionText(mContext, toolboxItemVO._id);
            if (!toolboxItemVO.notice_version.equals(localVersion)) {
                LogUtil.logError(TAG, "show red point : name = " + toolboxItemVO.name);
                return true;
            }
        }

        return false;
    }

}
