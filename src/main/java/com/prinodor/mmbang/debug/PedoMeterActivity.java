/*
 * Shows today's step count and updates it live from the pedometer. onCreate starts the
 * PedometerManager singleton and enables the pedometer preference. It shows today's stored
 * PedoRecord if one exists, then registers a listener that writes each new count into stepText on
 * the UI thread. A separate button toasts the latest count reported by StepCounter.
 */
package com.prinodor.mmbang.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.db.module.PedoRecord;
import com.prinodor.mmbang.db.utils.PedoRecordUtils;

import java.util.Date;

import unnamed.StepListener;
import unnamed.StepCounter;
import unnamed.PedometerManager;
import unnamed.StepInfo;
import unnamed.DateUtils;
import unnamed.AppPreferences;
import unnamed.ToastUtils;

public class PedoMeterActivity extends BaseActivity {

    private TextView stepText;
    private Button getResultButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_pedometer);

        PedometerManager.getInstance(this).start();

        stepText = (TextView) findViewById(R.id.step);

        getResultButton = (Button) findViewById(R.id.get_result);
        getResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepInfo stepInfo = StepCounter.getLatestStepInfo();
                // If there is no latest step info, the button does nothing.
                if (stepInfo != null) {
                    ToastUtils.show(PedoMeterActivity.this, "" + stepInfo.getStep());
                }

            }
        });


        AppPreferences.setPedometerEnabled(true);
        // Looks up today's record by the current date formatted with compactDateFormat; with no
        // record, stepText keeps its layout text until the first step event.
        final PedoRecord pedoRecord =
                PedoRecordUtils.getPedoRecordByDate(
                        DateUtils.formatWith(
                                DateUtils.compactDateFormat, new Date()));

        if (pedoRecord != null) {
            stepText.setText("" + pedoRecord.getStep());
        }

        PedometerManager.getInstance(this).setStepListener(new StepListener() {
            @Override
            public void onStepChanged(final int step, final long sTime) {
                // The listener's calling thread is not fixed here, so the view update is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Both branches show the raw step value from the listener, so a stored
                        // record only affects the initial text.
                        if (pedoRecord != null) {

                            stepText.setText("" + step);

                        } else {

                            stepText.setText("" + step);
                        }
                    }
                });

            }
        });

    }
}
