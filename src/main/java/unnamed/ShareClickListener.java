/*
 * Callback for a tapped extra entry, passing the view and item.
 */
package unnamed;

import android.view.View;

public interface ShareClickListener {
    void onClick(View view, Object item);
}
