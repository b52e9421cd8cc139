/*
 * Text counts as HTML when it holds anything tag-like, such as "a<b>c" or "</p>"; "1 < 2" stays
 * plain. Null gives empty text.
 */
package unnamed;

import android.text.Html;

/** Turns an article section's content into display text: HTML markup is rendered, plain text kept. */
public class TextFormatter {

    public CharSequence format(String content) {
        if (content == null) {
            return "";
        }
        if (content.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
            return Html.fromHtml(content);
        }
        return content;
    }
}
