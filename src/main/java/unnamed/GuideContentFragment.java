/*
 * Shows the articles of one guide category, passed in through the fragment arguments, as clickable
 * rows of a UITableView, and opens the detail screen for a tapped row. All of this happens in
 * onActivityCreated, once the view exists; without arguments the layout stays as inflated.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.DetailActivity;
import com.prinodor.mmbang.vo.ViewItem;
import com.prinodor.mmbang.vo.WorkGuideCategoryVO;
import com.prinodor.mmbang.widget.UITableView;

public class GuideContentFragment extends Fragment {

	private WorkGuideCategoryVO category;
	private UITableView recommendTable;
	private String cityCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_content, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arg = getArguments();
		if (arg!=null) {			
			cityCode = arg.getString("city_code");
			category = (WorkGuideCategoryVO) arg.getSerializable("data");
			recommendTable = (UITableView) getView().findViewById(R.id.layout_recommend);
			// Cleared before rows are added, so the table holds only this category's rows even if
			// the callback runs again.
			recommendTable.clear();
			
			int len = category.data.size();
			// The table is hidden outright when the category has no items.
			if (len > 0) {
				recommendTable.setVisibility(View.VISIBLE);
			} else {
				recommendTable.setVisibility(View.GONE);
			}
			
			for (int i =0; i<len;i++) {
				final WorkGuideCategoryVO.WorkGuideCategoryItemVO vo = category.data.get(i);
				View v = View.inflate(getActivity(), R.layout.layout_guide_item, null);
				TextView tv_title = (TextView)v.findViewById(R.id.tv_title);
				TextView tv_comment_count = (TextView)v.findViewById(R.id.tv_comment_count);
				String title = vo.title;
				
				tv_title.setText(title);
				// %d needs an integer comment_count; the text is filled in but then hidden on the
				// next line.
				tv_comment_count.setText(String.format("(评论%d)", vo.comment_count));
				tv_comment_count.setVisibility(View.GONE);
				
				ViewItem vi = new ViewItem(v);
				vi.setClickable(true);
				
				recommendTable.addViewItem(vi);

			}
			recommendTable.setClickListener(new UITableView.ClickListener(){

				@Override
				public void onClick(int index) {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					bundle.putString("title", category.cat);//二级分类
					bundle.putInt("id", category.data.get(index)._id);//文章id
					bundle.putString("city_code", cityCode);
					ActivityLauncher.launchActivity(getActivity(), DetailActivity.class.getName(), bundle, false);			
				}
				
			});
			
			// Comes last, after every row and the click listener are in place.
			recommendTable.commit();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
