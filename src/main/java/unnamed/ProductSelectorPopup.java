/*
 * Shows a bottom popup where the user picks one value for each product property and a quantity,
 * then hands back a cart item built from those choices. show stores the product, its stock and any
 * earlier cart item, then bindProduct rebuilds the option button rows, replays the earlier choices
 * and picks every property that has exactly one value. Choices live in two maps keyed by property
 * key, selectedValues holding item ids and selectedDisplayValues holding labels; the option
 * buttons, the price label and buildCartItem all read them. The hosting activity's window alpha is
 * lowered while the popup is up and restored on dismissal.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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

@TargetApi(8)
public class ProductSelectorPopup {

	private View contentView;
	private PopupWindow popupWindow;
	private Context context;
	private TextView titleView;
	private TextView priceView;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	private View reduceButton;
	private View addButton;
	private Button cancelButton;
	private Button okButton;
	private Button countButton;
	private OnProductSelectedListener listener;
	private VOProductList product;
	private int quantity;
	/**
	 * Property key to chosen item id. Having a key here is what counts as that property being
	 * chosen.
	 */
	private Map<String, Integer> selectedValues;
	private Map<String, String> selectedDisplayValues;
	/**
	 * Property key to display name, rebuilt for each product. validateSelection treats every key
	 * here as required.
	 */
	private Map<String, String> propertyNames;
	/**
	 * Option buttons of each property, used by refreshButtonsForKey to mark which one is selected.
	 */
	private Map<String, List<CartItemButton>> cartButtonsByKey;
	/**
	 * Upper bound for the quantity. show sets it from product.stocks.
	 */
	private int maxStock;
	/**
	 * Cart item given to show, replayed by restoreSelection. A null value means the selection
	 * starts empty.
	 */
	private VOProductCartItem initialCartItem;
	private TextView supplierView;
	private ImageView coverImage;
	private int screenWidth;

	public ProductSelectorPopup(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(this.context);
		initViews();
	}
	/**
	 * The context must be an Activity or the cast fails. This changes the alpha of the whole
	 * activity window: 0.7 while shown, and 1 again from the dismiss listener.
	 */
	private void setWindowDim(boolean isDim){
		Activity activity = (Activity)context;
        WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
        if(isDim){
            wlp.alpha = 0.7f;
        }
        else{
        	wlp.alpha = 1f;
        }
        activity.getWindow().setAttributes(wlp);
	}
	
	/**
	 * Returns true only when every key in propertyNames has an entry in selectedValues. Otherwise
	 * it toasts the name of one missing property, picked by HashSet order, so it need not be the
	 * first one on screen. A product with no properties always passes.
	 */
	private boolean validateSelection() {
		boolean ret = false;
		Set<String> selectedKeySet = selectedValues.keySet();
		// The copy matters because calling removeAll on the map's keySet view would delete entries
		// from propertyNames itself.
		Set<String> allKeySet = copySet(propertyNames.keySet());
		allKeySet.removeAll(selectedKeySet);
		if (allKeySet.isEmpty()) {
			ret = true;
		} else {
			String key = (String) allKeySet.toArray()[0];
			String name = propertyNames.get(key);
			SafeToast.showToast(context, "请选择" + name);
		}
		return ret;
	}

	private <T> Set<T> copySet(Set<T> set) {
		Set<T> newSet = new HashSet<T>();
		for (T item : set) {
			newSet.add(item);
		}
		return newSet;
	}

	/**
	 * The Throwable is caught so that a failing alpha call cannot break the click handler that
	 * called this.
	 */
	private void setViewDisabled(View view, boolean isDisable) {
		try {
			if(isDisable){
				view.setAlpha(0.3f);
				view.setEnabled(false);
			}
			else{
				view.setAlpha(1.0f);
				view.setEnabled(true);
			}
			view.invalidate();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		contentView = LayoutInflater.from(context)
				.inflate(R.layout.popup_window_select_product_cartitem, null);
		coverImage = (ImageView) contentView.findViewById(R.id.imgViewCover);
		priceView = (TextView) contentView.findViewById(R.id.txtPrice);
		titleView = (TextView) contentView.findViewById(R.id.txtTitle);
		supplierView = (TextView) contentView.findViewById(R.id.txtSupplier);
		contentLayout = (LinearLayout) contentView
				.findViewById(R.id.llLayoutContent);
		scrollView = (ScrollView) contentView.findViewById(R.id.scrView);
		reduceButton = contentView.findViewById(R.id.imgViewReduct);
		addButton = contentView.findViewById(R.id.imgViewAdd);

		// Does nothing until every property is chosen. It decrements only while the quantity is
		// above 1; reaching 1 disables this button, and any decrement re-enables add.
		reduceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateSelection()) {
					if (quantity > 1) {
						if (quantity > 1) {
							quantity--;
							setCount(quantity);
							setViewDisabled(addButton, false);
							if (quantity == 1) {
								setViewDisabled(reduceButton, true);
							} else {
								setViewDisabled(reduceButton, false);
							}
						}
					}
				}
			}
		});

		// Increments only below maxStock. For example, with maxStock 3, going from 2 to 3 disables
		// add.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateSelection()) {
					if (quantity < maxStock) {
						quantity++;
						setCount(quantity);
						setViewDisabled(reduceButton, false);
						if (quantity == maxStock) {
							setViewDisabled(addButton, true);
						} else {
							setViewDisabled(addButton, false);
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
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A listener must have been given to show before OK is tapped, since it is called
				// without a null check.
				if (validateSelection()) {
					popupWindow.dismiss();
					listener.onProductSelected(buildCartItem());
				}
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationShowProductSelector);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Height is 250dp, and show uses the same 250dp as a negative y offset, so the popup
		// covers the 250dp ending at the anchor's bottom edge.
		popupWindow.setHeight(DensityUtil2.dp(context, 250));
		// An empty background is set because PopupWindow relies on a background to dismiss on
		// outside touches on older platform versions.
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		popupWindow.setBackgroundDrawable(bitmapDrawable);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowDim(false);
			}
		});
		screenWidth = ScreenUtil.getScreenWidth(context);
	}

	/**
	 * Each call discards all earlier selection state. Property sections must be built first,
	 * because restoreSelection and selectSingleItemProperties call refreshButtonsForKey, which
	 * iterates the button list stored for each key.
	 */
	private void bindProduct() {
		quantity = 1;
		countButton.setText(quantity+"");
		selectedValues = new HashMap<String, Integer>();
		selectedDisplayValues = new HashMap<String, String>();
		propertyNames = new HashMap<String, String>();
		cartButtonsByKey = new HashMap<String, List<CartItemButton>>();
		
		contentLayout.removeAllViews();
		titleView.setText(product.title);
		// Strips the supplier label prefix so that only the supplier name is shown.
		String supplier = product.supplier.replace("供应商:", "");
		supplierView.setText(supplier);
		priceView.setText("￥" + CommonUtils.formatPrice(product.price));
		ImageLoader2.loadThumbnail(context, pickCover(product.thumbnail, product.cover), coverImage, R.drawable.ic_default_small);
		List<VOProductProperty> propertys = product.propertys;

		int size = propertys.size();
		if (size == 0) {
			maxStock = product.stocks;
		} else {
			for (int i = 0; i < size; i++) {
				VOProductProperty property = propertys.get(i);
				addPropertySection(property);
				propertyNames.put(property.key, property.name);
			}
		}

		// Posted so the scroll runs after the new rows are laid out.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});

		restoreSelection();
		selectSingleItemProperties();
		// If restoreSelection left a quantity above 1 that equals maxStock, add is disabled. A
		// quantity of 1 only disables reduce.
		if (quantity == 1) {
			setViewDisabled(reduceButton, true);
		} else if (quantity == maxStock) {
			setViewDisabled(addButton, true);
		}
	}

	/**
	 * Uses the thumbnail when it is non-null and non-empty, otherwise the middle size of the cover
	 * photo.
	 */
	private String pickCover(String thumbnail, VOPhoto photo) {
		if(null == thumbnail || "".equals(thumbnail))
			return photo.middle;
		else
			return thumbnail;
	}
	
	/**
	 * Both quantity buttons are re-enabled first because a previous showing may have left them
	 * disabled. bindProduct then sets the state for this product.
	 */
	public void show(VOProductList product, OnProductSelectedListener onProductSelectedListener, View anchorView, VOProductCartItem selectedItem) {
		setViewDisabled(addButton, false);
		setViewDisabled(reduceButton, false);
		this.product = product;
		maxStock = this.product.stocks;
		this.listener = onProductSelectedListener;
		initialCartItem = selectedItem;
		bindProduct();
		setWindowDim(true);
		popupWindow.showAsDropDown(anchorView, 0, -DensityUtil2.dp(context, 250));
	}

	/**
	 * Saved keys must belong to the current product's properties, since refreshButtonsForKey looks
	 * up their button lists. The quantity is taken exactly as saved.
	 */
	private void restoreSelection() {
		if (initialCartItem != null) {
			List<ProductCartPropertyVO> properties = initialCartItem.properties;
			for (ProductCartPropertyVO pcpVO : properties) {
				selectedDisplayValues.put(pcpVO.keySend,pcpVO.valueDisplay);
				selectedValues.put(pcpVO.keySend, pcpVO.valueSend);
				refreshButtonsForKey(pcpVO.keySend);
			}
			quantity = initialCartItem.quantity;
			setCount(quantity);
		}
	}

	private LinearLayout addRow(LinearLayout parentView, int orientation) {
		LinearLayout linearLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(orientation);
		parentView.addView(linearLayout, lp);
		return linearLayout;
	}

	/**
	 * Option buttons get a fixed 25dp height and a 10dp right margin. Every child gets a 10dp
	 * bottom margin.
	 */
	private void addChildView(LinearLayout parentView, View childView,boolean isWidthWrapContent, boolean isHeightWrapContent, boolean isCartButton) {
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		if(isWidthWrapContent){
			width = LayoutParams.WRAP_CONTENT;
		}
		if(isHeightWrapContent){
			height = LayoutParams.WRAP_CONTENT;
		}
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(width,height);
		if(isCartButton){
			lp.height = DensityUtil2.dp(context, 25);
			lp.rightMargin = DensityUtil2.dp(context, 10);
		}
		lp.bottomMargin = DensityUtil2.dp(context, 10);
		parentView.addView(childView, lp);
	}

	/**
	 * Runs after restoreSelection, so a property with exactly one value is always chosen, whether
	 * or not it was saved.
	 */
	private void selectSingleItemProperties() {
		List<VOProductProperty> propertys = product.propertys;
		for (VOProductProperty property : propertys) {
			List<VOProductPropertyItem> items = property.items;
			if (items == null || items.size() != 1)
				continue;
			VOProductPropertyItem item = items.get(0);
			selectedDisplayValues.put(property.key, item.value);
			selectedValues.put(property.key, item.id);
			refreshButtonsForKey(property.key);
		}
	}

	/**
	 * Adds the property title, then wraps the option buttons into horizontal rows. Each row has
	 * screenWidth minus 20dp to fill, and each button uses width()+10 pixels. For example, with
	 * 1020px available and 300px buttons, three fit (1020-930=90 left); the fourth would leave
	 * -220, so the loop breaks without advancing current, and that item starts the next row.
	 */
	private void addPropertySection(VOProductProperty productProperty) {
		String title = productProperty.name;
		List<VOProductPropertyItem> items = productProperty.items;
		LinearLayout parentContainer = addRow(contentLayout, LinearLayout.VERTICAL);
		TextView textView = new TextView(context);
		textView.setText(title);
		textView.setTextSize(13);
		textView.setTextColor(0xFF666666);
		addChildView(parentContainer, textView, true, true, false);
		int length = items.size();
		int current = 0;
		int currentBtnLen;
		List<CartItemButton> mCartBtns = new ArrayList<CartItemButton>();
		// lay the buttons out in rows, starting a new row when the current one is full
		while (current < length) {
			LinearLayout layoutParent = addRow(parentContainer, LinearLayout.HORIZONTAL);
			int lastWidth = screenWidth - DensityUtil2.dp(context, 20);
			for (; current < length; current++) {
				VOProductPropertyItem item = items.get(current);
				CartItemButton button = new CartItemButton(context);
				button.setCustomBg(R.drawable.background_cartitembtn, R.drawable.shape_bg_cartitem_selected);
				button.setText(item.value);
				button.setTextColor(0xFF666666);
				button.key = productProperty.key;
				button.id = item.id;
				button.count = item.number;
				button.price = item.price;
				// Tapping the selected button clears the property; tapping any other button
				// selects it. Either way the quantity resets to 1, add is enabled and reduce is
				// disabled.
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CartItemButton button = (CartItemButton)view;
						boolean isSelected = button.isSelected();
						if(!isSelected){
							isSelected = true;
						}
						else{
							isSelected = false;
						}
						if (isSelected) {
							selectedValues.put(button.key, button.id);
							selectedDisplayValues.put(button.key, button.getText().toString());
						} else {
							selectedValues.remove(button.key);
							selectedDisplayValues.remove(button.key);
						}
						quantity = 1;
						setViewDisabled(addButton, false);
						setViewDisabled(reduceButton, true);
						
						setCount(quantity);
						refreshButtonsForKey(button.key);
					}
				});
				currentBtnLen = button.width() + 10;
				// The empty-row check puts a button wider than the row alone on its own row.
				// Without it the outer loop would never advance.
				if ((lastWidth -= currentBtnLen) >= 0 || layoutParent.getChildCount() == 0) {
					addChildView(layoutParent, button, true, true, true);
					mCartBtns.add(button);
				} else {
					break;
				}
			}

		}
		// A property with no items stores an empty list.
		cartButtonsByKey.put(productProperty.key, mCartBtns);
	}

	/**
	 * -1 stands for nothing selected, so no button is marked selected when the property is
	 * cleared. The price label is recomputed after every change.
	 */
	private void refreshButtonsForKey(String key) {
		int selectedId = -1;
		if(selectedValues.containsKey(key))
		{
			selectedId = selectedValues.get(key);
		}
		List<CartItemButton> cartItemBtns = cartButtonsByKey.get(key);
		for (CartItemButton btn : cartItemBtns) {
			if (selectedId == btn.id) {
				btn.setSelected(true);
			} else {
				btn.setSelected(false);
			}
		}
		priceView.setText("￥" + CommonUtils.formatPrice(computePrice()));
	}

	private void setCount(int count) {
		countButton.setText("" + count);
	}

	/**
	 * Iterates the display map. Its keys always match selectedValues, because both maps are filled
	 * and cleared together.
	 */
	private VOProductCartItem buildCartItem() {
		Set<String> keySet = selectedDisplayValues.keySet();
		Iterator<String> iterator = keySet.iterator();
		List<ProductCartPropertyVO> properties = new ArrayList<ProductCartPropertyVO>();
		while (iterator.hasNext()) {
			ProductCartPropertyVO vo = new ProductCartPropertyVO();
			String key = iterator.next();
			vo.keySend = key;
			vo.keyDisplay = this.propertyNames.get(key);
			vo.valueSend = this.selectedValues.get(key);
			vo.valueDisplay = this.selectedDisplayValues.get(key);
			properties.add(vo);
		}
		VOProductCartItem cartItem = new VOProductCartItem();
		cartItem.properties = properties;
		cartItem.productId = product.id;
		cartItem.quantity = quantity;
		cartItem.price = computePrice();
		cartItem.cover = this.product.cover;
		cartItem.suppilier = this.product.supplier;
		cartItem.suppilierId = this.product.supplier_id;
		cartItem.title = this.product.title;
		cartItem.thumbnail = this.product.thumbnail;
		cartItem.freight = this.product.freight;
		cartItem.free = this.product.free;
		return cartItem;
	}

	/**
	 * Returns the highest own price among the selected items, skipping items whose price is -1,
	 * and falls back to product.price. For example, with a selected color item at 12.5, a selected
	 * size item at -1 and a product price of 10, the result is 12.5; with nothing selected it is
	 * 10.
	 */
	private double computePrice() {
		double defaultPrice = product.price;
		double price = -1D;
		List<VOProductProperty> property = product.propertys;
		
		double temp = -1D;
		Set<String> keys = this.selectedValues.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			int value = this.selectedValues.get(key);
			for (VOProductProperty prodVo : property) {
				if (key.equals(prodVo.key)) {
					List<VOProductPropertyItem> items = prodVo.items;
					for (VOProductPropertyItem item : items) {
						if (item.id == value) {
							if (item.price != -1) {
								temp = item.price;
								if (temp > price) {
									price = temp;
									// This break leaves only the item loop, so later keys can
									// still raise the price.
									break;
								}
							}
						}
					}
				}
			}
		}
		if (price != -1D)
			return price;
		else
			return defaultPrice;
	}

	public interface OnProductSelectedListener {
		public void onProductSelected(VOProductCartItem cartItem);
	}
}
