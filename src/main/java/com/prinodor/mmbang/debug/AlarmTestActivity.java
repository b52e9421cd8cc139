/*
 * Offers a screen with four buttons for exercising AlarmService by hand. The Chanjian set button
 * builds three ChanjianRemind entries due 5, 10 and 15 seconds after the click and passes them to
 * AlarmService.startAlarmService with type 3. The Chanjian cancel button cancels type 3 and the
 * other cancel button cancels type 1, and each click ends with a short toast.
 */
package com.prinodor.mmbang.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.nineoclock.AlarmService;
import com.prinodor.mmbang.vo.ChangeChanjianDateVO;

import java.util.ArrayList;

public class AlarmTestActivity extends BaseActivity {

    private Button setChanjianAlarmButton;
    private Button cancelChanjianAlarmButton;

    private Button setTemAlarmButton;
    private Button cancelTemAlarmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define set_chanjian_alarm, cancel_chanjian_alarm, set_tem_alarm and
        // cancel_tem_alarm; otherwise findViewById returns null and the setOnClickListener calls
        // below throw.
        setContentView(R.layout.activity_alarm_test);
        //导航
        showTitle("闹钟提醒测试");
        setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);

        setChanjianAlarmButton = (Button) findViewById(R.id.set_chanjian_alarm);
        setChanjianAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each time comes from its own currentTimeMillis call, so the offsets start from
                // slightly different moments; a click at t gives roughly t+5000, t+10000 and
                // t+15000 ms.
                ArrayList<ChangeChanjianDateVO.ChanjianRemind> remind_list = new ArrayList<>();
                ChangeChanjianDateVO.ChanjianRemind cr = new ChangeChanjianDateVO.ChanjianRemind();
                cr.time = System.currentTimeMillis() + 5000;
                cr.target_url = "http://www.baidu.com";
                remind_list.add(cr);

                ChangeChanjianDateVO.ChanjianRemind cr1 = new ChangeChanjianDateVO.ChanjianRemind();
                cr1.time = System.currentTimeMillis() + 10000;
                cr1.target_url = "http://www.baidu.com";
                remind_list.add(cr1);

                ChangeChanjianDateVO.ChanjianRemind cr2 = new ChangeChanjianDateVO.ChanjianRemind();
                cr2.time = System.currentTimeMillis() + 15000;
                cr2.target_url = "http://www.baidu.com";
                remind_list.add(cr2);

                Bundle bundle = new Bundle();
                // putParcelableArrayList accepts only lists of Parcelable items, so ChanjianRemind
                // must implement Parcelable; the list goes under the key TRIGGER_AT.
                bundle.putParcelableArrayList("TRIGGER_AT", remind_list);
                AlarmService.startAlarmService(AlarmTestActivity.this, 3, bundle);
                Toast.makeText(AlarmTestActivity.this, "闹钟设置成功~~~",Toast.LENGTH_SHORT).show();
            }
        });

        cancelChanjianAlarmButton = (Button) findViewById(R.id.cancel_chanjian_alarm);
        cancelChanjianAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 matches the value the set button above schedules with.
                AlarmService.cancelAlarmsOfType(AlarmTestActivity.this, 3);
                Toast.makeText(AlarmTestActivity.this, "闹钟取消成功~~~",Toast.LENGTH_SHORT).show();
            }
        });


        setTemAlarmButton = (Button) findViewById(R.id.set_tem_alarm);
        setTemAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AlarmTestActivity.this, "闹钟设置成功~~~",Toast.LENGTH_SHORT).show();
            }
        });

        cancelTemAlarmButton = (Button) findViewById(R.id.cancel_tem_alarm);
        cancelTemAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels type 1, which differs from the type 3 used by the Chanjian buttons.
                AlarmService.cancelAlarmsOfType(AlarmTestActivity.this, 1);
                Toast.makeText(AlarmTestActivity.this, "闹钟取消成功~~~",Toast.LENGTH_SHORT).show();
            }
        });


    }
}
