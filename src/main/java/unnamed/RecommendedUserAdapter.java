/*
 * Shows recommended users two per row: row n binds the user at index 2n on the left and, when it
 * exists, the one at 2n+1 on the right. Each half gets an avatar, name, brief, optional fan and
 * flower counts, an optional talent label and a follow button whose text, colors and action follow
 * has_followed. Follow and unfollow clicks go to the owning fragment by user id, follow clicks
 * also record a metric with the tag id given at construction, and tapping a half opens that user's
 * personal page.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PersonalActivityNew;
import com.prinodor.mmbang.parenting.widget.RatioImageView;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.vo.RecommendedUserVO;

import java.util.ArrayList;

public class RecommendedUserAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<RecommendedUserVO> users;
    private HttpClient2 httpClient;
    private ImageLoader imageLoader;     // 用于图片加载
    private RecommendFollowFragment fragment;
    protected ApiRequestFactory requestFactory;
    /**
     * Category id sent along with each follow-click metric.
     */
    int tagId;

    public RecommendedUserAdapter(Context context, RecommendFollowFragment fragment,
            ArrayList<RecommendedUserVO> users, int tag_id) {
        // Throws ClassCastException unless the context is an Activity.
        this.activity = (Activity) context;
        this.fragment = fragment;
        this.users = users;
        this.imageLoader = new ImageLoader(context);
        this.httpClient = new HttpClient2(context);
        this.requestFactory = new ApiRequestFactory(context);
        this.tagId = tag_id;
    }

    public ArrayList<RecommendedUserVO> getUsers() {
        return users;
    }

    @Override
    public int getCount() {
        // The row count is the user count halved and rounded up, e.g. 5 users give 3 rows and 4
        // give 2; an empty list gives 0.
        return users.size() % 2 == 0 ? users.size() / 2 : users.size() / 2 + 1;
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
        // With 5 users, row 2 reads index 4 here and finds no index 5, so user2 stays null and the
        // right half is hidden.
        final RecommendedUserVO user = users.get(position * 2);
        RecommendedUserVO user2 = null;
        if (users.size() > position * 2 + 1) {
            user2 = users.get(position * 2 + 1);
        }

        UserViewHolder holder;
        if (convertView == null) {
            // A fresh holder is attached to the view only by the setTag near the end of this
            // method, which also runs for reused views.
            holder = new UserViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.recommend_follow_double_item, null);

            holder.row = convertView.findViewById(R.id.rl);
            holder.avatar = (RatioImageView) convertView.findViewById(R.id.useravata);
            holder.talentTag = (TextView) convertView.findViewById(R.id.iv_daren_tag);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.followButton = (TextView) convertView.findViewById(R.id.follow_btn);
            holder.followCount = (TextView) convertView.findViewById(R.id.follow_count);
            holder.flowerCount = (TextView) convertView.findViewById(R.id.flower_count);

            holder.rightRow = convertView.findViewById(R.id.rl_right);
            holder.rightAvatar = (RatioImageView) convertView.findViewById(R.id.useravata_right);
            holder.rightTalentTag = (TextView) convertView.findViewById(R.id.iv_daren_tag_right);
            holder.rightNickname = (TextView) convertView.findViewById(R.id.nickname_right);
            holder.rightDesc = (TextView) convertView.findViewById(R.id.desc_right);
            holder.rightFollowButton = (TextView) convertView.findViewById(R.id.follow_btn_right);
            holder.rightFollowCount = (TextView) convertView.findViewById(R.id.follow_count_right);
            holder.rightFlowerCount = (TextView) convertView.findViewById(R.id.flower_count_right);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        // left data
        imageLoader.display(holder.avatar, user.avatar, R.drawable.ic_default_normal);
        holder.nickname.setText(user.user_name);
        holder.desc.setText(user.brief);

        // Listeners are replaced on every bind, since a recycled row would otherwise still act on
        // the user it showed before.
        if (!user.has_followed) {
            holder.followButton.setText("关注TA");
            holder.followButton.setBackgroundResource(R.drawable.follow_background);
            holder.followButton.setTextColor(Color.parseColor("#ff7e6d"));
            // Follow clicks also log the metric; the unfollow branch below logs none.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.followUser(user.user_id);
                    LogMetricsUtils.trackRecommendPersonFollowClick(user.user_id,tagId);

                }
            });
        } else {
            holder.followButton.setText("已关注");
            holder.followButton.setBackgroundResource(R.drawable.cancel_follow_background);
            holder.followButton.setTextColor(Color.parseColor("#FFCBC5"));
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.unfollowUser(user.user_id);
                }
            });
        }
        
        // Counts are shown as given; a null value hides the count with GONE so it takes no space.
        if(user.fans != null){
            holder.followCount.setText(user.fans);
            holder.followCount.setVisibility(View.VISIBLE);
        }else{
            holder.followCount.setVisibility(View.GONE);
        }
        
        if(user.flowers != null){
            holder.flowerCount.setText(user.flowers);
            holder.flowerCount.setVisibility(View.VISIBLE);
        }else{
            holder.flowerCount.setVisibility(View.GONE);
        }

        // The label shows only for a talent user whose label is non-null with a non-empty title.
        if (user.is_talent && user.talent_label != null && !TextUtils.isEmpty(user.talent_label.title)) {
            holder.talentTag.setText(user.talent_label.title);
            holder.talentTag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the tag's space in the layout.
            holder.talentTag.setVisibility(View.INVISIBLE);
        }    
        
        // Opens the user's personal page with id, name and avatar.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivityNew.start(activity, user.user_id, user.user_name, user.avatar);

            }
        });
        
        // right data
        if (user2 != null) {
            // user2 is assigned twice, so the anonymous listeners cannot capture it; they capture
            // this final copy instead.
            final RecommendedUserVO temp = user2;  
            holder.rightRow.setVisibility(View.VISIBLE);  
            imageLoader.display(holder.rightAvatar, user2.avatar, R.drawable.ic_default_normal);
            holder.rightNickname.setText(user2.user_name);
            holder.rightDesc.setText(user2.brief);

            // Mirrors the left half's follow logic for the right-hand user.
            if (!user2.has_followed) {
                holder.rightFollowButton.setText("关注TA");
                holder.rightFollowButton.setBackgroundResource(R.drawable.follow_background);
                holder.rightFollowButton.setTextColor(Color.parseColor("#ff7e6d"));
                holder.rightFollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.followUser(temp.user_id);
                        LogMetricsUtils.trackRecommendPersonFollowClick(temp.user_id,tagId);

                    }
                });
            } else {
                holder.rightFollowButton.setText("已关注");
                holder.rightFollowButton.setBackgroundResource(R.drawable.cancel_follow_background);
                holder.rightFollowButton.setTextColor(Color.parseColor("#FFCBC5"));
                holder.rightFollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.unfollowUser(temp.user_id);
                    }
                });
            }
            
            holder.rightRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalActivityNew.start(activity, temp.user_id, temp.user_name, temp.avatar);
                }
            });
            
            if(user2.fans != null){
                holder.rightFollowCount.setText(user2.fans);
                holder.rightFollowCount.setVisibility(View.VISIBLE);
            }else{
                holder.rightFollowCount.setVisibility(View.GONE);
            }
            
            if(user2.flowers != null){
                holder.rightFlowerCount.setText(user2.flowers);
                holder.rightFlowerCount.setVisibility(View.VISIBLE);
            }else{
                holder.rightFlowerCount.setVisibility(View.GONE);            }
            
            if (user2.is_talent && user2.talent_label != null && !TextUtils.isEmpty(user2.talent_label.title)) {
                holder.rightTalentTag.setText(user2.talent_label.title);
                holder.rightTalentTag.setVisibility(View.VISIBLE);
            } else {
                holder.rightTalentTag.setVisibility(View.INVISIBLE);
            }
            
        } else {
            // INVISIBLE keeps the right half's space in the layout on an odd last row.
            holder.rightRow.setVisibility(View.INVISIBLE);
        }

        // Tagging on every bind covers a freshly inflated row, whose holder was not tagged
        // earlier.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Holds the sixteen views of one row, eight per half, so a recycled row skips findViewById.
     */
    public class UserViewHolder {
        View row;
        RatioImageView avatar;
        TextView talentTag;
        TextView nickname;
        TextView desc;
        TextView followCount;
        TextView flowerCount;
        TextView followButton;
        
        View rightRow;
        RatioImageView rightAvatar;
        TextView rightTalentTag;
        TextView rightNickname;
        TextView rightDesc;
        TextView rightFollowCount;
        TextView rightFlowerCount;
        TextView rightFollowButton;
    }
}
