/*
 * A plain holder whose public fields start as Java's 0 and null until a user fills them.
 */
package unnamed;

/** The post a comment quotes: its state (1 shown, -1 deleted), id, author and text. */
public class TopicPageInfo {
    public int status;
    public int postId;
    public String text;
    public String userName;
}
