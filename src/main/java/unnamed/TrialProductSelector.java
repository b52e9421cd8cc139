/*
 * Shows a bottom popup where the user picks a trial product's spec values and quantity, then hands
 * the chosen specs to a listener as a JSON-style array string. show() stores the product, stock
 * limit, listener and optional cart item, then bindProduct rebuilds all per-product state: fresh
 * maps, spec sections from addSpecSection, restored cart choices, and auto-picked single-value
 * specs. Button and address-picker handlers write into selectedSpecs, and refreshSpecButtons
 * redraws button highlights from it. validateSelection compares selectedSpecs against the required
 * keys in specOptions before OK, plus or minus take effect. The host window is dimmed while the
 * popup is open and restored when it is dismissed.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem.ProductCartPropertyVO;
import com.prinodor.mmbang.recipe.widget.CartItemButton;
import com.prinodor.mmbang.trialcenter.vo.TrialCenterDetailVO;
import com.prinodor.mmbang.user.address.AddressChooseLayout;
import com.prinodor.mmbang.vo.AddrVo;
import com.prinodor.mmbang.widget.CustomNumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.FROYO)
public class TrialProductSelector {
	/**
	 * Receives the buildSpecsJson result; this is null when no spec was selected, which validation
	 * allows when the product has no required specs.
	 */
	public static interface OnProductSpecsSelectedListener {
		void onSpecsSelected(String data);
	}

	private Activity context;
	private PopupWindow popupWindow;

	private TrialCenterDetailVO product;
	private VOProductCartItem cartItem;

	private View cityRow;
	private View singleShopRow;
	private View shopSpecRow;

	private View reduceButton;

	private View addButton;

	private Button countText;

	private Button okButton;

	private Button cancelButton;

	private View contentView;

	private TextView titleText;

	private TextView priceText;

	private LinearLayout contentLayout;

	private ImageView coverImage;

	private OnProductSpecsSelectedListener listener;

	private ImageLoader imageLoader;

	/**
	 * quantity is kept between 1 and maxQuantity by the plus and minus handlers; maxQuantity comes
	 * from product.number in show().
	 */
	private int maxQuantity;
	private int quantity;

	/**
	 * Required spec names: one key for each type-1 or type-2 spec. Only its key set is read, by
	 * validateSelection.
	 */
	private Map<String, String> specOptions;

	private int screenWidth;

	private ScrollView specScrollView;

	private TextView shopTitleText;

	private TextView cityText;

	private TextView shopText;

	/**
	 * Address tree of the type-2 spec; it is replaced by addSpecSection and handed to the city
	 * chooser.
	 */
	private List<AddrVo> addrList = new ArrayList<AddrVo>();

	private AddrVo selectedAddr = null;

	/**
	 * Index 0 and 1 hold city-chooser values and index 2 holds the shop name; they are joined with
	 * "-" into the type-2 spec value.
	 */
	private String[] selectedAddrParts = new String[3];

	private View anchorView;

	/**
	 * specs key -> clicked value options
	 */
	private Map<String, String> selectedSpecs;

	/**
	 * specs key -> specs buttons
	 */
	private Map<String, List<CartItemButton>> specButtons;

	public TrialProductSelector(Activity context) {
		this.context = context;

		imageLoader = new ImageLoader(context);
		popupWindow = new PopupWindow(this.context);
		initViews();
	}

	/**
	 * dim window
	 * 
	 * @param isDim
	 */
	private void dimWindow(boolean isDim) {
		// Lowers the host activity window's alpha to 0.7 while the popup is open. The popup's
		// dismiss listener sets it back to 1.0.
		Activity activity = this.context;
		WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
		if (isDim) {
			wlp.alpha = 0.7f;
		} else {
			// 不是透明状态
			wlp.alpha = 1.0f;
		}
		activity.getWindow().setAttributes(wlp);
	}

	/**
	 * Check if all value are selected.
	 * 
	 * @return true:ok
	 */
	private boolean validateSelection() {
		// Set difference of required and selected keys. For example, required {color, size} with
		// selected {color} leaves {size}, which is toasted and returns false. When several keys
		// are missing, the one named is whichever the HashSet iterates first.
		boolean result = false;
		Set<String> selectedKeySet = selectedSpecs.keySet();
		// A copy is needed because removeAll on the live keySet view would delete entries from
		// specOptions itself.
		Set<String> allKeySet = copySet(specOptions.keySet());

		allKeySet.removeAll(selectedKeySet);

		if (allKeySet.isEmpty()) {
			result = true;
		} else {
			String text = (String) allKeySet.toArray()[0];
			SafeToast.showToast(this.context, "请选择" + text);
		}

		return result;
	}

	private <T> Set<T> copySet(Set<T> set) {
		Set<T> newSet = new HashSet<T>();
		Iterator<T> iterator = set.iterator();
		while (iterator.hasNext()) {
			newSet.add(iterator.next());
		}
		return newSet;
	}

	/**
	 * Disabled views are drawn at 30% alpha and stop taking clicks. Catching Throwable also covers
	 * errors such as NoSuchMethodError where View.setAlpha (API 11) is absent.
	 */
	private void setViewDisabled(View view, boolean disabled) {
		try {
			if (disabled) {
				view.setAlpha(0.3F);
				view.setEnabled(false);
			} else {
				view.setAlpha(1.0F);
				view.setEnabled(true);
			}
			view.invalidate();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once from the constructor. The views and handlers persist across shows, while spec
	 * content is rebuilt by bindProduct each time.
	 */
	private void initViews() {
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.popup_window_select_trial_product, null);
		coverImage = (ImageView) contentView.findViewById(R.id.imgViewCover);
		priceText = (TextView) contentView.findViewById(R.id.txtPrice);
		titleText = (TextView) contentView.findViewById(R.id.txtTitle);
		contentLayout = (LinearLayout) contentView
				.findViewById(R.id.llLayoutContent);
		specScrollView = (ScrollView) contentView.findViewById(R.id.scrView);
		shopSpecRow = contentView.findViewById(R.id.select_shop);
		cityRow = contentView.findViewById(R.id.select_city);
		singleShopRow = contentView.findViewById(R.id.select_signle_shop);
		shopTitleText = (TextView) contentView
				.findViewById(R.id.select_shop_title);
		cityText = (TextView) contentView.findViewById(R.id.select_city_text);
		shopText = (TextView) contentView.findViewById(R.id.select_shop_text);
		reduceButton = contentView.findViewById(R.id.imgViewReduct);
		addButton = contentView.findViewById(R.id.imgViewAdd);
		reduceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every spec must be chosen before the count can change. For example, quantity 2
				// becomes 1, which re-enables plus and disables minus.
				if (validateSelection()) {
					if (quantity > 1) {
						if (quantity > 1) {
							quantity--;
						}
						updateQuantityText(quantity);
						setViewDisabled(addButton, false);
						if (quantity == 1) {
							setViewDisabled(reduceButton, true);
						} else {
							setViewDisabled(reduceButton, false);
						}
					}
				}
			}
		});
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (validateSelection()) {
					// For example, with max 3, quantity 2 becomes 3, and plus is disabled at the
					// limit.
					if (quantity < maxQuantity) {
						quantity++;
						updateQuantityText(quantity);
						setViewDisabled(reduceButton, false);
						if (quantity == maxQuantity) {
							setViewDisabled(addButton, true);
						} else {
							setViewDisabled(addButton, false);
						}
					}
				}

			}
		});

		countText = (Button) contentView.findViewById(R.id.btnCount);

		cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
		okButton = (Button) contentView.findViewById(R.id.btnOk);

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				popupWindow.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before the callback, and that dismissal undims the
				// window. listener is the one supplied to show().
				if (validateSelection()) {
					popupWindow.dismiss();
					listener.onSpecsSelected(buildSpecsJson());
				}
			}
		});

		popupWindow.setAnimationStyle(R.style.AnimationShowProductSelector);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// The height matches the negative y offset used in show(), so the popup's bottom edge
		// lines up with the anchor's bottom.
		popupWindow.setHeight(DensityUtil2
				.dipToPx(this.context, 320));
		// A non-null background lets outside touches and the back key dismiss a PopupWindow on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				dimWindow(false);
			}
		});

		// Width budget for wrapping spec buttons into rows in addSpecSection.
		screenWidth = ScreenUtil.getScreenWidth(this.context);

	}

	/**
	 * Order matters here. Sections must be built first so specButtons holds each key's buttons
	 * before the restore and single-value steps call refreshSpecButtons.
	 */
	private void bindProduct() {
		quantity = 1;
		countText.setText("" + quantity);
		selectedSpecs = new HashMap<String, String>();
		specOptions = new HashMap<String, String>();
		specButtons = new HashMap<String, List<CartItemButton>>();
		contentLayout.removeAllViews();
		titleText.setText(product.name);
		priceText.setText("￥" + CommonUtils.formatPrice(product.cost));
		this.imageLoader.displayImage(coverImage, product.list_small_images,
				R.drawable.ic_default_small, R.drawable.ic_default_small);
		List<TrialCenterDetailVO.SpecVO> specs = this.product.specs;
		if (specs != null) {
			int size = specs.size();
			if (size == 0) {
				maxQuantity = product.number;
			} else {
				for (int i = 0; i < size; i++) {
					TrialCenterDetailVO.SpecVO spec = specs.get(i);
					this.addSpecSection(spec);
					// Type 1 needs at least one value, because value[0] is read. Type 2 gets an ""
					// placeholder. Other types get a button section but are not required by
					// validateSelection.
					if (spec.type == 1) {
						specOptions.put(spec.name, spec.value[0]);
					} else if (spec.type == 2) {
						specOptions.put(spec.name, "");
					}
				}
			}
		}

		// Posted so the scroll reset runs after the newly added rows have been laid out.
		specScrollView.post(new Runnable() {
			@Override
			public void run() {
				specScrollView.scrollTo(0, 0);
			}
		});
		// 恢复上一次选择的规格
		restoreCartSelection();
		applySingleValueSpecs();

		// A quantity of 1 disables minus; otherwise a restored quantity equal to the limit
		// disables plus.
		if (quantity == 1) {
			setViewDisabled(reduceButton, true);
		} else if (quantity == maxQuantity) {
			setViewDisabled(addButton, true);
		}
	}

	/**
	 * Show the selector for a product.
	 * 
	 * @param product
	 * @param anchorView
	 * @param selectedItem
	 */
	public void show(TrialCenterDetailVO product,
			OnProductSpecsSelectedListener onSpecsSelectedListener,
			View anchorView, VOProductCartItem selectedItem) {
		setViewDisabled(addButton, false);
		setViewDisabled(reduceButton, false);
		this.product = product;
		this.maxQuantity = product.number;
		this.listener = onSpecsSelectedListener;
		this.cartItem = selectedItem;
		this.bindProduct();
		this.anchorView = anchorView;
		dimWindow(true);
		this.popupWindow.showAsDropDown(anchorView, 0,
				-DensityUtil2
						.dipToPx(this.context, 320));
	}

	/**
	 * 初始化购物车对应商品的规格，供修改用。
	 */
	private void restoreCartSelection() {
		// Copies the cart item's keySend/valueDisplay pairs into selectedSpecs and its quantity
		// into the counter. Each keySend is expected to name a spec that has buttons, since
		// refreshSpecButtons iterates specButtons.get(key).
		if (cartItem != null) {
			List<ProductCartPropertyVO> properties = cartItem.properties;
			for (ProductCartPropertyVO pcpVO : properties) {
				selectedSpecs.put(pcpVO.keySend, pcpVO.valueDisplay);
				refreshSpecButtons(pcpVO.keySend);
			}
			quantity = cartItem.quantity;
			updateQuantityText(quantity);

		}
	}

	private LinearLayout createRow(LinearLayout parentView, int oriention) {
		LinearLayout linearLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		linearLayout.setOrientation(oriention);
		parentView.addView(linearLayout, lp);
		return linearLayout;
	}

	/**
	 * Spec buttons get a fixed 25dp height and a 10dp right margin; every child gets a 10dp bottom
	 * margin.
	 */
	private void addButtonToRow(LinearLayout parentView, View childView,
			boolean isWidthWrapContent, boolean isHeightWrapContent,
			boolean isCartButton) {
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.MATCH_PARENT;
		if (isWidthWrapContent) {
			width = LayoutParams.WRAP_CONTENT;
		}

		if (isHeightWrapContent) {
			height = LayoutParams.WRAP_CONTENT;
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		if (isCartButton) {
			lp.height = DensityUtil2.dipToPx(
					this.context, 25);
			lp.rightMargin = DensityUtil2.dipToPx(
					this.context, 10);
		}
		lp.bottomMargin = DensityUtil2.dipToPx(
				this.context, 10);
		parentView.addView(childView, lp);
	}

	/**
	 * 选择唯一的规格。
	 */
	private void applySingleValueSpecs() {

		// This runs after the cart restore, so a spec with exactly one value always ends up
		// selected with that value.
		List<TrialCenterDetailVO.SpecVO> propertys = this.product.specs;

		if (propertys != null) {
			for (TrialCenterDetailVO.SpecVO property : propertys) {

				String[] items = property.value;

				if (items != null && items.length == 1) {
					String item = items[0];
					selectedSpecs.put(property.name, item);

					refreshSpecButtons(property.name);

				}
			}
		}

	}

	/**
	 * Type 2 reuses the layout's fixed city and shop rows and is driven by pickers. Every other
	 * type gets a title, an optional image and wrapping rows of toggle buttons.
	 */
	private void addSpecSection(final TrialCenterDetailVO.SpecVO spec) {

		if (spec.type == 2) {

			this.shopTitleText.setText(spec.name);

			this.shopSpecRow.setVisibility(View.VISIBLE);

			addrList = spec.addrList;

			this.cityRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddressChooseLayout.showChooseAddressDialog(
							TrialProductSelector.this.context, false, addrList,
							new AddressChooseLayout.AddressChooseListener() {

								@Override
								public void onAddressChosen(
										String[] selectValues, AddrVo addrVo) {
									// The "" value marks the key as selected at once; it is
									// replaced with the joined city-shop text when the chosen
									// address has sub-entries.
									selectedSpecs.put(spec.name, "");
									selectedAddr = addrVo;
									String value = "";
									if (selectValues != null
											&& selectValues.length > 0) {
										// All chooser values except the last are kept. For
										// example, {A, B, C} gives the text "A B " with parts[0]=A
										// and parts[1]=B.
										for (int i = 0; i < selectValues.length; i++) {
											if (i != selectValues.length - 1) {
												value += selectValues[i] + " ";
												selectedAddrParts[i] = selectValues[i];
											}
										}
										TrialProductSelector.this.cityText
												.setText(value);
									}

									List<AddrVo> subs = selectedAddr.sub;
									if (subs != null && subs.size() > 0) {
										TrialProductSelector.this.shopText
												.setText(subs.get(0).name);
										// The first sub-entry becomes the default shop, giving a
										// spec value such as "A-B-Shop1".
										selectedAddrParts[2] = subs.get(0).name;
										String selectCity = "";
										for (int i = 0; i < 3; i++) {
											if (i < 2)
												selectCity += selectedAddrParts[i]
														+ "-";
											else
												selectCity += selectedAddrParts[i];
										}
										selectedSpecs.put(spec.name, selectCity);
									}

								}
							});
				}

			});
			this.singleShopRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A city must be chosen first, because the shop list comes from
					// selectedAddr.sub.
					if (selectedAddr == null) {
						SafeToast.showToast(context, "请先选择城市");
					} else if (selectedAddr != null) {
						List<AddrVo> subs = selectedAddr.sub;
						final ArrayList<String> list = new ArrayList<String>();
						if (subs != null) {
							for (int i = 0; i < subs.size(); i++) {
								list.add(subs.get(i).name);
							}
						}
						if (list.isEmpty()) {
							return;
						}
						// The list is non-empty here, so the picker has at least one row; it opens
						// at index 0.
						BangPickerPopup selectBangPopup = new BangPickerPopup(
								context, list, 0, new OnClickListener() {

									@Override
									public void onClick(View v) {
										Object value = v.getTag();
										if (value != null) {
											// The OK button tags itself with the picker index,
											// which selects the shop name from list.
											int index = (Integer) v.getTag();
											String shop = list.get(index);
											shopText.setText(shop);
											selectedAddrParts[2] = shop;
											String selectCity = "";
											for (int i = 0; i < 3; i++) {
												if (i < 2)
													selectCity += selectedAddrParts[i]
															+ "-";
												else
													selectCity += selectedAddrParts[i];
											}
											selectedSpecs
													.put(spec.name, selectCity);
										}
									}
								});
						selectBangPopup.showAtLocation(
								TrialProductSelector.this.anchorView,
								Gravity.BOTTOM, 0, 0);
					}
				}
			});

		} else {
			String title = spec.name;
			String[] items = spec.value;
			LinearLayout parentContainer = createRow(this.contentLayout,
					LinearLayout.VERTICAL);

			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
					this.context).inflate(R.layout.good_spec, null);

			TextView textView = (TextView) linearLayout
					.findViewById(R.id.good_spec_desc);
			ImageView imageView = (ImageView) linearLayout
					.findViewById(R.id.good_spec_img);
			textView.setText(title);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, DensityUtil2.dpToPx(10), 0,
					DensityUtil2.dpToPx(10));

			parentContainer.addView(linearLayout, params);

			if (!TextUtils.isEmpty(spec.pic)) {
				ImageLoader2.loadThumbnail(this.context, spec.pic, imageView,
						R.drawable.ic_default_normal);

			} else {
				imageView.setVisibility(View.GONE);
			}

			// Greedy line wrapping: each row starts with screenWidth minus 20dp, and each button
			// costs width()+10. For example, with a 1000 budget and 310 per button, the remainders
			// are 690, 380, 70 and then -240, so three buttons fit and the fourth starts a new
			// row.
			int lastWidth = this.screenWidth;
			int countOneLine = 0;
			int length = items.length;

			int currentBtnLen;

			int i = 0;

			List<CartItemButton> mCartBtns = new ArrayList<CartItemButton>();

			// Empty value arrays produce no rows. Each pass of the outer loop opens a new
			// horizontal row.
			while (i < length && length > 0) {

				LinearLayout layoutParent = createRow(parentContainer,
						LinearLayout.HORIZONTAL);
				lastWidth = this.screenWidth
						- DensityUtil2.dipToPx(this.context, 20);
				countOneLine = 0;

				while (i < length) {

					final String item = items[i];

					final CartItemButton button = new CartItemButton(
							this.context);

					button.setCustomBg(R.drawable.background_cartitembtn,
							R.drawable.shape_bg_cartitem_selected);

					button.setText(item);
					button.setTextColor(0xff666666);
					button.key = spec.name;
					button.setOnClickListener(new OnClickListener() {

						// Toggles this value. Selecting it replaces any other value for the same
						// key, and clicking the selected one removes the key. Any click resets
						// quantity to 1 and disables minus.
						@Override
						public void onClick(View view) {
							CartItemButton button = (CartItemButton) view;
							boolean isSelected = button.isSelected();

							if (isSelected) {
								isSelected = false;
							} else {
								isSelected = true;
							}

							if (isSelected) {
								selectedSpecs.put(button.key, button.getText()
										.toString());
							} else {
								selectedSpecs.remove(button.key);
							}

							quantity = 1;
							setViewDisabled(addButton, false);
							setViewDisabled(reduceButton, true);

							updateQuantityText(quantity);
							refreshSpecButtons(button.key);
						}
					});

					currentBtnLen = button.width() + 10;

					lastWidth = lastWidth - currentBtnLen;

					if (lastWidth < 0) {
						// A button too wide even for an empty row is shrunk to 10sp and placed
						// alone, so i always advances and the loop cannot stall.
						if (countOneLine == 0) {
							button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
							addButtonToRow(layoutParent, button, true, true,
									true);
							mCartBtns.add(button);
							i = i + 1;
						}
						break;
					}
					countOneLine = countOneLine + 1;

					addButtonToRow(layoutParent, button, true, true, true);
					mCartBtns.add(button);
					i = i + 1;
				}
			}
			// Buttons are stored in display order so refreshSpecButtons can highlight by matching
			// text.
			specButtons.put(spec.name, mCartBtns);

		}
	}

	/**
	 * A missing key compares against "", so no button stays highlighted. The price text is
	 * rewritten from product.cost on every call.
	 */
	private void refreshSpecButtons(String key) {

		String selectedName = "";
		if (this.selectedSpecs.containsKey(key)) {
			selectedName = this.selectedSpecs.get(key);
		}
		List<CartItemButton> cartItemBtns = this.specButtons.get(key);

		for (CartItemButton btn : cartItemBtns) {
			if (selectedName.equals(btn.getText().toString())) {
				btn.setSelected(true);
			} else {
				btn.setSelected(false);
			}
		}
		this.priceText.setText("￥"
				+ CommonUtils.formatPrice(this.product.cost));

	}

	private void updateQuantityText(int count) {
		countText.setText("" + count);
	}

	/**
	 * For example, {color=red, size=M} becomes [{"color":"red"},{"size":"M"}] in HashMap iteration
	 * order. An empty map returns null.
	 */
	private String buildSpecsJson() {
		String specsJson = null;
		Set<String> keySet = selectedSpecs.keySet();
		if (keySet != null && keySet.size() > 0) {

			Iterator<String> iterator = keySet.iterator();
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = selectedSpecs.get(key);
				sb.append("{\"" + key + "\":\"" + value + "\"}");
				sb.append(",");
			}
			// Drops the trailing comma left after the last entry.
			specsJson = sb.substring(0, sb.length() - 1) + "]";
		}
		return specsJson;
	}

	/**
	 * Non-static inner class, so its dismiss listener can reach the outer activity to restore
	 * window alpha.
	 */
	public class BangPickerPopup extends PopupWindow {
		private CustomNumberPicker picker;
		private View dialogView;

		public BangPickerPopup(final Activity context,
				ArrayList<String> bangList, int selectedIndex,
				final OnClickListener okClick) {
			super(context);

			dialogView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_select_bang, null);
			picker = (CustomNumberPicker) dialogView
					.findViewById(R.id.picker_select_bang);
			setContentView(dialogView);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setAnimationStyle(R.style.AnimationPush);
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Blocking descendant focus keeps the picker's text field from taking focus and
			// opening the keyboard.
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setMinValue(0);
			// Assumes a non-empty list; the caller returns early when there are no shops.
			picker.setMaxValue(bangList.size() - 1);

			// An out-of-range starting index falls back to the first row.
			if (selectedIndex >= bangList.size()) {
				selectedIndex = 0;
			}

			picker.setDisplayedValues(bangList.toArray(new String[0]));
			picker.setValue(selectedIndex);
			picker.setWrapSelectorWheel(false);

			picker.setNumberPickerDividerColor(Color.TRANSPARENT);
			View cancel = dialogView.findViewById(R.id.tv_cancel);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			View ok = dialogView.findViewById(R.id.tv_ok);
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (okClick != null) {
						// The picker index travels in the view tag, which the caller reads as an
						// Integer.
						v.setTag(picker.getValue());
						okClick.onClick(v);
					}
				}
			});
			this.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Resets the host window alpha to 1 when the shop picker closes.
					Activity context = TrialProductSelector.this.context;
					android.view.WindowManager.LayoutParams lp = context
							.getWindow().getAttributes();
					lp.alpha = 1f;
					context.getWindow().setAttributes(lp);

				}
			});
		}
	}
}
