/*
 * Sets the contract an upload list adapter meets: exposing its UploadImageItem list by position,
 * accepting new items, refreshing, reporting whether upload is allowed, and showing limit, failure
 * and progress notices.
 */
package unnamed;

import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;

public interface UploadAdapter {

    ArrayList<UploadImageItem> getItems();

    void notifyDataSetChanged();

    void notifyDataSetChanged(ArrayList<UploadImageItem> mDataList);

    UploadImageItem getItem(int position);

    int getCount();

    void updateAddItem();

    void addItems(ArrayList<UploadImageItem> selectedPhotoList);

    boolean allowUpload();

    void update();

    void removeAllInAdapter();

    void setUploadActionListener(UploadActionListener uploadActionListener);

    void showOverMaxNum(String notice);

    void showUploadSumitFailDialog();

    void showProgressBar();

    void postStatusChanged();
}
