/*
 * Shows a record's images in a RecyclerView grid of at most six cells and opens the full image
 * viewer on a tap. The constructor collects every image's src into imageUrls once, and each cell
 * loads its image's url. A tapped cell passes the full src list and its own position to
 * PhotoViewActivity, so the viewer can page through images beyond the sixth.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.business.record.model.model.RecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长记录下面的部分 展现的view
 */

public class RecordPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RecordItem.ImageInfo> imageInfos;
    /**
     * Built once in the constructor, so later changes to the data list do not reach the viewer's
     * list.
     */
    private List<String> imageUrls = new ArrayList<>();

    public RecordPicAdapter(Context context, List<RecordItem.ImageInfo> data) {
        this.context = context;
        this.imageInfos = data;

        if(imageInfos != null) {
            for(RecordItem.ImageInfo imageInfo : imageInfos) {
                imageUrls.add(imageInfo.src);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the item layout's root are not
        // applied.
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record_pic_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads the image again and resets the click listener on every bind, since holders are
            // reused across positions.
            final RecordItem.ImageInfo imageInfo = imageInfos.get(position);
            PicViewHolder picViewHolder = (PicViewHolder)holder;
            int imageCnt =imageInfos.size();
        	ImageLoader2.loadAdaptive(context, imageInfo.url, picViewHolder.imageView, R.drawable.ic_default_normal);
            //当大于六张图的时候，只展现六张，
            // 第六张图片的时候，如果存在其他图片，那么显示到底有多少张图片在一张图片末端
            if(position == 5 && imageCnt > 6){
                // For example, nine images show six cells, and the sixth cell carries the total,
                // 9张图.
                picViewHolder.countView.setVisibility(View.VISIBLE);
                picViewHolder.countView.setText(imageCnt + "张图");
            } else {
                // Hidden in every other case so that a recycled holder does not keep the badge
                // from an earlier bind.
                picViewHolder.countView.setVisibility(View.GONE);
            }

            //如果有图片，点击大图展示

            picViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(context, PhotoViewActivity.class);
                    // imageUrls is an ArrayList, so the cast holds and the list is passed as a
                    // Serializable extra.
                    i.putExtra("imgUrlList", (ArrayList)imageUrls);
                    // The adapter position equals the image index, because the cells map one to
                    // one onto the first six images.
                    i.putExtra("selectIndex", position);
                    context.startActivity(i);
                }
            });

    }

    @Override
    public int getItemCount() {
        // Shows at most six cells; none if the list is null.
        if (imageInfos == null) {
            return 0;
        }
        return imageInfos.size() <= 6 ? imageInfos.size() : 6;
    }

   class PicViewHolder extends RecyclerView.ViewHolder {
       private ImageView imageView;
       private TextView countView;

       public PicViewHolder(View itemView) {
           super(itemView);
           imageView = (ImageView) itemView.findViewById(R.id.item_image);
           countView = (TextView) itemView.findViewById(R.id.tv_image_count);
       }
   }
}
