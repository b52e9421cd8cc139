/*
 * Shows a report's photo URLs in a ListView, one Glide-loaded ImageView per row, with 8 dp gaps.
 * newInstance stores the photos, uploadId and imageId in the arguments. onCreate reads them back,
 * defaulting to 0 for uploadId and -1 for imageId, and the getters expose them to the host. The
 * photo list is copied at creation, so the caller's later edits do not show.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one antenatal report, one under the other at the screen's width.
 */
public class ReportPhotoFragment extends Fragment {

    private List<String> photos;
    private int uploadId;
    private int imageId;

    public static ReportPhotoFragment newInstance(Context context, List<String> photos, int uploadId, int imageId) {
        ReportPhotoFragment fragment = new ReportPhotoFragment();
        Bundle arguments = new Bundle();
        // Null becomes an empty list; the copy is an ArrayList, which putSerializable needs.
        arguments.putSerializable("photos", photos != null ? new ArrayList<String>(photos) : new ArrayList<String>());
        arguments.putInt("upload_id", uploadId);
        arguments.putInt("image_id", imageId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        Serializable list = arguments != null ? arguments.getSerializable("photos") : null;
        photos = list != null ? (List<String>) list : new ArrayList<String>();
        uploadId = arguments != null ? arguments.getInt("upload_id") : 0;
        // Without arguments imageId is -1 but uploadId is 0; with arguments, getInt returns what
        // newInstance stored.
        imageId = arguments != null ? arguments.getInt("image_id") : -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(DensityUtil2.dip2px(getActivity(), 8));
        // Resource id 0 is never inflated, because getView builds the views itself.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setAdjustViewBounds(true);
                    imageView.setBackgroundColor(Color.LTGRAY);
                    // ListView children need AbsListView.LayoutParams. Match-parent width with
                    // adjustViewBounds lets each photo's aspect ratio set its height.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Binding Glide to the fragment ties the load to its lifecycle; on a recycled
                // view, into() replaces the earlier request for that view.
                Glide.with(ReportPhotoFragment.this).load(getItem(position)).into(imageView);
                return imageView;
            }
        });
        return listView;
    }

    public int getUploadId() {
        return uploadId;
    }

    public int getImageId() {
        return imageId;
    }
}
