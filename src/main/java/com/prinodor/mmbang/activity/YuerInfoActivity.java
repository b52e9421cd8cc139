/*
 * Lists parenting-tip sections for the logged-in user. The sections come from the chosen baby's
 * second yuer entry, or from the user's own yuer list when there is no baby. Back either closes
 * the screen or returns to MainActivity page 0, depending on the "from" extra. A request-id-1
 * reply refreshes the stored user info and closes the screen once the user has babies.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.SectionVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AvatarParser;
import unnamed.CacheUtils;
import unnamed.TextFormatter;
import unnamed.AppPreferences;

/**
 * 育儿小帖士
 */
public class YuerInfoActivity extends BaseActivity {

    UserInfoVO  userInfo;
    /**
     * Selects the title: 1 gives yuer_info_title_1. Any other value, including the default 2,
     * gives yuer_info_title_2.
     */
    int         type;
    /**
     * Index into userInfo.babies. It defaults to 0, the first baby.
     */
    int         babyItemIndex;
    String      from;
    ListView    listView;
    SectionAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        type = getIntent().getIntExtra( "type", 2);
        babyItemIndex = getIntent().getIntExtra("babyItem", 0);
        setContentView( R.layout.activity_yuer_info );
        showTitle( getString( type == 1 ? R.string.yuer_info_title_1 : R.string.yuer_info_title_2));
        setLeftButtonResource( R.drawable.btn_navi_back);

        listView = (ListView) findViewById( R.id.yuer_listview);
        
        if(isLogin()) {
            userInfo = getApp().getUserInfo();
        } else {
            // finish does not stop onCreate. userInfo stays null, so neither branch below fills
            // the list.
            finish();
        }
        // The baby branch needs a positive user_id and at least one baby. For example, with
        // babyItem 1 and two babies, the second baby's yuer.get(1).sections are shown, provided
        // that baby's yuer has two or more entries.
        if( userInfo != null && userInfo.user_id > 0 && userInfo.babies != null && userInfo.babies.size() > 0) {
            BabyItemVO babyItem = userInfo.babies.get( babyItemIndex);
            if( babyItem != null && babyItem.yuer != null && babyItem.yuer.size()>1 ) {
                adapter = new SectionAdapter( this, babyItem.yuer.get( 1).sections);
                listView.setAdapter( adapter);
            }
        } else if ((userInfo != null) && userInfo.yuer!= null && userInfo.yuer.size() > 1) {
            adapter = new SectionAdapter( this, userInfo.yuer.get( 1).sections);
            listView.setAdapter( adapter);
            setRightButtonImageVisible( R.drawable.btn_navi_add);
        }
    }
    
    @Override
    public void onLeftNaviBtnClick( View view) {
        onBackPressed();       
    }

    /**
     * When started with a non-empty "from", back returns to MainActivity page 0, clearing the
     * activities above it. Otherwise this screen simply closes.
     */
    @Override
    public void onBackPressed() {
        if( !TextUtils.isEmpty(from)) {
            startActivity( new Intent( this, MainActivity.class).addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("setPage", 0));
            finish();
            overridePendingTransition( R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            finish();
        }        
    }
    
    @Override
    public void onRightNaviBtnClick( View view) {
        // Opens BabyEditActivity with from 12 and action 1.
        startActivity( new Intent( this, BabyEditActivity.class).putExtra("from", 12).putExtra("action", 1));
    }
    
    @Override
    protected void onResult2( BaseResult result, int requestId, String url, String json, boolean isCache) {
        super.onResult2( result, requestId, url, json, isCache);
        hideLoadingView();
        // Other request ids only get the superclass handling and the loading view hidden.
        if( requestId == 1 ) {
            try {
                JSONObject jsonObject = new JSONObject( json);
                // getBoolean throws JSONException when "success" is missing. The catch below logs
                // it.
                boolean success = jsonObject.getBoolean( "success");
                if( success) {
                    UserInfoVO userInfoVO = AvatarParser.parseUserInfo( json);
                    // Only a parsed user with a positive id is saved: the id goes to preferences,
                    // the user to the app object, and the raw JSON to the cache under
                    // "loginJsonInfo".
                    if( userInfoVO != null && userInfoVO.user_id > 0) {
                        AppPreferences.saveUserId( getApplication(), userInfoVO.user_id);
                        getApp().setUserInfo( userInfoVO);                        
                        userInfo = getApp().getUserInfo();
                        CacheUtils.saveString( this, "loginJsonInfo", json);
                        // The screen closes only when the refreshed user has babies. Otherwise it
                        // stays open.
                        if( userInfoVO.babies != null && userInfoVO.babies.size() > 0) {
                            finish();
                        }
                    } else {
                        hideLoadingView();
                        return;
                    }
                } else {
                    showToast( jsonObject.getString("message"));
                    return;
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    

    /**
     * Adapter over one list of SectionVO, each shown as a title plus formatted body. A null or
     * empty list shows zero rows.
     */
    public class SectionAdapter extends BaseAdapter{

        List<SectionVO> sections;
        LayoutInflater inflater;
        
        public SectionAdapter(Context context, List<SectionVO> sections) {
            this.sections = sections;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if( sections != null && sections.size() > 0 ) {
                return sections.size();
            }
            return 0;
        }
        
        /**
         * Returns null for a null or empty list. Otherwise the position is used directly as the
         * list index.
         */
        public SectionVO getSection( int position) {
            if( sections != null && sections.size() > 0) {
                return sections.get( position);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getSection( position);
        }

        @Override
        public long getItemId(int position) {
            if( sections != null && sections.size()>0) {
                return position;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated every time and convertView is not reused.
            convertView = inflater.inflate( R.layout.item_yuer_info, null);
            TextView tvTitle = (TextView)convertView.findViewById( R.id.item_yuer_info_title);
            TextView tvContent = (TextView)convertView.findViewById( R.id.item_yuer_info_text);
            SectionVO section = getSection( position);
            if( section != null) {
                tvTitle.setText( section.section_title);
                TextFormatter formatter = new TextFormatter();
                // The body is trimmed and passed through TextFormatter. The text set on tvContent
                // comes from a second formatter instance.
                formatter.format( section.section_content.trim());
                tvContent.setText( new TextFormatter().format( section.section_content.trim()));
            }
            return convertView;
        }
	}
}
