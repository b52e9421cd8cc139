/*
 * Records, once, the timestamp of the first non-header frame passed to onFrameHeader and keeps it
 * until reset clears the record. Every method returns 0. release also drops the lock object, so it
 * must be the last call on an instance.
 */
package unnamed;

public class CaptureSyncTime {

    private long firstCaptureTime = 0;
    private boolean synced = false;
    private Object lock = new Object();

    public int onFrameHeader(long framePts, int mediaStyle, int mediaFlag) {
        if(!synced) {
            // header frames do not set the first capture time
            if(mediaStyle == 1) {
                // With media style 1 a flag of 1 marks a header, and with style 0 a flag lacking
                // bit value 8 does; both return before anything is recorded.
                if (mediaFlag == 1) {
                    Logger.info("CapSyncTime", "audio header return");
                    return 0;
                }
            } else if(mediaStyle == 0 && (mediaFlag & 8) == 0) {
                Logger.info("CapSyncTime", "video header return");
                return 0;
            }
            synchronized (lock){
                // Checked again under the lock so that when two threads pass the outer check
                // together, only the first one to enter stores its timestamp.
                if (false == synced) {
                    firstCaptureTime = framePts;
                    synced = true;
                    Logger.info("CapSyncTime", "first cap time " + firstCaptureTime);
                }
            }
        }
        return 0;
    }

    public int reset() {
        firstCaptureTime = 0;
        synced = false;
        return 0;
    }

    public int release() {
        reset();
        lock = null;
        return 0;
    }
}
