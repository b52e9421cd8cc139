/*
 * Supplies do-nothing defaults for every UploadAdapter method, so a subclass overrides only what
 * it needs: queries return null, 0 or false, and each notify, update and show method has an empty
 * body.
 */
package unnamed;

import com.prinodor.mmbang.vo.UploadImageItem;

import java.util.ArrayList;

public abstract class AbstractUploadAdapter implements UploadAdapter {

    @Override
    public ArrayList<UploadImageItem> getItems() {
        return null;
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void notifyDataSetChanged(ArrayList<UploadImageItem> dataList) {

    }

    @Override
    public UploadImageItem getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void updateAddItem() {

    }

    @Override
    public void addItems(ArrayList<UploadImageItem> dataList) {

    }

    @Override
    public boolean allowUpload() {
        // Returning false means an adapter that does not override this reports that uploading is
        // not allowed.
        return false;
    }

    @Override
    public void update() {

    }

    @Override
    public void removeAllInAdapter() {

    }

    @Override
    public void setUploadActionListener(UploadActionListener listener) {

    }

    @Override
    public void showOverMaxNum(String notice) {

    }

    @Override
    public void showUploadSumitFailDialog() {

    }

    /**
     * toast is not declared by UploadAdapter, so callers must hold this class type to reach it.
     */
    public void toast(String notice) {

    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void postStatusChanged() {

    }
}
