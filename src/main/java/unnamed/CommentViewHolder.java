/*
 * Holds direct references to the views of one comment row, so they are looked up once with
 * findViewById and reused on each bind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.widget.RatioImageView;

/**
 * 评论条目的控件
 */
public class CommentViewHolder {
	/** 总控件 */
	public View itemView;
	/** 评论时间 */
	public TextView timeView;
	/** 用户名 */
	public TextView userNameView;
	/** 宝宝状态 */
	public TextView babyStatusView;
	/** 第几楼 */
	public TextView floorView;
	/** 用户头像 */
	public RatioImageView avatarView;
	/** 用户等级 */
	public TextView levelInfoView;
	/** 花的数量 */
	public TextView flowerCountView;
	/** 花的小图标 */
	public ImageView flowerIconView;
	/** 花 容器 */
	public View flowerContainer;
	/** 回复图标 */
	public View replyIconView;
	/** 管理信息 */
	public TextView manageInfoView;
	/** 内容容器 */
	public LinearLayout contentContainer;
	/** 评论内容 */
	public TextView commentTextView;
	/** 显示更多按钮 */
	public TextView showMoreView;
	/** 标签容器 */
	public LinearLayout labelContainer;
	/** 达人图标 */
	public ImageView talentIconView;

	/**
	 * The passed view must contain each of these ids. A missing id leaves its field null, and an
	 * id on an incompatible view type makes the cast throw ClassCastException.
	 */
	public CommentViewHolder(View view) {
		itemView = view;
		timeView = (TextView) view.findViewById(R.id.tv_time);
		userNameView = (TextView) view.findViewById(R.id.tv_user_name);
		babyStatusView = (TextView) view.findViewById(R.id.tv_baby_status);
		floorView = (TextView) view.findViewById(R.id.tv_floor);
		// The cast to RatioImageView means the layout has to use that widget for iv_user_avatar,
		// not a plain ImageView.
		avatarView = (RatioImageView) view.findViewById(R.id.iv_user_avatar);
		levelInfoView = (TextView) view.findViewById(R.id.tv_level_info);
		flowerCountView = (TextView) view.findViewById(R.id.tv_flower_count);
		flowerIconView = (ImageView) view.findViewById(R.id.iv_flower_icon);
		// flowerContainer and replyIconView are kept as plain View, so any view type works for
		// those ids.
		flowerContainer = view.findViewById(R.id.ll_flower_container);
		replyIconView = view.findViewById(R.id.iv_reply_icon);
		manageInfoView = (TextView) view.findViewById(R.id.tv_manage_info);
		contentContainer = (LinearLayout) view.findViewById(R.id.ll_content_container);
		commentTextView = (TextView) view.findViewById(R.id.tv_comment_text);
		showMoreView = (TextView) view.findViewById(R.id.tv_show_more);
		labelContainer = (LinearLayout) view.findViewById(R.id.ll_label_container);
		talentIconView = (ImageView) view.findViewById(R.id.iv_talent_icon);
	}
}
