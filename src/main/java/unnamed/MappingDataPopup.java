/*
 * Shows a dropdown list for one of three filter categories (age, season, health) and reports the
 * user's choice when the popup closes. setData prefixes each category list with an "all" entry
 * whose value is null, picks the category to show, and refreshes the three button labels and the
 * list. Tapping a row only records the position; the dismiss listener then restores the window's
 * brightness, clears the button icons and passes the chosen item to the listener. setData must run
 * before the popup is dismissed, because onDismiss reads shownItems at selectedPos.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.widget.MappingDataButton;

import java.util.ArrayList;
import java.util.List;

public class MappingDataPopup {
    private Context context;

    private PopupWindow popupWindow;

    private View contentView;

    private MappingDataButton ageButton;

    private MappingDataButton seasonButton;

    private MappingDataButton healthButton;

    private ListView listView;

    private MappingDataAdapter adapter;


    /**
     * Copy of the active category's list; the adapter draws from it and onDismiss picks the chosen
     * item out of it.
     */
    private List<FoodMapping> shownItems;

    /**
     * The three category lists always hold the "all" entry at index 0, followed by the caller's
     * items in their original order.
     */
    private List<FoodMapping> ageItems = new ArrayList<FoodMapping>();

    private List<FoodMapping> seasonItems = new ArrayList<FoodMapping>();

    private List<FoodMapping> healthItems = new ArrayList<FoodMapping>();

    /**
     * ageIndex, seasonIndex and healthIndex index these lists including the "all" slot, so 0 means
     * "all".
     */
    private int ageIndex;

    private int seasonIndex;

    private int healthIndex;

    /**
     * Row that gets the check mark; updateItemList sets it from the category index, and a row tap
     * overwrites it.
     */
    private int selectedPos;

    /**
     * 0 = age, 1 = season, 2 = health; any other value leaves the shown list empty.
     */
    private int category;

    /**
     * selectedPos as it was when the list was built; onDismiss compares against it to tell whether
     * the choice changed.
     */
    private int initialPos;

    private OnVisibilityChangeListener visibilityListener;

    public MappingDataPopup(Context context) {
        popupWindow = new PopupWindow(context);
        this.context = context;
        shownItems = new ArrayList<FoodMapping>();
        initView();
    }

    public void setVisibilityChangeListener(OnVisibilityChangeListener visiableChangeListener) {
        this.visibilityListener = visiableChangeListener;
    }

    /**
     * Each selected index is the caller's own list index, or -1 for "all"; the +1 shift maps it
     * into the prefixed list. For example, selectedWhich -1 gives ageIndex 0 (the "all" entry),
     * and selectedWhich 2 gives ageIndex 3, which is datas.get(2). Indexes outside -1..size-1 make
     * updateLabels throw IndexOutOfBoundsException.
     */
    public void setData(List<FoodMapping> datas, int selectedWhich,
                        List<FoodMapping> seasons, int selectedSeason, List<FoodMapping> healths,
                        int selectedHealth, int which) {

        // Each list starts with an "all" entry, so selections are shifted by one
        FoodMapping all = new FoodMapping();
        all.title = "全部";
        all.value = null;
        ageItems.clear();
        ageItems.add(all);
        ageItems.addAll(datas);

        ageIndex = selectedWhich + 1;

        FoodMapping allSeason = new FoodMapping();
        allSeason.title = "全部";
        allSeason.value = null;
        seasonItems.clear();
        seasonItems.add(allSeason);
        seasonItems.addAll(seasons);

        seasonIndex = selectedSeason + 1;

        FoodMapping allHealth = new FoodMapping();
        allHealth.title = "全部";
        allHealth.value = null;
        healthItems.clear();
        healthItems.add(allHealth);
        healthItems.addAll(healths);
        healthIndex = selectedHealth + 1;

        category = which;
        // The labels and shown list are rebuilt before notifyDataSetChanged, so the adapter
        // redraws with the new items and check position.
        updateLabels();
        updateItemList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Dims the whole hosting activity window to alpha 0.7, or restores it to 1.0; the context must
     * be an Activity or the cast throws ClassCastException.
     */
    private void setWindowDim(boolean isDim) {
        WindowManager.LayoutParams wlp = ((Activity) context).getWindow()
                .getAttributes();
        if (isDim) {
            wlp.alpha = 0.7f;
        } else {
            wlp.alpha = 1.0f;
        }
        ((Activity) context).getWindow().setAttributes(wlp);
    }

    /**
     * A null value marks the "all" entry, so that button shows its category's fixed placeholder
     * label instead of the entry's title.
     */
    private void updateLabels() {
        FoodMapping age = ageItems.get(ageIndex);
        FoodMapping season = seasonItems.get(seasonIndex);
        FoodMapping health = healthItems.get(healthIndex);
        String ageLabel;
        if (age.value == null) {
            ageLabel = "阶段";
        } else {
            ageLabel = age.title;
        }
        String seasonLabel;
        if (season.value == null) {
            seasonLabel = "季节";
        } else {
            seasonLabel = season.title;
        }
        String healthLabel;
        if (health.value == null) {
            healthLabel = "体质";
        } else {
            healthLabel = health.title;
        }
        ageButton.setText(ageLabel);
        seasonButton.setText(seasonLabel);
        healthButton.setText(healthLabel);
    }

    /**
     * Copies the active category into shownItems, moves the check mark to that category's stored
     * index, and turns on the icon of the matching button only.
     */
    private void updateItemList() {
        shownItems.clear();
        if (category == 0) {
            shownItems.addAll(ageItems);
            selectedPos = ageIndex;
            ageButton.showBitmap(true);
        } else if (category == 1) {
            shownItems.addAll(seasonItems);
            selectedPos = seasonIndex;
            seasonButton.showBitmap(true);
        } else if (category == 2) {
            shownItems.addAll(healthItems);
            selectedPos = healthIndex;
            healthButton.showBitmap(true);
        }
        initialPos = selectedPos;
    }

    /**
     * Turns off all three icons, because updateItemList only switches one on and does not know
     * which one was on before.
     */
    private void hideButtonIcons() {
        ageButton.showBitmap(false);
        seasonButton.showBitmap(false);
        healthButton.showBitmap(false);
    }

    private void initView() {
        popupWindow
                .setAnimationStyle(R.style.AnimationShowMappingData);
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_selected_mappingdata, null);
        // Tapping this layout closes the popup without a row tap; onDismiss still reports the
        // current selection, with the changed flag false if nothing was picked.
        contentView.findViewById(R.id.llLayout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
        ageButton = (MappingDataButton) contentView
                .findViewById(R.id.mdbtnAge);
        seasonButton = (MappingDataButton) contentView
                .findViewById(R.id.mdbtnSeason);
        healthButton = (MappingDataButton) contentView
                .findViewById(R.id.mdbtnHealth);
        listView = (ListView) contentView.findViewById(R.id.lstView);

        adapter = new MappingDataAdapter();
        listView.setAdapter(adapter);

        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, together with outside-touchable and focusable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowDim(false);
                hideButtonIcons();
                if (visibilityListener != null) {
                    // Subtracting 1 undoes the "all" offset, so the listener gets the caller's
                    // list index, and -1 for "all". For example, tapping row 3 (position 2)
                    // reports index 1. The third argument is true only when the tapped row differs
                    // from the one checked at open.
                    visibilityListener.onSelected(shownItems.get(selectedPos),
                            selectedPos - 1, initialPos != selectedPos);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only records the row; the report happens in onDismiss, so every way of closing
                // goes through the same path.
                selectedPos = position;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The listener's onShow is called before the popup appears. The dim is posted to the content
     * view so it runs on the UI thread after showAsDropDown has returned.
     */
    public void show(View anchorView) {
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
        popupWindow.showAsDropDown(anchorView);
        popupWindow.getContentView().post(new Runnable() {

            @Override
            public void run() {
                setWindowDim(true);
            }
        });
    }

    /**
     * Rows mirror shownItems one-to-one, and the row position doubles as its id.
     */
    class MappingDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup containner) {
            // Inflates a row only when none is recycled, and caches its subviews in the tag so
            // recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_list_mapping_data, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.checkIcon = (ImageView) convertView
                        .findViewById(R.id.imgViewCheck);
                viewHolder.labelView = (TextView) convertView
                        .findViewById(R.id.txtLabel);
                viewHolder.divider = convertView.findViewById(R.id.viewDivider);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whether or
            // not a row is checked.
            if (position == selectedPos) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.labelView.setText(shownItems.get(position).title);

            // The last row hides its divider, so no line is drawn below the final item.
            if (position == shownItems.size() - 1) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView checkIcon;
            TextView labelView;
            View divider;
        }
    }

    public interface OnVisibilityChangeListener {
        void onShow();

        /**
         * item is the entry at the chosen row, pos is its index in the caller's list (-1 for
         * "all"), and isChecked says whether the choice changed.
         */
        void onSelected(FoodMapping item, int pos, boolean isChecked);
    }

}
