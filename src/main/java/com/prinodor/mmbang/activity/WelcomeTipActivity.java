/*
 * Runs a welcome pager whose button row shows only on the last page. "Join now" opens the login
 * screen. "Start trial" posts a trial-login request. A reply carrying a positive sid stores the
 * sid and skey and opens MainActivity. Any other reply leaves the user on this screen.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.login.ActivityLogin;
import com.prinodor.mmbang.vo.BaseResult;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.HttpRequest;
import unnamed.AppPreferences;

/**
 * 欢迎引导页
 */
public class WelcomeTipActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * One entry per pager page. getCount and the last-page check in onPageSelected both read its
     * length.
     */
    int[] pageLayouts = { R.layout.pager_1 };
    LinearLayout  buttonLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_welcome_tip );
        
        ViewPager viewPager = (ViewPager)findViewById(R.id.welcometip_viewpager);
        buttonLayout = (LinearLayout) findViewById(R.id.welcometip_btn_layout);
        // getBaseContext supplies the inflater the adapter uses for every page.
        viewPager.setAdapter(new GuidePagerAdapter(getBaseContext()));
        viewPager.setOnPageChangeListener(this);        
    }
    
    /**
     * Closes the screen directly without calling the superclass.
     */
    @Override
    public void onBackPressed(){    	
    	finish();
    }
    
    public void btnXianzaijiaruClicked(View view) {
        // The "from" extra of 101 is handed to ActivityLogin. This screen closes so back does not
        // return to the guide.
        startActivity(new Intent( this, ActivityLogin.class).putExtra( "from", 101) );
        finish();
    }
    
    public void btnKaishitiyanClicked(View view) {
        requestTrialLogin();
    }
    
    /**
     * Shows the loading view first; onResult2 hides it. The post uses request id 101, caching
     * turned off and the base class's default handler.
     */
    void requestTrialLogin() {
        showLoading();    
        
        HttpRequest request = new HttpRequest(this);
        BaseResult result = new BaseResult();
        Bundle param = getBaseParams();
        // The endpoint is the inherited channel prefix joined to the trial-login path.
        String api = channel + ApiUrls.TRIAL_LOGIN;
        Handler handler = getDefaultHandler();
        request.setCacheEnabled( false);            
        request.post( api, 101, param, result, handler);
    }    
    
    class GuidePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        
        public GuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return pageLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return inflatePage(container, position);
        }
        
        /**
         * Pages are inflated without a parent and added to the container by hand. isViewFromObject
         * can match them because the page view itself is returned as the key.
         */
        public View inflatePage( ViewGroup container, int position) {
            View view = inflater.inflate(pageLayouts[position], null);
            // If decoding the background throws OutOfMemoryError, the page is still added, only
            // without its background.
            try {
                view.setBackgroundResource(R.drawable.guide_bg);
            } catch (OutOfMemoryError e) {
                
            }
            container.addView(view);
            return view;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // With a single page, the last index is 0, so selecting page 0 shows the buttons.
        if( position == pageLayouts.length -1 ) {
            buttonLayout.setVisibility( View.VISIBLE);
        } else {
            buttonLayout.setVisibility( View.INVISIBLE);
        }
    }
    
    /**
     * The request id is not checked, so every reply reaching this screen is read as a trial-login
     * reply.
     */
    @Override
    protected void onResult2( BaseResult result, int requestId, String url, String json, boolean isCache) {
        super.onResult2( result, requestId, url, json, isCache);
        hideLoadingView();
        try {
            JSONObject jsonObject = new JSONObject( json);
            // optLong yields 0 for a missing or non-numeric sid, so such replies return early. For
            // {"sid":123,"skey":456}, "123" and "456" are saved. A missing skey is saved as "0".
            if( jsonObject != null && jsonObject.optLong( "sid") > 0) {
                AppPreferences.saveSid( getApplication(), String.valueOf( jsonObject.optLong( "sid")) );
                AppPreferences.saveSkey( getApplication(), String.valueOf( jsonObject.optLong( "skey")));
            } else {
                return;
            }
            
            // CLEAR_TOP removes activities above an existing MainActivity. finish then drops this
            // guide screen.
            startActivity( new Intent( getApplicationContext(), MainActivity.class).setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } catch (Exception exception) {
            return;
        }
    }    
}
