/*
 * Article detail screen. It reads a title and report category from the intent and shows an
 * ArticleFragment for that category in R.id.blank. The header's "反馈" button opens a feedback
 * popup. Its submitted choice and message are forwarded to the fragment.
 */
package com.prinodor.mmbang.antenatal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prinodor.mmbang.R;

import unnamed.ArticleFragment;
import unnamed.FeedBackProcessor;

/**
 * 知识文章详情页
 */
public class ActivityArticle extends AntenatalBaseActivity {

    private int reportCategory;
    private String title;
    ArticleFragment articleFragment;

    /**
     * Extra keys must match those read in initTitle. The category is stored under
     * "IKEY_REPORT_CART".
     */
    public static void start(Context context, String title, int report_cat) {
        Intent intent = new Intent(context, ActivityArticle.class);
        intent.putExtra("IKEY_REPORT_TITLE", title);
        intent.putExtra("IKEY_REPORT_CART", report_cat);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // Must run before the fragment is built, because it sets reportCategory. A missing extra
        // gives category 0.
        initTitle();
        articleFragment = ArticleFragment.newInstance(reportCategory);
        getSupportFragmentManager().beginTransaction().add(R.id.blank, articleFragment).commit();
    }

    private void initTitle() {
        title = getIntent().getStringExtra("IKEY_REPORT_TITLE");
        setTitle(title);
        reportCategory = getIntent().getIntExtra("IKEY_REPORT_CART", 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();

        setRightText("反馈");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new FeedBackProcessor is made on each click. The popup is shown over rootView.
                FeedBackProcessor feedBackProcessor = new FeedBackProcessor(ActivityArticle.this);
                feedBackProcessor.setOnSubmitListener(new FeedBackView.FeedBackSubmitListener() {
                    @Override
                    public void onSubmit(int radioBtnType, String message) {
                        // radioBtnType is the index of the chosen radio option, 0 to 2, as
                        // computed by FeedBackView.
                        articleFragment.submitFeedback(radioBtnType, message);
                    }
                });
                feedBackProcessor.show(rootView);
            }
        });
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }


}
