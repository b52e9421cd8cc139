/*
 * Checks that a click on a RadioButtonCenter checks it and that its state-list button drawable
 * then shows the checked entry.
 */
package com.calrevan.sdk.views;

import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioButtonCenterTest {

    @Test
    public void aTappedButtonShowsItsCheckedLook() {
        RadioButtonCenter button = new RadioButtonCenter(RuntimeEnvironment.getApplication(), null);
        StateListDrawable look = new StateListDrawable();
        ColorDrawable checked = new ColorDrawable(Color.RED);
        look.addState(new int[] {android.R.attr.state_checked}, checked);
        // The empty state set matches any state; StateListDrawable takes the first matching entry,
        // so it must come after the checked one to act as the fallback.
        look.addState(new int[0], new ColorDrawable(Color.GRAY));
        button.setButtonDrawable(look);

        // A click on an unchecked radio button checks it, which changes the drawable's state.
        button.performClick();
        assertSame(checked, look.getCurrent());
    }
}
