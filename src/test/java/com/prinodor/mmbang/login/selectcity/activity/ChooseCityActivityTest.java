/*
 * Checks the country-code picker from end to end. ChooseCityActivity.start is called from a bare
 * Activity, and the for-result intent it records is used to build the picker. Each of the list
 * adapter's rows is then built one by one to read its name and code. A click on the chosen row
 * must finish the picker with RESULT_OK and put the code into the result both as text and as an
 * integer.
 */
package com.prinodor.mmbang.login.selectcity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The sign-in's country code picker lists the countries of assets/country_info_list.json and returns the picked code. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityActivityTest {

    @Test
    public void theCountriesFromTheAssetAreListedAndAPickReturnsItsCode() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseCityActivity.start(from);
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        // The request code that start uses must be the one the calling activity receives with the
        // result.
        assertEquals(2017, asked.requestCode);

        ChooseCityActivity picker = Robolectric.buildActivity(ChooseCityActivity.class, asked.intent).setup().get();
        // Lets work posted during setup run, so the adapter holds its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(R.id.lv_city);
        ListAdapter adapter = list.getAdapter();
        // two hot entries first, then the five countries sorted by pinyin
        assertEquals(7, adapter.getCount());
        StringBuilder shown = new StringBuilder();
        View hongKongRow = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            shown.append(name).append(((TextView) row.findViewById(R.id.tv_code)).getText()).append(';');
            // Index 0 and 1 are the hot entries, so i >= 2 skips the hot 中国香港 and keeps the row
            // from the sorted section for the click.
            if (i >= 2 && "中国香港".equals(name)) hongKongRow = row;
        }
        // Only the first five rows are pinned by startsWith; the full string is the failure
        // message, so a mismatch shows every row.
        assertTrue(shown.toString(), shown.toString().startsWith("中国+86;中国香港+852;美国+1;日本+81;中国+86;"));

        hongKongRow.findViewById(R.id.rl_city).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("+852", result.getStringExtra("pick_city"));
        // The default of 0 makes a missing extra fail the comparison instead of passing it
        // silently.
        assertEquals(852, result.getIntExtra("pick_city_code", 0));
    }
}
