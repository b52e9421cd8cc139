package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.prinodor.mmbang.base.MyApplication;

/**
 * Whether the device counts steps.
 */
public class StepCounterUtils {

    public static boolean isStepCounterAvailable() {
        SensorManager manager = (SensorManager) MyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
