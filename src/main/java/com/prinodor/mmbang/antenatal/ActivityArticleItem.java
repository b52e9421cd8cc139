/*
 * Shows one article item. The item arrives as a Serializable extra, supplies the title, and is
 * passed to an ArticleItemFragment placed in R.id.blank.
 */
package com.prinodor.mmbang.antenatal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.vo.ArticleItem;

import unnamed.ArticleItemFragment;

/**
 * 文章那页
 */
public class ActivityArticleItem extends AntenatalBaseActivity {


    private ArticleItem articleItem;

    public static void start(Context context, ArticleItem articleItem) {
        Intent intent = new Intent(context, ActivityArticleItem.class);
        // ArticleItem is sent as a Serializable extra under "IKEY_ARTICLE_ITEM", matching the read
        // in initTitle.
        intent.putExtra("IKEY_ARTICLE_ITEM", articleItem);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // Reads articleItem, so it must come before newInstance below.
        initTitle();
        ArticleItemFragment articleItemFragment = ArticleItemFragment.newInstance(articleItem);
        getSupportFragmentManager().beginTransaction().add(R.id.blank, articleItemFragment).commit();
    }

    private void initTitle() {
        articleItem = (ArticleItem) getIntent().getSerializableExtra("IKEY_ARTICLE_ITEM");

        setTitle(getTitleText());
    }

    /**
     * Assumes the extra was present. A null item throws here.
     */
    private String getTitleText() {
        return articleItem.item_title;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
