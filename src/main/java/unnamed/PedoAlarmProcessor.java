/*
 * Takes a single step-counter reading when woken and writes it into the daily step records.
 * register attaches the listener once. The first event queues the reading on the shared step
 * thread, then detaches the listener and clears the flag, so a later register works again. On that
 * thread, today's record is created with the reading as its base if it is missing. Yesterday's
 * record then gets its step set to the reading minus its base.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.module.PedoRecord;
import com.prinodor.mmbang.db.utils.PedoRecordUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 闹钟唤醒时读取一次计步传感器数据，用于计算前一天的步数并初始化当天的基准步数
 */
/**
每次在计步闹钟唤醒的时候向StepCounter注册，由StepCounter返回一个值，然后存入计步数据库
*/
public class PedoAlarmProcessor implements SensorEventListener {

    /**
     * Lazily created singleton that keeps the context from the first getInstance call; contexts
     * passed in later calls are ignored.
     */
    private static PedoAlarmProcessor 	instance;
	private final Context         		context;
    private SensorManager       		sensorManager;
    private boolean                     registered = false;

    
    private PedoAlarmProcessor(Context context) {
        this.context = context;
    }

    public static PedoAlarmProcessor getInstance(Context context) {
        if (instance == null) {
            synchronized (PedoAlarmProcessor.class) {
                if (instance == null) {
                    instance = new PedoAlarmProcessor(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Only step-counter events are queued; the listener is detached after any event, even
            // one that throws.
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                StepTaskExecutor.post(new RecordStepTask(event));
            }
        } catch (Exception e) {
            LogUtil.logException("PedoAlarmProcessor", e);
        }
        // 只读取一次，随即注销监听
        if(sensorManager!=null){
	        sensorManager.unregisterListener(this);
	        // Dropping the manager makes the next register fetch it again from the context.
	        sensorManager=null;
     	}
        registered=false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void register() {

        // Prevents a second registration while the first reading is still pending.
        if (!registered) {
            registered = true;
			if(sensorManager==null){
	        	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        	}
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    final class RecordStepTask implements Runnable {

        private final SensorEvent event;

        RecordStepTask(SensorEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            LogUtil.logError("PedoAlarmProcessor", "PedoAlarmProcessor#RecordStepTask : " + event.values[0]);
            // A reading above maxSensorValue (20000000) or below zero is dropped, and nothing is
            // written.
            if (event.values[0] > PedoConstants.maxSensorValue || event.values[0] < 0) {
                LogUtil.logError("PedoAlarmProcessor", "PedoAlarmProcessor#RecordStepTask probably not a real value : " + event.values[0]);
                return;
            }
            // The step counter reports a cumulative count since the last reboot, not a per-day
            // count.
            final int stepCount = (int) event.values[0];
            
            String date = DateUtils.formatWith(DateUtils.compactDateFormat, new Date());
			PedoRecord pedoRecord = PedoRecordUtils.getPedoRecordByDate(date);
			// A record only gets inserted when today has none, so an existing base for today is
			// kept.
			if (pedoRecord == null) {
				pedoRecord = createPedoRecord(stepCount);
				DbManager.getInstance().getPedoRecordDao().insert(pedoRecord);
			} 
			
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Yesterday's steps are the cumulative reading minus yesterday's base: base 5000 with
			// reading 12000 stores 7000.
			calendar.add(Calendar.DATE, -1);
			PedoRecord record = PedoRecordUtils.getPedoRecordByDate(DateUtils.formatCompactDate(calendar));
			if (record != null) {
				record.setStep(stepCount - record.getBaseStep());
				DbManager.getInstance().getPedoRecordDao().update(record);
			}
            
        }

        

    }

    /**
     * A new record for today uses the reading as its base, zero steps and the current time.
     */
    public static PedoRecord createPedoRecord(final int stepCount) {
		final PedoRecord pedoRecord = new PedoRecord();
        pedoRecord.setDate(DateUtils.formatWith(DateUtils.compactDateFormat, new Date()));
        pedoRecord.setTimespan(System.currentTimeMillis());
        pedoRecord.setBaseStep(stepCount);
        pedoRecord.setStep(0);
        return pedoRecord;
    }
    
}
