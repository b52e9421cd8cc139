/*
 * Lists the photo folders from a map of folder name to photos, one row per folder showing its
 * first photo and its name with the photo count. newInstance stores the map and a maximum
 * selection count in the arguments. onCreate reads the map back and onCreateView builds the list.
 * Tapping a row passes the folder name and that count to the host ActivitySelectPhoto, which also
 * supplies the image loader, so the fragment relies on running inside that activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 显示所有的图片文件夹列表
 */
public class PhotoFolderFragment extends BaseFragment3 {
    private ListView folderListView;
    private FolderAdapter folderAdapter;
    private Map<String,List<PickPhotoUtil.Photo>> photosByFolder;
    private View rootView;
    private ImageLoader imageLoader;

    /**
     *创建PhotoFolderFragment
     * @param data 所有的图片的按文件夹排列的map
     * @return PhotoFolderFragment
     */
    public static PhotoFolderFragment newInstance(Map<String,List<PickPhotoUtil.Photo>> data, int maxCount) {
        PhotoFolderFragment fragment = new PhotoFolderFragment();
        Bundle bundle = new Bundle();
        // The cast requires the map to implement Serializable; otherwise it throws
        // ClassCastException here.
        bundle.putSerializable("KEY_PHOTOS",(Serializable)data);
        // Not read in onCreate; it is looked up from the arguments on each tap and passed on with
        // the folder name.
        bundle.putInt("max_count",maxCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.photosByFolder = (Map<String, List<PickPhotoUtil.Photo>>)getArguments().get("KEY_PHOTOS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo_folder,null);
        initViews();
        return rootView;
    }

    private ImageLoader getImageLoader(){
        ActivitySelectPhoto asp = (ActivitySelectPhoto)getActivity();
        return asp.getImageLoader();
    }

    private void initViews() {
        folderListView = (ListView)rootView.findViewById(R.id.lstView);
        folderAdapter = new FolderAdapter(getActivity(),photosByFolder);
        // Set before setAdapter because getView reads this field when the rows first draw.
        imageLoader = getImageLoader();
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivitySelectPhoto activitySelectPhoto = (ActivitySelectPhoto) getActivity();
                // getItemAtPosition returns the folder name from FolderAdapter.getItem, hence the
                // String cast.
                activitySelectPhoto.showFolderPhotos((String) parent.getItemAtPosition(position),getArguments().getInt("max_count"));
            }
        });
    }

    class FolderAdapter extends BaseAdapter {
        private Context context;
        private Map<String,List<PickPhotoUtil.Photo>> photosByFolder;
        private List<String> folderNames;

        public FolderAdapter(Context ctx,Map<String,List<PickPhotoUtil.Photo>> folderPhotos) {
            this.context = ctx;
            this.photosByFolder = folderPhotos;
            folderNames = new ArrayList<String>();
            // The keys are copied once, so row order is the map's key iteration order and keys
            // added to the map later do not appear as rows.
            Iterator<String> iteratorKeys = this.photosByFolder.keySet().iterator();
            while (iteratorKeys.hasNext()) {
                folderNames.add(iteratorKeys.next());
            }
        }

        @Override
        public int getCount() {
            return folderNames.size();
        }

        @Override
        public Object getItem(int position) {
            //返回对应位置的文件夹名称
            return folderNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and looks up child views only when no row is being recycled; a reused row
            // keeps its holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_folder_list_new,null);
                FolderViewHolder viewHolder = new FolderViewHolder();
                viewHolder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
                viewHolder.folderNameView = (TextView)convertView.findViewById(R.id.folderName);
                convertView.setTag(viewHolder);
            }
            FolderViewHolder viewHolder = (FolderViewHolder)convertView.getTag();
            //目录列表，用户可以点击进入查看相册里面的图片
            String folderName = folderNames.get(position);
            // The list for each folder supplies both the count in the label and the thumbnail. For
            // example, a folder Camera with 12 photos reads "Camera(12)".
            List<PickPhotoUtil.Photo> photos = photosByFolder.get(folderName);
            //设置文件夹的名字,以及文件夹内包含的图片数量
            viewHolder.folderNameView.setText(folderName+"("+photos.size()+")");
            int width = DensityUtil2.dipToPx(context,110);
            // The thumbnail is the folder's first photo, requested at 110dp square, with
            // ic_default_small passed for both drawable arguments.
            imageLoader.display(viewHolder.thumb,photos.get(0).path,width,width,R.drawable.ic_default_small,R.drawable.ic_default_small);

            return convertView;
        }

        public class FolderViewHolder {
            public ImageView thumb;
            public TextView folderNameView;
        }
    }
}
