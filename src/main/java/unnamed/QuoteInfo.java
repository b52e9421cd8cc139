/*
 * Mutable holder for a title and description plus a page index and page size.
 */
package unnamed;

public class QuoteInfo {
    public String title;
    public String description;
    public int pageIndex;
    public int pageSize;
}
