package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The search screen's past keywords, one a row, newest as the list gives them. */
public class SearchHistoryAdapter extends ArrayAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> keywords) {
        super(context, android.R.layout.simple_list_item_1, keywords);
    }
}
