/*
 * Receives delete, preview and click events for an upload item together with its list position.
 */
package unnamed;

import com.prinodor.mmbang.vo.UploadImageItem;

public interface UploadActionListener {

    void onItemDelete(UploadImageItem item, int position);

    void onItemPreview(UploadImageItem item, int position);

    void onItemClick(UploadImageItem item, int position);

}
