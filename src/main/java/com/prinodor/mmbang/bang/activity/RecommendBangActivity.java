/*
 * Shows the recommended groups passed in the intent under "recommend_bangs" as a three-column grid
 * below a full-width header, and lets the user join or leave each one. onCreate builds the views
 * and adapter first, then copies the intent list into the bangs list that the adapter shares. If
 * the extra is missing or empty, the activity closes instead. Tapping an item's icon calls
 * joinBang or exitBang depending on that item's isJoined flag. On success the icon and flag are
 * flipped in place, and a join also refetches the user's groups into AppPreferences.
 */
package com.prinodor.mmbang.bang.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.business.bang.model.ExitBangRequest;
import com.prinodor.mmbang.business.bang.model.ExitBangResponse;
import com.prinodor.mmbang.business.bang.model.GetMyBangRequest;
import com.prinodor.mmbang.business.bang.model.GetMyBangResponse;
import com.prinodor.mmbang.business.bang.model.JoinBangRequest;
import com.prinodor.mmbang.business.bang.model.JoinBangResponse;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.BangApi;
import unnamed.BangTracker;
import unnamed.EmptyResultCallback;
import unnamed.ImageLoader;

public class RecommendBangActivity extends BaseActivity
{
    private RecyclerView recyclerView;

    private Button doneButton;

    /**
     * The adapter keeps this same list instance, so clearing and refilling it in
     * loadRecommendBangs changes what the grid shows; assigning a new list here would leave the
     * adapter on the old one.
     */
    private List<BangItemVO> bangs = new ArrayList<>();

