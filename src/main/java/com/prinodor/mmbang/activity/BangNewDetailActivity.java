/*
 * Shows one article: its body in a web view, a like control, its category card and a paged comment
 * list. initData reads the article id from the intent and calls loadDetail(0). The response fills
 * the shared detail field, sets the title bar and loads the page either from detail.url or from a
 * url built from the id. Comments are bound once the page finishes loading. Later comment pages
 * come through loadDetail(2), which uses the cursor kept from the previous response, and are
 * appended to the same list. Likes and favorites post requests and update detail in place, and a
 * reply made in another screen triggers a full reload.
 */
package com.prinodor.mmbang.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.entity.BangNewDetailVO;
import com.prinodor.mmbang.entity.BangNewVO;
import com.prinodor.mmbang.parenting.BaseParentingActivity;
import com.prinodor.mmbang.utils.JSToolBoxHelps;
import com.prinodor.mmbang.o2o.vo.MoreParams;
import com.prinodor.mmbang.widget.pulltorefreshview.BorderScrollView;
import com.prinodor.mmbang.widget.pulltorefreshview.CustomPullListView;
import com.prinodor.mmbang.widget.pulltorefreshview.OnScrollChangedListener;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BangNewDetailCommentAdapter;
import unnamed.ImageLoader;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;
import unnamed.ExtraOpItem;
import unnamed.ExtraOpItems;
import unnamed.ShareHelper;
import unnamed.ShareClickListener;
import unnamed.ShareMetrics;
import unnamed.JsonUtils;
import unnamed.UiToast;

