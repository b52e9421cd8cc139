/*
 * Lists report times as plain text rows. newInstance copies the list into the arguments, so it
 * survives fragment re-creation and later changes to the caller's list do not reach it. onCreate
 * reads the list back, and onCreateView hands it to an ArrayAdapter whose getView builds its rows
 * in code.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The times of one kind of antenatal report, a row each.
 */
public class ReportListFragment extends Fragment {

    private List<String> times;

    public static ReportListFragment newInstance(List<String> times) {
        ReportListFragment fragment = new ReportListFragment();
        Bundle arguments = new Bundle();
        // Null becomes an empty list; ArrayList is Serializable, which putSerializable needs.
        arguments.putSerializable("times", times != null ? new ArrayList<String>(times) : new ArrayList<String>());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable list = getArguments() != null ? getArguments().getSerializable("times") : null;
        // Without arguments the list is empty, so the adapter always gets a non-null list.
        times = list != null ? (List<String>) list : new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        final int padding = DensityUtil2.dip2px(getActivity(), 15);
        // Resource id 0 is never inflated, because getView is overridden and builds each TextView
        // itself.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), 0, times) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(getContext());
                    // The padding is captured once in onCreateView; recycled rows keep it and only
                    // change text.
                    row.setPadding(padding, padding, padding, padding);
                    row.setTextColor(Color.DKGRAY);
                    row.setTextSize(15);
                }
                row.setText(getItem(position));
                return row;
            }
        });
        return listView;
    }
}
