/*
 * A single callback receives the chosen emoji's character string.
 */
package unnamed;

/** Hears the emoji a user picked from the emoji pager. */
public interface EmojiSelectListener {

    void onEmojiSelected(String faceChar);
}
