/*
 * Lists the products of an order, passed in through start, and lets the user write a comment on
 * each product not yet commented. Tapping a row's button opens a BabyFoodCommentDialog, whose
 * submit callback records the product and detail ids in fields. The comment is then sent through
 * ProductCommentApi with the current user's id and name. The reply arrives in onResult2, which on
 * success flags the matching products as commented and redraws the list, turning their buttons
 * into disabled 已评价 labels.
 */
package com.prinodor.mmbang.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.recipe.vo.VOOrderProduct;
import com.prinodor.mmbang.vo.BaseResult;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import unnamed.BabyFoodCommentDialog;
import unnamed.ImageLoader2;
import unnamed.ProductCommentApi;
import unnamed.ResponseChecker;

/**
 * 评论
 * 
 */
public class ActivityComment extends BaseActivity {

    /**
     * Extra key shared by start and initData.
     */
    private final static String KEY_PRODUCT_LIST = "KEY_PRODUCT_LIST";

    /**
     * Taken from the Intent and shared by reference with the adapter, so flags set in
     * markCommented show up in the rows.
     */
    private List<VOOrderProduct> products;

    private ListView listView;
    private CommentListAdapter adapter;

    private BabyFoodCommentDialog commentDialog;

    private ProductCommentApi commentRequest;

    private int detailId;
     private int commentId;
    /**
     * Detail id from the last submitted comment; markCommented uses it to pick which rows to flag.
     */
    private int submittedDetailId;

    public static void start(Context context, List<VOOrderProduct> products) {
        Intent intent = new Intent(context, ActivityComment.class);
        // The list must be serializable because it travels as an Intent extra and is read back by
        // KEY_PRODUCT_LIST in initData.
        intent.putExtra("KEY_PRODUCT_LIST", (Serializable) products);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // initData must run before initListView, because the adapter is built from
        // products, which initData reads from the Intent.
        initData();
        setupTitleBar();
        initListView();
    }

    private void initData() {
        // Unchecked cast of the extra written by start; products stays null when the activity is
        // opened without that extra.
        products = (List<VOOrderProduct>) getIntent().getSerializableExtra(KEY_PRODUCT_LIST);
        commentDialog = new BabyFoodCommentDialog(this);
        commentRequest = new ProductCommentApi(this, getDefaultHandler());

    }

    /**
     * Reads the user id and name from app.getUserInfo() at send time, not when the screen was
     * created.
     */
    private void submitComment(int detailId, int pId, String content) {
        long userId = app.getUserInfo().user_id;
        String userName = app.getUserInfo().user_name;
        commentRequest.submitComment(detailId, pId, userId, userName, content, 1);
    }

    @Override
    protected void onResult2(BaseResult baseResult, int flag, String url, String jsonResult, boolean fromCache) {
        super.onResult2(baseResult, flag, url, jsonResult, fromCache);
		// Parsing errors are printed and ignored, leaving every row unchanged.
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			// A successful reply marks the product as commented. commentId is passed, but matching
			// uses the field submittedDetailId that was set when the comment was submitted.
			if (ResponseChecker.isSuccess(this, jsonObj, true)) {
				markCommented(commentId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 标记为已评论
     * 
     * @param pid
     */
    private void markCommented(int pid) {
        // Every product with that detail id is flagged, so duplicate entries are all marked;
        // setProducts then redraws using the same list.
        for (VOOrderProduct product : products) {
            if (product.detail_id == submittedDetailId) {
                product.is_comments = true;
            }
        }
        adapter.setProducts(products);
    }

    private void setupTitleBar() {
        showTitle("评价商品");
        setLeftButtonResource(R.drawable.navi_back);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lstView);
        // The header takes the first list position, before all product rows.
        View Header = LayoutInflater.from(this).inflate(R.layout.layout_listview_header, null);
        listView.addHeaderView(Header);
        adapter = new CommentListAdapter(this, products);
        listView.setAdapter(adapter);
    }

    /**
     * Any Throwable thrown by setEnabled is printed and swallowed.
     */
    private void setButtonEnabled(Button view, boolean isEnable) {
        try {
            view.setEnabled(isEnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a reference to the activity's product list rather than a copy, so changes made in
     * markCommented show after notifyDataSetChanged.
     */
    class CommentListAdapter extends BaseAdapter {

        private Context context;
        private List<VOOrderProduct> products;

        public CommentListAdapter(Context context, List<VOOrderProduct> products) {
            this.context = context;
            this.products = products;
        }

        public void setProducts(List<VOOrderProduct> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflated without a parent; the holder kept in the tag carries the found views to
                // later binds of the recycled row.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_set_comment, null);
                CommentViewHolder holder = new CommentViewHolder();

                holder.cover = (ImageView) convertView.findViewById(R.id.imgViewCover);
                holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
                holder.price = (TextView) convertView.findViewById(R.id.txtPrice);
                holder.description = (TextView) convertView.findViewById(R.id.txtDesc);
                holder.commentButton = (Button) convertView.findViewById(R.id.btnComment);
                convertView.setTag(holder);
            }

            CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
            final VOOrderProduct product = products.get(position);
            ImageLoader2.loadThumbnail(context, product.cover.middle, holder.cover, R.drawable.ic_default_small);

            holder.title.setText(product.title);
            // The price is shown after a full-width yen sign.
            holder.price.setText("\uffe5" + product.price);
            holder.description.setText(product.toStringWithLabel());

            // Rows are recycled, so both branches set the label and enabled state every time; a
            // commented row may keep an old listener, but a disabled button does not fire it.
            if (product.is_comments) {
                setButtonEnabled(holder.commentButton, false);
                holder.commentButton.setText("已评价");
                holder.commentButton.setEnabled(false);
            } else {
                holder.commentButton.setText("写评价");
                setButtonEnabled(holder.commentButton, true);
                holder.commentButton.setEnabled(true);
                // The detail id goes into the button tag so the click handler can read it back
                // from the view.
                holder.commentButton.setTag(product.detail_id);
                holder.commentButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Stored in the activity field when the button is tapped; markCommented
                        // matches on the detail id recorded at submit instead.
                        detailId = (Integer) view.getTag();
                        // The dialog receives the product's id, title, cover and detail_id, and
                        // its callback reports the pid and detailId back for the request.
                        commentDialog.show(new BabyFoodCommentDialog.CommentListener() {

                            @Override
                            public void onCommentSubmit(int pid, String content, int detailId) {
                                // Only one comment request is expected in flight; a second submit
                                // overwrites commentId and submittedDetailId before the first reply
                                // arrives.
                                commentId = pid;
                                submittedDetailId = detailId;
                                submitComment(detailId, pid, content);
                            }
                        }, product.id, product.title, product.cover, product.detail_id);
                    }
                });
            }
            return convertView;
        }

        class CommentViewHolder {
            ImageView cover;
            TextView title;
            TextView price;
            TextView description;
            Button commentButton;
        }

    }

}
