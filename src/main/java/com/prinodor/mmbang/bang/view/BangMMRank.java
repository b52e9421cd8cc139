/*
 * Shows a rank strip of up to six user avatars in a fixed six-column grid and turns every tap on
 * it into one navigation. refresh either hides the whole view or stores the RankVo and gives the
 * inner adapter a capped count plus the full avatar list. The view's own click, a grid item click
 * and a touch on the grid's blank area all call clickTargetUrl, which logs a metric and opens the
 * stored target_url. The adapter uses the outer class's inflater to build each cell.
 */
package com.prinodor.mmbang.bang.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.RankVo;
import com.prinodor.mmbang.widget.GridViewWithClick;

import java.util.ArrayList;

import unnamed.ImageLoader2;

public class BangMMRank extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, GridViewWithClick.OnTouchBlankPositionListener {

    private static final String TAG = "BangMMRank";
    private Context mContext;
    /**
     * Only used as an argument to the click metric.
     */
    private final String mBang_id;

    private TextView tvTitle;
    private GridViewWithClick gridRank;
    private MmRankAdapter adapter;
    private LayoutInflater mLayoutInflater;
    /**
     * Set only by refresh when avatars exist, so taps do nothing until then.
     */
    private RankVo mRankVo;

    public BangMMRank(Context context,String bang_id) {
        super(context);
        mContext = context;
        mBang_id = bang_id;
        mLayoutInflater = LayoutInflater.from(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mLayoutInflater.inflate(R.layout.mm_rank,this);
        tvTitle = (TextView) findViewById(R.id.mm_rank_text);
        // Clicks on the container itself also open the target, not only clicks on avatars.
        setOnClickListener(this);

        gridRank = (GridViewWithClick) findViewById(R.id.grid_rank);
        gridRank.setOnItemClickListener(this);
        // Touches on the grid's empty area go to onTouchBlank, so the whole strip acts as one
        // button.
        gridRank.setOnTouchBlankPositionListener(this);
        adapter = new MmRankAdapter(context);
        gridRank.setAdapter(adapter);

    }

    public void refresh(RankVo rankVo){
        // A null RankVo, a null list or an empty list all collapse the view with GONE rather than
        // showing an empty grid.
        if (rankVo == null || rankVo.avatars == null || rankVo.avatars.size() == 0){
            setVisibility(GONE);
        }else {
            mRankVo = rankVo;
            setVisibility(VISIBLE);
            if(rankVo.avatars != null && rankVo.avatars.size()> 0) {
                int size = rankVo.avatars.size();
                gridRank.setNumColumns(6); //固定显示6列,多余的item直接隐藏
                // The count is capped while the full list is kept. Nine avatars give count 6, so
                // only the first six cells are built, and three avatars give three cells in a
                // six-column row. Because count never exceeds the list size, getAvatar stays in
                // range.
                adapter.setCount(size < 6 ? size : 6);
                // setCount does not notify the grid. setAvatars runs after it, and its
                // notifyDataSetChanged makes the grid pick up both values.
                adapter.setAvatars(rankVo.avatars);
            }
        }
    }

    @Override
    public void onClick(View view) {
        //点击进入
        clickTargetUrl();
    }

    private void clickTargetUrl(){
        // Skipped when refresh has stored no data yet or the URL is empty, so nothing is logged
        // without a navigation.
        if(mRankVo != null && !TextUtils.isEmpty(mRankVo.target_url)) {
            LogMetricsUtils.trackBangMmRank(mContext, mBang_id, true);
            UrlCtrlUtil.startActivity(mContext,mRankVo.target_url);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //点击进入
        clickTargetUrl();
    }

    @Override
    public void onTouchBlank(MotionEvent event) {
        //点击进入
        clickTargetUrl();
    }

    public class MmRankAdapter extends BaseAdapter{

        private ArrayList<String> avatars = new ArrayList<String>();
        /**
         * Number of cells reported to the grid, set separately from the list by refresh.
         */
        private int count;
        private Context context;

        public MmRankAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return  count;
        }

        public String getAvatar(int position) {
            return avatars.get(position);
        }

        @Override
        public Object getItem(int i) {
            return getAvatar(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0.
            return 0;
        }

        public void setCount(int count) {
            this.count = count;
        }
        public void setAvatars(ArrayList<String> avatarList) {
            avatars.clear();
            if(avatarList != null) {
                avatars.addAll(avatarList);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh cell and loads the avatar thumbnail, with the default
            // head image as the placeholder.
            view = mLayoutInflater.inflate(R.layout.item_mm_rank, null);
            ImageView imIcon = (ImageView) view.findViewById(R.id.iv_useravata);
            String avatar = getAvatar(position);
            ImageLoader2.loadThumbnail(context, avatar, imIcon, R.drawable.default_user_head);
            return view;
        }
    }

}
