/*
 * Shows one centred grey line of text filling the fragment, built in code with no layout file.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The report list's page when there is no report of the kind yet.
 */
public class ReportEmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TextView is the whole view, so the container decides its size and gravity centres
        // the text within it.
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(Color.GRAY);
        empty.setText("还没有这项检查的报告单哦~");
        return empty;
    }
}
