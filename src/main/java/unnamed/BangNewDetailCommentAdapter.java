/*
 * Renders one comment row in a news-detail thread: avatar, colored user name, floor number, text
 * blocks with emoticons, an optional quoted comment, time and a reply button. The adapter keeps
 * the owning BangNewDetailActivity so its click handlers can open the personal page, check login,
 * and launch the reply editor with the article and category ids read from activity.detail. Rows
 * follow the superclass's holder pattern: createHolder inflates item_bang_new_detail once per
 * holder, and bindView refills every field on each reuse. Anything bindView sets must therefore
 * also be reset for rows that lack it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BangNewDetailActivity;
import com.prinodor.mmbang.activity.CreateTopicInputActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.entity.BangNewDetailVO;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.widget.JellyBeanSpanFixTextView;

import java.util.List;

public class BangNewDetailCommentAdapter extends AbstractHolderAdapter<BangNewDetailVO.BangNewConmmentItem,
		BangNewDetailCommentAdapter.CommentViewHolder> {

	/**
	 * Built from the activity in the constructor and reused for every row's avatar.
	 */
	private ImageLoader imageLoader;
	/**
	 * Kept as the concrete activity type because the reply handler reads its detail field and
	 * calls startActivityForResult on it.
	 */
	private BangNewDetailActivity activity;

	public BangNewDetailCommentAdapter(BangNewDetailActivity activity, List<BangNewDetailVO.BangNewConmmentItem> list) {
		super(activity, list);
		imageLoader = new ImageLoader(activity);
		this.activity=activity;
	}

	@Override
	protected CommentViewHolder createHolder(ViewGroup parent, int viewtype) {
		return new CommentViewHolder(inflater.inflate(R.layout.item_bang_new_detail, null));
	}

	@Override
	protected void bindView(final CommentViewHolder holder, final int position) {
		final BangNewDetailVO.BangNewConmmentItem item = getItem(position);

        imageLoader.displayImage(holder.avatar, item.avatar.w100);
        // The position is stored on the view so the click listener can look the item up again when
        // tapped; each bind overwrites the tag, so a recycled avatar always points at its current
        // row.
        holder.avatar.setTag(position);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
		        // Re-fetched through the tag position; if it is null, no activity is launched.
		        BangNewDetailVO.BangNewConmmentItem item = getItem(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("userid", item.user_id);
                    bundle.putString("username", item.user_name);
                    bundle.putString("avatar_url", item.avatar.w100);
                    // Passes the user id, name and 100-size avatar URL to PersonalActivityNew in a
                    // bundle.
                    ActivityLauncher.launchActivity(activity, PersonalActivityNew.class.getName(), bundle, true);
                }
            }
        });

        bindNameColor(holder.usernameView, item);

		// Shows the floor number followed by a fixed suffix character; floor 3, for example, shows
		// 3 and then that suffix.
		holder.floorView.setText(item.floor + "\u697c");

        // Holders are reused, so text views added for a previous comment must be cleared first or
        // they would pile up under the new one.
        holder.contentLayout.removeAllViews();

		if (item.content.size() > 0) {
			for (BangNewDetailVO.BangNewConmmentItem.Content contentVO : item.content) {
				// Only entries of type "text" produce a view; any other type is skipped silently.
				if ("text".equals(contentVO.type)) {
					//内容
					JellyBeanSpanFixTextView tvTitle = new JellyBeanSpanFixTextView(context);
					LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tvTitle.setLayoutParams(layoutPara);
					tvTitle.setGravity(Gravity.BOTTOM);
					tvTitle.setTextSize(16);
					// Emoticons are replaced at size 16, matching the text size set just above.
					tvTitle.setText(EmoticonTextUtil.replaceWithEmoticons(contentVO.data, context, 16));
					tvTitle.setTextColor(0xFF787878);
                    tvTitle.setLineSpacing(5,1.2f);
					holder.contentLayout.addView(tvTitle);
				}
			}
		}

        // The quote block is shown only when both the quoted content and the quoted user name are
        // non-empty; if either is empty, the whole block is hidden.
        if (StringUtil.isEmpty(item.quote.content) || StringUtil.isEmpty(item.quote.user_name)) {
            holder.quoteLayout.setVisibility(View.GONE);
        }else{
            holder.quoteLayout.setVisibility(View.VISIBLE);
            holder.quoteUsernameView.setText(item.quote.user_name);
            holder.quoteContentView.setText(item.quote.content);
        }

		holder.timeView.setText(item.time);

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireLogin returns false and shows the login dialog when the user is logged
                // out, so the editor opens only for a logged-in user or when the activity is
                // already finishing.
                if (requireLogin()&&item!=null) {
                    if (item!=null) {
                        Intent intent = new Intent();
                        intent.setClass(activity, CreateTopicInputActivity.class);
                        intent.putExtra("fromType", 8);
                        intent.putExtra("cat", "bangnews");
                        // Sends an empty string when the article has no category, and otherwise
                        // the category id converted to text.
                        intent.putExtra("cat_id", activity.detail.cat == null ? "" : "" + activity.detail.cat._id);
                        intent.putExtra("article_id", activity.detail._id);
                        intent.putExtra("quote_id", item._id);
                        intent.putExtra("isReply", true);
                        intent.putExtra("username", item.user_name);
                        // The editor's result returns to the activity under request code 1445, and
                        // quote_id identifies the comment being replied to.
                        activity.startActivityForResult(intent, 1445);
                    }
                }
            }
        });
	}

    /**
     * Sets the name text and picks its color: the pink value when the user's cards include
     * "nickname_pink", otherwise #787878.
     */
    private void bindNameColor(TextView tv_name, BangNewDetailVO.BangNewConmmentItem vo) {
        String pink="#FF7E6D";
        tv_name.setText(vo.user_name);
        String nameColor;
        if (CardUtils.hasCard(vo.cards, "nickname_pink")) {
            nameColor = pink;
        } else {
            nameColor = "#787878";
        }
        tv_name.setTextColor(Color.parseColor(nameColor));
    }

    /**
     * Returns true when the user is logged in, and also when logged out while the activity is
     * finishing; no dialog is shown in either case. Otherwise it shows a cancelable dialog and
     * returns false. The dialog's positive button opens login through LoginLauncher and its
     * negative button only dismisses. Callers do not wait for the user's choice.
     */
    public boolean requireLogin() {
        boolean ret = true;
        if (!activity.isLogin() && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage("\u767b\u5f55\u540e\u624d\u80fd\u4f7f\u7528\u8fd9\u4e2a\u529f\u80fd\u54e6~")
                    .setPositiveButton("\u767b\u5f55", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LoginLauncher.launchLogin(activity);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setCancelable(true).create().show();
            ret = false;
        }
        return ret;
    }


	/**
	 * Looks up each child view once per inflated row, so bindView can reach them without repeated
	 * findViewById calls.
	 */
	public static class CommentViewHolder extends AbstractHolderAdapter.BaseViewHolder {

        public RatioImageView avatar;
        public TextView usernameView;
        public TextView floorView;
        public LinearLayout contentLayout;
        public RelativeLayout quoteLayout;
        public TextView quoteFloorView;
        public TextView quoteUsernameView;
        public TextView quoteContentView;
        public TextView timeView;
        public LinearLayout replyButton;
        public TextView commentCountView;

		public CommentViewHolder(View view) {
			super(view);
            
            avatar = (RatioImageView) view.findViewById(R.id.iv_avatar);
            usernameView = (TextView) view.findViewById(R.id.tv_username);
            floorView = (TextView) view.findViewById(R.id.tv_floor);
            contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
            quoteLayout = (RelativeLayout) view.findViewById(R.id.layout_quote);
            quoteFloorView = (TextView) view.findViewById(R.id.tv_quote_floor);
            quoteUsernameView = (TextView) view.findViewById(R.id.tv_quote_username);
            quoteContentView = (TextView) view.findViewById(R.id.tv_quote_content);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            replyButton = (LinearLayout) view.findViewById(R.id.ibtn_reply);
            commentCountView = (TextView) view.findViewById(R.id.cmtCount);

		}
	}

}
