/*
 * Shows a single guide category. It reads a serialized WorkGuideVO and a position from the intent,
 * titles the screen with that entry's cat, and places a GuideContentFragment for the entry in
 * container. If either extra is missing, noneTipText is shown instead.
 */
package com.prinodor.mmbang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.vo.WorkGuideVO;

import unnamed.GuideContentFragment;

/**
 * 生活指南
 */
public class WorkGuideActivity extends BaseActivity {
    
	private RelativeLayout container;
	private MyApplication app;
	private WorkGuideVO workGuideVO;
	private int position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_guide_activity);
		setLeftButtonResource(R.drawable.btn_navi_back);
		container=(RelativeLayout) findViewById(R.id.container);
		app=(MyApplication) getApplicationContext();
		loadWorkGuide();
		
	}
	private void loadWorkGuide(){
		workGuideVO=(WorkGuideVO) getIntent().getSerializableExtra("mWorkGuideVO");
		// -1 marks a missing "position" extra. When the VO is present, position must be a valid
		// index into workGuideVO.data, or get throws.
		position=getIntent().getIntExtra("position", -1);
		if(workGuideVO!=null && position!=-1){
			
			
			showTitle(workGuideVO.data.get(position).cat);
			GuideContentFragment guideFragment=new GuideContentFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("position", position);
            // The argument keys match those WorkGuideFragmentActivity uses for its pages, but here
            // "city_code" receives app.deviceId.
            bundle.putString("city_code", app.deviceId);
            bundle.putSerializable("data", workGuideVO.data.get(position));
            guideFragment.setArguments(bundle);
            FragmentManager manager=getSupportFragmentManager();
            FragmentTransaction ft=manager.beginTransaction();
            ft.replace(R.id.container, guideFragment);
            ft.commit();
		}else{
			findViewById(R.id.noneTipText).setVisibility(View.VISIBLE);
		}
	}
    
}
