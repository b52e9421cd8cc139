/*
 * Shows the photos of one folder in a grid and lets the user tick them, up to a maximum.
 * newInstance stores the folder's photos, the current selection and the maximum in the arguments.
 * onCreate copies the selection into this fragment's own list, which the tick marks read. Each tap
 * toggles a photo locally and reports it to the host ActivitySelectPhoto through updateSelection.
 * The host can push a whole selection back with updatePhotos, which keeps the two in step.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示一个文件夹里面的所有图片文件列表
 */
public class PhotoGridFragment extends BaseFragment3 {
    private List<PickPhotoUtil.Photo> photos; //所有图片
    /**
     * Own list filled in onCreate; contains and remove on it rely on the Photo's equals.
     */
    private List<PickPhotoUtil.Photo> selectedPhotos;//已经选择的图片
    private View rootView;
    private GridView gridView;
    private PhotoGridAdapter photoAdapter;

    private int maxCount;//允许的最大选择数量

    /**
     * 创建PhotoGridFragment
     * @param photoList 文件夹下面的图片列表
     * @param selected 当前已经选择的图片列表
     * @param maxSelectCount 最大许可的选择数量
     * @return PhotoGridFragment对象
     */
    public static PhotoGridFragment newInstance(List<PickPhotoUtil.Photo> photoList, List<PickPhotoUtil.Photo> selected, int maxSelectCount) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PHOTO_LIST_KEY",(Serializable)photoList);
        bundle.putSerializable("SELECTED_PHOTO_LIST_KEY", (Serializable) selected);
        bundle.putInt("max_count",maxSelectCount);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the arguments check so the selection list is never null, even without
        // arguments.
        this.selectedPhotos = new ArrayList<PickPhotoUtil.Photo>();
        if (getArguments() != null) {
            this.photos = (List<PickPhotoUtil.Photo>)getArguments().get("PHOTO_LIST_KEY");
            List<PickPhotoUtil.Photo> data = (List<PickPhotoUtil.Photo>)getArguments().get("SELECTED_PHOTO_LIST_KEY");
            // The selection must be present in the arguments because it is iterated without a null
            // check; newInstance always stores one.
            for (PickPhotoUtil.Photo photo : data) {
                selectedPhotos.add(photo);
            }
            // 6 applies only when the key is missing, which newInstance never allows.
            this.maxCount = getArguments().getInt("max_count", 6);

        }
    }

    /**
     * Replaces the selection and redraws the ticks. photoAdapter exists only after onCreateView,
     * so this must not be called before the view is built.
     */
    public void updatePhotos(List<PickPhotoUtil.Photo> photoList) {
        selectedPhotos.clear();
        for (PickPhotoUtil.Photo photo : photoList) {
            selectedPhotos.add(photo);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_antenatal_photos,null);
        initGrid();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initGrid() {
        gridView = (GridView)rootView.findViewById(R.id.gridView);
        photoAdapter = new PhotoGridAdapter(getActivity(),photos);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickPhotoUtil.Photo photo = (PickPhotoUtil.Photo)parent.getItemAtPosition(position);
                boolean isContains = selectedPhotos.contains(photo);
                ActivitySelectPhoto selectPhotoAc = (ActivitySelectPhoto)getActivity();
                // A ticked photo can always be unticked; a new one is added only below the cap.
                // With maxCount 6 and six photos ticked, tapping a seventh shows the
                // upload_select_max message with 6 and changes nothing.
                if (isContains) {
                    selectedPhotos.remove(photo);
                    selectPhotoAc.updateSelection(photo,false);
                    photoAdapter.notifyDataSetChanged();
                } else {
                    if (selectedPhotos.size() >= maxCount) {
                        ToastUtils.showToast(getActivity(),getString(R.string.upload_select_max,maxCount));
                    } else {
                        selectedPhotos.add(photo);
                        selectPhotoAc.updateSelection(photo, true);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        gridView.setAdapter(photoAdapter);
    }

    class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private List<PickPhotoUtil.Photo> photos;
        private ImageLoader imageLoader;
        public PhotoGridAdapter(Context context,List<PickPhotoUtil.Photo> photos) {
            this.context = context;
            this.photos = photos;
            // Unlike the folder and selected-photo lists, which use the host's loader, this
            // adapter makes its own ImageLoader from the context.
            this.imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_thumb_view_new, null);
                viewHolder = new PhotoViewHolder();
                viewHolder.photoView = (ImageView) convertView.findViewById(R.id.photoview);
                viewHolder.selectView = (ImageView) convertView.findViewById(R.id.selectview);
                // Each cell is fixed at 80dp high and matches its column's width.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(context, 80));
                convertView.setLayoutParams(param);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PhotoViewHolder) convertView.getTag();
            }

            PickPhotoUtil.Photo photo = photos.get(position);
            // Thumbnails are requested at 90dp square.
            int width = DensityUtil2.dipToPx(context, 90);
            imageLoader.display(viewHolder.photoView, photo.path, width, width, R.drawable.ic_default_small, R.drawable.ic_default_small);
            // Visibility is set on every bind because cells are recycled; without this, a reused
            // cell would keep the tick of the photo it showed before.
            viewHolder.selectView.setVisibility(View.GONE);
            if (selectedPhotos.contains(photo)) {
                viewHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectView.setVisibility(View.GONE);
            }

            return convertView;
        }

        class PhotoViewHolder {
            ImageView photoView;
            ImageView selectView;
        }
    }
}
