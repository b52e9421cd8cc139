/*
 * Reads the first six bytes of a file to decide whether it is a GIF.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Tells image files apart by their first bytes. */
public class ImageDisplayHelper {

    /** True when the file at path starts with a GIF header ("GIF87a" or "GIF89a"). */
    public static boolean isGifFile(String path) {
        // A null path is treated as not a GIF rather than failing.
        if (path == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[6];
            // A file shorter than six bytes reads fewer, so read is not 6 and the answer is false.
            int read = in.read(head);
            return read == 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8'
                    && (head[4] == '7' || head[4] == '9') && head[5] == 'a';
        } catch (IOException e) {
            // A missing or unreadable file also counts as not a GIF.
            return false;
        } finally {
            // The stream is closed on every path, and an error while closing is ignored so it
            // can't change the answer.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
