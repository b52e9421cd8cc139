/*
 * Shows a titled card of bang and hospital items in a vertical RecyclerView that can fold to its
 * first three entries or unfold to all of them. refresh splits the Bang's items into collapseBangs
 * (first three) and expandBangs (all of them, filled only when there are more than three). It then
 * hands the adapter a copy with one trailing control row: a "more" row, an expand row or a
 * collapse row. Clicking a control row swaps the adapter's list in place and records currentState
 * so the next refresh keeps the same fold. Item clicks open a list or hospital screen by item
 * type, and events go to BangTracker tagged "my" or "recommend".
 */
package com.prinodor.mmbang.bang.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.HospitalDetailActivitGroup;
import com.prinodor.mmbang.bang.activity.BangItemListActivityNew;
import com.prinodor.mmbang.bang.activity.BangMapActivity;
import com.prinodor.mmbang.business.bang.model.model.Bang;
import com.prinodor.mmbang.business.bang.model.model.BangItemType;
import com.prinodor.mmbang.vo.BangItemVO;
import com.prinodor.mmbang.vo.HospitalVO;
import com.prinodor.mmbang.widget.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.BangTracker;
import unnamed.ImageLoader2;

//首页帮的列表View
public class BangHeadView extends LinearLayout{
    private static final String TAG = "RecommendBangHeadView";
    /**
     * Fold state kept in currentState; refresh only consults it when there are more than three
     * items.
     */
    private final static int STATE_EXPAND = 0;
    private final static int STATE_COLLAPSE = 1;

    /**
     * Compared against Bang.type: 1 selects the "我的帮" title and enables getMyBangs, any other
     * value shows "推荐加入".
     */
    private final static int BANG_TYPE_MY_BANG = 1; //我的帮
    private final static int BANG_TYPE_RECOMMEND_BANG = 2; // 推荐的帮


    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private BangAdapter bangRecyclerViewAdapter;

    /**
     * The last Bang that refresh accepted (non-null with non-null items); getMyBangs and
     * getBangTypeString read it, and before the first refresh tracking reports "my".
     */
    private Bang bang; //保存最新的帮的历史

    private int currentState = STATE_COLLAPSE; //默认是收缩状态

    /**
     * Rebuilt on every refresh and read later by the expand click handler; it is empty whenever
     * there are three or fewer items, while collapseBangs holds at most the first three.
     */
    private List<Bang.BangItem> expandBangs = new ArrayList<>();
    private List<Bang.BangItem> collapseBangs = new ArrayList<>();

    /**
     * Notified only when the collapse row folds the list, never on expand or item clicks.
     */
    private OnBangHeadItemClickListener onBangHeadItemClickEventListener;


