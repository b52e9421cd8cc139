/*
 * Shows a list of users, each with a name, an avatar and a message button. The context passed in
 * must be a BaseActivity, because getView casts it to read login state and the current user's info
 * and to call checkLogin. Tapping an avatar opens PersonalActivityNew with that user's id, name
 * and avatar. Tapping the button opens MyMsgRecordListActivity for that user once checkLogin
 * passes. setUsers replaces the backing list and redraws.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.MyMsgRecordListActivity;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.ArrayList;

/**
 * 用户队列
 */
public class UserQueueAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<UserInfoVO> users;

    public UserQueueAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Starts with an empty list, so getCount returns 0 before setUsers is called.
        users = new ArrayList<UserInfoVO>();
    }

    /**
     * Keeps the given list itself rather than a copy; it must be non-null, because getCount calls
     * size on it.
     */
    public void setUsers(ArrayList<UserInfoVO> bangQueneList) {
        this.users = bangQueneList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserQueueViewHolder holder;
        // A new holder and view are built only when no recycled view is offered; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            holder = new UserQueueViewHolder();
            convertView = inflater.inflate(R.layout.item_bang_quene, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            holder.avatarView = (RatioImageView) convertView.findViewById(R.id.thumb);
            holder.sendButton = (TextView) convertView.findViewById(R.id.sendMsgBtn);
            convertView.setTag(holder);
        } else {
            holder = (UserQueueViewHolder) convertView.getTag();
        }

        final UserInfoVO ui = users.get(position);

        // Fails with ClassCastException if the adapter was built with a context that is not a
        // BaseActivity.
        final BaseActivity act = (BaseActivity) context;

        holder.nameView.setText(ui.user_name);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到个人页面
                if (!act.isLogin()) {
                    // 未登陆查看他人主页
                    context.startActivity(new Intent(context, PersonalActivityNew.class)
                                    .putExtra("userid", ui.user_id)
                                    .putExtra("username", ui.user_name)
                                    .putExtra("avatar_url", ui.avatar100)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                } else if (ui.user_id == act.getApp().getUserInfo().user_id) {
                    // 查看自己主页
                    Intent intent = new Intent();
                    // For the user's own profile, setFlags replaces all flags with
                    // FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing PersonalActivityNew
                    // in the task are cleared. The logged-out and other-user branches instead add
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setClass(context, PersonalActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("userid", ui.user_id);
                    intent.putExtra("username", ui.user_name);
                    intent.putExtra("avatar_url", ui.avatar100);
                    context.startActivity(intent);
                } else {
                    // 查看他人主页
                    context.startActivity(new Intent(context, PersonalActivityNew.class)
                                    .putExtra("userid", ui.user_id)
                                    .putExtra("username", ui.user_name)
                                    .putExtra("avatar_url", ui.avatar100)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    );
                }
            }
        });

        // Loads the 100-size avatar, with default_user_head as the fallback drawable.
        ImageLoader2.loadTransformed(context,ui.avatar100,holder.avatarView,R.drawable.default_user_head);

        //发私信按钮
        int highlightcolor = DensityUtil2.pickColor("#E66F5F", "#ffffff");
        // The border drawable and the text color are rebuilt on every bind from the same highlight
        // color.
        Drawable bgDrawable = DensityUtil2.createBorderDrawable(1, 4, highlightcolor, Color.parseColor("#ffffff"));
        ViewStateUtil.setBackground(holder.sendButton, bgDrawable);
        holder.sendButton.setTextColor(highlightcolor);
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin decides whether the message screen opens; when it returns false,
                // nothing is started here.
                if (act.checkLogin()) {
                    context.startActivity(new Intent(context, MyMsgRecordListActivity.class)
                                    .putExtra("msg_user_id", ui.user_id)
                                    .putExtra("msg_user_name", ui.user_name)
                    );
                }
            }
        });
        return convertView;
    }

    public static class UserQueueViewHolder {
        TextView nameView;
        RatioImageView avatarView;
        TextView sendButton;
    }


}
