/*
 * Flips a view about its vertical axis over 800 ms, using a Camera to build a 3D rotation matrix
 * on each frame. The Camera is created in initialize, which the Animation framework calls before
 * applyTransformation. An optional listener receives each frame's interpolated time before the
 * matrix is computed.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    public interface InterpolatedTimeListener {
        void onInterpolatedTime(float interpolatedTime);
    }

    private final float centerX;
    private final float centerY;
    private final boolean isForward;
    private Camera camera;
    private InterpolatedTimeListener listener;

    /**
     * 创建Y轴旋转的动画
     * 
     * @param centerX
     *            动画围绕的X位置(0 - width)
     * @param centerY
     *            动画围绕的Y位置(0 - height)
     * @param forward
     *            true的时候从0度到180度，false的时候从360度到180度
     */
    public Rotate3dAnimation(float centerX, float centerY, boolean forward) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.isForward = forward;
        setDuration(800);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Transformation代表3D效果的转变。
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        if (listener != null) {
            listener.onInterpolatedTime(interpolatedTime);
        }
        // 根据不同时间设定度数
        float fromDegree = 0;
        float toDegree = 0;
        if (isForward) {
            fromDegree = 0;
            toDegree = 180;
        } else if (!isForward) {
            fromDegree = 360;
            toDegree = 180;
        }
        // Forward runs from 0 to 180 degrees and backward from 360 to 180. Past the midpoint 180
        // is subtracted so the far side is not drawn mirrored: forward at t 0.75 gives 135, then
        // -45, and backward gives 225, then 45.
        float degrees = fromDegree + ((toDegree - fromDegree) * interpolatedTime);

        float centerX = this.centerX;
        float centerY = this.centerY;
        Camera camera = this.camera;

        // 过半之后减去180度，使背面正向显示
        boolean isOver180Degree = interpolatedTime > 0.5f;
        if (isOver180Degree) {
            degrees -= 180;
        }

        // 深度随时间线性变化：interpolatedTime为0.5时最大为310，两端为0
        float depthZ = (0.5f - Math.abs(interpolatedTime - 0.5f)) * 310.f;

        // 将摄像机的位置放在Matrix中
        final Matrix matrix = transformation.getMatrix();
        // save and restore bracket the translate and rotate so Camera state does not build up from
        // frame to frame.
        camera.save();
        // depthZ pushes the view back most at the midpoint: t 0.25 gives 77.5, t 0.5 gives 155,
        // and both ends give 0.
        camera.translate(0, 0, depthZ);
        // 设置围绕哪一个方向旋转
        camera.rotateY(degrees);
        // getMatrix writes into the Transformation's own matrix; the translations that follow make
        // the rotation pivot on centerX and centerY instead of the view's top-left corner.
        camera.getMatrix(matrix);
        camera.restore();

        // 移动到中点
        matrix.preTranslate(-centerX, -centerY);
        // 回到自己位置
        matrix.postTranslate(centerX, centerY);
    }
}
