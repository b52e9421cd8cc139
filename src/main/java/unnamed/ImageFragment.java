/*
 * A fragment base that creates a ReportRequestFactory from the host activity in onCreate, so
 * subclasses can use imageHelper from then on.
 */
package unnamed;

import android.os.Bundle;

/**
 * 封装ReportRequestFactory。
 */
public class ImageFragment extends BaseFragment3 {
    protected ReportRequestFactory imageHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        imageHelper = new ReportRequestFactory(getActivity());
	}

}
