/*
 * Wraps a ReportRequestFactory built from the constructor's context. deletePhoto passes the upload
 * id, image id, handler, context and flag to the factory's submitReportStatus.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * The report photos' requests: deleting a report photo is the report factory's status request
 * for its upload and image ids.
 */
public class PhotoBusiness {

    private final ReportRequestFactory requestFactory;

    public PhotoBusiness(Context context) {
        this.requestFactory = new ReportRequestFactory(context);
    }

    /**
     * The answer reaches handler with flag; the tag names the request for the caller only.
     */
    public void deletePhoto(int uploadId, int imageId, Handler handler, Object tag, Context context, int flag) {
        requestFactory.submitReportStatus(uploadId, imageId, handler, context, flag);
    }
}
