/*
 * Lets the user pick one value for each product property and a quantity, then returns them as a
 * cart item. show stores the product, its stock and an optional earlier choice; bindData rebuilds
 * the property button rows, puts back that earlier choice and auto-picks properties that have only
 * one option. Option clicks update two maps keyed by property key, selectedValueIds and
 * displayValues, and each change recomputes the shown price. The quantity stepper and the OK
 * button only act once isAllPropertiesSelected passes; OK then dismisses and hands the listener
 * the result of buildCartItem.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem.ProductCartPropertyVO;
import com.prinodor.mmbang.recipe.vo.VOProductList;
import com.prinodor.mmbang.recipe.vo.VOProductProperty;
import com.prinodor.mmbang.recipe.vo.VOProductPropertyItem;
import com.prinodor.mmbang.recipe.widget.CartItemButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.FROYO)
public class SelectProductPopup {
    private Context context;

    /**
     * Screen width in pixels, read once at construction; used to fit option buttons into each row.
     */
    private int screenWidth;

    private PopupWindow popupWindow;

    private View contentView;

    private ImageView coverView;

    private TextView priceView;

    private TextView titleView;

    private TextView supplierView;

    private LinearLayout contentLayout;

    private ScrollView scrollView;

    /**
     * Property key to display name for every property of the current product; these keys define
     * what must be selected.
     */
    private Map<String, String> propertyNames;

    /**
     * Property key to the chosen option id; a missing key means that property is unselected.
     */
    private Map<String, Integer> selectedValueIds;

    /**
     * Property key to the chosen option's text; kept in step with selectedValueIds on every
     * change.
     */
    private Map<String, String> displayValues;

    private VOProductList product;

    /**
     * Upper limit for quantity, taken from the product's stock.
     */
    private int stockCount;

    private Button cancelButton;

    private Button okButton;

    private OnProductSelectedListener listener;

    /**
     * Property key to the buttons built for that property, used to move the selection highlight.
     */
    private Map<String, List<CartItemButton>> buttonsByKey;

    private View addView;

    private View reduceView;

    private Button countButton;

    /**
     * Chosen amount; the stepper keeps it between 1 and stockCount.
     */
    private int quantity;

    /**
     * Earlier cart choice to restore on show; may be null.
     */
    private VOProductCartItem selectedItem;

    public SelectProductPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        initViews();
    }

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
     * Works out the missing keys as all property keys minus selected keys. An empty result, which
     * is always the case for a product without properties, means the choice is complete. Otherwise
     * a toast names one missing property; which one depends on HashSet order, not on display
     * order.
     */
    private boolean isAllPropertiesSelected() {
        boolean allSelected = false;
        Set<String> selectedKeySet = selectedValueIds.keySet();
        // Removing from the map's own keySet would also remove map entries, so a copy takes the
        // removal.
        Set<String> allKeySet = this.copySet(propertyNames.keySet());
        allKeySet.removeAll(selectedKeySet);
        if (allKeySet.isEmpty()) {
            allSelected = true;
        } else {
            String missingKey = (String) allKeySet.toArray()[0];
            String missingName = propertyNames.get(missingKey);
            SafeToast.showToast(context, "请选择" + missingName);
        }
        return allSelected;
    }

    /**
     * Copies into a new HashSet so later removals leave the source set, and any map behind it,
     * untouched.
     */
    private <T> Set<T> copySet(Set<T> set) {
        Set<T> newSet = new HashSet<T>();
        for (T e : set) {
            newSet.add(e);
        }
        return newSet;
    }

    /**
     * A disabled view is faded to 30% alpha as well as made unclickable. Catching Throwable rather
     * than Exception also covers Errors thrown by these view calls; on failure the view keeps its
     * current state.
     */
    private void setViewDisabled(View view, boolean disabled) {
        try {
            if (disabled) {
                view.setAlpha(0.3f);
                view.setEnabled(false);
            } else {
                view.setAlpha(1.0f);
                view.setEnabled(true);
            }
            view.invalidate();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_window_select_product_cartitem, null);
        coverView = (ImageView) contentView.findViewById(R.id.imgViewCover);
        priceView = (TextView) contentView.findViewById(R.id.txtPrice);
        titleView = (TextView) contentView.findViewById(R.id.txtTitle);
        supplierView = (TextView) contentView.findViewById(R.id.txtSupplier);
        contentLayout = (LinearLayout) contentView
                .findViewById(R.id.llLayoutContent);
        scrollView = (ScrollView) contentView.findViewById(R.id.scrView);
        reduceView = contentView.findViewById(R.id.imgViewReduct);
        addView = contentView.findViewById(R.id.imgViewAdd);
        // Lowers the quantity, never below 1. For example, 3 becomes 2 and reduce stays enabled,
        // while 2 becomes 1 and reduce is disabled. Add is always re-enabled, since the quantity
        // is now below stock.
        reduceView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isAllPropertiesSelected()) {
                    if (quantity > 1) {
                        if (quantity > 1) {
                            quantity--;
                            setCountText(quantity);

                            setViewDisabled(addView, false);
                            if (quantity == 1) {
                                setViewDisabled(reduceView, true);
                            } else {
                                setViewDisabled(reduceView, false);
                            }
                        }
                    }
                }
            }
        });
        // Raises the quantity, never past stockCount. With stock 5, going from 4 to 5 disables
        // add; reduce is re-enabled because the quantity is now above 1.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllPropertiesSelected()) {
                    if (quantity < stockCount) {
                        quantity++;
                        setCountText(quantity);
                        setViewDisabled(reduceView, false);
                        if (quantity == stockCount) {
                            setViewDisabled(addView, true);
                        } else {
                            setViewDisabled(addView, false);
                        }
                    }
                }
            }
        });
        countButton = (Button) contentView.findViewById(R.id.btnCount);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        okButton = (Button) contentView.findViewById(R.id.btnOk);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The listener is called after dismiss; it must have been set by show, since it is not
        // null-checked here.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAllPropertiesSelected()) {
                    popupWindow.dismiss();
                    listener.onProductSelected(buildCartItem());
                }
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationShowProductSelector);
        popupWindow.setContentView(contentView);
        // The popup spans the full width.
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The fixed 360dp height must match the offset used in show.
        popupWindow.setHeight(DensityUtil2.dp2px(context, 360));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowDim(false);
            }
        });
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    /**
     * Resets quantity and all the maps on every show, so nothing carries over from the previous
     * product, then rebuilds the rows. The button rows must exist before the restore and
     * auto-select steps, because updateButtonsSelection looks up buttons in buttonsByKey.
     */
    private void bindData() {
        quantity = 1;
        countButton.setText("" + quantity);
        selectedValueIds = new HashMap<String, Integer>();
        displayValues = new HashMap<String, String>();

        propertyNames = new HashMap<String, String>();

        buttonsByKey = new HashMap<String, List<CartItemButton>>();
        contentLayout.removeAllViews();
        titleView.setText(product.title);
        // Removes a fixed label prefix from the supplier text before showing it.
        String supplier = product.supplier.replace("供应商:", "");
        supplierView.setText(supplier);
        priceView.setText("￥" + CommonUtils.formatPrice(product.price));
        ImageLoader2
                .loadThumbnail(context, chooseThumbnail(product.thumbnail, product.cover),
                        coverView, R.drawable.ic_default_small);
        List<VOProductProperty> propertys = product.propertys;
        int size = propertys.size();
        // A product without properties leaves propertyNames empty, so validation passes at once
        // and only the product stock limits the quantity.
        if (size == 0) {
            stockCount = product.stocks;
        } else {
            for (int i = 0; i < size; i++) {
                VOProductProperty property = propertys.get(i);
                addPropertyView(property);
                propertyNames.put(property.key, property.name);
            }
        }

        // The scroll reset is posted so it runs after the newly added rows go through layout.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        restoreSelectedProperties();
        selectSingleOptionProperties();
        // Sets the stepper's end state after the restore. At quantity 1 only reduce is disabled;
        // otherwise add is disabled when the restored quantity equals stock.
        if (quantity == 1) {
            setViewDisabled(reduceView, true);
        } else if (quantity == stockCount) {
            setViewDisabled(addView, true);
        }
    }

    /**
     * Falls back to the cover's middle-size image when thumbnail is null or empty.
     */
    private String chooseThumbnail(String thumbnail, VOPhoto photo) {
        if (thumbnail == null || "".equals(thumbnail)) {
            return photo.middle;
        } else {
            return thumbnail;
        }
    }

    public void show(VOProductList product,
                     OnProductSelectedListener onProductSelectedListener, View anchorView,
                     VOProductCartItem selectedItem) {
        // Both step buttons are re-enabled first, because the previous show may have left one
        // disabled; bindData disables whichever applies.
        setViewDisabled(addView, false);
        setViewDisabled(reduceView, false);
        this.product = product;
        stockCount = this.product.stocks;
        this.listener = onProductSelectedListener;
        this.selectedItem = selectedItem;
        // product, stockCount and selectedItem are set before bindData, which reads all three.
        bindData();
        setWindowDim(true);
        // The -360dp vertical offset, equal to the popup height, raises the popup so its bottom
        // lines up with the anchor's bottom when there is room.
        popupWindow.showAsDropDown(anchorView, 0,
                -DensityUtil2.dp2px(context, 360));
    }

    /**
     * Copies each stored property into both maps and highlights its button, then restores the
     * stored quantity. Every stored key must be a property key of the current product, because its
     * buttons are looked up by that key.
     */
    private void restoreSelectedProperties() {
        if (selectedItem != null) {
            List<ProductCartPropertyVO> properties = selectedItem.properties;
            for (ProductCartPropertyVO pcpVO : properties) {
                displayValues.put(pcpVO.keySend, pcpVO.valueDisplay);
                selectedValueIds.put(pcpVO.keySend, pcpVO.valueSend);
                updateButtonsSelection(pcpVO.keySend);
            }
            quantity = selectedItem.quantity;
            setCountText(quantity);
        }
    }

    /**
     * Adds a full-width, wrap-height LinearLayout with the given orientation to the parent and
     * returns it, so rows and buttons can be added to it.
     */
    private LinearLayout createRow(LinearLayout parentView, int oriention) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(oriention);
        parentView.addView(linearLayout, lp);
        return linearLayout;
    }

    /**
     * Children match the parent in both directions unless the flags ask for wrap-content. Option
     * buttons get a fixed 25dp height and a 10dp right margin, and every child gets a 10dp bottom
     * margin.
     */
    private void addChildView(LinearLayout parentView, View childView,
                              boolean isWidthWrapContent, boolean isHeightWrapContent,
                              boolean isCartButton) {
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        if (isWidthWrapContent) {
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        if (isHeightWrapContent) {
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        if (isCartButton) {
            lp.height = DensityUtil2.dp2px(context, 25);
            lp.rightMargin = DensityUtil2.dp2px(context, 10);
        }
        lp.bottomMargin = DensityUtil2.dp2px(context, 10);
        parentView.addView(childView, lp);
    }

    /**
     * Runs after the restore, so a property with exactly one option always ends up with that
     * option, whatever was stored for it.
     */
    private void selectSingleOptionProperties() {
        List<VOProductProperty> propertys = product.propertys;
        for (VOProductProperty property : propertys) {
            List<VOProductPropertyItem> items = property.items;
            if (items != null && items.size() == 1) {
                VOProductPropertyItem item = items.get(0);
                displayValues.put(property.key, item.value);
                selectedValueIds.put(property.key, item.id);
                updateButtonsSelection(property.key);
            }
        }
    }

    /**
     * Builds a vertical block holding the property title followed by horizontal rows of option
     * buttons, and registers those buttons under the property key.
     */
    private void addPropertyView(VOProductProperty productProperty) {
        String title = productProperty.name;
        List<VOProductPropertyItem> items = productProperty.items;

        LinearLayout parentContainer = createRow(contentLayout, LinearLayout.VERTICAL);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(13);
        textView.setTextColor(0xff666666);
        addChildView(parentContainer, textView, true, true, false);
        int length = items.size();
        int current = 0;
        List<CartItemButton> mCartBtns = new ArrayList<CartItemButton>();
        // Buttons wrap onto a new row once the remaining row width is used up
        while (current < length) {
            LinearLayout layoutParent = createRow(parentContainer,
                    LinearLayout.HORIZONTAL);
            int lastWidth = screenWidth - DensityUtil2.dp2px(context, 20);
            while (current < length) {
                VOProductPropertyItem item = items.get(current);
                CartItemButton button = new CartItemButton(context);
                button.setCustomBg(R.drawable.background_cartitembtn, R.drawable.shape_bg_cartitem_selected);
                button.setText(item.value);
                button.setTextColor(0xff666666);
                button.key = productProperty.key;
                button.id = item.id;
                button.count = item.number;
                button.price = item.price;

                // Clicking toggles the option: a selected button clears its property, and any
                // other button becomes that property's choice. Any change resets quantity to 1, so
                // add is enabled and reduce disabled; the highlight and price are then redrawn for
                // this key.
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        CartItemButton button = (CartItemButton) view;

                        boolean isSelected = button.isSelected();
                        if (!isSelected) {
                            isSelected = true;
                        } else {
                            isSelected = false;
                        }

                        if (isSelected) {
                            selectedValueIds.put(button.key, button.id);
                            displayValues.put(button.key, button.getText()
                                    .toString());
                        } else {
                            selectedValueIds.remove(button.key);
                            displayValues.remove(button.key);
                        }
                        quantity = 1;

                        setViewDisabled(addView, false);
                        setViewDisabled(reduceView, true);
                        setCountText(quantity);
                        updateButtonsSelection(button.key);

                    }

                });
                // Width plus 10 is the space each button takes from the row budget.
                int currentBtnLen = button.width() + 10;

                lastWidth = lastWidth - currentBtnLen;
                if (lastWidth >= 0 || layoutParent.getChildCount() == 0) {
                    addChildView(layoutParent, button, true, true, true);
                    mCartBtns.add(button);
                } else {
                    break;
                }

                current++;
            }
        }
        buttonsByKey.put(productProperty.key, mCartBtns);
    }

    /**
     * selectedId is -1 when the property has no choice, so any button whose id is not -1 is shown
     * unselected. Once the highlights are set, the shown price is recomputed from the current
     * selection.
     */
    private void updateButtonsSelection(String key) {
        int selectedId = -1;
        if (selectedValueIds.containsKey(key)) {
            selectedId = selectedValueIds.get(key);
        }
        List<CartItemButton> cartItemBtns = buttonsByKey.get(key);
        for (CartItemButton btn : cartItemBtns) {
            if (selectedId == btn.id) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
        }
        priceView.setText("￥" + CommonUtils.formatPrice(calculatePrice()));
    }

    private void setCountText(int count) {
        countButton.setText("" + count);
    }

    /**
     * Makes one property entry per chosen key, pairing the display name and text with the id.
     * Entries follow HashMap iteration order; the price is the one from calculatePrice.
     */
    private VOProductCartItem buildCartItem() {
        Set<String> keySet = displayValues.keySet();
        Iterator<String> iterator = keySet.iterator();

        List<ProductCartPropertyVO> properties = new ArrayList<ProductCartPropertyVO>();
        while (iterator.hasNext()) {
            ProductCartPropertyVO vo = new ProductCartPropertyVO();
            String key = iterator.next();
            vo.keySend = key;
            vo.keyDisplay = propertyNames.get(key);
            vo.valueSend = selectedValueIds.get(key);
            vo.valueDisplay = displayValues.get(key);
            properties.add(vo);
        }
        VOProductCartItem cartItem = new VOProductCartItem();
        cartItem.properties = properties;
        cartItem.productId = product.id;
        cartItem.quantity = quantity;
        cartItem.price = calculatePrice();
        cartItem.cover = product.cover;
        cartItem.suppilier = product.supplier;
        cartItem.suppilierId = product.supplier_id;
        cartItem.title = product.title;
        cartItem.freight = product.freight;
        cartItem.free = product.free;
        return cartItem;
    }

    /**
     * Returns the highest price above -1 among the chosen options, or the product price when no
     * chosen option has one. For example, a colour priced 20 and a size priced 25 give 25, while
     * two options priced -1 give product.price.
     */
    private double calculatePrice() {
        double defaultPrice = product.price;
        double price = -1;
        List<VOProductProperty> property = product.propertys;
        Set<String> keys = selectedValueIds.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            int value = selectedValueIds.get(key);
            for (VOProductProperty prodVo : property) {
                if (key.equals(prodVo.key)) {
                    List<VOProductPropertyItem> items = prodVo.items;
                    for (VOProductPropertyItem item : items) {
                        if (item.id == value) {
                            if ((item.price != -1) && item.price > price) {
                                price = item.price;
                                break; 
                            }
                        }
                    }
                }
            }
        }
        if (price != -1) {
            defaultPrice = price;
        }
        return defaultPrice;
    }

    public interface OnProductSelectedListener {
        void onProductSelected(VOProductCartItem item);
    }

}
