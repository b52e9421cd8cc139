/*
 * Lets the user pick photos from the device's albums or take one with the camera, up to the limit
 * in the PhotoParam passed as the "param" extra. It returns the chosen PhotoModels as "imgUrlList"
 * with RESULT_OK, or RESULT_CANCELED when nothing is chosen. MediaLoader delivers the album list
 * and photo lists through two listeners. selectedPhotos is the shared selection: checkboxes add to
 * it and remove from it, the title counter and preview button reflect it, and reloaded photo lists
 * are re-marked from it. When cropping is requested, the first selected photo goes to a crop
 * activity (request 3003), and the result is returned only after that activity comes back; request
 * 3002 is the camera.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.common.NavagationActivity;
import com.prinodor.mmbang.entity.AlbumModel;
import com.prinodor.mmbang.entity.PhotoModel;
import com.prinodor.mmbang.utils.PhotoPicker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AlbumAdapter;
import unnamed.ColorUtil;
import unnamed.MediaLoader;
import unnamed.PhotoAdapter;
import unnamed.ToastUtil;
import unnamed.ViewAnimator;

public class PhotoSelectorActivity extends NavagationActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PhotoAdapter.OnPhotoClickListener, PhotoAdapter.OnPhotoCheckListener {

    private GridView photoGrid;
    private TextView previewText;
    private ListView albumList;
    private TextView albumNameText;
    private RelativeLayout albumLayout;
    private PhotoAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    /**
     * Holds the selection in the order the photos were checked. Membership tests rely on
     * PhotoModel equality, so a model from a reloaded list counts as selected when it equals a
     * stored one.
     */
    private ArrayList<PhotoModel> selectedPhotos;
    private MediaLoader mediaLoader;

    /**
     * Set just before the camera launches, and read back when request 3002 returns.
     */
    private File photoFile; // 相机拍照保存回来的相片
    private PhotoPicker.PhotoParam photoParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Runs after initViews because initData attaches listeners and adapters to the views found
        // there.
        initData();
    }

    protected void initViews() {
        setContentView(R.layout.activity_photoselector);
        photoGrid = (GridView) findViewById(R.id.gv_photos_ar);
        albumList = (ListView) findViewById(R.id.lv_ablum_ar);
        albumNameText = (TextView) findViewById(R.id.tv_album_ar);
        previewText = (TextView) findViewById(R.id.tv_preview_ar);
        albumLayout = (RelativeLayout) findViewById(R.id.layout_album_ar);

        setupViewStyle();
    }

    private void setupViewStyle() {
        titleContainer.setBackgroundColor(Color.WHITE);
        dividerView.setBackgroundColor(getResources().getColor(R.color.gray));

        navViews.titleText.setTextSize(20);
        navViews.titleText.setTextColor(ColorUtil.createColorStateList(0xff909090, 0xffe0e0e0, 0xffe0e0e0, 0x66909090));
        navViews.titleText.setText("图片选择");
        // The count in brackets is rewritten on every check change in onPhotoCheck.
        navViews.rightText.setText("确定(0)");
        navViews.rightText.setTextSize(16);
        navViews.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    protected void initData() {
        if (getIntent().getExtras() != null) {
            // photoParam stays null when the intent carries no extras, and the limit and crop
            // checks below read it.
            photoParam = (PhotoPicker.PhotoParam) getIntent().getSerializableExtra("param");
        }
        mediaLoader = new MediaLoader(getApplicationContext());
        selectedPhotos = new ArrayList<PhotoModel>();
        albumNameText.setOnClickListener(this);
        previewText.setOnClickListener(this);
        photoAdapter = new PhotoAdapter(this, new ArrayList<PhotoModel>(), this, this);
        photoGrid.setAdapter(photoAdapter);
        albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumModel>());
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(this);

        // Both lists start empty and are filled when the loader's listeners fire.
        mediaLoader.loadAllPhotos(photosListener);
        mediaLoader.loadAlbums(albumsListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_album_ar:
            toggleAlbumList();
            break;
        case R.id.tv_preview_ar:
            previewSelected();
            break;
        }
    }

    private void takePhoto() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is a literal, so the name takes the form IMG_yyyyMMdd_HHmmss followed
        // by ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = dateFormat.format(date) + ".jpg";
        BaseConst.cameraDir.mkdirs();
        photoFile = new File(BaseConst.cameraDir, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        // The camera writes the picture to photoFile, and the result comes back as request 3002.
        startActivityForResult(intent, 3002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 3002) {
                // The camera shot replaces any grid selection. After the clear, the size check
                // passes unless mMaxCount is 0 or less; with a limit of 0 the shot is refused, the
                // selection stays empty, and the screen finishes with RESULT_CANCELED.
                selectedPhotos.clear();
                if (photoFile != null) {
                    PhotoModel photoModel = new PhotoModel(photoFile.getAbsolutePath());
                    if (selectedPhotos.size() >= photoParam.mMaxCount) {
                        ToastUtil.show(getApplicationContext(),
                                String.format(getString(R.string.max_img_limit_reached), photoParam.mMaxCount));
                        photoModel.setChecked(false);
                        photoAdapter.notifyDataSetChanged();
                    } else {
                        if (!selectedPhotos.contains(photoModel)) {
                            selectedPhotos.add(photoModel);
                        }
                    }
                    finishWithResult();
                }
            } else if (requestCode == 3003) {
                // Cropping is turned off so that the finishWithResult call below returns the list
                // instead of launching the crop a second time. The selected model's thumb path now
                // points at the crop output.
                photoParam.mNeedCrop = false;
                // crop callback
                finishWithResult();
            }
        }
    }

    private void finishWithResult() {
        if (selectedPhotos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // Only the first selected photo is cropped. This branch returns without finishing, so
            // the activity stays open until request 3003 comes back or, if the crop intent throws,
            // after the toast.
            if (photoParam.mNeedCrop) {
                try {
                    PhotoModel model = selectedPhotos.get(0);
                    // Gives the crop a destination file, and the model keeps that path.
                    saveThumb(model);// crop must need a thumb path
                    Intent intent = PhotoPicker.createCropIntent(Uri.fromFile(new File(model.getOriginalPath())),
                            Uri.fromFile(new File(model.getThumbPath())), photoParam);
                    startActivityForResult(intent, 3003);
                } catch (Exception e) {
                    ToastUtil.show(this, "当前手机未安装图片剪切应用");
                    e.printStackTrace();
                }
                return;
            }

            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgUrlList", selectedPhotos);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void previewSelected() {
        startActivity(new Intent(PhotoSelectorActivity.this, PhotoViewActivity.class)
                .putExtra("imgUrlList", toPaths(selectedPhotos))
                .putExtra("type", 1));
    }

    private void toggleAlbumList() {
        if (albumLayout.getVisibility() == View.GONE) {
            showAlbumList();
        } else {
            hideAlbumList();
        }
    }

    /**
     * Creates an empty file named after the current milliseconds in the temp folder, making the
     * folder first if needed. The model's thumb path is set before the file is created, and a
     * creation failure is ignored.
     */
    private String saveThumb(PhotoModel model) {
        File tempFile = new File(BaseConst.tempDir);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        File f = new File(BaseConst.tempDir, System.currentTimeMillis() + ".jpg");
        model.setThumbPath(f.getAbsolutePath());
        try {
            f.createNewFile();
        } catch (IOException e) {

        }
        return f.getAbsolutePath();
    }

    private void showAlbumList() {
        albumLayout.setVisibility(View.VISIBLE);
        new ViewAnimator(getApplicationContext(), R.anim.translate_up_current).prepare().start(albumLayout);
    }

    private void hideAlbumList() {
        new ViewAnimator(getApplicationContext(), R.anim.translate_down).prepare().start(albumLayout);
        // Visibility is what toggleAlbumList and onBackPressed check, so this marks the list as
        // closed as soon as the animation starts.
        albumLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPhotoClick(int position) {
        // the add item opens the camera, any other item is previewed
        PhotoModel photoModel = photoAdapter.getItem(position);
        if (photoModel != null) {
            if (photoModel.getType() == 0) {
                takePhoto();
            } else {
                ArrayList<String> list = new ArrayList<String>();
                list.add(photoModel.getOriginalPath());
                // The preview receives a one-item path list, with the same type extra that
                // previewSelected uses.
                startActivity(new Intent(PhotoSelectorActivity.this, PhotoViewActivity.class)
                        .putExtra("imgUrlList", list)
                        .putExtra("type", 1));
            }
        }
    }

    @Override
    public void onPhotoCheck(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 选中 ，判断数量
            if (selectedPhotos.size() >= photoParam.mMaxCount) {
                ToastUtil.show(PhotoSelectorActivity.this,
                        String.format(getString(R.string.max_img_limit_reached), photoParam.mMaxCount));
                // Clearing both the model and the checkbox keeps the refused photo unchecked when
                // the adapter redraws. For example, with mMaxCount 3 and three already chosen,
                // checking a fourth shows the toast and the title stays at 确定(3).
                photoModel.setChecked(false);
                buttonView.setChecked(false);
                photoAdapter.notifyDataSetChanged();
            } else {
                if (!selectedPhotos.contains(photoModel)) {
                    selectedPhotos.add(photoModel);
                }
            }
            // The button is enabled even after a refusal; the empty check below disables it again
            // only when nothing is selected.
            previewText.setEnabled(true);
        } else {
            selectedPhotos.remove(photoModel);
        }

        navViews.rightText.setText("确定(" + selectedPhotos.size() + ")");
        if (selectedPhotos.isEmpty()) {
            previewText.setEnabled(false);
            previewText.setText(getString(R.string.preview));
        }
    }

    @Override
    public void onBackPressed() {
        if (albumLayout.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * album selected listener
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks only the tapped album as checked, then closes the list and shows that album's
        // name.
        AlbumModel current = (AlbumModel) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel album = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position) {
                album.setCheck(true);
            } else {
                album.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbumList();
        albumNameText.setText(current.getName());

        // An album of type 0 reloads every photo; any other album loads its photos by name.
        if (current.getType() == 0) {
            mediaLoader.loadAllPhotos(photosListener);
        } else {
            mediaLoader.loadAlbumPhotos(current.getName(), photosListener);
        }
    }

    private MediaLoader.OnAlbumsLoadedListener albumsListener = new MediaLoader.OnAlbumsLoadedListener() {
        @Override
        public void onAlbumsLoaded(List<AlbumModel> albums) {
            albumAdapter.setAlbums(albums);
        }
    };

    private MediaLoader.OnPhotosLoadedListener photosListener = new MediaLoader.OnPhotosLoadedListener() {
        @Override
        public void onPhotosLoaded(List<PhotoModel> photos) {
            // Re-checks models that are already selected, so choices made in one album stay
            // visible after switching albums.
            for (PhotoModel model : photos) {
                if (selectedPhotos.contains(model)) {
                    model.setChecked(true);
                }
            }
            photoAdapter.setPhotos(photos);
            // Scrolls back to the top, because the grid now shows a different photo set.
            photoGrid.smoothScrollToPosition(0);
        }
    };

    /**
     * Keeps the selection order, so the preview pages follow the order in which the photos were
     * checked.
     */
    private ArrayList<String> toPaths(List<PhotoModel> photos) {
        ArrayList<String> list = new ArrayList<String>();
        for (PhotoModel model : photos) {
            list.add(model.getOriginalPath());
        }
        return list;
    }
}
