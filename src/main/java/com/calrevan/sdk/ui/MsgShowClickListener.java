/*
 * Toggles the chat's expansion grid. A click hides a visible grid and restores the plus icon;
 * otherwise it shows the grid, building it on first use from the view stub. expansionShown follows
 * the grid's visibility. The grid's item clicks open the medicine search or show a toast for the
 * coming entry.
 */
package com.calrevan.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.calrevan.sdk.R;
import com.calrevan.sdk.adapter.PrediagnosisExpansionModuleAdapter;

/**
 * The "+" button of the talk bar opens or closes the expansion module: search a medicine to
 * send, or what comes later.
 */
class MsgShowClickListener implements View.OnClickListener {
    private final TalkActivity activity;

    MsgShowClickListener(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.expansionGrid != null && activity.expansionGrid.getVisibility() == View.VISIBLE) {
            activity.expansionGrid.setVisibility(View.GONE);
            activity.expansionShown = false;
            activity.msgShowButton.setImageResource(R.drawable.msg_plus_icon);
            return;
        }
        // A ViewStub can inflate only once, so the grid is kept on the activity and later clicks
        // reuse it.
        if (activity.expansionGrid == null) {
            activity.expansionGrid = createGrid();
        }
        activity.expansionGrid.setVisibility(View.VISIBLE);
        activity.expansionShown = true;
    }

    GridView createGrid() {
        GridView grid = (GridView) activity.expansionModuleStub.inflate();
        grid.setNumColumns(4);
        activity.expansionAdapter = new PrediagnosisExpansionModuleAdapter();
        grid.setAdapter(activity.expansionAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are compared by identity with the adapter's enum constants; any other item
                // does nothing.
                Object item = parent.getItemAtPosition(position);
                if (item == PrediagnosisExpansionModuleAdapter.PrediagnosisExpansionModule.MEDICINE) {
                    // ResultItemClickListener on that screen leaves the chosen medicine in the
                    // order store under "msg".
                    activity.startActivity(new Intent(activity, SearchMedicineActivity.class));
                } else if (item == PrediagnosisExpansionModuleAdapter.PrediagnosisExpansionModule.FUTURE) {
                    Toast.makeText(activity, "敬请期待", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return grid;
    }
}
