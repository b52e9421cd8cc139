/*
 * Turns a JSON string that describes a title bar into a TitleBarParam and applies it to a
 * BaseActivity's navigation bar: background colour, back icon, title text and colour, and one
 * right-side control. parseTitleBarParam returns null on empty or unparseable input, which makes
 * applyTitleBar do nothing. Right-side button clicks go through handleButtonClick. That method
 * prefers sending a method name to a WebViewCallback host over opening a target. destroyWebView
 * tears down a WebView and prints any exception instead of throwing it.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.OptionMenu;
import com.prinodor.mmbang.vo.TitleBarParam;

import java.util.ArrayList;
import java.util.List;

public class TitleBarHelper {

    /**
     * Only keys present in the JSON are copied, so absent keys leave the TitleBarParam defaults.
     * The right-button keys are tested in the order textButton, iconButton, listButton,
     * shareButton, and only the first one found is parsed. For example,
     * {"iconButton":{...},"shareButton":true} fills iconButton only. Any exception while parsing
     * is printed and null is returned.
     */
    private static TitleBarParam parseTitleBarParam(String paramString) {

        // Null or empty input skips parsing and falls through to return null.
        if (!(TextUtils.isEmpty(paramString) || paramString == null)) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(paramString);
                TitleBarParam titleBar = new TitleBarParam();
                if (jsonObject.containsKey("hide")) {
                    int hide = jsonObject.getIntValue("hide");
                    // Only the value 1 hides the bar; any other integer, such as 0 or 2, leaves
                    // hide false.
                    titleBar.hide = (hide == 1);
                }
                if (jsonObject.containsKey("headerBg")) {
                    titleBar.headerBg = jsonObject.getString("headerBg");
                }
                if (jsonObject.containsKey("backButton")) {
                    JSONObject backBtn = jsonObject.getJSONObject("backButton");
                    // A backButton object without an icon key leaves backButtonIcon unset.
                    if (backBtn != null && backBtn.containsKey("icon")) {
                        String icon = backBtn.getString("icon");
                        titleBar.backButtonIcon = icon;
                    }
                }
                if (jsonObject.containsKey("title")) {
                    // If title maps to JSON null, this object is null. The following getString
                    // then throws, and the catch makes the whole parse return null.
                    JSONObject title = jsonObject.getJSONObject("title");
                    TitleBarParam.Title titleObj = new TitleBarParam.Title();
                    titleObj.text = title.getString("text");
                    titleObj.fontcolor = title.getString("fontcolor");
                    titleBar.title = titleObj;
                }
                if (jsonObject.containsKey("textButton")) {
                    titleBar.textButton = JSON.toJavaObject(jsonObject.getJSONObject("textButton"), TitleBarParam.TextButton.class);
                } else if (jsonObject.containsKey("iconButton")) {
                    titleBar.iconButton = JSON.toJavaObject(jsonObject.getJSONObject("iconButton"), TitleBarParam.IconButton.class);
                } else if (jsonObject.containsKey("listButton")) {
                    JSONArray listButton = jsonObject.getJSONArray("listButton");
                    // The array is serialised back to text and then parsed into typed
                    // TextWithIconButton items.
                    titleBar.listButton = JSON.parseArray(listButton.toString(), TitleBarParam.TextWithIconButton.class);
                } else if (jsonObject.containsKey("shareButton")) {
                    titleBar.shareButton = jsonObject.getBooleanValue("shareButton");
                }
                return titleBar;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing when parsing yields null. Any exception raised while updating the views is
     * caught and printed, so it never reaches the caller.
     */
    public static void applyTitleBar(final BaseActivity activity, String paramString) {
        final TitleBarParam titleBarParam = TitleBarHelper.parseTitleBarParam(paramString);
        if (titleBarParam != null) {
            try {
                // With hide set, no bar view is touched; a WebViewCallback host is only told
                // onLoadingState(false).
                if (titleBarParam.hide) {
                    if (activity instanceof WebViewCallback) {
                        WebViewCallback webViewInter = (WebViewCallback) activity;
                        webViewInter.onLoadingState(false);
                    }
                } else {
                    if (activity instanceof WebViewCallback) {
                        WebViewCallback webViewInter = (WebViewCallback) activity;
                        // When the host reports its navigation bar as not visible, all of the
                        // styling below is skipped.
                        if (!webViewInter.isNaviBarVisible()) {
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(titleBarParam.headerBg)) {
                        activity.setNaviBarColor(DensityUtil2.parseColor(titleBarParam.headerBg, Color.WHITE));
                    }
                    if (!TextUtils.isEmpty(titleBarParam.backButtonIcon)) {
                        ImageView leftButton = activity.getLeftButton();
                        if (leftButton != null) {
                            // The icon string is loaded into the left button, with the c_back
                            // drawable passed as the placeholder.
                            ImageLoader2.loadWithPlaceholder(activity, titleBarParam.backButtonIcon, leftButton, R.drawable.c_back);
                        }
                    }
                    if (titleBarParam.title != null) {
                        if (!TextUtils.isEmpty(titleBarParam.title.text)) {
                            activity.setTitleTruncated(titleBarParam.title.text, false);
                        }
                        if (!TextUtils.isEmpty(titleBarParam.title.fontcolor)) {
                            // The getColor overload that takes a Theme, called here with null,
                            // needs API level 23 or later.
                            int titleDefaultColor = activity.getResources().getColor(R.color.c_text_main_1, null);
                            activity.setNaviTitleColor(DensityUtil2.parseColor(titleBarParam.title.fontcolor, titleDefaultColor));
                        }
                    }
                    // Only one right control is set up, in the same priority order used by
                    // parsing; each branch shows its own view and hides the other one.
                    if (titleBarParam.textButton != null) {
                        activity.setRightTextVisibility(View.VISIBLE);
                        activity.setRightButtonVisibility(View.GONE);
                        View rightText = activity.getRightText();
                        // If the right text view is not a TextView, the visibility changes still
                        // apply but no text, colour or click listener is set.
                        if (rightText instanceof TextView) {
                            TextView title = (TextView) rightText;
                            if (!TextUtils.isEmpty(titleBarParam.textButton.text)) {
                                title.setText(titleBarParam.textButton.text);
                            }
                            if (!TextUtils.isEmpty(titleBarParam.textButton.fontcolor)) {
                                int defaultButtonColor = activity.getResources().getColor(R.color.c_text_main_10, null);
                                title.setTextColor(DensityUtil2.parseColor(titleBarParam.textButton.fontcolor, defaultButtonColor));
                            }
                            // The click reads method and target from the captured param at the
                            // moment of the click.
                            title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleButtonClick(activity, titleBarParam.textButton.method, titleBarParam.textButton.target);
                                }
                            });
                        }
                    } else if (titleBarParam.iconButton != null) {
                        activity.showRightButton();
                        activity.setRightTextVisibility(View.GONE);
                        ImageView imageView = activity.getRightButton();
                        if (imageView != null) {
                            ImageLoader2.loadWithPlaceholder(activity, titleBarParam.iconButton.icon, imageView, R.drawable.c_more);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleButtonClick(activity, titleBarParam.iconButton.method, titleBarParam.iconButton.target);
                                }
                            });
                        }
                    } else if (titleBarParam.listButton != null) {
                        activity.showRightButton();
                        activity.setRightTextVisibility(View.GONE);
                        final ImageView imageView = activity.getRightButton();
                        if (imageView != null) {
                            // The list variant always shows the c_more drawable. The menu items
                            // are rebuilt from listButton on every click, converting each entry to
                            // an OptionMenu before the popup is shown.
                            imageView.setImageResource(R.drawable.c_more);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<OptionMenu> menuLs = new ArrayList<>();
                                    List<TitleBarParam.TextWithIconButton> listButton = titleBarParam.listButton;
                                    if (listButton != null) {
                                        for (TitleBarParam.TextWithIconButton textIcon : listButton) {
                                            menuLs.add(TitleBarParam.convertTextWithIconButton(textIcon));
                                        }
                                        ViewStateUtil.showPopupMenu(activity, imageView, menuLs);
                                    }
                                }
                            });
                        }
                    } else if (titleBarParam.shareButton) {
                        // The share variant only forwards the click to the activity's own
                        // onRightNaviBtnClick handler.
                        activity.showRightButton();
                        activity.setRightTextVisibility(View.GONE);
                        ImageView imageView = activity.getRightButton();
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.c_more);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.onRightNaviBtnClick(v);
                                }
                            });
                        }
                    } else {
                        // When the JSON named no right control, both right-side views are hidden.
                        activity.setRightButtonVisibility(View.GONE);
                        activity.setRightTextVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty method wins over target. It is passed to onTitle when the activity is a
     * WebViewCallback; otherwise the click does nothing and target is ignored. Only when method is
     * empty is target opened through UrlCtrlUtil. Example: method "share" with target "x" calls
     * only onTitle("share").
     */
    public static void handleButtonClick(Activity activity, String method, String target) {

        if (!TextUtils.isEmpty(method)) {
            if (activity instanceof WebViewCallback) {
                WebViewCallback webViewInter = (WebViewCallback) activity;
                webViewInter.onTitle(method);
            }
        } else if (!TextUtils.isEmpty(target)) {
            UrlCtrlUtil.startActivity(activity, target);
        }
    }

    /**
     * Stops the WebView, clears its state and destroys it.
     */
    public static void destroyWebView(WebView wv) {
        // Loading is stopped first so that state is cleared on an idle view, and destroy comes
        // last because a WebView must not be used after it. If any step throws, the remaining
        // steps are skipped and the exception is printed.
        try {
            wv.stopLoading();
            wv.clearFormData();
            wv.clearAnimation();
            wv.clearDisappearingChildren();
            wv.clearView();
            wv.clearHistory();
            wv.destroyDrawingCache();
            wv.freeMemory();
            wv.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
