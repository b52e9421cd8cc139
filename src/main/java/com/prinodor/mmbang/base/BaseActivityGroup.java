/*
 * Base ActivityGroup that gives its subclasses shared plumbing: it registers itself in
 * ActivityStack each time it resumes and removes itself in finish(), reads a host URL from
 * AppConfig2 at creation, and lazily builds one Handler that unpacks network responses with what 0
 * and passes them to the overridable handleResult. It also builds two drop-down popup menus placed
 * just under the navigation header, updates the navigation-bar title and buttons, checks cached
 * login state before prompting for login, and owns one loading dialog that showLoading and
 * hideLoading create and release in pairs.
 */
package com.prinodor.mmbang.base;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;
import com.prinodor.mmbang.widget.SpmProgressBar;

import unnamed.ActivityStack;
import unnamed.CacheUtils;
import unnamed.AppConfig2;
import unnamed.DensityUtil2;
import unnamed.LogUtil;
import unnamed.LoginLauncher;

public class BaseActivityGroup extends ActivityGroup implements OnDismissListener {
    
    /**
     * Null until the first getHandler() call, which creates it; later calls return the same
     * instance.
     */
    private Handler messageHandler;
    /**
     * Replaced by a new window on every showRightPopupMenu call and null before the first one,
     * which is why dismissRightPopupMenu checks for null.
     */
    public PopupWindow rightPopupMenu;
    public PopupWindow centerPopupMenu;
    /**
     * Non-null only between showLoading() and hideLoading(); showLoading uses it to avoid opening
     * a second dialog on top of the first.
     */
    public SpmProgressBar loadingBar = null;

