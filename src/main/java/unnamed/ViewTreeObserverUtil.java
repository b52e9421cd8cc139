package unnamed;

/** LayoutListenerHelper under the name its caller uses. */
public class ViewTreeObserverUtil extends LayoutListenerHelper {
}