    private BangAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend_bang_layout);

        // The views and adapter must exist before loadRecommendBangs fills the list, because that
        // method calls adapter.notifyDataSetChanged().
        initViews();

        loadRecommendBangs();
    }

    private void initViews()
    {
        recyclerView = (RecyclerView)findViewById(R.id.recommend_bang_recycler_view);

        if (recyclerView != null)
        {
            // The header view is handed to the adapter, which reserves adapter position 0 for it
            // and shifts every group item down by one.
            View headView = getLayoutInflater().inflate(R.layout.recommend_bang_head_view_layout, null);
            adapter = new BangAdapter(bangs, this, headView);
            recyclerView.setAdapter(adapter);

            final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

            // The header spans all three columns and each group takes one; with 5 groups,
            // positions 1 to 3 form the first row under the header and positions 4 and 5 the
            // second.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
        }

        // Adds a light grey divider between items.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, 1, Color.parseColor("#F5F5F5")));

        doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BangTracker.trackRecommendBangDone();
                RecommendBangActivity.this.finish();
                // The same animation is used for the closing transition, so the screen slides out
                // downward as it closes.
                RecommendBangActivity.this.overridePendingTransition(R.anim.push_bottom_out_v2, R.anim.push_bottom_out_v2);
            }
        });
    }

    private void loadRecommendBangs()
    {
        // The extra is read as a serializable list and cast unchecked, so any other stored type
        // would fail at the first element access.
        List<BangItemVO> recommendBangs = (List<BangItemVO>) getIntent().getSerializableExtra("recommend_bangs");

        if (recommendBangs != null && recommendBangs.size() > 0)
        {
            bangs.clear();
            bangs.addAll(recommendBangs);

            if (bangs != null && bangs.size() > 0)
            {
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            // Nothing to recommend, so the screen closes at once.
            RecommendBangActivity.this.finish();
        }
    }

    /**
     * v is the tapped icon, updated in place on success; the item's numeric _id is sent as a
     * string, and loading is shown from onStart until onFinish.
     */
    private void joinBang(final ImageView v, final BangItemVO recommendBangItemVO)
    {
        JoinBangRequest request = new JoinBangRequest();
        request.bang_id = "" + recommendBangItemVO._id;

        BangApi.joinBang(request, new EmptyResultCallback<JoinBangResponse>()
        {
            @Override
            public void onStart()
            {
                super.onStart();

                RecommendBangActivity.this.showDefaultLoading();
            }

            @Override
            public void onSuccess(JoinBangResponse response)
            {
                // Flipping both the icon and the shared item's flag makes the next tap on this
                // row, and any later rebind, go to exitBang.
                v.setImageResource(R.drawable.has_join_bang_icon);
                recommendBangItemVO.isJoined = true;

                if (!TextUtils.isEmpty(response.message))
                {
                    RecommendBangActivity.this.showToast(response.message);
                }
                else
                {
                    RecommendBangActivity.this.showToast("加入成功！");
                }

                // Refreshes the stored group list so that readers of AppPreferences see the new
                // membership; it is saved only when data and items are present, and a failed fetch
                // leaves the old list.
                GetMyBangRequest request = new GetMyBangRequest();
                BangApi.getMyBang(request, new EmptyResultCallback<GetMyBangResponse>()
                {
                    @Override
                    public void onSuccess(GetMyBangResponse response)
                    {
                        if (response.data != null && response.data.items != null)
                        {
                            AppPreferences.saveBangList(RecommendBangActivity.this, response.data.items);
                        }
                    }
                });
            }

            @Override
            public void onFailed(JoinBangResponse response, Exception ex)
            {
                // response can be null on failure, so it is checked before its message is read;
                // otherwise a fixed failure text is shown.
                if (response != null && !TextUtils.isEmpty(response.message))
                {
                    RecommendBangActivity.this.showToast(response.message);
                }
                else
                {
                    RecommendBangActivity.this.showToast("加入失败！");
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();

                RecommendBangActivity.this.dismissProgressDialog();
            }
        });

        // Tracked right after the request is issued, not in a callback, so it records the tap
        // whether or not the join succeeds.
        BangTracker.trackRecommendBangAdd("join", recommendBangItemVO._id);
    }

    /**
     * Mirrors joinBang with the reverse icon and flag, but does not refresh the stored group list
     * afterwards.
     */
    private void exitBang(final ImageView v, final BangItemVO recommendBangItemVO)
    {
        ExitBangRequest request = new ExitBangRequest();
        request.bang_id = "" + recommendBangItemVO._id;

        BangApi.exitBang(request, new EmptyResultCallback<ExitBangResponse>()
        {
            @Override
            public void onStart()
            {
                super.onStart();

                RecommendBangActivity.this.showDefaultLoading();
            }

            @Override
            public void onSuccess(ExitBangResponse response)
            {
                v.setImageResource(R.drawable.join_bang_icon);
                recommendBangItemVO.isJoined = false;

                if (!TextUtils.isEmpty(response.message))
                {
                    RecommendBangActivity.this.showToast(response.message);
                }
                else
                {
                    RecommendBangActivity.this.showToast("退出成功！");
                }
            }

            @Override
            public void onFailed(ExitBangResponse response, Exception ex)
            {
                if (response != null && !TextUtils.isEmpty(response.message))
                {
                    RecommendBangActivity.this.showToast(response.message);
                }
                else
                {
                    RecommendBangActivity.this.showToast("退出失败！");
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();

                RecommendBangActivity.this.dismissProgressDialog();
            }
        });

        BangTracker.trackRecommendBangAdd("exit", recommendBangItemVO._id);
    }

    /**
     * Caches the four views of one group item so binding does not repeat findViewById.
     */
    class BangViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconView;

        private TextView titleView;

        private TextView descView;

        private ImageView joinView;

        public BangViewHolder(View itemView)
        {
            super(itemView);

            iconView = (ImageView)itemView.findViewById(R.id.bang_icon);
            titleView = (TextView)itemView.findViewById(R.id.bang_title);
            descView = (TextView)itemView.findViewById(R.id.bang_description);
            joinView = (ImageView)itemView.findViewById(R.id.join_bang);
        }

        public ImageView getIconView()
        {
            return iconView;
        }

        public TextView getTitleView()
        {
            return titleView;
        }

        public TextView getDescView()
        {
            return descView;
        }

        public ImageView getJoinView()
        {
            return joinView;
        }
    }

    /**
     * Wraps the single header view; nothing is bound to it.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder
    {

        public HeadViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * View type 0 is the header, present only when headView is non-null, and type 1 is a group;
     * adapter positions are one higher than bangs indexes while a header exists.
     */
    class BangAdapter extends RecyclerView.Adapter
    {
        private List<BangItemVO> bangs;

        private Context context;

        private ImageLoader imageLoader;

        private View headView;

        public BangAdapter(List<BangItemVO> bangs, Context context, View headView)
        {
            this.bangs = bangs;

            // A null list becomes an empty one, so getItemCount and get never hit null.
            if (this.bangs == null)
            {
                this.bangs = new ArrayList<BangItemVO>();
            }

            this.context = context;
            this.headView = headView;

            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return (headView != null && viewType == 0) ? new HeadViewHolder(headView) : new BangViewHolder(getLayoutInflater().inflate(R.layout.recommend_bang_item_view_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if (getItemViewType(position) != 0)
            {
                final BangViewHolder viewHolder = (BangViewHolder) holder;
                // With a header, layout position 1 maps to bangs index 0; without one, positions
                // match indexes.
                final int realPos = getRealPosition(holder);
                final BangItemVO bangItem = bangs.get(realPos);

                if (bangItem != null)
                {
                    imageLoader.display(viewHolder.getIconView(), bangItem.getIcon(), R.drawable.ic_default_normal);

                    if (!TextUtils.isEmpty(bangItem.title))
                    {
                        viewHolder.getTitleView().setText(bangItem.title);
                    }

                    if (!TextUtils.isEmpty(bangItem.desc))
                    {
                        viewHolder.getDescView().setText(bangItem.desc);
                    }

                    // The icon is set on every bind, because a recycled holder still shows the
                    // previous item's join state.
                    if (bangItem.isJoined)
                    {
                        viewHolder.joinView.setImageResource(R.drawable.has_join_bang_icon);
                    }
                    else
                    {
                        viewHolder.joinView.setImageResource(R.drawable.join_bang_icon);
                    }

                    viewHolder.getJoinView().setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // isJoined is read at tap time, not at bind time, so it follows the
                            // flips made by the join and exit callbacks.
                            if (bangItem.isJoined)
                            {
                                //退出帮
                                exitBang(viewHolder.getJoinView(), bangItem);
                            }
                            else
                            {
                                //加入帮
                                joinBang(viewHolder.getJoinView(), bangItem);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            return (headView != null && position == 0) ? 0 : 1;
        }

        @Override
        public int getItemCount()
        {
            // With a header the count is one more than the list, so 5 groups give 6 positions.
            return headView == null ? bangs.size() : bangs.size() + 1;
        }

        private int getRealPosition(RecyclerView.ViewHolder holder)
        {
            int position = holder.getLayoutPosition();
            return headView == null ? position : position - 1;
        }

        /**
         * Used by the span lookup; only position 0 counts as the header.
         */
        public boolean isHeaderPosition(int position)
        {
            if (position == 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

}
