/*
 * Shows another user's profile: avatar, name and the want-to-go and has-gone counts loaded from
 * the server, above menu rows for that user's comments, guides and pictures. initViews builds the
 * menu rows before any data arrives. initData reads user_id and starts loadUserInfo. Each row's
 * click opens the matching page with the same user_id. Load errors and failures replace the page
 * with an error view whose retry calls loadUserInfo again.
 */
package com.prinodor.mmbang.o2o;

import com.prinodor.mmbang.o2o_old.BaseO2OActivity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.o2o.vo.O2OUserVO;
import com.prinodor.mmbang.parenting.widget.RatioImageView;

import org.json.JSONObject;

import unnamed.HttpCallback;
import unnamed.RequestInfo;
import unnamed.AppUtil;

/**
 * 他人个人中心页
 */
public class ActivityO2OOtherPersonCenter extends BaseO2OActivity {

    private View rootView;
    private TextView nameText;
    private LayoutInflater inflater;

    private TextView wantGoText;
    private TextView hasGoText;

    private long userId;

    private RatioImageView avatarView;

    /**
     * Titles and icons are paired by index. addMenuItems reads icons[i] for every title, so the
     * icon array must be at least as long. The index also picks the click target.
     */
    private static final String[] tabTitles = new String[]{"评论", "游记", "图片"};

    private static final int[] tabIcons = new int[]{R.drawable.ic_o2o_center_comments, R.drawable.ic_o2o_center_raiders, R.drawable.ic_o2o_happytime};

    private LinearLayout containerLayout;

    protected O2OUserVO userVo;

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.activity_o2o_other_personal_center, null);
        setContentView(rootView);

        containerLayout = (LinearLayout) findViewById(R.id.containers_ll);
        avatarView = (RatioImageView) findViewById(R.id.o2o_other_personal_icon);
        nameText = (TextView) findViewById(R.id.o2o_other_personal_name);
        wantGoText = (TextView) findViewById(R.id.o2o_other_personal_wantgo);
        hasGoText = (TextView) findViewById(R.id.o2o_other_personal_hasgo);

        // A start position of 0 maps row i directly to switch case i in createMenuItem.
        addMenuItems(tabTitles, tabIcons, 0);
    }

    @Override
    protected void initData() {
        // Unlike the guide page, the request is sent even when user_id is absent and userId stays
        // 0.
        userId = getIntent().getLongExtra("user_id", 0);

        loadUserInfo();
    }

    private void loadUserInfo() {
        // adapterHelper, o2oHelper and dialogHelper are not declared in this class, so they come
        // from the base activity.
        RequestInfo requestInfo = adapterHelper.buildUserInfoRequest(AppUtil.getContext(this), userId);

        o2oHelper.get(requestInfo.url, requestInfo.params, new HttpCallback(this) {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            protected void onJsonData(JSONObject jsonObject) {

                userVo = new O2OUserVO(jsonObject);

                dialogHelper.displayImage(avatarView, userVo.avatar.getW160(), R.drawable.ic_default_small);
                nameText.setText(userVo.user_name);
                // Counts are shown in parentheses, so a to_play of 3 shows as "(3)".
                wantGoText.setText("(" + userVo.to_play + ")");
                hasGoText.setText("(" + userVo.played + ")");

                hideAllStatusViews();

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // The retry reloads only the user info. The menu rows built in initViews stay in
                // place.
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserInfo();
                    }
                });
            }

            @Override
            protected void onFailed(JSONObject jsonObject) {
                super.onFailed(jsonObject);
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserInfo();
                    }
                });
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * 动态添加个人中心的Menu项
     */
    public void addMenuItems(String[] titles, int[] icons, int startPostion) {

        // 顶部的横线分割线
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);

        // Top divider spanning the full width. Its height of 1 in LayoutParams is in pixels.
        View view0 = new View(this);
        view0.setBackgroundColor(getResources().getColor(
                R.color.o2o_divider_color));
        containerLayout.addView(view0, params);

        // 添加子项
        for (int i = 0; i < titles.length; i++) {

            // Each row receives its index and the total count so that createMenuItem can hide the
            // last row's divider.
            View view = createMenuItem(titles[i], icons[i], i, titles.length,
                    startPostion);
            containerLayout.addView(view);
        }
        // 底部的横线分割线
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // 20 dp is converted to pixels for the bottom divider's margin.
        dividerParams.bottomMargin = AppUtil.dip2px(this, 20);
        View divider = new View(this);
        divider.setBackgroundColor(getResources().getColor(
                R.color.o2o_divider_color));
        containerLayout.addView(divider, dividerParams);
    }

    public View createMenuItem(String name, int icon, int currentId,
                               int totleNum, int startPostion) {
        View view = inflater.inflate(R.layout.o2o_home_center_item, null);
        // 设置名字
        TextView textName = (TextView) view.findViewById(R.id.item_name);
        // After the name is set, only the left compound drawable is replaced with the icon. The
        // top, right and bottom drawables from the layout are kept.
        textName.setText(name);
        // 设置图标
        textName.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(icon), textName.getCompoundDrawables()[1],
                textName.getCompoundDrawables()[2], textName
                        .getCompoundDrawables()[3]);

        View divide = view.findViewById(R.id.item_divide);
        // 点击事件按位置跳转到对应页面
        final int index = startPostion + currentId;
        // The click target is startPostion + currentId. With start 0, the second row (index 1)
        // opens the guide page. Indexes above 2 fall through to default and do nothing.
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (index) {
                    case 0:
                        startActivity(new Intent(ActivityO2OOtherPersonCenter.this,
                                ActivityO2OMyComments.class).putExtra("user_id", userId)
                                .putExtra("title", "评论"));
                        break;
                    case 1:
                        // FLAG_ACTIVITY_CLEAR_TOP means that if a guide activity is already in the
                        // task's back stack, the activities above it are finished instead of
                        // stacking another copy. Only this row sets the flag.
                        startActivity(new Intent(ActivityO2OOtherPersonCenter.this,
                                ActivityO2OOtherGuide.class).putExtra("user_id", userId)
                                .putExtra("title", "游记")
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                        break;
                    case 2:
                        startActivity(new Intent(ActivityO2OOtherPersonCenter.this,
                                ActivityMyImageWall.class).putExtra("user_id", userId)
                                .putExtra("title", "图片"));
                        break;
                    default:
                        break;
                }

            }
        });

        // 最后一项隐藏分割线
        if (currentId == totleNum - 1) {
            // The last row, for example index 2 of 3, hides its own divider because addMenuItems
            // adds a bottom divider after the loop.
            divide.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void styleTitleBar() {
        super.styleTitleBar();

        setTitle("个人中心");
    }

}
