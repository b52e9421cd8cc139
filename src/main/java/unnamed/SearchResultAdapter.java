package unnamed;

import android.content.Context;
import android.widget.Adapter;

/** CompositeAdapter for the search results: users, then topics, each section under its title. */
public class SearchResultAdapter extends CompositeAdapter {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    public void addHolder(String section, Adapter adapter) {
        addSection(section, adapter);
    }
}
