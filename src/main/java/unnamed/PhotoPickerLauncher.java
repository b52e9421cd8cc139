/*
 * Opens the photo grid picker from an Activity and passes the paths it returns on to
 * CreateRecordActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinodor.mmbang.activity.CreateRecordActivity;
import com.prinodor.mmbang.activity.PhotoGridActivity;

import java.util.ArrayList;

public class PhotoPickerLauncher {
    public static void handleSelectedPhotos(Context context, Intent data) {
        // A null result intent still opens the record screen with an empty list, while an intent
        // without the list opens nothing.
        if (data != null) {
            ArrayList<String> selectedPhotoList = (ArrayList<String>) data.getSerializableExtra("select_photos_list");
            if (selectedPhotoList != null) {
                CreateRecordActivity.startWithPhotos(context, selectedPhotoList);
            }
        } else {
            CreateRecordActivity.startWithPhotos(context, new ArrayList<String>());
        }
    }

    public static void openPhotoGrid(Context context) {
        // Starting the grid needs an Activity, so any other context is silently ignored.
        if (context instanceof Activity) {
            PhotoGridActivity.start((Activity) context, 20, true, 3004);
        }
    }
}
