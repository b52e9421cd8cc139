/*
 * Shows local images in a grid with a camera tile first and lets the user tick photos up to
 * maxAllow; finishing returns the chosen paths in extra select_photos_list. onCreate reads the
 * options, wires the views and starts loadPhotos, whose result fills the all-photos folder and
 * then triggers loadFolders, so the folder list and title switcher appear only after the first
 * load succeeds. photoList feeds the grid, and selectedPaths is the selection shared with the
 * preview, camera and crop flows. markSelected resyncs the grid flags from selectedPaths after
 * each change. When the picker parameters ask for cropping, finishing crops the first path and
 * returns the cropped file.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.PhotoPicker;
import com.prinodor.mmbang.vo.PhotoFolderVO;
import com.prinodor.mmbang.vo.PhotoVO;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.DensityUtil2;
import unnamed.DeviceInfo;
import unnamed.ImagePaths;
import unnamed.LocalPhotoLoader;
import unnamed.PhotoFolderAdapter;
import unnamed.PhotoGridAdapter;
import unnamed.SafeToast;

public class PhotoGridActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Target file of the last camera launch; read back when the capture result arrives.
     */
    private String cameraImagePath;
    /**
     * Picker options from extra param; may be null, in which case no crop step is taken.
     */
    private PhotoPicker.PhotoParam photoParam;
    /**
     * Output file of the pending crop, used as the single result once cropping finishes.
     */
    private String cropOutputPath;

    /**
     * Display name and folderMap key of the folder holding every loaded photo; the title starts
     * with it.
     */
    private final String allPhotosName = "所有照片";
    /**
     * Name shown in the title; changed when a folder is picked and reapplied on each list toggle.
     */
    private String currentFolderName;
    // linked map keeps the folder order
    private LinkedHashMap<String, PhotoFolderVO> folderMap = new LinkedHashMap<>();
    private ListView folderListView;
    private PhotoFolderAdapter folderAdapter;
    /**
     * Tracks whether the folder list overlay is visible; toggleFolderList flips it, and back
     * presses close the list first.
     */
    private boolean folderListShown = false;
    /**
     * Backing list of the grid adapter, cleared and refilled in place; entries with type 0 are
     * camera tiles rather than photos.
     */
    private ArrayList<PhotoVO> photoList = new ArrayList<>();
    /**
     * Selected original paths in selection order; the preview result may replace this list with
     * the one it returns.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private PhotoGridAdapter photoAdapter;
    private TextView previewButton;
    private TextView countText;
    private TextView finishButton;
    private GridView photoGrid;

    private boolean showSkip;// 건너뛰기 버튼 표시
    private boolean isReply; // 답글 그림 업로드 여부

    private int maxAllow = 6;//최대개수
    /**
     * Request codes; onActivityResult matches them by their literal values, together with 102 for
     * a removed photo.
     */
    private static final int REQ_PREVIEW = 101;
    private static final int REQ_IMAGE_CAPTURE = 103;
    private static final int REQ_CROP_PHOTO = 3003;

    /**
     * Launch helper for callers that want a limit and an optional skip button; no preselected list
     * or crop parameters are passed, so photoParam stays null.
     */
    public static void start(Activity context, int maxNum, boolean show_skip, int requestCode) {
        Intent i = new Intent(context, PhotoGridActivity.class);
        i.putExtra("maxAllow", maxNum);
        i.putExtra("show_skip", show_skip);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_grid);

        maxAllow = getIntent().getIntExtra("maxAllow", 6);
        isReply = getIntent().getBooleanExtra("is_reply", false);
        showSkip = getIntent().getBooleanExtra("show_skip", false);
        photoParam = (PhotoPicker.PhotoParam) getIntent().getSerializableExtra("param");
        initViews();
        loadPhotos();
    }

    private void initTitleBar() {
        showTitle(currentFolderName);
        setNaviTitleColor(Color.BLACK);
        setLeftButtonResource(R.drawable.post_photo_close);
        // Skip returns RESULT_OK with no data intent, so the caller receives no selection.
        if (showSkip) {
            setRightTextView("跳过", getResources().getColor(R.color.btn_orange));
            View rightText = getRightText();
            if (rightText != null) {
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }

        View leftBtn = getLeftButton();
        if (leftBtn != null) {
            // enlarge the touch area
            int padding = DensityUtil2.dp(16);
            leftBtn.setPadding(padding, padding, padding, padding);
        }
    }

    @SuppressWarnings({"unchecked"})
    public void initViews() {
        // Must be set before initTitleBar, which shows currentFolderName.
        currentFolderName = allPhotosName;
        initTitleBar();
        previewButton = (TextView) findViewById(R.id.tv_preview);
        previewButton.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.tv_count);
        finishButton = (TextView) findViewById(R.id.finishBtn);
        finishButton.setOnClickListener(this);
        photoGrid = (GridView) this.findViewById(R.id.gridView);
        folderListView = (ListView) findViewById(R.id.listView);
        photoAdapter = new PhotoGridAdapter(this, photoList);
        photoGrid.setAdapter(photoAdapter);
        // grid item click: camera entry or preview
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PhotoVO pvo = (PhotoVO) parent.getItemAtPosition(position);
                // Type 0 is the camera tile; any other item opens the full-screen preview starting
                // at the tapped photo.
                if (pvo.type == 0) {
                    LogMetricsUtils.reportMetric("photo_camera");
                    takePhoto();
                } else {
                    Intent i = new Intent(PhotoGridActivity.this, PhotoViewActivity.class);
                    // The preview receives all grid photo paths or a 400-wide window of them, plus
                    // the current selection and limit, and reports back under REQ_PREVIEW.
                    PhotoOption opt = buildPreviewOption(position);
                    i.putExtra("imgUrlList", opt.imageList);
                    i.putExtra("selectIndex", opt.selectIndex);
                    i.putExtra("selectedList", selectedPaths);
                    i.putExtra("from", 1);
                    i.putExtra("maxAllow", maxAllow);
                    i.putExtra("type", 2);
                    i.putExtra("is_reply", isReply);
                    startActivityForResult(i, REQ_PREVIEW);
                }
            }
        });
        // the item position is stored in the view's tag
        photoAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                PhotoVO pvo = photoAdapter.getPhoto(position);
                // Selecting needs room under maxAllow, but deselecting is always allowed; e.g.
                // with maxAllow 6 and 6 chosen, tapping a selected photo clears it while an
                // unselected one only shows the limit toast.
                if ((selectedPaths.size() < maxAllow) || pvo.bSelected) {
                    pvo.bSelected = !pvo.bSelected;
                    if (v instanceof ImageView) {
                        if (pvo.bSelected) {
                            // The path list mirrors the flag so the count and the finish result
                            // stay in step with the grid.
                            selectedPaths.add(pvo.original_url);
                            ((ImageView) v).setImageResource(R.drawable.ic_selected);
                        } else {
                            selectedPaths.remove(pvo.original_url);
                            ((ImageView) v).setImageResource(R.drawable.ic_pic_unselect);
                        }
                    }
                    updateCountText();
                } else {
                    showToast(getString(R.string.upload_select_max, maxAllow));
                }
            }
        });
        // folder list item click switches the grid to that folder
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                LogMetricsUtils.reportMetric("photo_change_dir");
                PhotoFolderVO folderVO = (PhotoFolderVO) parent.getItemAtPosition(position);
                // Rebuilds photoList from the picked folder, re-applies the selection flags and
                // closes the list; the title updates inside toggleFolderList from the new
                // currentFolderName.
                if (folderVO != null && folderVO.pathVoList != null) {
                    photoList.clear();
                    PhotoGridActivity.this.currentFolderName = folderVO.folder_name;
                    if (folderVO.pathVoList.size() > 0) {
                        // add a camera entry unless the folder already starts with one
                        PhotoVO firstVo = folderVO.pathVoList.get(0);
                        if (firstVo.type != 0) {
                            PhotoVO photoVO = new PhotoVO();
                            photoVO.type = 0;
                            photoList.add(photoVO);
                        }
                    }
                    photoList.addAll(folderVO.pathVoList);
                    markSelected(selectedPaths);
                    toggleFolderList();
                }
            }
        });
        // Preselected paths from the caller are appended after the views exist; the grid flags are
        // applied later by markSelected once photos load.
        ArrayList<String> select_photos_list = (ArrayList<String>) getIntent()
                .getSerializableExtra("select_photos_list");
        if (select_photos_list != null) {
            selectedPaths.addAll(select_photos_list);
        }
    }

    /**
     * Limits the preview list to a window of images around the tapped one.
     * Grid positions are shifted by one because of the camera entry.
     */
    private PhotoOption buildPreviewOption(int position) {
        PhotoOption opt = new PhotoOption();
        ArrayList<String> resultList = new ArrayList<>();
        ArrayList<String> allImages = collectImagePaths();
        // Lists longer than 400 paths are cut to a window of at most 400 centred on the tapped
        // photo.
        int max = 400;
        int i = max / 2;
        int size = allImages.size();
        if (size > max) {
            int imgP = position;
            // start reduces to position - 200. Example: 1000 photos, tap at grid position 500
            // (image index 499): start 300, end 700, selectIndex 199, which is image 499 in the
            // window. Tapping position 50 clamps start to 0, end to 250, selectIndex 49.
            int start = imgP - 1 - i + 1;
            int end = imgP + i;
            if (start < 0) {
                start = 0;
            }
            if (end > size) {
                end = size;
            }
            resultList.addAll(allImages.subList(start, end));
            opt.imageList = resultList;
            opt.selectIndex = imgP - 1 - start;
        } else {
            opt.imageList = allImages;
            // Short lists are passed whole; the index drops by one for the camera tile at grid
            // position 0.
            opt.selectIndex = position - 1;
        }
        return opt;
    }

    /**
     * Starts the camera to take a new photo.
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without a mounted SD card no EXTRA_OUTPUT is set, and cameraImagePath keeps its
            // previous value.
            if (DeviceInfo.isSdCardMounted()) {
                long stamp = System.currentTimeMillis();
                // The file name is the current time in milliseconds, so each capture gets a new
                // path; the directory is created first so the camera can write into it.
                cameraImagePath = BaseConst.cameraDir + "/" + stamp + ".jpg";
                File tempDir = BaseConst.cameraDir;
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                File vFile = new File(cameraImagePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
                if (!vFile.exists()) {
                    File vDirPath = vFile.getParentFile();
                    vDirPath.mkdirs();
                }
            }
            startActivityForResult(intent, REQ_IMAGE_CAPTURE);
        } catch (Exception e) {
            // Any failure, including no activity for the capture intent, ends in a toast instead
            // of a crash.
            e.printStackTrace();
            SafeToast.showToast(this, "未安装拍照程序");
        }
    }

    /**
     * Loads all local photos into the grid.
     */
    private void loadPhotos() {
        new AsyncTask<Void, Void, ArrayList<PhotoVO>>() {
            @Override
            protected ArrayList<PhotoVO> doInBackground(Void... params) {
                return loadAllPhotos(params);
            }

            @Override
            protected void onPostExecute(ArrayList<PhotoVO> result) {
                onPhotosLoaded(result);
            }

            protected ArrayList<PhotoVO> loadAllPhotos(Void... params) {
                return new LocalPhotoLoader(PhotoGridActivity.this).queryPhotos();
            }

            protected void onPhotosLoaded(ArrayList<PhotoVO> result) {
                super.onPostExecute(result);
                // On success the all-photos entry is put into folderMap before loadFolders runs,
                // so it stays the first entry of the linked map and of the folder list.
                if (result != null) {
                    // folder holding all photos
                    PhotoFolderVO all_photo_folder = new PhotoFolderVO(allPhotosName);
                    all_photo_folder.pathVoList = result;
                    folderMap.put(allPhotosName, all_photo_folder);
                    // camera entry comes first
                    photoList.clear();
                    PhotoVO photoVO = new PhotoVO();
                    photoVO.type = 0;
                    photoList.add(photoVO);
                    photoList.addAll(result);
                    markSelected(selectedPaths);
                    loadFolders();
                } else {
                    // A null result leaves only the camera tile and skips the folder scan, so no
                    // folder switcher is set up.
                    PhotoVO photoVO = new PhotoVO();
                    photoVO.type = 0;
                    photoList.add(photoVO);
                    markSelected(selectedPaths);
                }

            }
        }.execute();

    }

    /**
     * Scans the media store and groups the images by folder.
     */
    private void loadFolders() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return scanFolders(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onFoldersScanned(result);
            }

            protected Boolean scanFolders(Void... params) {
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_MODIFIED};
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, "date_modified DESC");

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);

                            String path = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            // skip entries without a file path
                            if (!TextUtils.isEmpty(path)) {
                                // Same path split as the folder screen: /sdcard/DCIM/Camera/a.jpg
                                // goes into the entry keyed /sdcard/DCIM/Camera with name Camera.
                                int last = path.lastIndexOf("/");
                                if (last != -1) {
                                    String fname = path.substring(last + 1);// filename
                                    String substring = path.substring(0, last - 1);
                                    int lastIndexOf = substring.lastIndexOf("/");
                                    if (lastIndexOf != -1) {
                                        String folder = path.substring(lastIndexOf + 1, last);//folname
                                        String folderPath = path.substring(0, last);// folder path
                                        PhotoFolderVO folder_vo = folderMap.get(folderPath);
                                        if (folder_vo == null) {
                                            folder_vo = new PhotoFolderVO(folder);
                                            folderMap.put(folderPath, folder_vo);
                                        }
                                        folder_vo.pathVoList.add(new PhotoVO(path, fname));
                                    }

                                }
                            }
                        }
                    }
                    cursor.close();
                    // True also for an empty cursor, which still installs the switcher with the
                    // all-photos folder.
                    return true;
                }

                return false;
            }

            protected void onFoldersScanned(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // The switcher is wired in the same step that gives the list its adapter.
                    setupFolderSwitcher();
                    ArrayList<PhotoFolderVO> list = new ArrayList<PhotoFolderVO>();
                    Set<Map.Entry<String, PhotoFolderVO>> entrySet = folderMap.entrySet();
                    for (Map.Entry<String, PhotoFolderVO> entry : entrySet) {
                        list.add(entry.getValue());
                    }
                    // The adapter gets a new list of folderMap's values in insertion order,
                    // all-photos first.
                    folderAdapter = new PhotoFolderAdapter(PhotoGridActivity.this, list);
                    folderListView.setAdapter(folderAdapter);
                }
            }
        }.execute();
    }

    /**
     * Both the arrow icon and the title open or close the folder list.
     */
    private void setupFolderSwitcher() {
        // 폴더button
        setIconIndicatorClick(R.drawable.post_photo_icon_arrowdown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderList();
            }
        });
        setNaviTitleClickListener(allPhotosName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderList();
            }
        });
    }

    private void toggleFolderList() {
        // Shows or hides the list, flips the flag, then syncs the arrow and title to the new
        // state.
        if (folderListShown) {
            folderListView.setVisibility(View.GONE);
        } else {
            folderListView.setVisibility(View.VISIBLE);
        }
        folderListShown = !folderListShown;
        updateArrowIcon();
        showTitle(currentFolderName);
    }

    private void updateArrowIcon() {
        // The arrow points up while the list is open and down while it is closed.
        if(folderListShown) {
            showIconIndicator(R.drawable.post_photo_icon_arrowup);
        } else {
            showIconIndicator(R.drawable.post_photo_icon_arrowdown);
        }
    }

    /**
     * Paths of all photos in the grid, without the camera entry.
     */
    private ArrayList<String> collectImagePaths() {
        ArrayList<String> list = new ArrayList<>();
        for (PhotoVO pvo : photoList) {
            if (pvo.type != 0) {
                list.add(pvo.original_url);
            }
        }
        return list;
    }

    /**
     * Resets every grid item's flag, then marks those whose path appears in selectedList; a null
     * list leaves flags, adapter and count untouched. Cost is grid size times selection size.
     */
    private void markSelected(ArrayList<String> selectedList) {
        if (selectedList != null) {
            for (PhotoVO pvo : photoList) {
                pvo.bSelected = false;
                for (String imgPath : selectedList) {
                    if (pvo.original_url != null && pvo.original_url.equals(imgPath)) {
                        pvo.bSelected = true;
                        break;
                    }
                }
            }
            // Redraws the grid and refreshes the count after the flags change.
            photoAdapter.notifyDataSetChanged();
            updateCountText();
        }
    }

    @Override
    public void onLeftNaviBtnClick(View v) {
        finish();
    }

    private void updateCountText() {
        int size = selectedPaths.size();
        // Example: 2 selected with limit 6 shows 2 / 6; the preview button is hidden when nothing
        // is selected.
        countText.setText(String.format("%d / %d", size, maxAllow));
        previewButton.setVisibility(size <= 0 ? View.GONE : View.VISIBLE);
    }

    public void onFinishSelectClick(View v) {
        // Returns the selection as is when it is empty, when no picker parameters came in, or when
        // they do not ask for cropping.
        if (selectedPaths.size() == 0 || photoParam == null || !photoParam.mNeedCrop) {
            Intent i = new Intent();
            i.putExtra("select_photos_list", selectedPaths);
            setResult(RESULT_OK, i);
            finish();
        } else {
            // crop the first selected photo before returning
            try {
                // Only the first selected path is cropped; the output goes to a new timestamped
                // file in the compressed-image directory, remembered in cropOutputPath for the
                // result.
                String model = selectedPaths.get(0);
                cropOutputPath = createCropOutputPath();
                Intent intent = PhotoPicker.createCropIntent(Uri.fromFile(new File(model)),
                        Uri.fromFile(new File(cropOutputPath)), photoParam);
                startActivityForResult(intent, REQ_CROP_PHOTO);
            } catch (Exception e) {
                SafeToast.showToast(this, "当前手机未安装图片剪切应用");
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the directory if needed and returns an absolute path named by the current time in
     * milliseconds; the file itself is not created here.
     */
    private String createCropOutputPath() {
        File tempFile = new File(ImagePaths.getCompressedImageDir(this));
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        File f = new File(tempFile, System.currentTimeMillis() + ".jpg");
        return f.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_preview) {
            // preview only the selected photos
            Intent i = new Intent();
            i.setClass(this, PhotoViewActivity.class);
            i.putExtra("imgUrlList", selectedPaths);
            i.putExtra("selectedList", selectedPaths);
            i.putExtra("selectIndex", 0);
            // The preview of the selection gets the current count as its limit and adds action 2,
            // which the grid-tap launch does not send.
            i.putExtra("maxAllow", selectedPaths.size());
            i.putExtra("from", 1);
            i.putExtra("type", 2);
            i.putExtra("action", 2);
            i.putExtra("is_reply", isReply);
            startActivityForResult(i, REQ_PREVIEW);

        } else if (id == R.id.finishBtn) {
            onFinishSelectClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:// returned from preview
                    if (data != null) {
                        // The preview's list replaces selectedPaths; with finish set the selection
                        // is returned at once, otherwise the grid flags are resynced.
                        selectedPaths = (ArrayList<String>) data.getSerializableExtra("selectedList");
                        boolean finishCurrent = data.getBooleanExtra("finish", false);
                        if (finishCurrent) {
                            onFinishSelectClick(null);
                        } else {
                            markSelected(selectedPaths);
                        }
                    }
                    break;
                case 102:// photo removed
                    if (data != null) {
                        String deletePath = data.getStringExtra("path");
                        selectedPaths.remove(deletePath);
                        markSelected(selectedPaths);
                    }
                    break;
                case 103: // photo taken with the camera
                    if (!TextUtils.isEmpty(cameraImagePath)) {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .parse("file://" + cameraImagePath)));
                        // With cropping requested, the new photo goes to index 0 so it is the one
                        // cropped; otherwise it is appended. The selection is then finished right
                        // away.
                        selectedPaths.add(photoParam != null && photoParam.mNeedCrop ? 0
                                : selectedPaths.size(), cameraImagePath);
                        onFinishSelectClick(null);
                    }
                    break;
                case 3003:  // crop finished
                    // Clearing mNeedCrop makes the following onFinishSelectClick return the list
                    // instead of starting another crop; the list then holds only the cropped file.
                    photoParam.mNeedCrop = false;
                    if (!TextUtils.isEmpty(cropOutputPath)) {
                        selectedPaths.clear();
                        selectedPaths.add(cropOutputPath);
                        onFinishSelectClick(null);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open folder list before it leaves the screen.
        if (folderListShown) {
            toggleFolderList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holder for the preview launch: the path list to show and the index of the tapped photo in
     * it.
     */
    class PhotoOption {
        ArrayList<String> imageList;
        int selectIndex;
    }
}
