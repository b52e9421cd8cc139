package unnamed;

/** Hears the four buttons of the home title bar: search (onRefresh), check-in (onRetry), switch (onShow) and messages (onHide). */
public interface PageLifecycleListener {

    void onRefresh();

    void onRetry();

    void onShow();

    void onHide();
}
