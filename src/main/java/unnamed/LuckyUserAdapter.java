/*
 * Binds UserRecord items to item_lucky_user rows through the holder pattern of
 * AbstractHolderAdapter. createHolder inflates a row and wraps it in a LuckyUserHolder, and
 * bindView fills that holder for one position. Each row shows the user name as its title, the time
 * as its description, a labelled category description in the middle and the avatar's w160 image as
 * its cover.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.parenting.widget.RatioImageView;

import java.util.List;

public class LuckyUserAdapter extends AbstractHolderAdapter<UserRecord, LuckyUserAdapter.LuckyUserHolder> {
    @Override
    protected LuckyUserHolder createHolder(ViewGroup parent, int viewtype) {
        View view = inflater.inflate(R.layout.item_lucky_user, null);
        return new LuckyUserHolder(view);
    }


    @Override
    protected void bindView(LuckyUserHolder holder, int position) {
        UserRecord luckyUserVO = getItem(position);
        holder.title.setText(luckyUserVO.userName);
        holder.description.setText(luckyUserVO.time);
        // A fixed label is placed in front of categoryDesc before display.
        holder.middle.setText("获得"+luckyUserVO.categoryDesc);
        // avatar must not be null, because its w160 field is read directly; the image is loaded at
        // its original size with a default head as placeholder.
        ImageLoader2.loadOriginalSize(context, luckyUserVO.avatar.w160, holder.cover, R.drawable.im_userhead);
    }

    /**
     * Looks up the four row views once when the holder is built; the final fields stay fixed to
     * that row.
     */
    public static class LuckyUserHolder extends AbstractHolderAdapter.BaseViewHolder {
        public final TextView title;
        public final TextView description;
        public final RatioImageView cover;
        public final TextView middle;
        public LuckyUserHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtViewTitle);
            description = (TextView) view.findViewById(R.id.txtViewDescription);
            cover = (RatioImageView) view.findViewById(R.id.imgViewCover);
            middle = (TextView) view.findViewById(R.id.txtViewMidle);
        }
    }

    /**
     * The list is untyped, but each element must be a UserRecord because bindView reads items as
     * that type.
     */
    public LuckyUserAdapter(Context context,List objects) {
        super(context, objects);
    }
}
