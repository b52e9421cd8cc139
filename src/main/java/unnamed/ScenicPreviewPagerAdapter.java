package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v4.view.PagerAdapter;

import com.prinodor.mmbang.o2o.ActivityHappyPreview;
import com.prinodor.mmbang.o2o.vo.BaseItemPicWall;
import com.prinodor.mmbang.o2o.vo.ScenicDetailVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview pictures at the top of a scene's page, one a page; a tap opens the scene's picture
 * wall.
 */
public class ScenicPreviewPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final ImageDisplayer imageDisplayer;
    private final int sceneId;
    private List<ScenicDetailVO.PreviewItem> previews = new ArrayList<ScenicDetailVO.PreviewItem>();

    public ScenicPreviewPagerAdapter(Activity activity, ImageDisplayer imageDisplayer, int sceneId) {
        this.activity = activity;
        this.imageDisplayer = imageDisplayer;
        this.sceneId = sceneId;
    }

    public void setData(List<ScenicDetailVO.PreviewItem> previews) {
        this.previews = previews != null ? previews : new ArrayList<ScenicDetailVO.PreviewItem>();
    }

    @Override
    public int getCount() {
        return previews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageDisplayer.displayImage(imageView, previews.get(position).cover);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHappyPreview.startWithScene(activity, "" + sceneId, new ArrayList<BaseItemPicWall>());
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // the pages are rebuilt when the previews change
        return POSITION_NONE;
    }
}
