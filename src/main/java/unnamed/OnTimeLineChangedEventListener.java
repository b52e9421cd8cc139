/*
 * Receives the new stage's tips, description, week and pregnant-day text.
 */
package unnamed;

import java.util.List;

/**
 * Told when the timeline moves to another stage.
 */
public interface OnTimeLineChangedEventListener {

    void onTimeLineChanged(List<String> tips, String description, String week, String pregnantDay);
}
