/*
 * Hosts a single YouzanFragment in R.id.main_content. It opens the fragment with the "url" and
 * "from_target_url" extras. The activity forwards share clicks, back presses and activity results
 * to that fragment whenever it holds one. After recreation, the fragment comes from the fragment
 * manager instead of being built again.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import unnamed.YouzanFragment;

public class YouzanNewActivity extends BaseActivity {

    /**
     * Packs the target URL and the from_target_url flag into the extras that onCreate reads.
     */
    public static void start(Context activity, String target_url,
                             boolean from_target_url) {
        Intent intent = new Intent(activity, YouzanNewActivity.class);

        intent.putExtra("url", target_url);

        intent.putExtra("from_target_url", from_target_url);

        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_youzan);

        String url = getIntent().getStringExtra("url");
        // The flag defaults to false when the extra is absent.
        boolean from_target_url = getIntent().getBooleanExtra("from_target_url", false);

        // When savedInstanceState is present, the fragment manager restores the fragment by
        // itself, so none is added. youzanFragment is then taken from the fragment manager.
        if (!TextUtils.isEmpty(url) && savedInstanceState == null) {
            loadYouzanFragment(url, from_target_url);
        } else if (savedInstanceState != null && getSupportFragmentManager()
                .findFragmentById(R.id.main_content) instanceof YouzanFragment) {
            youzanFragment = (YouzanFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.main_content);
        }

    }

    /**
     * Stays null when the URL is empty and there is no saved state. Every delegating method below
     * checks for that.
     */
    private YouzanFragment youzanFragment;

    private void loadYouzanFragment(String url, boolean from_target_url) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        youzanFragment = YouzanFragment.newInstance(false, url, null, from_target_url);
        // replace rather than add, so any fragment already in main_content is swapped out.
        ft.replace(R.id.main_content, youzanFragment);
        ft.commit();
    }

    public void initNavigation() {
        setLeftButtonResource(R.drawable.btn_navi_close);

        String title = "分享";
        setRightButtonText(title, getResources().getColor(R.color.c_text_main_13));

        // The "分享" button does nothing until a fragment is present.
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youzanFragment != null)
                    youzanFragment.share();
            }
        });

    }

    protected void initViews() {
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at back, for example to go back inside its page. Only
        // when it declines, or is absent, does the activity handle back.
        if (!(youzanFragment != null && youzanFragment.handleBackPressed())) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on after the superclass has seen them.
        if (youzanFragment != null) {
            youzanFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
