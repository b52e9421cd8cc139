// Stand-in for LinkedME's permission checker: hands on to the support library's PermissionChecker.
package com.microquation.linkedme.android.v4;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

public class PermissionCheckerLKMe {
    public static int checkSelfPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission);
    }
}
