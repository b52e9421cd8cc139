/*
 * Holds a shared 4x4 identity matrix and copies float arrays into direct buffers in native byte
 * order.
 */
package unnamed;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {

    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public static FloatBuffer toFloatBuffer(float[] array) {
        // Four bytes per float; the position is rewound after the copy so that readers start at
        // the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(array);
        ((Buffer) fb).position(0);
        return fb;
    }
}
