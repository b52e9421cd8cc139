package unnamed;

/** LayoutListenerHelper under the name its caller uses. */
public class ViewTreeObserverUtils extends LayoutListenerHelper {
}
