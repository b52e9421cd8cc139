/*
 * Gives PrePregnantFragment an empty arguments bundle, so getArguments is not null even when the
 * host passes none.
 */
package unnamed;

import android.os.Bundle;

/** The pre-pregnancy step (last period and cycle) of PrePregnantFragment, for hosts that pass no arguments. */
public class FirstPregnantPeriodFragment extends PrePregnantFragment {

    public FirstPregnantPeriodFragment() {
        setArguments(new Bundle());
    }
}
