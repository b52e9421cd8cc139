/*
 * Scroll listener that pauses and resumes Glide requests bound to the list's context according to
 * the list's scroll state, so images are not fetched while the user moves the list and resume once
 * it settles.
 */
package unnamed;

import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/** Holds image loading back while a list scrolls (and/or flings), and lets it go on once it stops. */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    /** imageLoader loads through Glide, whose requests for the list's context are paused. */
    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle always resumes, whatever the two flags say, so a pause set by a touch scroll or
            // a fling is always lifted when the list stops.
            case SCROLL_STATE_IDLE:
                Glide.with(view.getContext()).resumeRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    Glide.with(view.getContext()).pauseRequests();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    Glide.with(view.getContext()).pauseRequests();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Position changes are ignored; only scroll state transitions pause or resume requests.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
