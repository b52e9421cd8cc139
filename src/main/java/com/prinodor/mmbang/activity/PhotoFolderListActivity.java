/*
 * Lists the device's image folders so the user can pick one and continue in PhotoGridActivity.
 * onCreate reads the current selection, the limit and the reply flag from the intent, sets up the
 * list, then starts a background media-store query that groups image paths by parent directory
 * into folderMap. onPostExecute turns that map into the list adapter. Tapping a folder launches
 * the grid with that folder and the shared selection. onActivityResult either forwards a 3001
 * result and closes, or keeps the selection returned with result 1 for the next folder opened.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.PhotoFolderVO;
import com.prinodor.mmbang.vo.PhotoVO;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.PhotoFolderAdapter;

public class PhotoFolderListActivity extends BaseActivity {

    private PhotoFolderAdapter folderAdapter;
    /**
     * Keyed by the folder's directory path; insertion order follows the newest-first scan, so the
     * folder holding the most recently modified image is listed first.
     */
    private LinkedHashMap<String, PhotoFolderVO> folderMap;
    /**
     * Paths already chosen, read from the intent and replaced when the grid returns result 1, then
     * passed to every grid launched afterwards; stays null if the caller sent no list.
     */
    private ArrayList<String> selectedPhotos;
    private PullListView listView;
    private PhotoFolderVO selectedFolder = null;
    private boolean isReply;
    private int maxAllow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_folder_list);

        selectedPhotos = (ArrayList<String>) getIntent().getSerializableExtra("select_photos_list");
        // Limit and reply flag are only relayed to the grid; the limit falls back to 6 when the
        // extra is absent.
        maxAllow = getIntent().getIntExtra("maxAllow", 6);
        isReply = getIntent().getBooleanExtra("is_reply", false);
        initViews();
        loadPhotoFolders();
    }

    public void initViews() {

        folderMap = new LinkedHashMap<String, PhotoFolderVO>();
        listView = (PullListView) findViewById(R.id.listView);
        setLeftButtonResource(R.drawable.an_back);
        showTitle("选择相册");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(PhotoFolderListActivity.this,
                        PhotoGridActivity.class);
                // the list has a header row, so item positions start at 1
                selectedFolder = folderAdapter.getFolder(position - 1);
                intent.putExtra("maxAllow", maxAllow);
                intent.putExtra("is_reply", isReply);
                // No grid is started when the adapter returns no folder for the position.
                if (null != selectedFolder) {
                    intent.putExtra("pfvo", PhotoFolderListActivity.this.selectedFolder);
                    intent.putExtra("select_photos_list", selectedPhotos);
                    startActivityForResult(intent, 0);
                }
            }
        });
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    private void loadPhotoFolders() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return queryPhotoFolders(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                applyFolders(result);
            }

            protected Boolean queryPhotoFolders(Void... params) {
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_MODIFIED};

                // Rows come newest first by modification date; only the file path column is read
                // below.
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
                                // Example: for /sdcard/DCIM/Camera/a.jpg, last is the slash before
                                // a.jpg and the earlier slash found in the shortened prefix is the
                                // one before Camera, so folder is Camera and folderPath is
                                // /sdcard/DCIM/Camera. Paths without a second slash are skipped.
                                int last = path.lastIndexOf("/");
                                if (last != -1) {
                                    String fname = path.substring(last + 1);
                                    String substring = path.substring(0, last - 1);
                                    int lastIndexOf = substring.lastIndexOf("/");
                                    if (lastIndexOf != -1) {
                                        String folder = path.substring(lastIndexOf + 1, last);
                                        String folderPath = path.substring(0, last);
                                        // The first image of a folder creates its entry; later
                                        // images with the same directory path append to both the
                                        // PhotoVO list and the plain path list.
                                        if (folderMap.get(folderPath) == null) {
                                            folderMap.put(folderPath, new PhotoFolderVO(folder));
                                        }
                                        PhotoFolderVO folder_vo = folderMap.get(folderPath);
                                        folder_vo.pathVoList.add(new PhotoVO(path, fname));
                                        folder_vo.pathList.add(path);
                                    }

                                }
                            }
                        }
                    }
                    cursor.close();
                    // True even when the query returned no rows, which yields an empty list;
                    // false, and the toast, only when the resolver gave no cursor.
                    return true;
                }

                return false;

            }

            protected void applyFolders(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    // Copies the map's values in insertion order into a new adapter each time the
                    // task completes.
                    ArrayList<PhotoFolderVO> list = new ArrayList<PhotoFolderVO>();
                    Set<Map.Entry<String, PhotoFolderVO>> entrySet = folderMap.entrySet();
                    for (Map.Entry<String, PhotoFolderVO> entry : entrySet) {
                        list.add(entry.getValue());
                    }
                    folderAdapter = new PhotoFolderAdapter(PhotoFolderListActivity.this, list);
                    listView.setAdapter(folderAdapter);
                } else {
                    showToast("图片不存在");
                }
            }

        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 is passed up unchanged with its data, and this screen closes as well.
        if (resultCode == 3001) {
            setResult(resultCode, data);
            finish();
        } else if (resultCode == 1) {
            // Result 1 only refreshes the remembered selection; this screen stays open.
            selectedPhotos = (ArrayList<String>) data.getSerializableExtra("select_photos_list");
        }
    }

}
