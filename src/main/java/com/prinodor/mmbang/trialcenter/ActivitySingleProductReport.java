/*
 * Loads one trial report's comments and shows them under a header with its cover, rating and
 * score. initData takes the TrialReport from the launching intent and binds the header. It then
 * makes the first request on report.more_url with load type 0. Refresh repeats that URL with type
 * 3, and load-more follows the URL that the last response returned, with type 2. Every response
 * feeds one shared TrialCenterVO, created on the first reply and re-initialised afterwards.
 * showComments then copies its comment list into CommentAdapter, which draws each row and opens a
 * profile or the report details on tap.
 */
package com.prinodor.mmbang.trialcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.nineoclock.BaseNineOclockActivity;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO.Comment;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterVO.TrialReport;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActivityLauncher;
import unnamed.ApiRequestBuilder;
import unnamed.DensityUtil2;
import unnamed.HttpClient2;
import unnamed.ImageLoader;
import unnamed.JsonResultHandler;
import unnamed.RequestUrl;

/**
 * Shows one trial report's cover, star rating and score in a list header, with its comments as the
 * rows. Refresh and load-more both end in stopListLoading, which stops the spinners.
 */
public class ActivitySingleProductReport extends BaseNineOclockActivity implements PullListView.IPullListViewListener {
    private LayoutInflater inflater;
    private View headView;
    private PullListView listView;

    private ImageLoader imageLoader;

    private CommentAdapter adapter;

    /**
     * Read from the "trial_report" extra. It must be non-null, because initData dereferences it
     * right away for the URL, title, cover and rating.
     */
    private TrialReport report;

    private ApiRequestBuilder trialApi;
    private HttpClient2 httpClient;

    private ImageView coverImage;
    private RatingBar productRating;
    private TextView scoreText;

    private boolean isLoadingMore;

