/*
 * Combines receiving the header offset with the reload hooks that a pager calls on each page, and
 * with the listener it registers on the page.
 */
package unnamed;

/**
 * A page of a pager under a shared header: it keeps its content below the header
 * (setHeaderOffset), reloads on request and tells a listener about the header.
 */
public interface HeaderAwareFragment extends HeaderOffsetListener {

    void setListener(HeaderOffsetListener listener);

    /** Loads the first page again. */
    void refresh();

    /** A topic was just posted in this bang: reload so it shows. */
    void onTopicCreated();
}
