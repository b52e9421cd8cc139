/*
 * Dialog listing the user's baby entries above an add row. onCreate sets the layout and then runs
 * bindViews, setupListeners and populateList in a chain; the last step hides the add row once
 * there are three or more items and builds a BabySelectAdapter, passing this dialog so the
 * adapter's button can close it. Tapping a row passes that item's data to the Callback and closes
 * the dialog. Tapping the add row opens either a status-choice screen or the edit screen, then
 * closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.BabyEditActivity;
import com.prinodor.mmbang.login.selectstate.SelectStatusActivity;
import com.prinodor.mmbang.vo.BabyItemVO;

import java.util.List;

public class BabySelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity activity;

	private LinearLayout addLayout;

	private ListView listView;

	private List<BabySelectItem> items = null;

	private BabySelectAdapter adapter = null;

	private Callback itemSelectListener;

	private BabySelectItem selectedItem = null;

	/**
	 * items and listener may be null; with null items the list stays empty and the add row keeps
	 * its layout visibility.
	 */
	public BabySelectDialog(Activity context, List<BabySelectItem> items, Callback listener) {
		super(context, R.style.dialog);
		this.activity = context;

		this.items =items;
		this.itemSelectListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_add);

		bindViews();
	}

	private void bindViews() {
		addLayout = (LinearLayout) findViewById(R.id.dialog_home_add_ll_add);
		listView = (ListView) findViewById(R.id.dialog_home_add_lv_listView);

		setupListeners();
	}

	private void setupListeners() {
		addLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		populateList();
	}

	private void populateList() {
		if (items != null) {
			// Example: two items leave the add row visible; three or more hide it.
			if (items.size() >= 3) {
				addLayout.setVisibility(View.GONE);
			} else {
				addLayout.setVisibility(View.VISIBLE);
			}

			adapter = new BabySelectAdapter(activity, this);
			adapter.setItems(items);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener, tapping a row does nothing and the dialog stays open.
		if (itemSelectListener != null) {
			BabySelectItem item = (BabySelectItem) parent.getAdapter().getItem(position);
			itemSelectListener.accept(item.getData());
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_home_add_ll_add:
			openAddPage();
			dismiss();
			break;
		}
	}

	private void openAddPage() {

		// need2Chose stays true only when every item is type 3 or there are no items. Types [3, 3]
		// open SelectStatusActivity; [3, 1] open BabyEditActivity with action 8 and from 13, and
		// request code 1 returns to the activity's onActivityResult.
		boolean need2Chose = true;
		for (int i = 0; items != null && i < items.size(); i++) {
			BabyItemVO baby = (BabyItemVO) items.get(i).getData();

			if (baby.type != 3) {
				need2Chose = false;
				break;
			}
		}
		if (need2Chose) {
			SelectStatusActivity.start(activity, "home");
		} else {
			Intent i = new Intent(activity, BabyEditActivity.class);
			i.putExtra("action", 8);
			i.putExtra("from", 13);
			activity.startActivityForResult(i, 1);
		}
	}
}
