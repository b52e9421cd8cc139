/*
 * A single callback reports the picked emotion by its name string.
 */
package unnamed;

/** Hears the emotion a user picked by name. */
public interface EmotionSelectListener {

    void onEmotionSelected(String emotionName);
}