    /**
     * Host URL from AppConfig2; it stays null when reading the config throws, because that
     * exception is swallowed below.
     */
    protected String configValue;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks orientation so the screen does not follow the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// Any exception is ignored, so creation always continues even without a config value.
		try {
            AppConfig2 config = AppConfig2.getInstance(this);
            configValue = config.getHostUrl();
		}catch (Exception e) {
			
		}
	}
    
    @Override
    public void onResume() {
        // Runs on every resume, so this group becomes the current activity again after returning
        // from another screen; finish() undoes the push.
        ActivityStack.setCurrentActivity(this);
        ActivityStack.push(this);
    	super.onResume();
    }

    @Override
    public void finish() {
    	// Leaves ActivityStack before the framework finishes the activity, so anything scanning
    	// the stack no longer sees a closing screen.
    	cleanup();
    	super.finish();
    }
    
    private void cleanup(){
    	ActivityStack.remove(this);
    }
            
    /**
     * Uses the runtime class, so a subclass reports its own simple name rather than
     * "BaseActivityGroup".
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }  

    public Handler getHandler(){
         // The no-argument Handler binds to the Looper of the thread making the first call, so
         // that first call decides which thread receives the responses.
         if(messageHandler == null){
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getPageName();
                
                // Responses that arrive after finish() has started are logged and dropped, so
                // handleResult never runs on a closing screen.
                if (isFinishing()) {
                    LogUtil.logInfo("BaseActivityGroup", "当前activity已销毁，不处理网络响应");
                    return;
                }
                
                // Only message code 0 is handled; messages with any other code are ignored.
                switch (msg.what) {               
                    case 0:
                        // "vo_value" is optional: without it handleResult receives a null result,
                        // and "requestUrl" falls back to Bundle.getInt's default of 0 when absent.
                        // The cache flag is always false on this path.
                        BaseResult baseResult = null;
                        if (msg.getData().containsKey("vo_value")) {
                            baseResult = (BaseResult) msg.getData().getSerializable("vo_value");
                        }
                        int flag = msg.getData().getInt("requestUrl");
                        handleResult(baseResult, flag, msg.getData().getString("json_url"), msg.getData().getString("json_result"), false);
                        break; 
                }
            };
        };
         }
    	
    	return messageHandler;
    }
    
    /**
     * Does nothing here; a subclass can override it to receive the results that getHandler's
     * Handler delivers.
     */
    public void handleResult(BaseResult baseResult, int flag, String url, String jsonResult, boolean cache){
    	
    }
    
    public void showToast(String str) {
        Toast.makeText(this,str, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns null when getApplication() is null; otherwise casts, so an Application of another
     * type would throw ClassCastException.
     */
    public MyApplication getMyApplication(){
        Application mApp=this.getApplication();
        mApp=mApp!=null ? (MyApplication) mApp : null;
        return (MyApplication) mApp;
    }

    /**
     * 显示右上角的菜单样式
     * 
     * @param content
     *            菜单内容
     * @param normalIcons
     *            默认状态下菜单内容每项的icon
     * @param pressedIcons
     *            选中状态下菜单内容每项的icon
     * @param clickListener
     *            菜单相应item的点击代理
     */
    public void showRightPopupMenu(final String[] content, final int[] normalIcons, final int[] pressedIcons,
            final OnClickListener clickListener) {
        // A fresh PopupWindow is built on every call and replaces the field.
        rightPopupMenu = new PopupWindow(this);
        // 创建布局
        final LinearLayout layout = new LinearLayout(this);

        layout.setOrientation(LinearLayout.VERTICAL);
        int count = content.length;
        // One row per entry of content; normalIcons and pressedIcons are indexed with the same i,
        // so each must have at least content.length entries or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            View subview = getLayoutInflater().inflate(R.layout.item_popup_menu, null);
            ImageView thumb = (ImageView) subview.findViewById(R.id.thumb);            
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The pressed state goes in first because StateListDrawable uses the first matching
            // state set, and the empty set added next matches every state.
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(
                    pressedIcons[i]));
            stateListDrawable.addState(new int[] {}, getResources().getDrawable(normalIcons[i]));
            thumb.setBackgroundDrawable(stateListDrawable);
            TextView title = (TextView) subview.findViewById(R.id.title);
            title.setText(content[i]);
            subview.setOnClickListener(clickListener);
            // The plain tag holds the row index and tag_first holds its label, so one shared
            // clickListener can tell the rows apart.
            subview.setTag(i);
            subview.setTag(R.id.tag_first, content[i]);
            layout.addView(subview);
            
        }
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.menu_background);
        
        // A transparent window background lets only the layout's menu_background show.
        rightPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置全局布局
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightPopupMenu.setAnimationStyle(R.style.AnimationFade);
        rightPopupMenu.setWidth(DensityUtil2.dip2px(this,146));
        // Height is 40dp per row plus 20dp, converted to pixels by DensityUtil2; for 3 items that
        // is 140dp.
        rightPopupMenu.setHeight(DensityUtil2.dip2px(this,40 * count + 20));
        rightPopupMenu.setContentView(layout);
        rightPopupMenu.setOutsideTouchable(false);
        // Focusable so the popup receives key events such as Back while it is open.
        rightPopupMenu.setFocusable(true);
        rightPopupMenu.setOnDismissListener(this);
        View parent = findViewById(R.id.naviBar); // 获取父类 View
        if (!rightPopupMenu.isShowing()) {
            Rect r = new Rect();
            // r.top of the visible display frame is the status bar height.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int statusBarHeight = r.top; // 状态栏／通知栏高度
            // The y offset is status bar height plus tab_head_height minus a raw 16 pixels; with
            // 50px and 96px that gives 130px, so the menu overlaps the header bottom by 16 pixels.
            rightPopupMenu.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.tab_head_height) -16);
        }
        rightPopupMenu.update();
    }

    /**
     * Called when either popup menu closes; it does nothing here.
     */
    @Override
    public void onDismiss() {

    }

    public void dismissRightPopupMenu() {
        if (rightPopupMenu != null && rightPopupMenu.isShowing()) {
            rightPopupMenu.dismiss();
        }
    }
    
    /**
     * 显示顶部中心的菜单样式
     * 
     * @param content
     *            菜单内容
     * @param normalIcons
     *            默认状态下菜单内容每项的icon
     * @param pressedIcons
     *            选中状态下菜单内容每项的icon
     * @param clickListener
     *            菜单相应item的点击代理
     */
    public void showCenterPopupMenu(final String[] content, final int[] normalIcons, final int[] pressedIcons,
            final OnClickListener clickListener) {
        // Same construction as the right menu, except that icons are optional, the menu is 186dp
        // wide with menu_bg, it is centred horizontally, and update() is not called.
        centerPopupMenu = new PopupWindow(this);
        // 创建布局
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int count = content.length;
        for (int i = 0; i < count; i++) {
            View subview = getLayoutInflater().inflate(R.layout.item_popup_menu, null);
            ImageView thumb = (ImageView) subview.findViewById(R.id.thumb);
            // Both icon arrays must be non-null for thumbnails to show; if either is null every
            // row hides its thumbnail with GONE, so the title gets the full width.
            if (normalIcons != null && pressedIcons != null) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(
                        pressedIcons[i]));
                stateListDrawable.addState(new int[] {}, getResources().getDrawable(normalIcons[i]));
                thumb.setBackgroundDrawable(stateListDrawable);
                thumb.setVisibility(View.VISIBLE);
            } else {
                thumb.setVisibility(View.GONE);
            }
            TextView title = (TextView) subview.findViewById(R.id.title);
            title.setText(content[i]);
            subview.setOnClickListener(clickListener);
            subview.setTag(i);
            subview.setTag(R.id.tag_first, content[i]);
            layout.addView(subview);
        }
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.menu_bg);

        centerPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置全局布局
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        centerPopupMenu.setAnimationStyle(R.style.AnimationFade);
        centerPopupMenu.setWidth(DensityUtil2.dip2px(this,186));
        centerPopupMenu.setHeight(DensityUtil2.dip2px(this,40 * count + 20));
        centerPopupMenu.setContentView(layout);
        centerPopupMenu.setOutsideTouchable(false);
        centerPopupMenu.setFocusable(true);
        centerPopupMenu.setOnDismissListener(this);
        View parent = findViewById(R.id.naviBar); // 获取父类 View
        if (!centerPopupMenu.isShowing()) {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int statusBarHeight = r.top; // 状态栏／通知栏高度
            centerPopupMenu.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.tab_head_height) - 16);
        }
    }
    
    public void dismissCenterPopupMenu() {
        if (centerPopupMenu != null && centerPopupMenu.isShowing()) {
            centerPopupMenu.dismiss();
        }
    }
    
    /**
     * Copies the cached user into MyApplication and treats only a user_id above 0 as logged in;
     * otherwise it clears the application's user to null. Each call refreshes the application
     * state, not only the return value.
     */
    public boolean syncLoginState() {
        UserInfoVO userInfo = CacheUtils.getUserInfo();
        boolean isLogined = false;
        if (userInfo != null && userInfo.user_id > 0) {
            isLogined = true;
            this.getMyApplication().setUserInfo(userInfo);
        } else {
            this.getMyApplication().setUserInfo(null);
        }
        return isLogined;
    }
    
    /**
     * Returns false only when it shows the login prompt; the Login button starts the login screen
     * and Cancel just closes the dialog.
     */
    public boolean requireLogin() {
        boolean isLogined = syncLoginState();
        if (!isLogined && !this.isFinishing()) {
            new AlertDialog.Builder(this).setMessage("登录后才能使用这个功能哦~").setPositiveButton("登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LoginLauncher.launchLogin(BaseActivityGroup.this);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
            return false;
        }
        return true;
    }

    public void onLoginClick(View v) {
        LoginLauncher.launchLogin(this);
    }

    /**
     * Goes through finish(), so the group also leaves ActivityStack.
     */
    public void onLeftNaviBtnClick(View v) {
        finish();
    }
    
    /**
     * Empty default for the right navigation button.
     */
    public void onRightNaviBtnClick(View v) {
    }
    
    /**
     * Empty default for the navigation title.
     */
    public void onTitleNaviBtnClick(View v) {

    }
    
    /**
     * Each navigation-bar setter looks its view up in the current content and does nothing when
     * the layout lacks that id.
     */
    public void setIconIndicator(int iconResId) {
        ImageView iv = (ImageView) findViewById(R.id.icon_ind);
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(iconResId);
        }
    }
    
    public void setNaviTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.naviTitle);
        if (tv != null) {
            tv.setText(title);
        }
    }
    
    public void setLeftButtonIcon(int drawableid) {
        ImageButton btn = (ImageButton) findViewById(R.id.leftBtn);
        if (btn != null) {
            // A resource id above 0 shows the icon; 0 or below hides the button with INVISIBLE, so
            // it keeps its space in the bar.
            if (drawableid > 0) {
                btn.setImageResource(drawableid);
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * rightBtn may be a Button, which gets the drawable as background, or an ImageButton, which
     * gets it as image. Selected and pressed both show the pressed image, with the default added
     * last. If either id is 0 or below, the current drawable is kept, but the button is still made
     * visible.
     */
    public void setRightButtonImages(int normalImgResId, int pressedImgResId) {
        View view = findViewById(R.id.rightBtn);
        if (view != null && view instanceof Button) {
            Button btn = (Button) view;
            if (btn != null) {
                if (normalImgResId > 0 && pressedImgResId > 0) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(pressedImgResId));
                    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedImgResId));
                    stateListDrawable.addState(new int[] {}, getResources().getDrawable(normalImgResId));
                    btn.setBackgroundDrawable(stateListDrawable);
                }
                btn.setVisibility(View.VISIBLE);
            }
        } else if (view != null && view instanceof ImageButton) {
            ImageButton btn = (ImageButton) view;
            if (btn != null) {
                if (normalImgResId > 0 && pressedImgResId > 0) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, getResources().getDrawable(
                            pressedImgResId));
                    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(
                            pressedImgResId));
                    stateListDrawable.addState(new int[] {}, getResources().getDrawable(normalImgResId));
                    btn.setImageDrawable(stateListDrawable);
                }
                btn.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * The text is applied only when rightBtn is a Button; an ImageButton only gets the images.
     */
    public void setRightButtonImages(int normalImgResId, int pressedImgResId, String text) {
        setRightButtonImages(normalImgResId, pressedImgResId);
        View view = findViewById(R.id.rightBtn);
        if (view instanceof Button) {
            ((Button) view).setText(text);
        }
    }

    /**
     * Uses the parent activity as the dialog's context when this group is embedded in one. A
     * second call while a dialog is open does nothing.
     */
    public void showLoading() {
        if(loadingBar==null){
            loadingBar = new SpmProgressBar(getParent() != null ? getParent() : this);
            loadingBar.setIndeterminate(true);
            loadingBar.setCancelable(true);
            loadingBar.show();
        }
    }

    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.dismiss();
            // Clearing the field lets the next showLoading() build a new dialog.
            loadingBar = null;
        }
    }
}
