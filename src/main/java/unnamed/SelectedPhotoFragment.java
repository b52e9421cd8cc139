/*
 * Shows the photos the user has picked as a row of thumbnails, which FlowLayoutHelper builds from
 * the photoAdapter ViewProvider. The fragment keeps its own copy of the list taken from the
 * arguments. A tap opens a photo in an app that handles ACTION_VIEW for images. A long press
 * removes the photo, tells the host ActivitySelectPhoto through removeSelected and rebuilds the
 * row. replacePhotos lets the host swap in a whole new list, which also rebuilds the views.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示用户选择的图片
 */
public class SelectedPhotoFragment extends BaseFragment3 {
    private List<PickPhotoUtil.Photo> selectedPhotos;
    /**
     * Argument key shared by newInstance, which stores the list, and onCreate, which reads it
     * back.
     */
    public static String photosKey = "PHOTOS_KEY";
    private LinearLayout selectLayout;
    private View rootView;
    private ImageLoader imageLoader;
    /**
     * Builds one thumbnail view per position, which FlowLayoutHelper places in selectLayout.
     * getCount reads the live list, so each rebuild follows the current selection.
     */
    private FlowLayoutHelper.ViewProvider photoAdapter = new FlowLayoutHelper.ViewProvider() {
        @Override
        public View getView(final int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_selected_photo,null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DensityUtil2.dipToPx(getActivity(),10);
            lp.gravity = Gravity.CENTER;
            view.setLayoutParams(lp);
            ImageView imageView = (ImageView)view.findViewById(R.id.cacheImageView);
            int width = DensityUtil2.dipToPx(getActivity(), 100);
            // The thumbnail is drawn only when the position is still in range, the entry is not
            // null and the loader is set; otherwise the view keeps its layout's look.
            if (selectedPhotos != null && selectedPhotos.size() > position && selectedPhotos.get(position) != null && imageLoader != null) {
                imageLoader.display(imageView,selectedPhotos.get(position).path,width,width,R.drawable.ic_default_small,R.drawable.ic_default_small);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the view is built. It stays correct only because
                    // every change to the list rebuilds all the views.
                    openPhoto(position);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removes by index from the local list and hands the removed photo to the host
                    // so its selection drops it too. The rebuild that follows shifts later
                    // positions down by one.
                    PickPhotoUtil.Photo photo = selectedPhotos.remove(position);
                    ActivitySelectPhoto asp = (ActivitySelectPhoto)getActivity();
                    asp.removeSelected(photo);
                    refreshViews();
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return selectedPhotos.size();
        }
    };

    /**
     * 创建SelectedPhotoFragment
     * @param data 已经选择的图片列表
     * @return 生成的实例对象
     */
    public static SelectedPhotoFragment newInstance(List<PickPhotoUtil.Photo> data) {
        SelectedPhotoFragment fragment = new SelectedPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(photosKey, (Serializable)data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        List<PickPhotoUtil.Photo> photos = (List<PickPhotoUtil.Photo>)bundle.get(photosKey);
        this.selectedPhotos = new ArrayList<PickPhotoUtil.Photo>();
        for (PickPhotoUtil.Photo photo : photos) {
            selectedPhotos.add(photo);
        }
        // Fetched in onCreate, where getActivity already returns the host; the host must be an
        // ActivitySelectPhoto.
        imageLoader = getImageLoader();
    }

    private ImageLoader getImageLoader() {
        ActivitySelectPhoto asp = (ActivitySelectPhoto)getActivity();
        return asp.getImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_antenatal_selected_photolist,null);
        initViews();
        return rootView;
    }

    private void initViews() {
        selectLayout = (LinearLayout)rootView.findViewById(R.id.selectLayout);
        FlowLayoutHelper.flowViews(Integer.MAX_VALUE, selectLayout, photoAdapter);
    }

    /**
     * 替换已经选择的图片列表
     * @param data 已经选择的图片列表
     */
    public void replacePhotos(List<PickPhotoUtil.Photo> data) {
        selectedPhotos.clear();
        for (PickPhotoUtil.Photo photo : data) {
            selectedPhotos.add(photo);
        }
        refreshViews();
    }

    private void refreshViews(){
        // Clears the old thumbnails before laying them out again from the current list.
        selectLayout.removeAllViews();
        initViews();
    }

    private void openPhoto(int index) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(selectedPhotos.get(index).path);
        // Builds a file URI from the stored path and marks it as any image type for the viewer.
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(intent);
    }
}
