/*
 * Implementers get one call with no arguments per tap, and nothing is returned.
 */
package unnamed;

/** Hears the "more tools" tap of the home page's toolbox. */
public interface ToolboxClickListener {

    void onMoreClick();
}
