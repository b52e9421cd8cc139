/*
 * Subclasses supply computeSectionCount and computeCountInSection. Those results and every
 * position lookup are memoized until notifyDataSetChanged or notifyDataSetInvalidated clears the
 * caches, so a subclass must call one of them after any change to its data.
 */
package unnamed;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.prinodor.mmbang.widget.PinnedHeaderListView;

/**
 * Maps flat positions to a section and an index within it. Each section takes one header row plus
 * its items. Every result is cached, and the caches are cleared when the data set changes.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedSectionedHeaderAdapter {
	private static int nextInstanceId = 0;
	private static int nextViewType = 0;

	private SparseArray<Integer> sectionCache = new SparseArray<Integer>();
	private SparseArray<Integer> positionCache = new SparseArray<Integer>();
	private SparseArray<Integer> sectionCountCache = new SparseArray<Integer>();

	private int lastSection = -1;

	private int cachedSectionCount = -1;


	/**
	 * Walks the sections, adding each one's count plus one header row. With section counts 2 and
	 * 3, positions 0 to 2 map to section 0 and positions 3 to 6 map to section 1. A position
	 * beyond the end returns 0 and is not cached.
	 */
	public final int getSectionForPosition(int position) {
		Integer cachedSection = sectionCache.get(position);

		if (cachedSection == null) {
			int total = 0;

			for (int i = 0; i < getSectionCount(); i++) {
				int count = getCountInSection(i);
				int newTotal = total + count + 1;

				if (position >= total && position < newTotal) {
					sectionCache.put(position, i);
					return i;
				} else
					total = newTotal;
			}

			return 0;
		} else
			return cachedSection;
	}

	public int getPositionInSection(int position) {
		Integer cachedPosition = positionCache.get(position);

		if (cachedPosition == null) {
			int total = 0;

			for (int i = 0; i < getSectionCount(); i++) {
				int count = getCountInSection(i);
				int newTotal = total + count + 1;

				if (position >= total && position < newTotal) {
					// Subtracting one for the header means a header row yields -1. With counts 2
					// and 3, position 4 gives 4 - 3 - 1 = 0.
					int positionVal = position - total - 1;
					positionCache.put(position, positionVal);
					return positionVal;
				} else
					total = newTotal;
			}

			return 0;
		} else
			return cachedPosition;
	}

	private int getCountInSection(int section) {
		Integer cachedCount = sectionCountCache.get(section);

		if (cachedCount != null)
			return cachedCount;
		else {
			int count = computeCountInSection(section);
			sectionCountCache.put(section, count);
			return count;
		}
	}

	private int getSectionCount() {
		// -1 marks an empty cache, since a real count is never negative.
		if (cachedSectionCount >= 0)
			return cachedSectionCount;
		else {
			cachedSectionCount = computeSectionCount();
			return cachedSectionCount;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		clearCaches();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clearCaches();
		super.notifyDataSetInvalidated();
	}

	private void clearCaches() {
		sectionCache.clear();
		positionCache.clear();
		sectionCountCache.clear();
		cachedSectionCount = -1;
	}

	public abstract int computeSectionCount();

	public abstract int computeCountInSection(int section);
}
