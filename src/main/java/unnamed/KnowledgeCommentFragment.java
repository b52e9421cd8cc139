/*
 * Shows one chapter of a knowledge article, with its sections as the list header and its paged
 * comments below, plus a reply bar that slides away while the list scrolls. onActivityCreated must
 * run first: it picks the chapter from the activity by the "position" argument, wires the list,
 * adapter and click handlers, and calls loadData. requestComments sends a GET for one page.
 * updateUi parses each response into a CommentNewVO and appends it to comments as one group,
 * clearing the earlier groups when the page is 1. page and hasMore carry the paging state between
 * refresh, load-more and response handling, and anchorY, measured after the first layout, drives
 * the reply bar animations.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.KnowledgeActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.CommentNewVO;
import com.prinodor.mmbang.vo.KnowledgeChapterVO;
import com.prinodor.mmbang.vo.SectionVO;
import com.prinodor.mmbang.widget.BitmapTouchChecker;
import com.prinodor.mmbang.widget.CopyView;
import com.prinodor.mmbang.widget.DispatchLayout;
import com.prinodor.mmbang.widget.IrregularReleativeLayout;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;

public class KnowledgeCommentFragment extends BaseFragment2 implements PullListView.IPullListViewListener, PullListView.IPullListViewScrollingListener {
    /**
     * The host activity; its chapters, infoId and checkLogin are used throughout.
     */
    private KnowledgeActivity activity;

    private CommentListAdapter commentAdapter;
    private PullListView listView;
    /**
     * One entry per loaded page; an adapter callback's groupIndex indexes this list and its
     * position indexes that entry's data list.
     */
    private ArrayList<CommentNewVO> comments;
    private IrregularReleativeLayout replyLayout;
    /**
     * Resting top of the reply bar: the list's bottom minus 53 dp, set once after the first
     * layout.
     */
    private int anchorY = 0;
    private DispatchLayout dispatchLayout;
    private KnowledgeChapterVO chapter;
    /**
     * Page to request next; reset to 1 on refresh and raised before each load-more.
     */
    private int page = 1;
    /**
     * Copied from the last successful response's is_more flag and handed to the list in
     * onLoadFinished.
     */
    private boolean hasMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_knowledge_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (KnowledgeActivity) getActivity();
        Bundle arg = getArguments();

        // Without arguments nothing is wired and no data is loaded.
        if (arg != null) {
            int pos = arg.getInt("position");
            activity = (KnowledgeActivity) getActivity();
            // pos must be a valid index into the activity's chapters.
            this.chapter = activity.chapters.get(pos);

            dispatchLayout = (DispatchLayout) getView().findViewById(R.id.layout_dispatch);
            listView = (PullListView) getView().findViewById(R.id.list_content);
            replyLayout = (IrregularReleativeLayout) getView().findViewById(R.id.layout_reply);
            getView().findViewById(R.id.btnReply).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only a logged-in user may comment; otherwise the click stops here.
                    if (!activity.checkLogin()) {
                        return;
                    }
                    // fromType 8, cat "yuer", the article id and the chapter title as submenu are
                    // the same in all three comment intents, and each is started with request code
                    // 0.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreateTopicInputActivity.class);
                    intent.putExtra("fromType", 8);
                    intent.putExtra("article_id", String.valueOf(activity.infoId));
                    intent.putExtra("cat", "yuer");
                    intent.putExtra("submenu", chapter.chapter_title);
                    startActivityForResult(intent, 0);
                }
            });
            Context context = getActivity();
            comments = new ArrayList<CommentNewVO>();
            CommentListAdapter.OnCommentClickListener clickListener = new CommentListAdapter.OnCommentClickListener() {
                @Override
                public void onReplyClicked(int groupIndex, int position) {
                    if (!activity.checkLogin()) {
                        return;
                    }
                    // groupIndex picks the page group and position picks the comment inside it.
                    CommentNewVO commentNewVO = comments.get(groupIndex);
                    if (commentNewVO == null) {
                        return;
                    }
                    CommentNewVO.CommentDataVO commentDataVO = commentNewVO.getData().get(position);
                    if (commentDataVO == null) {
                        return;
                    }
                    //回复评论
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreateTopicInputActivity.class);
                    intent.putExtra("fromType", 8);
                    intent.putExtra("article_id", String.valueOf(activity.infoId));
                    intent.putExtra("cat", "yuer");
                    intent.putExtra("submenu", chapter.chapter_title);
                    //回复评论特有值
                    intent.putExtra("quote_comment_id", commentDataVO.get_id() + "");
                    intent.putExtra("isReply", true);
                    intent.putExtra("username", commentDataVO.getUser_name());
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCommentClick(int groupIndex, int position) {
                    if (!activity.checkLogin()) {
                        return;
                    }
                    CommentNewVO commentNewVO = comments.get(groupIndex);
                    if (commentNewVO == null) {
                        return;
                    }
                    CommentNewVO.CommentDataVO commentDataVO = commentNewVO.getData().get(position);
                    if (commentDataVO == null) {
                        return;
                    }
                    // Opens the commenter's personal page with their user id, name and avatar.
                    Bundle bundle = new Bundle();
                    bundle.putLong("userid", commentDataVO.getUser_id());
                    bundle.putString("username", commentDataVO.getUser_name());
                    bundle.putString("avatar_url", commentDataVO.getAvatar());
                    ActivityLauncher.launchActivity(getActivity(), PersonalActivityNew.class.getName(), bundle, true);
                }
            };
            commentAdapter = new CommentListAdapter(context, comments, clickListener, listView);

            BaseActivity baseActivity = (BaseActivity) getActivity();
            new YuerApi(baseActivity.channel);


            // The header is added before setAdapter, as ListView required on older platform
            // versions.
            listView.addHeaderView(createHeaderView());
            listView.setAdapter(commentAdapter);
            listView.setPullListViewListener(this);
            this.setPullListView(listView);
            listView.setPullLoadEnable(true);
            listView.supportAutoLoad(true);
            listView.setPullListViewScrollingListener(this);


            // anchorY depends on listView.getBottom, so it can only be measured once layout has
            // happened.
            replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            View.OnClickListener listen = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!activity.checkLogin()) {
                        return;
                    }
                    // 普通评论的跳转
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CreateTopicInputActivity.class);
                    intent.putExtra("fromType", 8);
                    intent.putExtra("article_id", String.valueOf(activity.infoId));
                    intent.putExtra("cat", "yuer");
                    intent.putExtra("submenu", chapter.chapter_title);
                    startActivityForResult(intent, 0);
                }
            };
            replyLayout.setOnClickListener(listen);

            loadData();
        }


    }


    /**
     * Shows the loading state and fetches the current page; on the first call page is still 1.
     */
    public void loadData() {
        showLoading();

        if (chapter != null) {
            requestComments(activity.infoId, 0, page, chapter.chapter_title);
        }

    }

    /**
     * Adds a title view and a CopyView for each section, with 15 dp side margins and 6 dp below
     * each, then a 2 dp separator. With a null chapter the inflated layout is returned with
     * nothing added.
     */
    public View createHeaderView() {
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_knowledge_head, null);
        if (this.chapter != null) {
            int len = this.chapter.section_list.size();
            for (int i = 0; i < len; i++) {
                SectionVO svo = chapter.section_list.get(i);

                TextView tvTitle = new TextView(getActivity());
                LinearLayout.LayoutParams mLayoutPara = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutPara.setMargins(DensityUtil2.dipToPx(getActivity(), 15), DensityUtil2.dipToPx(getActivity(), 0), DensityUtil2.dipToPx(getActivity(), 15), DensityUtil2.dipToPx(getActivity(), 6));
                tvTitle.setLayoutParams(mLayoutPara);
                tvTitle.setTextSize(16);
                tvTitle.setText(svo.section_title);
                tvTitle.setTextColor(0xff474747);
                layout.addView(tvTitle);

                CopyView tvContent = new CopyView(getActivity());
                LinearLayout.LayoutParams mLayoutPara2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutPara2.setMargins(DensityUtil2.dipToPx(getActivity(), 15), DensityUtil2.dipToPx(getActivity(), 0), DensityUtil2.dipToPx(getActivity(), 15), DensityUtil2.dipToPx(getActivity(), 6));
                tvContent.setLayoutParams(mLayoutPara2);
                tvContent.setTextSize(14);
                tvContent.setText(svo.section_content);
                // Adds 2 px of extra spacing and scales line height by 1.3.
                tvContent.setLineSpacing(2, 1.3f);
                tvContent.setTextColor(0xff999999);
                layout.addView(tvContent);
            }

            View v = new View(getActivity());
            LinearLayout.LayoutParams mLayoutPara2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(getActivity(), 2));
            v.setLayoutParams(mLayoutPara2);
            v.setBackgroundResource(R.drawable.hor_sepline);
            layout.addView(v);
        }
        return layout;
    }

    /**
     * Sends info_id, cat "yuer", submenu and page with flag 3 and no auth id, and the result goes
     * to the default network handler.
     */
    private void requestComments(int info_id, int type, int page, String submenu) {
        String cat = "yuer";
        BaseRequestProxy request = new BaseRequestProxy(getActivity());
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("info_id", String.valueOf(info_id));
        bundle.putString("cat", cat);
        bundle.putString("submenu", submenu);
        bundle.putString("page", String.valueOf(page));
        String url = mBaseActivity.channel + ApiUrls.commentListUrl;
        request.setAttachAuthId(false);
        request.requestGet(url, 3, bundle, result, this.getDefaultNetworkHandler());


    }

    @Override
    protected void updateListViewWhenIdle() {
        super.updateListViewWhenIdle();
        commentAdapter.notifyDataSetChanged();
        LogUtil.logError("updateListViewWhenIdle", "notifyDataSetChanged");
    }

    /**
     * Ends both the refresh and the load-more indicators, and allows or stops further loading
     * according to hasMore.
     */
    public void onLoadFinished() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
        listView.notifyLoadMore(hasMore);
    }

    public void showLoading() {
        listView.initLoading();
    }

    @Override
    public void onListViewRefresh() {
        // A refresh restarts at page 1, so updateUi finds "&page=1&" in the URL and clears the old
        // groups.
        page = 1;
        if (chapter != null) {
            requestComments(activity.infoId, 0, page, chapter.chapter_title);
        }
    }

    @Override
    public void onListViewLoadMore(int pageIndex) {
        // Raised before the request: after the first page, the first load-more asks for page 2.
        page++;
        if (chapter != null) {
            requestComments(activity.infoId, 0, page, chapter.chapter_title);
        }

    }


    @Override
    public void onScrolling() {
        dispatchLayout.setPullDirection(1);

        // While the list scrolls, the bar moves from anchorY to 43 dp lower (53 dp minus 10 dp),
        // which is anchorY + 129 px at density 3. An animation starts only when the bar's top
        // differs from that target.
        int h = DensityUtil2.dipToPx(getActivity(), 53);
        int to_top = anchorY + h - DensityUtil2.dipToPx(getActivity(), 10);
        if (replyLayout.getTop() != to_top) {
            ViewMoveAnimation moveAnimation = new ViewMoveAnimation(replyLayout);
            moveAnimation.setAnimationBounds(0, anchorY, 0, to_top, 300);
            replyLayout.startAnimation(moveAnimation);
        }
    }

    @Override
    public void onBottom() {
    }

    @Override
    public void onIdle() {
        dispatchLayout.setPullDirection(2);

        // The reverse of onScrolling: back from the lowered position to anchorY, with the same 300
        // duration argument.
        int h = DensityUtil2.dipToPx(getActivity(), 53);
        int from_top = anchorY + h - DensityUtil2.dipToPx(getActivity(), 10);
        if (replyLayout.getTop() != anchorY) {
            ViewMoveAnimation moveAnimation = new ViewMoveAnimation(replyLayout);
            moveAnimation.setAnimationBounds(0, from_top, 0, anchorY, 300);
            replyLayout.startAnimation(moveAnimation);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Removing the listener first makes this measurement run only once.
            ViewTreeObserver obs = replyLayout.getViewTreeObserver();
            if (obs != null) {
                obs.removeGlobalOnLayoutListener(this);
            }
            // Uses the same 53 dp offset as onScrolling and onIdle.
            KnowledgeCommentFragment.this.anchorY = listView.getBottom() - DensityUtil2.dipToPx(getActivity(), 53);

            // The touch checker is built from a snapshot of the bar's drawn pixels, taken after
            // layout so the cache has a real size.
            replyLayout.setDrawingCacheEnabled(true);
            replyLayout.buildDrawingCache();
            replyLayout.setTouchChecker(new BitmapTouchChecker(replyLayout.getDrawingCache()));
        }
    };

    @Override
    protected void updateUi(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {

        super.updateUi(baseResult, flag, url, jsonResult, fromCache);

        try {
            // Any exception while parsing or updating is printed and the response is dropped.
            CommentNewVO commentNewVO = CommentNewVO.buildFromJson(jsonResult);
            if (commentNewVO != null && commentNewVO.getData() != null) {
                // Only the first page clears: "&page=12&" does not match, because of the trailing
                // "&".
                if (url.contains("&page=1&")) {
                    comments.clear();
                }
                hasMore = commentNewVO.isIs_more();
                comments.add(commentNewVO);
                commentAdapter.notifyDataSetChanged();
                onLoadFinished();
            } else if (commentNewVO != null) {
                // A response that parses but has no data shows the server's message. One that
                // cannot be parsed at all shows a generic failure toast.
                showToast(commentNewVO.getMessage());
            } else {
                showToast("唉！失败喽！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
