/*
 * Adds one image from a comment's content to the parent's picture grid. Consecutive image contents
 * share one ImageWallView, because getView appends to the parent's last child when that child is
 * already a wall and creates a new wall otherwise. getView attaches the view itself and always
 * returns null. Tapping an image collects the big-image URLs of every wall in the parent, in child
 * order, and opens PhotoViewActivity at the tapped image's position in that combined list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.PhotoViewActivity;
import com.prinodor.mmbang.topicdetail.model.CommonCommentContent;
import com.prinodor.mmbang.widget.ImageWallView;

import java.util.ArrayList;

/**
 * 图片墙创建者
 */
public class ImageWallCreator implements ViewProvider {

    private Context context;

    private ViewGroup parent;

    private CommonCommentContent content;

    private int padding = 0;

    /**
     * Written by collectImageUrls and read just after it in the click handler; it is the tapped
     * image's position across all walls, not within one wall.
     */
    private int selectedIndex = 0;

    public ImageWallCreator(Context context, ViewGroup parent,
            CommonCommentContent content) {
        this.context = context;
        this.parent = parent;
        // 8 dp in pixels, handed to each new wall through setParams.
        padding = DensityUtil2.dpToPx(8);
        this.content = content;
    }

    @Override
    public View getView() {
        int count = parent.getChildCount();
        // With no children, getChildAt(-1) returns null, which fails instanceof, so the first
        // image starts a new wall.
        if (parent.getChildAt(count - 1) instanceof ImageWallView) {
            ImageWallView imageWallView = (ImageWallView) parent
                    .getChildAt(count - 1);
            imageWallView.addImage(content.thumbUrl, content.bigImgUrl);
        } else {
            ImageWallView imageWallView = new ImageWallView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            imageWallView.setLayoutParams(lp);
            imageWallView.setParams(0, 0, padding, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relies on the wall tagging each image view with its Integer position under
                    // tag_first; a view without that tag ignores the click.
                    Integer index = (Integer) v.getTag(R.id.tag_first);
                    if (index != null) {
                        // 点击图片墙查看大图
                        Intent i = new Intent();
                        i.setClass(context, PhotoViewActivity.class);
                        // collectImageUrls runs while this extra is built and updates
                        // selectedIndex, which is why selectedIndex is read on the next line.
                        i.putExtra("imgUrlList", collectImageUrls(parent,
                                imageWallView, index));
                        i.putExtra("selectIndex", selectedIndex);
                        context.startActivity(i);
                    }
                }
            });
            imageWallView.addImage(content.thumbUrl, content.bigImgUrl);
            parent.addView(imageWallView);
        }
        return null;
    }

    public ArrayList<String> getBigImages(ImageWallView iv) {
        return iv.getBigImgList();
    }

    /**
     * Each wall's child count is added to a running offset. Example: walls with 3 and 2 children,
     * tapping index 1 in the second gives 3 + 1 = 4, and the list holds the first wall's URLs
     * followed by the second's.
     */
    public ArrayList<String> collectImageUrls(ViewGroup vg,
            ImageWallView selectIw, int index) {
        ArrayList<String> list = new ArrayList<String>();
        int n = vg.getChildCount();
        int selectIndex = 0;
        for (int i = 0; i < n; i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ImageWallView) {
                list.addAll(getBigImages((ImageWallView) v));
                // Walls after the tapped one still add their URLs, so the viewer can page through
                // every image in the parent.
                if (selectIw == v) {
                    selectIndex += index;
                    selectedIndex = selectIndex;
                }
                selectIndex += ((ImageWallView) v).getChildCount();
            }

        }
        return list;
    }
}
