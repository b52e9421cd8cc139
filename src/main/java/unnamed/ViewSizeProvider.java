/*
 * Callers read both getters to size the view before showing it.
 */
package unnamed;

/** A view that says the width and height (pixels or layout constants) it wants when it is shown. */
public interface ViewSizeProvider {

    int getViewHeight();

    int getViewWidth();
}
