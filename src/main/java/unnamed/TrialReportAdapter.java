/*
 * Binds trial report records into list rows through AbstractHolderAdapter's createHolder and
 * bindView pair. createHolder inflates a row and wraps it in TrialReportHolder, which looks up the
 * child views once. bindView casts the holder and passes it to bindHolder, which fills text,
 * ratings and images from a TrialReportDetailVO. Tapping a grid image opens PhotoViewActivity with
 * the large image URLs and the tapped index.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.trialcenter.vo.TrialPhotoVO;
import com.prinodor.mmbang.trialcenter.vo.TrialReportDetailVO;
import com.prinodor.mmbang.trialcenter.widget.ImgGridView;

import java.util.ArrayList;
import java.util.List;

public class TrialReportAdapter extends AbstractHolderAdapter {

    private ImageLoader imageLoader;

    public TrialReportAdapter(Context context, List list) {
        super(context, list);
        imageLoader = new ImageLoader(context);
    }

    @Override
    protected TrialReportHolder createHolder(ViewGroup viewGroup, int type) {
        // Inflates with no parent, using the inflater supplied by AbstractHolderAdapter.
        View rootView = inflater.inflate(R.layout.item_trial_my_report_another, null);
        return new TrialReportHolder(rootView);
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        // The cast holds because createHolder creates every holder this adapter binds.
        bindHolder((TrialReportHolder) holder, position);

    }

    protected void bindHolder(TrialReportHolder holder, int position) {
        TrialReportDetailVO report = (TrialReportDetailVO) getItem(position);
        imageLoader.displayImage(holder.coverImage, report.product.pic, R.drawable.ic_default_large);
        // A missing avatar passes an empty URL, so the loader falls back to the default head
        // image.
        imageLoader.displayImage(holder.avatar, report.avatar == null ? "" : report.avatar.w160, R.drawable.default_user_head);
        holder.title.setText(report.product.name);
        holder.price.setText("价格￥" + report.product.cost);
        // The cut point comes from the first space in created but is applied to modified. For
        // example, a space at index 10 keeps modified's first 10 characters, and with no space
        // modified is shown whole.
        int index = report.created.indexOf(" ");
        holder.publishDate.setText(index == -1 ? report.modified : report.modified.subSequence(0, index));
        holder.comment.setText(report.comment);
        holder.scoreRating.setRating(report.score);
        // Concatenating with "" passes text; TextView.setText(int) would treat a number as a
        // string resource id.
        holder.scoreText.setText("" + report.score);
        holder.gradeRating.setRating((float) report.product.star);
        holder.starText.setText("" + report.product.star);
        holder.userName.setText(report.user_name);

        // With no images the grid is hidden, so a recycled row shows nothing from an earlier
        // report.
        if (report.images != null && report.images.size() != 0) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            // Both lists are filled in the same order, so grid item i matches bigPaths index i.
            final ArrayList<String> paths = new ArrayList<String>();
            final ArrayList<String> bigPaths = new ArrayList<String>();
            for (TrialPhotoVO photoVO : report.images) {
                paths.add(photoVO.medium);
                bigPaths.add(photoVO.large);
            }
            // The listener is replaced on each bind so a recycled row opens this report's images.
            holder.imageGrid.setOnItemClickListener(new ImgGridView.OnGridItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    // open the large versions of the images, starting at the tapped one
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    // This position is the tapped grid item, not the row position.
                    intent.putExtra("selectIndex", position);
                    intent.putExtra("imgUrlList", bigPaths);
                    context.startActivity(intent);
                }
            });
            holder.imageGrid.initViews(paths);
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        holder.rejectNotice.setText(report.reject_msg);
        // The reject text is always set, but it is shown only for rejected reports.
        holder.rejectNotice.setVisibility(report.rejected ? View.VISIBLE : View.GONE);
    }


    /**
     * Holds the row's child views, looked up once in the constructor.
     */
    static class TrialReportHolder extends BaseViewHolder {

        public TextView title;
        public TextView price;
        public RatingBar scoreRating;
        public TextView scoreText;

        public TextView comment;
        public TextView publishDate;
        public ImgGridView imageGrid;
        public TextView rejectNotice;

        public TextView userName;
        public ImageView avatar;

        public ImageView coverImage;

        public RatingBar gradeRating;
        public TextView starText;


        public TrialReportHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.trial_title);
            price = (TextView) view.findViewById(R.id.trial_price);
            scoreRating = (RatingBar) view.findViewById(R.id.score_ratingbar);
            scoreText = (TextView) view.findViewById(R.id.score_text);
            comment = (TextView) view.findViewById(R.id.trival_comment);
            publishDate = (TextView) view.findViewById(R.id.publish_date);
            imageGrid = (ImgGridView) view.findViewById(R.id.trival_img_gridview);
            rejectNotice = (TextView) view.findViewById(R.id.trival_reject_notice);
            coverImage = (ImageView) view.findViewById(R.id.img_cover);
            gradeRating = (RatingBar) view.findViewById(R.id.product_grade);
            starText = (TextView) view.findViewById(R.id.score);
            avatar = (ImageView) view.findViewById(R.id.user_avatar);
            userName = (TextView) view.findViewById(R.id.user_name_text);
        }

    }
}
