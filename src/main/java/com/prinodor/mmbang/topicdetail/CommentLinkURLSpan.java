/*
 * URLSpan whose click goes to an optional listener instead of URLSpan's default handling. With no
 * listener set, a click does nothing.
 */
package com.prinodor.mmbang.topicdetail;

import android.text.style.URLSpan;
import android.view.View;

public class CommentLinkURLSpan extends URLSpan {

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CommentLinkURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        if (this.clickListener != null) {
            clickListener.onClick(widget);
        }
    }

}
