/*
 * Clickable text span holding a url and a list of strings; a tap opens the url through LinkRouter
 * using the tapped view's context.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

import java.util.LinkedList;

class UrlClickableSpan extends ClickableSpan {
    private String url;
    private LinkedList<String> urls;

    /**
     * The list is stored by reference, not copied.
     */
    UrlClickableSpan(String url, LinkedList<String> urls) {
        super();
        this.url = url;
        this.urls = urls;
    }

    @Override
    public void onClick(View widget) {
        String title = new String();
        if (urls.size() == 1) {
            title = urls.get(0);
        } else {
            title = urls.get(0) + "\n" + urls.get(1);
        }
        
        LinkRouter.openLink(widget.getContext(), url);
    }
}
