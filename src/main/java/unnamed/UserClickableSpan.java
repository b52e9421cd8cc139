/*
 * Styles a clickable span for a user as gray text with no underline and no shadow, and keeps the
 * user id and context for clicks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 自定义span
 */

public class UserClickableSpan extends ClickableSpan {
    private long userId;
    private Context context;
    private String linkColor = "#999999";

    public UserClickableSpan(Context context, long userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The base call applies the default link color and underline first, and the settings after
        // it override both.
        super.updateDrawState(ds);
        // Parses the fixed #999999 string on every draw.
        ds.setColor(Color.parseColor(linkColor));
        ds.clearShadowLayer();
        ds.setUnderlineText(false);
        // A transparent background, so the span draws no highlight.
        ds.bgColor = Color.TRANSPARENT;
    }

    @Override
    public void onClick(View widget) {
        if(userId > 0 && context instanceof Activity) {
            //TODO: 跳转UserCenter
        }
    }
}
