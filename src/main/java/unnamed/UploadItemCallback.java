/*
 * Handles item deletion and preview from the adapter, and upload submission requests.
 */
package unnamed;

import com.prinodor.mmbang.vo.UploadImageItem;

public interface UploadItemCallback {
    void onItemDeleteInAdapter(UploadImageItem item);

    void preview(UploadImageItem item, int position);

    void submit(boolean submitWeb);
}
