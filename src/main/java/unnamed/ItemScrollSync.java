/*
 * Keeps two parallel rows of tab buttons in step with the sections of a scroll view, where index i
 * of each button list matches index i of mappingViews. Tapping a button, or calling
 * scrollToLastItem, scrolls its section to just below a fixed band and moves the selection there.
 * When a section is reported as shown during scrolling, onShow moves the selection to it.
 * bindButtons must be called for both rows before any click, show or scroll-to-last call, because
 * each of those reads both lists. recordItemPositions must be called once after layout to start
 * the show callbacks. selectedIndex and ignoreNextShow are shared by the posted tasks and the
 * listener.
 */
package unnamed;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.CustomRecipeScrollView;
import com.prinodor.mmbang.recipe.widget.CartItemButton;

import java.util.ArrayList;
import java.util.List;

public class ItemScrollSync implements CustomRecipeScrollView.OnShowListener {

	private CustomRecipeScrollView scrollView;
	private List<View> mappingViews;
	/**
	 * Set to 85dp in pixels and subtracted from a section's top when scrolling, so the section
	 * stops that far below the scroll view's top edge.
	 */
	private int scrollOffset;
	private List<Integer> topOffsets;
	private List<Integer> bottomOffsets;
	private List<CartItemButton> topButtons;
	private List<CartItemButton> bottomButtons;
	private int selectedIndex;
	private int viewportHeight;
	/**
	 * Raised just before a programmatic scroll so the next onShow, fired by that scroll, is
	 * skipped and does not override the selection just made.
	 */
	private boolean ignoreNextShow;
	
	public ItemScrollSync(List<View> mappingViewsInScrView, CustomRecipeScrollView scrView) {
		this.scrollView = scrView;
		this.mappingViews = mappingViewsInScrView;
		this.topOffsets = new ArrayList<Integer>();
		this.bottomOffsets = new ArrayList<Integer>();
		this.scrollOffset = DensityUtil2.dpToPx(scrView.getContext(), 85);
		this.viewportHeight = ScreenUtil.getScreenHeight(scrView.getContext());	
	}

	public void scrollToLastItem() {
		final int position = mappingViews.size() - 1;
		final View v = mappingViews.get(position);
		// Posted so that getTop is read after any pending layout pass; an empty mappingViews makes
		// position -1 and the get above it throws.
		scrollView.post(new Runnable() {		
			@Override
			public void run() {
				ignoreNextShow = true;
				int top = v.getTop();
				ignoreNextShow = true;
				scrollView.smoothScrollTo(0, top - scrollOffset);		
				
				//设置选中状态
				topButtons.get(selectedIndex).setSelected(false);
				bottomButtons.get(selectedIndex).setSelected(false); 
				topButtons.get(position).setSelected(true);
				bottomButtons.get(position).setSelected(true);
				
				selectedIndex = position;
			}
		});
	}
	
	public void bindButtons(final List<CartItemButton> btns, int tag) {
		
		//TODO:这里写死了
		for (CartItemButton btn : btns) {
			btn.setCustomBg(Color.WHITE, R.drawable.shape_orange_btn_bg);
			btn.setColor(0xffee8200, Color.WHITE);
		}
		
		// Every button gets the same handler; the tapped view is looked up first in topButtons,
		// then in bottomButtons. For example, tapping the third bottom button gives -1 from the
		// top list and 2 from the bottom list, so the view scrolls to mappingViews[2].getTop() -
		// scrollOffset.
		for (Button btn : btns) {
			btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					int idx = topButtons.indexOf(v);
					if (idx == -1) 
						idx = bottomButtons.indexOf(v);
					final int top = mappingViews.get(idx).getTop();
					final int bottom =bottomOffsets.get(idx);
					final int idxFinal = idx;
					
					scrollView.post(new Runnable() {		
						@Override
						public void run() {
							ignoreNextShow = true;
							scrollView.smoothScrollTo(0, top - scrollOffset);
							
							//设置选中状态							
							topButtons.get(selectedIndex).setSelected(false);
							bottomButtons.get(selectedIndex).setSelected(false); 
							topButtons.get(idxFinal).setSelected(true);
							bottomButtons.get(idxFinal).setSelected(true);
							
							selectedIndex = idxFinal;
							
						}
					});
				}
			});
		}
		
		// The first button of this row is selected and selectedIndex is reset to 0 on each call;
		// an empty list throws here.
		btns.get(0).setSelected(true);
		selectedIndex = 0;
		if (tag == 0) {
			topButtons = btns;
		}
		else {
			bottomButtons = btns;
		}
	}
	
	public void recordItemPositions() {
		// Runs after layout so getTop and getBottom are real, and registers the show listener only
		// once the offsets are recorded. Each call appends to the offset lists rather than
		// replacing them.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				for (View view : mappingViews) {
					int top = view.getTop();
					Log.i("Marwick", "top is " + top);
					topOffsets.add(top);
					int bottom = view.getBottom();
					bottomOffsets.add(bottom);					
				}
				
				registerScrollListener();
			}
		});
	}
	
	private void registerScrollListener() {
		scrollView.startCheckViewShowState(mappingViews, this);
	}

	@Override
	public void onShow(View view) {	
		if (ignoreNextShow){
			ignoreNextShow = false;
			return;
		}
		// The reported view must be one of mappingViews; its index picks the button pair in both
		// rows, and nothing changes when that pair is already selected.
		int idx = mappingViews.indexOf(view);
		Log.i("Marwick", "onShowView is " + idx);
		if (selectedIndex != idx) {
			topButtons.get(selectedIndex).setSelected(false);
			bottomButtons.get(selectedIndex).setSelected(false); 
			selectedIndex = idx;
			topButtons.get(idx).setSelected(true);
			bottomButtons.get(idx).setSelected(true);
		}
	}
}