    public BangHeadView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * A list hands its header its own height as a hint in an UNSPECIFIED spec, and the RecyclerView lays out no rows
     * past a hint: the card is measured without one, so it shows every row (the list scrolls, not the card).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec);
    }

    public void setOnBangHeadItemClickEventListener(OnBangHeadItemClickListener onBangHeadItemClickEventListener) {
        this.onBangHeadItemClickEventListener = onBangHeadItemClickEventListener;
    }

    /**
     * Inflates the layout into this view, then wires the RecyclerView and the all-bangs link;
     * refresh depends on tvTitle and the adapter created here.
     */
    private void initViews(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflate(context, R.layout.bang_head_view_layout, this);

        tvTitle = ((TextView) findViewById(R.id.tv_title));

        recyclerView = ((RecyclerView) findViewById(R.id.bang_recycler_view));

        initRecyclerView(recyclerView);

        findViewById(R.id.tv_allbang).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(mContext, BangMapActivity.class);
                mContext.startActivity(i);
                BangTracker.trackBangMoreExposure(getBangTypeString());
            }
        });
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new GridDividerItemDecoration(1, Color.parseColor("#EFEFEF")));
        // The adapter copies collapseBangs at construction, which is still empty here, so it only
        // gets real rows through setItems in refresh.
        bangRecyclerViewAdapter = new BangAdapter(collapseBangs);

        recyclerView.setAdapter(bangRecyclerViewAdapter);
    }



    /**
     * A null Bang or item list hides the card and leaves the previous bang and rows untouched.
     * Example: 5 items while collapsed gives items 0-2 plus an expand row (4 rows); 2 items gives
     * both plus a more row (3 rows).
     */
    public void refresh(final Bang bang) {
        if (bang == null || bang.items == null) {
            setVisibility(View.GONE);
            return;
        }
        this.bang = bang;
        setVisibility(View.VISIBLE);


        if (bang.type == BANG_TYPE_MY_BANG) {
            tvTitle.setText("我的帮");
        } else {
            tvTitle.setText("推荐加入");
        }

        int size = bang.items.size();

        collapseBangs.clear();
        expandBangs.clear();

        List<Bang.BangItem> bangItems = new ArrayList<Bang.BangItem>();

        // With three or fewer items there is nothing to fold, so the control row is the "more"
        // entry; an empty item list still shows just that row.
        if (size <= 3) {
            collapseBangs.addAll(bang.items);

            bangItems.addAll(collapseBangs);

            bangItems.add(BangItemType.newMoreBangItem());
        } else {
            // >3
            collapseBangs.addAll(bang.items.subList(0,3));
            expandBangs.addAll(bang.items);

            // Reuses the fold the user last chose, so reloading data does not snap an expanded
            // list shut.
            if (currentState==STATE_COLLAPSE) {
                bangItems.addAll(collapseBangs);
                bangItems.add(BangItemType.newExpandItem());
            } else {
                bangItems.addAll(expandBangs);
                bangItems.add(BangItemType.newCollapseItem());
            }
        }

        bangRecyclerViewAdapter.setItems(bangItems);
        bangRecyclerViewAdapter.notifyDataSetChanged();

        // Exposure is logged for at most the first three items whatever the fold state, because
        // collapseBangs is what is iterated.
        for (int i = 0; i < collapseBangs.size(); i++) {
            Bang.BangItem bangItem = collapseBangs.get(i);
            logBangItemExpEvent(bangItem, i);
        }

        if (bangItems.size() > 0) {
            // new Handler() binds to the calling thread's Looper, so refresh must run on a thread
            // that has one; the posted code touches views, so that is the UI thread.
            Handler handler = new Handler();
            // The delay gives the RecyclerView time to lay out the new rows so getChildAt(0) can
            // anchor the guide; the flag is saved before showing, so the guide appears once while
            // that preference stays true.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    boolean hadGuide = AppPreferences.isBangGuided(getContext());

                    if (!hadGuide) {
                        AppPreferences.saveBangGuide(getContext(), true);
                        BangGuideView bangGuideView = new BangGuideView(getContext());
                        bangGuideView.show(recyclerView.getChildAt(0));
                    }
                }
            }, 200);
        }
    }

    /**
     * Copies id, circle id, type and title of every item into fresh VOs, only when the last Bang
     * is of the "my" type; otherwise, and before any refresh, returns an empty list.
     */
    public ArrayList<BangItemVO> getMyBangs() {
        ArrayList<BangItemVO> myBangs = new ArrayList<>();

        if (bang != null && bang.items != null) {
            if (bang.items.size() > 0 && bang.type == BANG_TYPE_MY_BANG) {
                for (Bang.BangItem bangItem : bang.items) {
                    BangItemVO bangItemVO = new BangItemVO();
                    bangItemVO._id = bangItem._id;
                    bangItemVO.circle_id = bangItem.circle_id;
                    bangItemVO.type = bangItem.type;
                    bangItemVO.title = bangItem.title;
                    myBangs.add(bangItemVO);
                }
            }
        }

        return myBangs;
    }

    /**
     * Keeps its own list, copied from whatever it is given, so later changes to collapseBangs or
     * expandBangs do not reach it; the expand and collapse handlers edit this list directly
     * through getItems.
     */
    class BangAdapter extends RecyclerView.Adapter {

        private List<Bang.BangItem> items = new ArrayList<Bang.BangItem>();

        public BangAdapter(List<Bang.BangItem> items) {
            if (items!=null) {
                this.items.addAll(items);
            }
        }

        /**
         * Returns the live list, not a copy; callers that change it must call notifyDataSetChanged
         * themselves.
         */
        public List<Bang.BangItem> getItems() {
            return items;
        }

        /**
         * A null argument is ignored and the current rows stay.
         */
        public void setItems(List<Bang.BangItem> items) {
            if (items!=null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;

            // View types are BangItemType ordinals, matching getItemViewType; every type not named
            // here, including ITEM_BANG, gets the bang row layout.
            if (viewType== BangItemType.ITEM_MORE_BANG.ordinal()) {
                // Inflated with no parent, so the layout root's own params are dropped;
                // fixRecyclerViewChildWidth supplies full-width params instead.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.banghome_more_item_view_layout, null);
                fixRecyclerViewChildWidth(itemView);
                holder = new MoreViewHolder(itemView);
            } else if (viewType == BangItemType.ITEM_EXPAND.ordinal()) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.banghome_expand_item_view_layout, null);
                fixRecyclerViewChildWidth(itemView);
                holder = new ExpandViewHolder(itemView);
            } else if (viewType == BangItemType.ITEM_COLLAPSE.ordinal()) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.banghome_collapse_item_view_layout, null);
                fixRecyclerViewChildWidth(itemView);
                holder = new CollapseViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.banghome_bang_item_view_layout, null);
                fixRecyclerViewChildWidth(itemView);
                holder = new BangItemViewHolder(itemView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final Bang.BangItem bi = items.get(position);

            // A null entry binds nothing.
            if (bi == null) return;

            switch (bi.item_type) {
                case ITEM_BANG:
                    bindBangItem(holder, bi, position);
                    break;
                case ITEM_MORE_BANG:
                    bindAddMoreBangItem(holder);
                    break;
                case ITEM_EXPAND:
                    bindExpandItem(holder,this);
                    break;
                case ITEM_COLLAPSE:
                    bindCollapseItem(holder,this);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override public int getItemViewType(int position) {
            BangItemType bangItemType = items.get(position).item_type;
            return bangItemType.ordinal();
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    class ExpandViewHolder extends RecyclerView.ViewHolder {
        public View itemView;


        public ExpandViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    class CollapseViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public CollapseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Replaces any params with MATCH_PARENT width and WRAP_CONTENT height so each row spans the
     * list.
     */
    private void fixRecyclerViewChildWidth(View itemView) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * The click folds only when the adapter's last row is still the collapse row, i.e. the list is
     * currently expanded; it rebuilds from collapseBangs, tells the outer listener and sets
     * STATE_COLLAPSE for later refreshes. The tracker event fires on every click, even when
     * nothing changed.
     */
    private void bindCollapseItem(RecyclerView.ViewHolder holder, final BangAdapter adapter) {
        CollapseViewHolder viewHolder = (CollapseViewHolder) holder;

        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                List<Bang.BangItem> bangItems = adapter.getItems();
                int size = bangItems.size();
                if (size > 0) {
                    Bang.BangItem lastBangItem = bangItems.get(size - 1);
                    if (lastBangItem.item_type==BangItemType.ITEM_COLLAPSE) {
                        bangItems.clear();
                        bangItems.addAll(collapseBangs);
                        bangItems.add(BangItemType.newExpandItem());

                        if (onBangHeadItemClickEventListener!=null) {
                            onBangHeadItemClickEventListener.onItemClick();
                        }

                        adapter.notifyDataSetChanged();
                        currentState = STATE_COLLAPSE;
                    }
                }

                BangTracker.trackCloseTabClick(getBangTypeString());
            }
        });
    }

    /**
     * Mirror of the collapse handler: only when the last row is the expand row does it replace the
     * rows with all of expandBangs plus a collapse row and record STATE_EXPAND; no outer listener
     * is called.
     */
    private void bindExpandItem(RecyclerView.ViewHolder holder, final BangAdapter adapter) {
        ExpandViewHolder viewHolder = (ExpandViewHolder) holder;

        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                List<Bang.BangItem> bangItems = adapter.getItems();
                int size = bangItems.size();
                if (size > 0) {
                    Bang.BangItem lastBangItem = bangItems.get(size - 1);
                    if (lastBangItem.item_type==BangItemType.ITEM_EXPAND) {
                        bangItems.clear();
                        bangItems.addAll(expandBangs);
                        bangItems.add(BangItemType.newCollapseItem());
                        adapter.notifyDataSetChanged();
                        currentState = STATE_EXPAND;
                    }
                }

                BangTracker.trackExpandTabClick(getBangTypeString());
            }
        });
    }

    /**
     * The click opens the same bang map as the title's all-bangs link; the exposure event is sent
     * on every bind, so each rebind of this row logs again.
     */
    private void bindAddMoreBangItem(RecyclerView.ViewHolder holder) {
        MoreViewHolder viewHolder = (MoreViewHolder) holder;

        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(mContext, BangMapActivity.class);
                mContext.startActivity(i);
                BangTracker.trackAddMoreBangClick(getBangTypeString());
            }
        });

        BangTracker.trackAddMoreBangExposure(getBangTypeString());
    }

    /**
     * Every optional field is explicitly shown or hidden because holders are recycled; otherwise a
     * row that once showed a tag or topic would keep it for an item without one.
     */
    private void bindBangItem(RecyclerView.ViewHolder holder, final Bang.BangItem bi, final int position) {
        BangItemViewHolder viewHolder = (BangItemViewHolder) holder;

        ImageLoader2.loadThumbnail(mContext, bi.getIcon(), viewHolder.icon, R.drawable.ic_default_normal);

        if (!TextUtils.isEmpty(bi.title)) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(bi.title);
        }else {
            viewHolder.title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bi.tag)) {
            viewHolder.tag.setVisibility(View.VISIBLE);
            viewHolder.tag.setText(bi.tag);
        }else {
            viewHolder.tag.setVisibility(View.GONE);
        }

        // bind topic if it has
        // top 1 super topic
        if (bi.topic != null) {
            // The super-topic tag and the two normal topic lines are independent, so a topic with
            // no tag still shows its topic lines.
            if (!TextUtils.isEmpty(bi.topic.tag)) {
                viewHolder.topicTag.setVisibility(View.VISIBLE);
                viewHolder.topicTag.setText(bi.topic.tag);
            } else {
                viewHolder.topicTag.setVisibility(View.GONE);
            }
            // top 2 normal topic
            bindTopics(viewHolder, bi);
        } else {
            viewHolder.topicTag.setVisibility(View.GONE);
            viewHolder.topic1.setVisibility(View.GONE);
            viewHolder.topic2.setVisibility(View.GONE);
        }

        // position is captured at bind time, so the logged position is the row's index when it was
        // last bound.
        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                onBangItemClick(bi);
                logBangItemClickEvent(bi, position);
            }
        });
    }

    /**
     * Only "bang" and "hospital" items are logged: a bang reports its _id, a hospital its
     * circle_id, together with the row position; other types send nothing.
     */
    private void logBangItemClickEvent(Bang.BangItem bi, int position) {
        String bangType = getBangTypeString();

        if ("bang".equals(bi.type)) {
            BangTracker.trackBangListExposure(bi.type, bangType, "" + bi._id, position);
        } else if("hospital".equals(bi.type)){
            BangTracker.trackBangListExposure(bi.type, bangType, "" + bi.circle_id, position);
        }
    }


    /**
     * Called from refresh for the first three items, using the same id choice as the click logger.
     */
    private void logBangItemExpEvent(Bang.BangItem bi, int position) {
        String bangType = getBangTypeString();

        if ("bang".equals(bi.type)) {
            BangTracker.trackBangListClick(bi.type, bangType, "" + bi._id, position);
        } else if("hospital".equals(bi.type)){
            BangTracker.trackBangListClick(bi.type, bangType, "" + bi.circle_id, position);
        }
    }

    /**
     * Returns "my" until a Bang has been received; 2 matches BANG_TYPE_RECOMMEND_BANG, and every
     * other type also reports "my".
     */
    @NonNull private String getBangTypeString() {
        String bangType = "my";

        if (bang!=null) {
            if (bang.type==2) {
                bangType = "recommend";
            }
        }
        return bangType;
    }

    class BangItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView tag;

        public TextView topicTag;
        public TextView topic1;
        public TextView topic2;
        public View itemView;

        public BangItemViewHolder(View convertView) {
            super(convertView);
            this.itemView = convertView;

            icon = ((ImageView) convertView.findViewById(R.id.iv_icon));
            title = ((TextView) convertView.findViewById(R.id.tv_title));
            tag = ((TextView) convertView.findViewById(R.id.tv_bang_tag));

            topicTag = ((TextView) convertView.findViewById(R.id.tv_topic_tag));
            topic1 = ((TextView) convertView.findViewById(R.id.topic1));
            topic2 = ((TextView) convertView.findViewById(R.id.topic2));
        }
    }


    /**
     * Shows up to the first two topic strings in topic1 and topic2 and hides a line with no entry;
     * for example one item shows topic1 and hides topic2, while three items show only the first
     * two.
     */
    private void bindTopics(BangItemViewHolder bangHomeBangItemViewHolder, Bang.BangItem bi) {
        if (bi.topic.items != null) {
            int size = bi.topic.items.size();
            if (size > 0) {
                String title = bi.topic.items.get(0);
                bangHomeBangItemViewHolder.topic1.setVisibility(View.VISIBLE);
                bangHomeBangItemViewHolder.topic1.setText(title);
            } else {
                bangHomeBangItemViewHolder.topic1.setVisibility(View.GONE);
                bangHomeBangItemViewHolder.topic2.setVisibility(View.GONE);
            }

            if (size > 1) {
                String title = bi.topic.items.get(1);
                bangHomeBangItemViewHolder.topic2.setVisibility(View.VISIBLE);
                bangHomeBangItemViewHolder.topic2.setText(title);
            } else {
                bangHomeBangItemViewHolder.topic2.setVisibility(View.GONE);
            }
        } else {
            bangHomeBangItemViewHolder.topic1.setVisibility(View.GONE);
            bangHomeBangItemViewHolder.topic2.setVisibility(View.GONE);
        }
    }

    /**
     * Routes by the item's type string: "bang" opens the item list with the joined flag, title and
     * the id as a string; "hospital" opens the hospital screen with the circle id; any other type
     * does nothing.
     */
    private void onBangItemClick(Bang.BangItem bangItem) {

        if ("bang".equals(bangItem.type)) {
            Intent i = new Intent();
            i.setClass(mContext, BangItemListActivityNew.class);
            i.putExtra("bangIsJoined",bangItem.is_join);
            i.putExtra("bangTitle", bangItem.title);
            i.putExtra("bangId", String.valueOf(bangItem._id));
            mContext.startActivity(i);
        } else if("hospital".equals(bangItem.type)){
            HospitalVO hvo = new HospitalVO();
            hvo.circle_id = "" + bangItem.circle_id;
            HospitalDetailActivitGroup.launch(mContext,hvo,1);
        }
    }

    public interface OnBangHeadItemClickListener {
        void onItemClick();
    }
}