public class BangNewDetailActivity extends BaseParentingActivity implements View.OnClickListener,
        OnScrollChangedListener, PullListView.IPullListViewListener {

    private WebView webView;
    private CustomPullListView commentListView;
    private Button replyButton;

    private JSToolBoxHelps jsToolBox;
    private ImageView zanIcon;
    private TextView zanCountView;
    private RelativeLayout articleEnterLayout;
    private ImageLoader imageLoader;
    private TextView categoryName;
    private TextView categoryDesc;
    private TextView commentTotal;
    private ImageView categoryIcon;
    private LinearLayout categoryLayout;
    private BorderScrollView scrollView;
    RelativeLayout zanLayout;
    ProgressBar progressBar;
    private BangNewVO bangNewVO;
    /**
     * Replaced by each type 0 or 1 response, and read by the click, like, favorite and share
     * handlers. Type 2 responses replace only its comment part.
     */
    public BangNewDetailVO detail;
    /**
     * Copied from the last response's comment block. Load-more requests return early while it is
     * false, and finishRefresh passes it to the list footer.
     */
    private boolean hasMoreComments;
    /**
     * Cursor for the next comment page. bindComments rebuilds it from each response, and it is
     * cleared before every full reload.
     */
    private MoreParams moreParams;
    /**
     * Rows shown by the comment adapter: a full load replaces the list and a load-more appends to
     * it.
     */
    private List<BangNewDetailVO.BangNewConmmentItem> commentItems;
    private BangNewDetailCommentAdapter commentAdapter;

    @Override
    protected void initViews2() {
        // Also passed to the share listener built in showShareMenu.
        pageName = "zhuanlandetail";
        imageLoader = new ImageLoader(this);
        setContentView(R.layout.activity_bang_new_detail);
        commentListView = (CustomPullListView) findViewById(R.id.id_bang_new_comments_plv);
        replyButton = (Button) findViewById(R.id.btnReply);
        // Loading more is on and pull-to-refresh is off; the listener set below sends both list
        // callbacks to loadDetail.
        commentListView.setPullLoadEnable(true);
        commentListView.setPullRefreshEnable(false);
        commentListView.supportAutoLoad(true);
        commentListView.supportFootHitRefersh(true);
        commentListView.setHeaderBackgroundRes(R.drawable.state_bang_map);
        commentListView.setFooterBackgroundRes(R.drawable.state_bang_map);
        commentListView.setPullListViewListener(this);
        zanLayout = (RelativeLayout) findViewById(R.id.layout_bang_new_head_ll_zan);
        progressBar = (ProgressBar) findViewById(R.id.layout_bang_new_head_pb_progressBar);
        scrollView = (BorderScrollView) findViewById(R.id.scroll_view);
        webView = (WebView) findViewById(R.id.id_bang_new_detail_webview);
        zanIcon = (ImageView) findViewById(R.id.click_zan);
        categoryName = (TextView) findViewById(R.id.zl_name);
        categoryDesc = (TextView) findViewById(R.id.zl_desc);
        categoryIcon = (ImageView) findViewById(R.id.zl_icon);
        articleEnterLayout = (RelativeLayout) findViewById(R.id.enter_article_detail);
        categoryLayout = (LinearLayout) findViewById(R.id.zl_detail);
        commentTotal = (TextView) findViewById(R.id.comment_total);
        jsToolBox = new JSToolBoxHelps(this, webView);
        zanCountView = (TextView) findViewById(R.id.tv_bang_new_detail_zan);

        scrollView.smoothScrollTo(0, 0);
        scrollView.setOnScrollChangedListener(this);

        replyButton.setOnClickListener(this);
        zanIcon.setOnClickListener(this);
        articleEnterLayout.setOnClickListener(this);
        // This first client only keeps link navigation inside the web view. bindDetail later
        // replaces it with a client that also binds comments when the page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!(view instanceof WebView)) {
                    view.loadUrl(url);
                } else {
                    WebviewInstrumentation.loadUrl(view, url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(jsToolBox.new FullscreenChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The like area stays hidden until the page reports full progress. The bar is
                // drawn five points ahead, so a report of 40 shows as 45.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    zanLayout.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    zanLayout.setVisibility(View.INVISIBLE);
                }
                progressBar.setProgress((newProgress + 5));
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void initData() {
        bangNewVO = new BangNewVO();
        // A missing extra yields 0, which becomes "0" and fails the check below, so nothing is
        // requested.
        int id = getIntent().getIntExtra("_id", 0);
        bangNewVO._id = id + "";
        if (!TextUtils.isEmpty(bangNewVO._id) && Integer.parseInt(bangNewVO._id) != 0) {
            commentItems = new ArrayList<BangNewDetailVO.BangNewConmmentItem>();
            loadDetail(0);
        }
    }

    /**
     * Type 0 is a first or repeated full load and shows loading and error views; type 1 is a
     * refresh that reloads without them; type 2 fetches the next comment page. Types 0 and 1
     * replace detail, while type 2 keeps it and swaps in the new comment block.
     */
    private void loadDetail(final int type) {
        RequestUrl info;
        if (type != 2) {
            // A full reload starts again from the first comment page, so the old cursor is dropped
            // before the request is built.
            moreParams = null;
            info = requestBuilder.createIdRequest(bangNewVO._id, moreParams);
        } else {
            // With no more pages, the list's loading footer still has to stop, so finishRefresh
            // runs before returning.
            if (!hasMoreComments) {
                finishRefresh();
                return;
            }
            info = requestBuilder.createParamsRequest(moreParams);
        }
        httpHelper.get(info, new JsonResultHandler(this) {
            @Override
            public void onStart() {
                if (type == 0)
                    showLoading();
            }

            @Override
            public void onJsonData(JSONObject jsonObject) {
                // A page response carries only the comment block, so it replaces detail.comment
                // and is bound at once. A full response replaces detail, and its comments wait
                // until the page finishes loading.
                if (type == 2) {
                    detail.comment = JsonUtils.fromJson(jsonObject.toString(), BangNewDetailVO.BangNewConmment.class);
                    bindComments(type);
                } else {
                    detail = JsonUtils.fromJson(jsonObject.toString(), BangNewDetailVO.class);
                    // The title bar uses the category title from detail, so it can only be set
                    // after the response arrives.
                    initTitleBar();
                    bindDetail();
                }
            }

            private void bindDetail() {
                // With no direct page url, the body comes from a url built from the article id.
                // Either branch installs a client whose onPageFinished binds the comments.
                if (TextUtils.isEmpty(detail.url)) {
                    RequestUrl info = requestBuilder.createIdOnlyRequest(detail._id);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            bindComments(type);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Valid urls get the default handling; any other url is consumed by
                            // returning true and not loaded.
                            if (URLUtil.isValidUrl(url))
                                return super.shouldOverrideUrlLoading(view, url);
                            if (!TextUtils.isEmpty(url)
                                    && url.startsWith(view.getResources().getString(R.string.app_scheme))) {
                            }
                            return true;
                        }
                    });
                    WebView web = webView;
                    String urlString = info.toUrlString();
                    if (!(web instanceof WebView)) {
                        web.loadUrl(urlString);
                    } else {
                        WebviewInstrumentation.loadUrl(web, urlString);
                    }
                } else {
                    WebView web = webView;
                    String pageUrl = detail.url;
                    if (!(web instanceof WebView)) {
                        web.loadUrl(pageUrl);
                    } else {
                        WebviewInstrumentation.loadUrl(web, pageUrl);
                    }
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            bindComments(type);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (URLUtil.isValidUrl(url))
                                return super.shouldOverrideUrlLoading(view, url);
                            if (!TextUtils.isEmpty(url)
                                    && url.startsWith(view.getResources().getString(R.string.app_scheme))) {
                            }
                            return true;
                        }
                    });
                }
                // Reads detail.comment unconditionally, so the response must
                // include it.
                zanIcon.setSelected(detail.is_liked);
                zanCountView.setOnClickListener(BangNewDetailActivity.this);
                setLikeCount(detail.likes, zanCountView);
                // The category card is filled and made visible only when the article has a
                // category.
                if (detail.cat != null) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    categoryName.setText(detail.cat.title);
                    categoryDesc.setText(detail.cat.description);
                    imageLoader.displayImage(categoryIcon, detail.cat.icon);
                }
                // Fills the total into the comment_total format string.
                commentTotal.setText(String.format(getResources().getString(R.string.comment_total),
                        detail.comment.total));
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                // Only the first load swaps in an error view, whose retry reruns the full load.
                // Refresh and load-more failures just end in onFinish.
                if (type == 0) {
                    showErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetail(0);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception exception) {
                if (type == 0) {
                    showErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetail(0);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading view and stops both list indicators, whatever the request
                // type.
                super.onFinish();
                hideLoadingView();
                finishRefresh();
            }
        });
    }

    private void initTitleBar() {
        setTitleText(detail.cat_title);
        setRightBackground(R.drawable.ic_bang_more);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
    }

    /**
     * Also tells the footer whether more pages exist, using the flag from the last comment block.
     */
    public void finishRefresh() {
        commentListView.stopRefresh();
        commentListView.stopLoadMore();
        commentListView.notifyLoadMore(hasMoreComments);
    }

    @Override
    public void onListViewRefresh() {
        loadDetail(1);
    }

    @Override
    public void onListViewLoadMore(int type) {
        loadDetail(2);
    }

    /**
     * item holds the like state from before the tap. A success stores the returned likes count and
     * sets is_liked to the opposite of item.is_liked. The updated copy is returned both as this
     * activity's result and in a "dian_zan" broadcast, so the caller and any registered receiver
     * can update their copies.
     */
    public void likeArticle(final BangNewVO item, final TextView tv) {
        RequestUrl info = requestBuilder.createArticleLikeRequest(item);
        httpHelper.post(info, new JsonResultHandler(this) {
            @Override
            public void onStart() {
                showDefaultLoading();
            }

            @Override
            public void onJsonData(JSONObject jsonObject) {
                super.onJsonData(jsonObject);
                detail.likes = jsonObject.optString("likes");
                detail.is_liked = !item.is_liked;
                setLikeCount(detail.likes, tv);
                bangNewVO.is_favorited = detail.is_favorited;
                bangNewVO.is_liked = detail.is_liked;
                bangNewVO.likes = detail.likes;
                Intent intent = getIntent();
                intent.putExtra("item_bang_new_vo", bangNewVO);
                setResult(RESULT_OK, intent);
                Intent intent2 = new Intent("dian_zan");
                intent2.putExtra("item_bang_new_vo", bangNewVO);
                sendBroadcast(intent2);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_zan:
                // The icon flips at once, before the server answers.
                zanIcon.setSelected(!zanIcon.isSelected());
                BangNewVO item = new BangNewVO();
                item._id = detail._id;
                // The category id is sent as a string, or as an empty string when the article has
                // no category.
                item.cat = detail.cat == null ? "" : detail.cat._id + "";
                item.is_liked = detail.is_liked;
                likeArticle(item, zanCountView);
                break;
            case R.id.enter_article_detail:
                if (!TextUtils.isEmpty(detail.cat.target_url)) {
                    UrlCtrlUtil.startActivity(BangNewDetailActivity.this, detail.cat.target_url);
                }
                break;
            case R.id.btnReply:
                // The reply screen opens only after checkLogin passes. Request code 1445 is
                // matched again in onActivityResult.
                if (checkLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(BangNewDetailActivity.this, CreateTopicInputActivity.class);
                    intent.putExtra("fromType", 8);
                    intent.putExtra("cat", "bangnews");
                    intent.putExtra("cat_id", detail.cat == null ? "" : "" + detail.cat._id);
                    intent.putExtra("article_id", detail._id);
                    startActivityForResult(intent, 1445);
                }
                break;
        }

    }

    /**
     * Type 2 appends the new page, and any other type replaces the list with the response's items.
     * The adapter is made once and afterwards handed the current list, because a full load makes
     * commentItems a different object.
     */
    private void bindComments(int type) {
        hasMoreComments = detail.comment.is_more;
        moreParams = new MoreParams(detail.comment.more_params);
        List<BangNewDetailVO.BangNewConmmentItem> list = detail.comment.items;
        if (type == 2) {
            commentItems.addAll(list);
        } else {
            commentItems = list;
        }
        if (commentAdapter == null) {
            commentAdapter = new BangNewDetailCommentAdapter(BangNewDetailActivity.this, commentItems);
            commentListView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setItems(commentItems);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful comment or reply the whole detail is reloaded as type 0. This
        // refreshes the comment list and its total as well.
        if (resultCode == RESULT_OK && requestCode == 1445) {
            boolean isReply = data.getBooleanExtra("isReply", false);
            if (isReply) {
                showToast("回复成功");
            } else {
                showToast("评论成功");
            }
            if (!TextUtils.isEmpty(bangNewVO._id) && Integer.parseInt(bangNewVO._id) != 0) {
                commentItems = new ArrayList<BangNewDetailVO.BangNewConmmentItem>();
                loadDetail(0);
            }
        }
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onScrollBottom() {
        // Passes the scroll view's bottom event to the comment list, which has auto-load enabled.
        commentListView.ScrollBottomExtension();
    }

    private void toggleFavorite() {
        if (!isLogin()) {
            goLogin();
        } else {
            // Asks for the opposite of the current favorite state. Only a successful response
            // flips detail.is_favorited and the title bar icon.
            RequestUrl info = requestBuilder.createFavoriteRequest(detail.cat == null ? "" : "" + detail.cat._id, detail._id, !detail.is_favorited);
            httpHelper.post(info, new JsonResultHandler(this) {
                @Override
                public void onStart() {
                    showDefaultLoading();
                }

                @Override
                public void onJsonData(JSONObject jsonObject) {
                    detail.is_favorited = !detail.is_favorited;
                    navViews.rightIcon.setSelected(detail.is_favorited);

                    if (detail.is_favorited) {
                        UiToast.showToast("收藏成功！");
                    } else {
                        UiToast.showToast("取消收藏！");
                    }
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }
            });
        }
    }

    private void setLikeCount(String count, TextView tv) {
        // A count starting with "0" shows the plain label. Any other count is shown before the
        // suffix, so "12" becomes 12 followed by that text.
        if (count.startsWith("0")) {
            tv.setText("献花");
        } else {
            tv.setText(count + "妈妈已献花");
        }
    }

    private void showShareMenu() {
        List<ExtraOpItem> extraOpItems = new ArrayList<ExtraOpItem>();
        // The copy-link item goes first, and only when a share url exists. The favorite item's
        // argument is 2 when the article is already favorited, otherwise 1.
        if (!TextUtils.isEmpty(detail.share.url)) {
            extraOpItems.add(0, ExtraOpItems.createCopyLinkItem());
        }
        extraOpItems.add(ExtraOpItems.createOpenInBrowserItem());
        extraOpItems.add(ExtraOpItems.createRefreshItem());
        if (detail.is_favorited) {
            extraOpItems.add(ExtraOpItems.createOperationItem(2));
        } else {
            extraOpItems.add(ExtraOpItems.createOperationItem(1));
        }
        ShareHelper.shareWithExtras(BangNewDetailActivity.this, detail.share.title, detail.share.title,
                detail.share.desc, detail.share.url, detail.share.thumb,
                ShareMetrics.createShareListener(pageName, detail._id, 1), extraOpItems, new ShareClickListener() {
                    @Override
                    public void onClick(View v, Object tag) {
                        int dialogItemType = (Integer) tag;
                        // Either of these two tags toggles the favorite; other tags do nothing in
                        // this listener.
                        switch (dialogItemType) {
                            case 4105:
                            case 4106:
                                toggleFavorite();
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view after super, and releases the JS toolbox only if it exists.
        webView.destroy();
        if (jsToolBox != null)
            jsToolBox.releaseResources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the web view along with the activity; onResume resumes it the same way.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

}
