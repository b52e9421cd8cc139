package unnamed;

/** LayoutListenerHelper under the name its caller uses. */
public class ViewTreeUtils extends LayoutListenerHelper {
}
