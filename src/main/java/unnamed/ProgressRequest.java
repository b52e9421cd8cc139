/*
 * Only holds the listener type, which receives the total and then the loaded amount.
 */
package unnamed;

/**
 * The progress reports of a loading image.
 */
public class ProgressRequest {

    public interface ProgressListener {
        void onProgress(long total, long loaded);
    }
}
