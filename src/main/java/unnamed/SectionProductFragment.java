/*
 * Shows the product list for one content section, identified by contentId. newInstance stores the
 * id in the arguments and onCreate reads it into contentId. The first-page, refresh and load-more
 * methods each build an AlibcSectionProductListRequest from that id, differing only in more_params
 * and the load type given to ProductListCallback. Item show and click events and the head image
 * exposure are tracked against the same id.
 */
package unnamed;

import android.os.Bundle;

import com.prinodor.mmbang.business.alibc.model.AlibcSectionProductListRequest;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductListData;

import java.util.Map;

/**
 * 通用商品列表界面（商品专栏详情）
 *
 */
public class SectionProductFragment extends AlibcProductListFragment {

    private int contentId;

    public static SectionProductFragment newInstance(int contentId) {
        SectionProductFragment fragment = new SectionProductFragment();
        Bundle bundle = new Bundle();
        // The id is stored as a Serializable Integer, and getInt in onCreate can still read it
        // because the stored object is an Integer.
        bundle.putSerializable("content_id", contentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so the load methods must not run before it or they send content_id 0.
        contentId = this.getArguments().getInt("content_id");
    }

    @Override
    protected boolean shouldUseAdapterFlag() {
        return true;
    }

    @Override
    protected void initSubViews() {
        //do nothing
    }

    @Override
    protected boolean shouldShowBottomNav() {
        return true;
    }

    @Override
    protected void loadFirstPage() {
        AlibcSectionProductListRequest request = new AlibcSectionProductListRequest();
        request.content_id = contentId;
        AlibcApi.loadSectionProductList(request, new ProductListCallback(0));
    }

    @Override
    protected void refreshData() {
        AlibcSectionProductListRequest request = new AlibcSectionProductListRequest();
        request.content_id = contentId;
        AlibcApi.loadSectionProductList(request, new ProductListCallback(3));
    }

    @Override
    protected void loadMoreData(Map<String, String> morePara) {
        AlibcSectionProductListRequest request = new AlibcSectionProductListRequest();
        request.content_id = contentId;
        request.more_params = morePara;
        AlibcApi.loadSectionProductList(request, new ProductListCallback(2));
    }

    /**
     * Retry repeats the first-page request with load type 0.
     */
    @Override
    protected void onRetry() {
        this.loadFirstPage();
    }

    @Override
    protected void onItemShow(int index, AlibcProductItemVO model) {
        AlibcEventTracker.trackContentListItemShow(index, contentId, model.target_url, model.__log_extra__);
    }

    @Override
    protected void onItemClick(int index, AlibcProductItemVO model) {
        AlibcEventTracker.trackContentListItemClick(index, contentId, model.target_url, model.__log_extra__);
    }

    @Override
    protected void updateHeadImage(AlibcProductListData data) {
        super.updateHeadImage(data);
        // The exposure event is sent only when the response carries a head image; data itself must
        // be non-null here.
        if (data.extras != null && data.extras.img != null) {
            // 有头图时打点曝光
            AlibcEventTracker.trackContentListAd(contentId);
        }
    }
}