    /**
     * Stays null until the first successful response. After that it holds the comments, is_more
     * and more_url used for paging and for the load-more footer.
     */
    private TrialCenterVO trialCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_trial_single_product_report);

        inflater = LayoutInflater.from(this);
        headView = inflater.inflate(R.layout.trial_single_product_report_head, null);

        coverImage = (ImageView) headView.findViewById(R.id.img_cover);
        // The cast assumes img_cover sits directly inside a FrameLayout in the head layout; any
        // other parent type throws ClassCastException here.
        FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) coverImage.getLayoutParams();
        // The cover fills the screen width less an XL margin on each side. Its height is 3/5 of
        // that width, e.g. 1080 - 2×30 = 1020 wide gives 1020×3/5 = 612 high. The multiplication
        // comes first, so only the final division truncates.
        int width = DensityUtil2.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.XL)
                * 2;
        params.width = width;
        params.height = width * 3 / 5;

        View filletView = headView.findViewById(R.id.fillet_view);
        RelativeLayout.LayoutParams filletLP = (RelativeLayout.LayoutParams) filletView.getLayoutParams();
        // The fillet view is kept 5 px taller than the cover, so it follows the computed cover
        // height on every screen size.
        filletLP.height = params.height + 5;

        productRating = (RatingBar) headView.findViewById(R.id.product_grade);
        scoreText = (TextView) headView.findViewById(R.id.score);

        // listView must be assigned here, because initData sets its adapter and the first load
        // needs it. The header is attached before that adapter is set.
        listView = (PullListView) findViewById(R.id.listView);
        listView.addHeaderView(headView);

        setListView(listView);
        listView.setPullListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.supportAutoLoad(true);
        listView.initLoading();
    }

    @Override
    protected void initData() {
        report = (TrialReport) getIntent().getSerializableExtra("trial_report");

        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);

        imageLoader = new ImageLoader(this);

        trialApi = new ApiRequestBuilder(this);
        httpClient = new HttpClient2(this);
        isLoadingMore = false;
        // trialCenter is still null at this point, so this first response builds a new
        // TrialCenterVO with load type 0.
        loadReports(report.more_url, 0);

        String name = report.name;
        String url = report.cover;

        imageLoader.display(coverImage, url, R.drawable.ic_default_large,
                R.drawable.ic_default_large);

        setTitleText(name);

        // The rating is doubled and truncated into progress units, e.g. ratingStar 3.5 gives 7 and
        // 3.7 also gives 7 (7.4 cut down).
        productRating.setProgress((int) (2.0 * report.ratingStar));
        // Shown with one decimal place in the default locale, e.g. 4.26 becomes "4.3".
        scoreText.setText(String.format("%.1f", Double.valueOf(report.star)));
    }

    @Override
    public void onListViewRefresh() {
        // Refresh always goes back to the report's own first URL, not to the paging URL. The
        // existing trialCenter is kept and re-initialised with type 3.
        isLoadingMore = false;
        loadReports(report.more_url, 3);
    }

    @Override
    public void onListViewLoadMore(int type) {
        // More is requested only after a response has arrived and said there is more. Otherwise
        // the footer is stopped at once so it does not keep spinning.
        if (trialCenter != null && trialCenter.is_more) {
            isLoadingMore = true;
            loadReports(trialCenter.more_url, 2);
        } else {
            stopListLoading();
        }
    }

    /**
     * loadType is passed unchanged to TrialCenterVO: 0 for the first load, 2 for load-more, 3 for
     * refresh. All results go to showComments, and errors go to stopListLoading.
     */
    private void loadReports(String url, final int loadType) {
        RequestUrl requestInfo = trialApi.createRawRequest(url);
        httpClient.execute(requestInfo.url, requestInfo.params, new JsonResultHandler(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onJsonData(JSONObject jsonObject) {
                // The first reply creates the view object. Later replies reuse it, so its is_more
                // and more_url always reflect the latest page.
                if (trialCenter == null) {
                    trialCenter = new TrialCenterVO(jsonObject, TrialCenterVO.TRIAL_SINGLE_PRODUCT_REPORT, loadType);
                } else {
                    trialCenter.initData(jsonObject, 3, loadType);
                }
                showComments();
            }

            @Override
            public void onError(Exception error) {
                // The spinners stop on error as well; the comments already shown stay as they are.
                super.onError(error);
                stopListLoading();
            }

            @Override
            public void onFinish() {
                // This runs after success and after error alike, so the spinners always stop. A
                // second call to stopListLoading only resets the same list state again.
                stopListLoading();
            }
        });
    }

    private void showComments() {
        updateComments();
        stopListLoading();
    }

    private void updateComments() {
        if (adapter != null) {
            // The adapter gets the VO's whole current comment list, not just the newest page.
            adapter.setComments(trialCenter.comments);
        }
    }

    /**
     * Called after every load outcome and when there is nothing more to load. It ends both refresh
     * and load-more animations and then updates the footer.
     */
    public void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");

        // Before any response has arrived there is no paging info, so the footer reports no more
        // items.
        boolean more = (trialCenter == null) ? false : trialCenter.is_more;
        listView.notifyLoadMore(more);
    }

    /**
     * An inner (non-static) class, so it uses the activity's imageLoader and starts activities
     * from it.
     */
    class CommentAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        private List<Comment> comments;

        public CommentAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            comments = new ArrayList<Comment>();
        }

        /**
         * The elements are copied into the adapter's own list, so later changes to the caller's
         * list only show up after the next call. A null argument throws in the loop.
         */
        public void setComments(List<Comment> comments) {
            this.comments.clear();
            for (Comment comment : comments) {
                this.comments.add(comment);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position; comments have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once and reused; the ViewHolder saves repeated findViewById
            // calls when a row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_trial_report_child, null);
                ViewHolder holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.img_cover);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.owner = (TextView) convertView.findViewById(R.id.report_owner);
                holder.date = (TextView) convertView.findViewById(R.id.report_date);
                holder.pickedIcon = (ImageView) convertView.findViewById(R.id.picked_iv);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            final Comment comment = comments.get(position);
            holder.content.setText(comment.comment);

            imageLoader.display(holder.avatar, comment.avatars,
                    R.drawable.ic_default_small, R.drawable.ic_default_small);
            // The click listeners are set again on every bind. A recycled row would otherwise
            // still open the user or report of the comment it showed before.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("userid", comment.user_id);
                    bundle.putString("username", comment.user_name);
                    bundle.putString("avatar_url", comment.avatars);
                    ActivityLauncher.launchActivity(ActivitySingleProductReport.this,
                            PersonalActivityNew.class.getName(), bundle, true);
                }
            });
            holder.owner.setText(comment.user_name);
            holder.date.setText(comment.data);
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between picked and unpicked comments.
            holder.pickedIcon.setVisibility(comment.is_picked == 1 ? View.VISIBLE : View.INVISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With CLEAR_TOP, if a details screen is already in the task, the activities
                    // above it are removed and it is reused instead of stacking a second copy.
                    Intent intent = new Intent(getApp(), ActivityTrialReportDetails.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("report_id", comment.id);
                    startActivity(intent);
                }
            });

            // the last item has no divider below it
            if (position != getCount() - 1) {
                // Both branches set visibility, because a recycled view that was once the last row
                // would otherwise keep its divider hidden.
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView avatar;
            TextView content, owner, date;
            ImageView pickedIcon;
            View divider;
        }
    }
}
