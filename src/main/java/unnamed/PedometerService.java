/*
 * Tracks steps live from the cumulative step counter. From KitKat on, register attaches the
 * listener with the configured sampling period and report latency. Each event is queued on the
 * shared step thread, where StepEventTask turns the difference from the previous reading into
 * today's count and reports it to the listener. The same task saves through saveStepRecord once
 * ten or more steps have built up or the day changes. The task and saveStepRecord share stepCount,
 * lastStepCount and currentRecord.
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

import java.util.Date;

/**
 * 计步传感器方式，实时统计步数，并在步数达到阈值或跨天时写入计步数据库。
 */
public class PedometerService implements SensorEventListener {

    /**
     * Lazily created singleton that keeps the context from the first getInstance call.
     */
    private static PedometerService 	instance;
	private final Context         		context;
	private OnGetStepListener     		stepListener;
    private SensorManager       		sensorManager;
    private int stepCount;								// 用于记录当前计步值
    private int lastStepCount;							// 用于记录上一条计步数据
    private StepInfo currentRecord;						// 用于记录当前步数信息
    private int dailyStepCount;							// 自上次保存以来的步数，达到阈值后写入数据库
    /**
     * Once true, later register calls do nothing.
     */
    private boolean registered;
    

    protected PedometerService(Context context) {
        this.context = context;
    }
    
    public static PedometerService getInstance(Context context) {
        if (instance == null) {
            synchronized (PedometerService.class) {
                if (instance == null) {
                    instance = new PedometerService(context);
                }
            }
        }
        return instance;
    }
    
    public void setStepListener(OnGetStepListener stepListener) {
		this.stepListener = stepListener;
	}
   
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void register() {
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || registered) {return;}
        registered = true;
        try {
        	if(sensorManager==null){
	        	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        	}
            // The four-argument form lets the sensor batch events for up to maxReportLatency (10
            // seconds).
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), PedoConstants.samplingPeriod, PedoConstants.maxReportLatency);
        }catch (Exception e) {
        	LogUtil.logException("PedoStepProcessor", e);
        }
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
    
    @Override
	public void onSensorChanged(SensorEvent event) {
		LogUtil.logError("PedoStepProcessor", "PedoStepProcessor#onSensorChanged~~~~~" );
		
		try{
			if(event.sensor.getType() == Sensor.TYPE_STEP_COUNTER){
				LogUtil.logError("PedoStepProcessor", "PedoStepProcessor#onSensorChanged sensorEvent.values[0] : " + event.values[0] );
				// The work moves onto the single step thread, so events are processed one at a
				// time, in arrival order.
				StepTaskExecutor.post(new StepEventTask(event));
			}
		} catch (Exception e) {
			LogUtil.logException("PedoStepProcessor", e);
		}
	}
	
	final class StepEventTask implements Runnable {
		
		private final SensorEvent event;
		
		StepEventTask(SensorEvent event) {
			this.event = event;
		}
		
		@Override
		public final void run() {	
			LogUtil.logError("PedoStepProcessor", "ThreadId : " + Thread.currentThread().getId() + " / ThreadName : " + Thread.currentThread().getName());
			// 忽略超出合理范围的传感器数值
			if (event.values[0] > PedoConstants.maxSensorValue || event.values[0] < 0) {
				LogUtil.logError("PedoStepProcessor", "PedoStepProcessor onSensorChanged probably not a real value" + event.values[0]);
				return;
			}
			
			stepCount = Float.valueOf(event.values[0]).intValue();
			
			// 记录现在的时间戳
			final long currentTime = System.currentTimeMillis();
			
			// 步数字段更新逻辑
			if (currentRecord == null) { // 第一次收到计步数据，初始化步数
				// The first event after creation counts as 1 step whatever the reading is.
				// lastStepCount then holds that reading, so readings of 5000 and then 5012 show 1
				// and then 13.
				currentRecord = new StepInfo(1, currentTime);
				dailyStepCount = 1;
				if (stepListener != null) {
					stepListener.onStepChanged(currentRecord.getStep(), currentRecord.getTime());
				}
			} else {
				// On the same local day, the difference between readings is added to the running
				// count.
				if (StepCounterManager.isSameDay(currentRecord.getTime(), currentTime)) {
					LogUtil.logError("PedoStepProcessor", "行走步数 : " + (stepCount - lastStepCount));
					currentRecord.setStep(currentRecord.getStep() + (stepCount - lastStepCount));
					currentRecord.setTime(currentTime);
					LogUtil.logError("PedoStepProcessor", "当前步数 : " + currentRecord.getStep());
				} else {
					// 不是同一天，先保存前一天的数据，再重新计数
					saveStepRecord();
					currentRecord.setStep(1);
					currentRecord.setTime(currentTime);
				}
				if (stepListener != null) {
					stepListener.onStepChanged(currentRecord.getStep(), currentRecord.getTime());
				}
				
				// 存数据库逻辑
				dailyStepCount += stepCount - lastStepCount;
				if (dailyStepCount >= PedoConstants.saveStepThreshold) {
					saveStepRecord();
					dailyStepCount = 0;
				}
			}
			lastStepCount = stepCount;
		}
	};
	
	public void saveStepRecord() {
		// Does nothing when the step counter preference is off or no event has arrived yet.
		if (AppPreferences.isStepCounterEnabled() && currentRecord != null) {
			final String date = DateUtils.formatWith(DateUtils.compactDateFormat, new Date(currentRecord.getTime()));
			PedoRecord pedoRecord = PedoRecordUtils.getPedoRecordByDate(date);
			if (pedoRecord != null) {
				// A reading below the base, as after the counter restarts, sets the base to minus
				// the stored steps. With base 8000, 1500 stored steps and a reading of 300, the
				// base becomes -1500 and the steps become 1800.
				if (stepCount - pedoRecord.getBaseStep() < 0) {
					pedoRecord.setBaseStep(pedoRecord.getStep() * -1);
				}
				pedoRecord.setStep(stepCount - pedoRecord.getBaseStep());
				pedoRecord.setTimespan(currentRecord.getTime());
				DbManager.getInstance().getPedoRecordDao().update(pedoRecord);
			} else {
				// With no record for that date, a new one starts at 1 step, with the previous
				// reading as its base.
				pedoRecord = new PedoRecord();
				pedoRecord.setDate(DateUtils.formatWith(DateUtils.compactDateFormat, new Date(currentRecord.getTime())));
				pedoRecord.setStep(1);
				pedoRecord.setBaseStep(lastStepCount);
				pedoRecord.setTimespan(currentRecord.getTime());
				DbManager.getInstance().getPedoRecordDao().insert(pedoRecord);
			}
		}
	}

    /**
     * register under the name its callers use.
     */
    public void start() {
        register();
    }
}
