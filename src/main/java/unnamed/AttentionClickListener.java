/*
 * Callback pair a view calls when its title or its content is tapped.
 */
package unnamed;

/** Hears taps on the home page's attention block: its title or its content. */
public interface AttentionClickListener {

    void onAttentionTitleClick();

    void onAttentionContentClick();
}
