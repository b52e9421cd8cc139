/*
 * Adds only an empty argument Bundle, so BabyInfoFragment still finds arguments when the host sets
 * none.
 */
package unnamed;

import android.os.Bundle;

/** The baby-born step (birthday and gender) of BabyInfoFragment, for hosts that pass no arguments. */
public class ProfileInfoFragment extends BabyInfoFragment {

    public ProfileInfoFragment() {
        setArguments(new Bundle());
    }
}
