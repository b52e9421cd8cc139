/*
 * A single callback for pages that must shift their content below a header.
 */
package unnamed;

/** Hears how far down the shared header of a pager's pages now reaches, in pixels. */
public interface HeaderOffsetListener {

    void setHeaderOffset(int offset);
}
