/*
 * Splits a map of emoticon keys into fixed-size grid pages for a ViewPager. The constructor copies
 * the map in its iteration order. It then sizes the grid from the screen width and a 170dp-high
 * area, which sets the column count and page size that every page reuses. Keys starting with "[!"
 * are left out of both the page count and the pages. Each page is a GridView holding its slice of
 * keys, and a tap passes the key to the context if it implements EmojiSelectListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinodor.mmbang.base.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EmotionPagerAdapter extends PagerAdapter {

	private int pageCount;

	private int pageSize = 0;

	private int columns = 0;

	public static int MAX_ALPHA = 0xFF;

	public Context context;

	public LinkedHashMap<String, String> emotions = new LinkedHashMap<String, String>();

	public EmotionPagerAdapter(Context ctx, LinkedHashMap<String, String> emotionMap) {
		context = ctx;
		copyEmotions(emotionMap);
		// Must run after copyEmotions, since the count comes from the copied keys; it also sets
		// columns and pageSize for instantiateItem.
		pageCount = calculatePageCount();
	}

	private int calculatePageCount() {
		Activity act = (Activity) context;
		MyApplication app = (MyApplication) act.getApplication();
		int w = app.getScreenWidth() - DensityUtil2.dp2px(context, 20);
		int h = DensityUtil2.dp2px(context, 168 + 2);

		int horSpace = DensityUtil2.dp2px(context, 18);
		int verSpace = DensityUtil2.dp2px(context, 18);
		int cellWH = DensityUtil2.dp2px(context, 40);

		// Each cell takes its size plus one gap, and the last cell needs no trailing gap, hence
		// one extra gap added to the area. At one pixel per dp with a 340px-wide area:
		// (340+18)/(40+18) = 6 columns, and rows = (170+18)/58 = 3.
		columns = (w + horSpace) / (cellWH + horSpace);
		int rows = (h + verSpace) / (cellWH + verSpace);

		int invalidEmotionCnt = 0;
		Set<String> keys = emotions.keySet();
		for (String s : keys) {
			if (s.startsWith("[!")) {
				invalidEmotionCnt++;
			}
		}

		pageSize = columns * rows;
		// Ceiling division over the countable keys: with 6×3 = 18 per page and 40 countable keys,
		// 40/18 = 2 plus 1 for the remainder gives 3 pages, while exactly 36 keys gives 2.
		return (emotions.size() - invalidEmotionCnt) / pageSize + ((emotions.size() - invalidEmotionCnt) % pageSize == 0 ? 0 : 1);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private void copyEmotions(Map<String, String> emotionMap) {
		emotions.clear();
		Set<Map.Entry<String, String>> entrySet = emotionMap.entrySet();
		for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			emotions.put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final GridView gv = new GridView(context);
		Activity act = (Activity) context;
		MyApplication app = (MyApplication) act.getApplication();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(app.getScreenWidth() - DensityUtil2.dp2px(context, 20), DensityUtil2.dp2px(context, 168 + 2));
		gv.setLayoutParams(lp);
		gv.setHorizontalSpacing(DensityUtil2.dp2px(context, 18));
		gv.setVerticalSpacing(DensityUtil2.dp2px(context, 18));
		gv.setNumColumns(columns);

		ArrayList<String> list = new ArrayList<String>();
		int sum = 0;
		for (Iterator<Map.Entry<String, String>> iter = emotions.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();

			if (sum >= pageSize * (position + 1)) {
				break;
			}

			// sum counts countable keys seen so far, and keys before this page's start are
			// skipped. A "[!" key inside the page is neither listed nor counted, because the
			// decrement cancels the increment below. For page 1 with 18 per page, the list gets
			// countable keys 18 through 35.
			if (sum < pageSize * position || sum >= pageSize * (position + 1)) {
				if (!key.toString().startsWith("[!")) {
					sum++;
				}
				continue;
			} else {
				if (!key.toString().startsWith("[!")) {
					list.add((String) key);
				} else {
					sum--;
				}
			}
			sum++;
		}
		ImageListAdapter adapter = new ImageListAdapter(context, list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored unless the context implements EmojiSelectListener; the value
				// passed on is the emoticon key string.
				if (context instanceof EmojiSelectListener) {
					EmojiSelectListener emotion = (EmojiSelectListener) context;
					emotion.onEmojiSelected((String) gv.getAdapter().getItem(position));
				}
			}
		});
		container.addView(gv);
		return gv;
	}

}
