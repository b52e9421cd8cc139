/*
 * Turns a flat list of mixed section objects into ListView rows and picks a row layout from each
 * object's class. getItemViewType maps the class to a type number from 0 to 9. getView then either
 * inflates a layout and stores a new holder in the view's tag, or reads the holder back from a
 * recycled view, and calls the matching bind method. Tapping a coupon section's header or footer
 * starts loadCouponPage, which fetches another coupon page and splices it into items between
 * headerIndex and footerIndex. The binders, the network callback and the caller that sets the
 * indexes all share the items list, those two indexes and the refreshing flag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.business.alibc.model.AlibcRedPacketListRequest;
import com.prinodor.mmbang.business.alibc.model.AlibcRedPacketListResponse;
import com.prinodor.mmbang.business.alibc.model.model.AlibcAlbumItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcCouponItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcProductItemVO;
import com.prinodor.mmbang.business.alibc.model.model.AlibcRedPacketListData;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcFullColumnSectionVO;
import com.prinodor.mmbang.business.alibc.model.model.sections.AlibcMixedSectionVO;
import com.prinodor.mmbang.common.UrlCtrlUtil;
import com.prinodor.mmbang.thirdpart.alibc.view.AlibcMixedStyleItemView;
import com.prinodor.mmbang.thirdpart.alibc.view.AlibcModuleTitleView;
import com.prinodor.mmbang.vo.PicItemVo;
import com.prinodor.mmbang.widget.NewRatioImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * insertCouponSection uses the header and footer indexes directly as positions in items, so
 * whoever edits the list must keep them matching it.
 */
public class SectionFeedAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * This is the caller's own list, not a copy, so rows spliced in by insertCouponSection also
	 * show up for the caller. A null list is replaced by an empty one.
	 */
	private List<Object> items;
	private LayoutInflater inflater;
	private int tabId;
	/**
	 * Compiled once in the constructor and reused by highlightDesc for every album description.
	 */
	private Pattern highlightPattern = null;
	/**
	 * Pixel width read once at construction. It sizes banner image loads and decides whether old
	 * prices are shown.
	 */
	private int screenWidth;
	/** 缓存优惠券列表section头header和尾footer */

	private int headerIndex = -1;
	/**
	 * Both indexes are positions in items, and -1 means the section has no such row.
	 * insertCouponSection moves footerIndex after each splice, while headerIndex stays where it
	 * was.
	 */
	private int footerIndex = -1;
	/**
	 * Stays true while a coupon page request is running. Header or footer clicks during that time
	 * do nothing until onFinish clears it.
	 */
	private boolean refreshing = false;

	/** 监听优惠券刷新事件 */
	private OnRefreshCouponSuccessListener refreshCouponListener;
	/**
	 * Only one listener is kept. Setting another replaces it, and passing null stops the callback.
	 */
	public void setRefreshCouponListener(OnRefreshCouponSuccessListener onRefreshCouponSuccessEventListener)
	{
		this.refreshCouponListener = onRefreshCouponSuccessEventListener;
	}

	public SectionFeedAdapter(Context context, int tabId, List<Object> items)
	{
		this.context = context;
		this.tabId = tabId;
		this.items = items;
		// Matches digits, an optional dot, then more digits, so a match needs at least two
		// characters: "3.5" and "120" match, but a lone "7" does not.
		this.highlightPattern = Pattern.compile("\\d+[.]{0,1}\\d+");
		if (this.items == null)
			this.items = new ArrayList<Object>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.screenWidth = ScreenUtil.getScreenWidth(context);
	}

	public int getHeaderIndex() {
		return headerIndex;
	}

	public void setHeaderIndex(int couponHeaderIndex) {
		this.headerIndex = couponHeaderIndex;
	}

	public int getFooterIndex() {
		return footerIndex;
	}

	public void setFooterIndex(int couponFooterIndex) {
		this.footerIndex = couponFooterIndex;
	}

	/**
	 * Call this when items is rebuilt so the positions of an old coupon section are not applied to
	 * the new list.
	 */
	public void resetIndexes(){
		this.headerIndex = -1;
		this.footerIndex = -1;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Ten types cover the numbers 0 to 9 that getItemViewType returns for known classes.
		// ListView keeps a separate pool of recycled views for each type.
		return 10;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Each class maps to a fixed number that getView uses both to build the holder and to cast
		// the item. New classes need a number inside the range given by getViewTypeCount.
		Object item = items.get(position);
		if (item instanceof ProductPair)
			return 0;
		else if (item instanceof AlibcMixedSectionVO.AlibcMixedSectionItemVO)
			return 1;
		else if (item instanceof StringPairVo)
			return 2;
		else if(item instanceof AlibcCouponItemVO)
			return 4;
		else if(item instanceof AlibcProductItemVO)
			return 3;
		else if(item instanceof SortParamsVo)
			return 6;
		else if(item instanceof MoreParamsHolder)
			return 7;
		else if(item instanceof AlibcAlbumItemVO)
			return 5;
		else if(item instanceof AlibcFullColumnSectionVO)
			return 8;
		else if(item instanceof ShareInfo)
			return 9;

		return -1;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		SinglePairViewHolder singleStyleItemViewHolder= null;
		MixedStyleViewHolder mixedStyleItemViewHolder = null;
		TitleViewHolder titleStyleItemViewHolder = null;
		BannerViewHolder bannerStyleItemViewHolder = null;
		CouponItemViewHolder couponStyleItemViewHolder = null;
		CouponHeaderViewHolder couponStyleHeaderViewHolder = null;
		CouponFooterViewHolder couponStyleFooterViewHolder = null;
		AlbumHeaderViewHolder albumStyleHeaderViewHolder = null;
		AlbumItemViewHolder albumStyleItemViewHolder = null;
		FullColumnViewHolder fullColumnStyleItemViewHolder = null;

		Object object = items.get(position);
		// The type chooses both the holder class and the cast below. A recycled view of this type
		// therefore carries the matching holder in its tag.
		int type = getItemViewType(position);
		// A view is inflated only when ListView has no recycled view of this type. The holder's
		// findViewById lookups then run once per view, not on every bind.
		if (convertView == null)
		{
			if (type == 0)
			{
				convertView = inflater.from(context).inflate(R.layout.alibc_singlestyle_item_view_layout, null);
				singleStyleItemViewHolder = new SinglePairViewHolder(convertView);
				convertView.setTag(singleStyleItemViewHolder);
			}
			else if(type == 1)
			{
				// Mixed rows and title rows are views built in code, not inflated, so their
				// holders just wrap the view itself.
				AlibcMixedStyleItemView alibcMixedStyleItemView = new AlibcMixedStyleItemView(context, tabId);
				convertView = alibcMixedStyleItemView;
				mixedStyleItemViewHolder = new MixedStyleViewHolder(alibcMixedStyleItemView);
				convertView.setTag(mixedStyleItemViewHolder);
			}
			else if(type == 3)
			{
				convertView = inflater.from(context).inflate(R.layout.alibc_bannerstyle_product_item_layout, null);
				bannerStyleItemViewHolder = new BannerViewHolder(convertView);
				convertView.setTag(bannerStyleItemViewHolder);
			}
			else if(type == 2)
			{
				AlibcModuleTitleView alibcModuleTitleView = new AlibcModuleTitleView(context);
				convertView = alibcModuleTitleView;
				titleStyleItemViewHolder = new TitleViewHolder(alibcModuleTitleView);
				convertView.setTag(titleStyleItemViewHolder);
			}
			else if(type == 4){
				convertView = inflater.from(context).inflate(R.layout.alibc_couponstyle_item_layout, null);
				couponStyleItemViewHolder = new CouponItemViewHolder(convertView);
				convertView.setTag(couponStyleItemViewHolder);
			}
			else if(type == 6){
				convertView = inflater.from(context).inflate(R.layout.alibc_couponstyle_header_layout, null);
				couponStyleHeaderViewHolder = new CouponHeaderViewHolder(convertView);
				convertView.setTag(couponStyleHeaderViewHolder);
			}
			else if(type == 7){
				convertView = inflater.from(context).inflate(R.layout.alibc_couponstyle_footer_layout, null);
				couponStyleFooterViewHolder = new CouponFooterViewHolder(convertView);
				convertView.setTag(couponStyleFooterViewHolder);
			}
			else if(type == 5)
			{
				convertView = inflater.from(context).inflate(R.layout.alibc_albumstyle_item_layout, null);
				albumStyleItemViewHolder = new AlbumItemViewHolder(convertView);
				convertView.setTag(albumStyleItemViewHolder);
			}
			else if(type == 8){
				convertView = inflater.from(context).inflate(R.layout.alibc_adstyle_item_layout, null);
				fullColumnStyleItemViewHolder = new FullColumnViewHolder(convertView);
				convertView.setTag(fullColumnStyleItemViewHolder);
			}
			else if(type == 9)
			{
				convertView = inflater.from(context).inflate(R.layout.alibc_albumstyle_header_layout, null);
				albumStyleHeaderViewHolder = new AlbumHeaderViewHolder(convertView);
				convertView.setTag(albumStyleHeaderViewHolder);
			}
		}
		else
		{
			// Reuse path: the holder was put in the tag when this view was first created for the
			// same type.
			if (type == 0)
				singleStyleItemViewHolder = (SinglePairViewHolder) convertView.getTag();
			else if(type == 1)
				mixedStyleItemViewHolder = (MixedStyleViewHolder) convertView.getTag();
			else if(type == 3)
				bannerStyleItemViewHolder = (BannerViewHolder)convertView.getTag();
			else if(type == 2)
				titleStyleItemViewHolder = (TitleViewHolder) convertView.getTag();
			else if(type == 4)
				couponStyleItemViewHolder = (CouponItemViewHolder) convertView.getTag();
			else if(type == 6)
				couponStyleHeaderViewHolder = (CouponHeaderViewHolder) convertView.getTag();
			else if(type == 7)
				couponStyleFooterViewHolder = (CouponFooterViewHolder) convertView.getTag();
			else if(type == 5)
				albumStyleItemViewHolder = (AlbumItemViewHolder) convertView.getTag();
			else if(type == 8){
				fullColumnStyleItemViewHolder = (FullColumnViewHolder) convertView.getTag();
			}
			else if(type == 9)
				albumStyleHeaderViewHolder = (AlbumHeaderViewHolder) convertView.getTag();
		}

		// Binding runs for both new and recycled views, so each bind method has to overwrite
		// whatever an earlier item left in the holder.
		if (type == 0)
		{
			final ProductPair singlePair = (ProductPair) object;
			bindSinglePair(singleStyleItemViewHolder,singlePair);
		}
		else if(type == 1){
			AlibcMixedSectionVO.AlibcMixedSectionItemVO alibcMixedSectionItem = (AlibcMixedSectionVO.AlibcMixedSectionItemVO) object;
			mixedStyleItemViewHolder.view.refresh(alibcMixedSectionItem);

			// 如果上一个Item是标题则mixItem不需要margin,顾此处理之
			if(position > 0 && getItemViewType(position-1) == 2){
				mixedStyleItemViewHolder.view.setMarginTop(0);
			}else{
				mixedStyleItemViewHolder.view.setMarginTop(DensityUtil2.dp2px(10));
			}

			// 下一个ItemView是MixStyle则不在这里毁掉分割线
			if(position < getCount()-1){
				if(getItemViewType(position+1) != 1){
					mixedStyleItemViewHolder.view.hideSepratorView();
				}else{
					mixedStyleItemViewHolder.view.showSepratorView();
				}
			}
		}
		else if(type == 3)
		{
			final AlibcProductItemVO alibcProductItemVO = (AlibcProductItemVO) object;
			bindBannerItem(bannerStyleItemViewHolder, alibcProductItemVO);
			// Show events are sent from getView, so they fire each time the row is bound. That
			// includes scrolling back to it and every notifyDataSetChanged.
			AlibcEventTracker.trackSpecialTopicShow(tabId, "pic", alibcProductItemVO.target_url, alibcProductItemVO.__log_extra__);
		}
		else if(type == 2)
		{
			StringPairVo alibcCommonHeader = (StringPairVo) object;
			titleStyleItemViewHolder.view.setTitle(alibcCommonHeader.title, alibcCommonHeader.subTitle);
		}
		else if(type == 4)
		{
			AlibcCouponItemVO alibcCouponItemVO = (AlibcCouponItemVO) object;
			bindCouponItem(couponStyleItemViewHolder, alibcCouponItemVO);
			AlibcEventTracker.trackCouponShow(tabId, alibcCouponItemVO.target_url);
		}
		else if(type == 6){
			SortParamsVo alibcCouponHeader = (SortParamsVo) object;
			bindCouponHeader(couponStyleHeaderViewHolder, alibcCouponHeader);
		}
		else if(type == 7){
			MoreParamsHolder alibcCouponFooter = (MoreParamsHolder) object;
			bindCouponFooter(couponStyleFooterViewHolder, alibcCouponFooter);
		}
		else if(type == 5)
		{
			AlibcAlbumItemVO alibcAlbumItemVO = (AlibcAlbumItemVO) object;
			bindAlbumItem(albumStyleItemViewHolder, alibcAlbumItemVO);
			AlibcEventTracker.trackAlbumShow(tabId, alibcAlbumItemVO.target_url);
		}
		else if(type == 8){
			AlibcFullColumnSectionVO alibcFullColumnSectionVO = (AlibcFullColumnSectionVO) object;
			bindFullColumn(fullColumnStyleItemViewHolder, alibcFullColumnSectionVO);
			AlibcEventTracker.trackFullColumnShow(tabId, alibcFullColumnSectionVO.target_url);
		}
		else if(type == 9)
		{
			ShareInfo alibcAlbumHeader = (ShareInfo) object;
			bindAlbumHeader(albumStyleHeaderViewHolder, alibcAlbumHeader);
		}

		return convertView;
	}

	private void bindAlbumHeader(AlbumHeaderViewHolder albumStyleHeaderViewHolder, ShareInfo alibcAlbumHeader) {
		// Empty text hides the title with GONE so the header takes no height. The text is also
		// cleared so a recycled view keeps nothing.
		if(!TextUtils.isEmpty(alibcAlbumHeader.text)){
			albumStyleHeaderViewHolder.titleView.setText(alibcAlbumHeader.text);
			albumStyleHeaderViewHolder.titleView.setVisibility(View.VISIBLE);
		}else{
			albumStyleHeaderViewHolder.titleView.setText("");
			albumStyleHeaderViewHolder.titleView.setVisibility(View.GONE);
		}
	}

	private void bindFullColumn(FullColumnViewHolder fullColumnStyleItemViewHolder, final AlibcFullColumnSectionVO alibcFullColumnSectionVO) {
		// Height over width gives the image view its aspect ratio: a 750×300 image gives 0.4. A
		// zero width or height skips this step, which avoids a division by zero.
		if(alibcFullColumnSectionVO.img != null
				&& alibcFullColumnSectionVO.img.width != 0
				&& alibcFullColumnSectionVO.img.height != 0){
			float ratio = ((float) (alibcFullColumnSectionVO.img.height)) / (float) (alibcFullColumnSectionVO.img.width);
			if (fullColumnStyleItemViewHolder.image instanceof NewRatioImageView) {
				fullColumnStyleItemViewHolder.image.setRatio(ratio);
			}
		}

		if (alibcFullColumnSectionVO.img != null) {
			ImageLoader2.loadAdaptive(context, alibcFullColumnSectionVO.img.url, fullColumnStyleItemViewHolder.image, R.drawable.ic_default_large);
		}

		// A click opens the target URL first, then reports the item's tracking and the tab event.
		fullColumnStyleItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UrlCtrlUtil.startActivity(context, alibcFullColumnSectionVO.target_url);

				TrackingUtil.reportClick(alibcFullColumnSectionVO.tracking);
				AlibcEventTracker.trackFullColumnClick(tabId, alibcFullColumnSectionVO.target_url);
			}
		});

		// Reported on every bind, the same way as the show events in getView.
		TrackingUtil.reportShow(alibcFullColumnSectionVO.tracking);
	}

	private void bindCouponFooter(final CouponFooterViewHolder couponStyleFooterViewHolder, final MoreParamsHolder alibcCouponFooter) {
		// moreParams is read inside onClick, not when the row is bound. A click therefore uses the
		// value that insertCouponSection wrote after the previous page.
		couponStyleFooterViewHolder.refreshContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer's own refresh icon is passed in so the spinner turns on the row that
				// was tapped.
				loadCouponPage(couponStyleFooterViewHolder.refreshIcon, alibcCouponFooter.moreParams);

				AlibcEventTracker.trackCouponChange(tabId, "bottom");
			}
		});
	}

	private void bindCouponHeader(final CouponHeaderViewHolder couponStyleHeaderViewHolder, final SortParamsVo alibcCouponHeader) {

		// Cleared when empty so a recycled header does not show an old title.
		if(!TextUtils.isEmpty(alibcCouponHeader.title)){
			couponStyleHeaderViewHolder.title.setText(alibcCouponHeader.title);
		}else{
			couponStyleHeaderViewHolder.title.setText("");
		}

		// Works like the footer's listener, but the change event is labelled "top" instead of
		// "bottom".
		couponStyleHeaderViewHolder.refreshContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loadCouponPage(couponStyleHeaderViewHolder.refreshIcon, alibcCouponHeader.moreParams);

				AlibcEventTracker.trackCouponChange(tabId, "top");
			}
		});
	}

	private void bindCouponItem(CouponItemViewHolder itemViewHolder,
								final AlibcCouponItemVO alibcCouponItemVO) {
		ImageLoader2.loadAdaptive(context, alibcCouponItemVO.pic, itemViewHolder.image, R.drawable.ic_default_small);
		if(!TextUtils.isEmpty(alibcCouponItemVO.name)){
			itemViewHolder.title.setText(alibcCouponItemVO.name);
		}else{
			itemViewHolder.title.setText("");
		}

		itemViewHolder.saleCount.setText("已抢"+alibcCouponItemVO.volume+"件");
		// Cost, price and discount are joined with "" to turn them into strings before
		// PriceSpanUtil builds the styled text.
		itemViewHolder.price.setText(PriceSpanUtil.buildDiscountPrice(context, ""+alibcCouponItemVO.cost, ""+alibcCouponItemVO.price));
		itemViewHolder.couponPrice.setText(PriceSpanUtil.buildPrice(context, ""+alibcCouponItemVO.discount));

		// The listener is only set when there is a target URL. Otherwise it is cleared, so a
		// recycled view does not keep the listener from its previous item.
		if(!TextUtils.isEmpty(alibcCouponItemVO.target_url)){
			itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(context, alibcCouponItemVO.target_url);

					AlibcEventTracker.trackCouponClick(tabId, alibcCouponItemVO.target_url);
				}
			});
		}else{
			itemViewHolder.itemView.setOnClickListener(null);
		}
	}

	/**
	 * Asks for the next coupon page using the section's more_params, and does nothing while
	 * refreshing is true. The callbacks run in this order of roles: onStart starts the spinner,
	 * onSuccess splices the rows and tells the listener, onFailed shows an error toast, and
	 * onFinish clears the flag and stops the spinner.
	 */
	private void loadCouponPage(ImageView refreshIcon, Map<String, String> more_params) {
		if(!refreshing) {
			refreshing = true;
			AlibcRedPacketListRequest request = new AlibcRedPacketListRequest();
			request.more_params = more_params;

			AlibcApi.loadRedPacketList(request, new EmptyResultCallback<AlibcRedPacketListResponse>() {

				@Override
				public void onStart() {
					super.onStart();
					// Action 1 switches the icon to the loading image and starts it spinning.
					updateRefreshState(refreshIcon, 1);
				}

				@Override
				public void onSuccess(AlibcRedPacketListResponse response) {
					super.onSuccess(response);
					// The listener gets headerIndex after the splice, which is the row just before
					// the new coupons.
					insertCouponSection(response.data);
					if(refreshCouponListener != null){
						refreshCouponListener.onRefreshCouponSuccess(SectionFeedAdapter.this.headerIndex);
					}
				}

				@Override
				public void onFailed(AlibcRedPacketListResponse response, Exception e) {
					super.onFailed(response, e);
					SafeToast.showToast(context, ViewStateUtil.getErrorText(context, e));
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// The flag and the spinner are reset together here. If this did not run, every
					// later header or footer click would be ignored.
					SectionFeedAdapter.this.refreshing = false;
					updateRefreshState(refreshIcon, 2);
				}
			});
		}
	}

	/**
	 * A null or empty response changes nothing. Otherwise the header and footer get the new
	 * more_params, the old coupon rows between them are removed, and the new rows go in after the
	 * header. Example: header 3, footer 7 and 5 new items. Rows 6, 5 and 4 are removed, the new
	 * items fill rows 4 to 8, and footerIndex becomes 3+5+1=9.
	 */
	private void insertCouponSection(AlibcRedPacketListData data) {
		if(data != null && data.items != null && data.items.size() > 0){
			// 更新SortItem Child的MoreParams
			if(getHeaderIndex() != -1){
				Object headerObj = items.get(getHeaderIndex());
				if(headerObj instanceof SortParamsVo){
					SortParamsVo header = (SortParamsVo) headerObj;
					header.moreParams = data.more_params;
				}
			}
			// 更新More Child的MoreParams
			if(getFooterIndex() != -1){
				Object footerObj = items.get(getFooterIndex());
				if(footerObj instanceof MoreParamsHolder){
					MoreParamsHolder footer = (MoreParamsHolder) footerObj;
					footer.moreParams = data.more_params;
				}
			}
			// 插入新的数据并删除原有数据
			if(getHeaderIndex() != -1 && getFooterIndex() != -1){
				// Removing from the highest index down keeps the lower indexes valid. Going upward
				// would shift rows down and skip every other one.
				for(int i=getFooterIndex()-1; i > getHeaderIndex(); --i){
					items.remove(i);
				}
			}

			// Rows are inserted right after the header. When headerIndex is -1, that is position
			// 0.
			items.addAll(getHeaderIndex()+1, data.items);
			setFooterIndex(getHeaderIndex()+data.items.size()+1);

			// Redraws the list, which also binds the header and footer again so their click
			// handlers use the updated rows.
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新刷新状态
	 * @param action 1 开始刷新  2刷新完成
	 */
	private void updateRefreshState(ImageView imageView, int action) {
		// The icon's tag holds a Boolean that is true while loading. Action 2 sets it back to
		// false and shows the idle image.
		if(action == 1) {
			if(imageView != null) {
				imageView.setTag(true);
				imageView.setImageResource(R.drawable.headline_title_loading);
				startRotation(imageView);
			}
		} else if(action == 2) {
			if(imageView != null) {
				imageView.setTag(false);
				imageView.clearAnimation();
				imageView.setImageResource(R.drawable.headline_title_load);
			}
		}
	}

	private void startRotation(ImageView view) {
		if (view != null) {
			// Turns the view a full 360 degrees around its centre (pivot 0.5 of its own width and
			// height) every 800 ms, at constant speed. It repeats until clearAnimation is called
			// in updateRefreshState.
			RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setDuration(800);
			view.startAnimation(rotateAnimation);
		}
	}

	private void bindAlbumItem(AlbumItemViewHolder albumStyleItemViewHolder,
			final AlibcAlbumItemVO alibcAlbumItemVO) {
		ImageLoader2.loadAdaptive(context,alibcAlbumItemVO.pic,albumStyleItemViewHolder.image, R.drawable.ic_default_large);
		if(!TextUtils.isEmpty(alibcAlbumItemVO.title)){
			albumStyleItemViewHolder.title.setText(alibcAlbumItemVO.title);
		}else{
			albumStyleItemViewHolder.title.setText("");
		}
		if(!TextUtils.isEmpty(alibcAlbumItemVO.desc)){
			// The numbers in the description are wrapped in font tags, and Html.fromHtml turns
			// those tags into coloured spans for the TextView.
			String highlight = highlightDesc(alibcAlbumItemVO.desc);
			albumStyleItemViewHolder.summary.setText( Html.fromHtml(highlight) );
		}else{
			albumStyleItemViewHolder.summary.setText("");
		}
		if(!TextUtils.isEmpty(alibcAlbumItemVO.target_url)){
			albumStyleItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(context, alibcAlbumItemVO.target_url);

					AlibcEventTracker.trackAlbumClick(tabId, alibcAlbumItemVO.target_url);
				}
			});
		}else{
			albumStyleItemViewHolder.itemView.setOnClickListener(null);
		}
	}

	/** 将描述中的数字包上高亮颜色的font标签 */
	private String highlightDesc(String desc) {
		// appendReplacement copies the text before each match and then the replacement, where $0
		// is the matched text; appendTail adds the rest. Example: "Save 3.5 on 120" becomes "Save
		// <font …>3.5</font> on <font …>120</font>".
		Matcher marcher = highlightPattern.matcher(desc);
		StringBuffer sb = new StringBuffer();
		while(marcher.find()){
			if(!TextUtils.isEmpty(marcher.group())){
				marcher.appendReplacement(sb, "<font color='#FF7E6D'>$0</font>");
			}

		}
		marcher.appendTail(sb);
		return sb.toString();
	}

	private void bindBannerItem(BannerViewHolder bannerViewHolder, final AlibcProductItemVO alibcProductItemVO) {
		// A null product leaves the row's views as they were.
		if(alibcProductItemVO != null){
			if (alibcProductItemVO.img != null) {
				if(alibcProductItemVO.img.width != 0 && alibcProductItemVO.img.height != 0){
					float ratio = ((float) (alibcProductItemVO.img.height)) / (float) (alibcProductItemVO.img.width);
					// 设置控件宽高比例
					if (bannerViewHolder.image instanceof NewRatioImageView) {
						((NewRatioImageView) bannerViewHolder.image).setRatio(ratio);
					}
					// 计算padding及径向间距
					int w = screenWidth - DensityUtil2.dp2px(30);
					int h = (int)(w*ratio);

					ImageLoader2.loadAdaptiveSized(context, alibcProductItemVO.img.url, bannerViewHolder.image, R.drawable.ic_default_large, w, h);
				}else{
					// Without both dimensions there is no ratio, so the image loads without an
					// explicit size.
					ImageLoader2.loadAdaptive(context, alibcProductItemVO.img.url, bannerViewHolder.image,R.drawable.ic_default_large);
				}

			}
			if(!TextUtils.isEmpty(alibcProductItemVO.name)){
				bannerViewHolder.title.setVisibility(View.VISIBLE);
				bannerViewHolder.title.setText(alibcProductItemVO.name);
			}else{
				bannerViewHolder.title.setVisibility(View.GONE);
			}

			// Only the image responds to clicks, not the whole row.
			bannerViewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(context, alibcProductItemVO.target_url);

					TrackingUtil.reportClick(alibcProductItemVO.tracking);
					AlibcEventTracker.trackSpecialTopicClick(tabId, "pic", alibcProductItemVO.target_url, alibcProductItemVO.__log_extra__);
				}
			});

			TrackingUtil.reportShow(alibcProductItemVO.tracking);
		}
	}

	/**
	 * Each row shows up to two products side by side. When the right product is null its cell is
	 * made INVISIBLE, which keeps its space in the layout.
	 */
	private void bindSinglePair(SinglePairViewHolder holder, ProductPair singlePair)
	{
		final AlibcProductItemVO alibcProductItemLeft = singlePair.first;
		final AlibcProductItemVO alibcProductItemRight = singlePair.second;
		// 左边的位置显示product1
		if (alibcProductItemLeft != null)
		{
			ImageLoader2.loadWithConfigAndPlaceholder(context, alibcProductItemLeft.pic, holder.leftIcon,
					R.drawable.ic_default_normal, ImageLoadConfig.createThumbnailConfig());

			if(!TextUtils.isEmpty(alibcProductItemLeft.name)){
				holder.leftTitle.setVisibility(View.VISIBLE);
				holder.leftTitle.setText(alibcProductItemLeft.name);
			}else{
				// Empty fields use INVISIBLE instead of GONE, so each cell's lines keep their
				// space and the layout does not shift from one item to the next.
				holder.leftTitle.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(alibcProductItemLeft.price)){
				holder.leftPrice.setVisibility(View.VISIBLE);
				holder.leftPrice.setText(alibcProductItemLeft.price);
			}else{
				holder.leftPrice.setVisibility(View.INVISIBLE);
			}
			// The old price is shown only when the screen is wider than 640 pixels and a cost is
			// present.
			if(!TextUtils.isEmpty(alibcProductItemLeft.cost) && screenWidth > 640){
				holder.leftOldPrice.setVisibility(View.VISIBLE);
				holder.leftOldPrice.setText(alibcProductItemLeft.cost);
			}else{
				holder.leftOldPrice.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(alibcProductItemLeft.volume)){
				holder.leftVolume.setVisibility(View.VISIBLE);
				holder.leftVolume.setText(alibcProductItemLeft.volume + "人购买");
			}else{
				holder.leftVolume.setVisibility(View.INVISIBLE);
			}

			holder.leftContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(context, alibcProductItemLeft.target_url);
				}
			});
		}

		if (alibcProductItemRight != null)
		{
			holder.rightContainer.setVisibility(View.VISIBLE);
			ImageLoader2.loadWithConfigAndPlaceholder(context, alibcProductItemRight.pic, holder.rightIcon,
					R.drawable.ic_default_normal, ImageLoadConfig.createThumbnailConfig());

			if(!TextUtils.isEmpty(alibcProductItemRight.name)){
				holder.rightTitle.setVisibility(View.VISIBLE);
				holder.rightTitle.setText(alibcProductItemRight.name);
			}else{
				holder.rightTitle.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(alibcProductItemRight.price)){
				holder.rightPrice.setVisibility(View.VISIBLE);
				holder.rightPrice.setText(alibcProductItemRight.price);
			}else{
				holder.rightPrice.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(alibcProductItemRight.cost) && screenWidth > 640){
				holder.rightOldPrice.setVisibility(View.VISIBLE);
				holder.rightOldPrice.setText(alibcProductItemRight.cost);
			}else{
				holder.rightOldPrice.setVisibility(View.INVISIBLE);
			}
			if(!TextUtils.isEmpty(alibcProductItemRight.volume)){
				holder.rightVolume.setVisibility(View.VISIBLE);
				holder.rightVolume.setText(alibcProductItemRight.volume + "人购买");
			}else{
				holder.rightVolume.setVisibility(View.INVISIBLE);
			}
			holder.rightContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlCtrlUtil.startActivity(context, alibcProductItemRight.target_url);
				}
			});
		}
		else
		{
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up the child views for both cells once, when the row is first inflated.
	 */
	class SinglePairViewHolder
	{
		View leftContainer;
		View rightContainer;
		ImageView leftIcon;
		TextView leftTitle;
		TextView leftPrice;
		TextView leftOldPrice;
		TextView leftVolume;
		ImageView rightIcon;
		TextView rightTitle;
		TextView rightPrice;
		TextView rightOldPrice;
		TextView rightVolume;

		public SinglePairViewHolder(View itemView)
		{
			leftContainer = itemView.findViewById(R.id.alibc_product_left_container);
			rightContainer = itemView.findViewById(R.id.alibc_product_right_container);
			leftIcon = (ImageView) itemView.findViewById(R.id.alibc_singlestyle_product_icon_l);
			leftTitle = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_title_l);
			leftPrice = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_price_l);
			leftOldPrice = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_oldprice_l);
			// The old prices are drawn struck through.
			leftOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			leftVolume = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_volume_l);
			rightIcon = (ImageView) itemView.findViewById(R.id.alibc_singlestyle_product_icon_r);
			rightTitle = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_title_r);
			rightPrice = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_price_r);
			rightOldPrice = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_oldprice_r);
			rightOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			rightVolume = (TextView) itemView.findViewById(R.id.alibc_singlestyle_product_volume_r);
		}
	}
	/**
	 * Extending RecyclerView.ViewHolder gives it the itemView field through super, even though
	 * this adapter is a BaseAdapter.
	 */
	class BannerViewHolder extends RecyclerView.ViewHolder
	{
		ImageView image;
		TextView title;

		public BannerViewHolder(View itemView)
		{
			super(itemView);
			this.image = (ImageView) itemView.findViewById(R.id.alibc_bannerstyle_product_pic);
			this.title = (TextView) itemView.findViewById(R.id.alibc_bannerstyle_product_title);
		}
	}

	/**
	 * Wraps the view built in code so this type follows the same tag-based reuse as the others.
	 */
	class MixedStyleViewHolder
	{
		AlibcMixedStyleItemView view;

		public MixedStyleViewHolder(AlibcMixedStyleItemView itemView)
		{
			this.view = itemView;
		}
	}

	class TitleViewHolder
	{
		AlibcModuleTitleView view;

		public TitleViewHolder(AlibcModuleTitleView itemView)
		{
			this.view = itemView;
		}
	}

	/**
	 * Keeps itemView so bindCouponItem can set or clear the whole row's click listener.
	 */
	class CouponItemViewHolder{
		public ImageView image;
		public TextView title;
		public TextView saleCount;
		public TextView price;
		public TextView couponPrice;
		public View itemView;

		public CouponItemViewHolder(View itemView){
			this.itemView = itemView;

			image = (ImageView) itemView.findViewById(R.id.iv_image);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			saleCount = (TextView) itemView.findViewById(R.id.tv_sale_count);
			price = (TextView) itemView.findViewById(R.id.tv_price);
			couponPrice = (TextView) itemView.findViewById(R.id.tv_coupon_price);
		}
	}

	/**
	 * The header and footer layouts use the same IDs for the refresh container and icon, so both
	 * go through the same loadCouponPage path.
	 */
	class CouponHeaderViewHolder{
		public LinearLayout refreshContainer;
		public ImageView refreshIcon;
		public TextView title;
		public View itemView;

		public CouponHeaderViewHolder(View itemView){
			this.itemView = itemView;

			title = (TextView) itemView.findViewById(R.id.tv_module_title);
			refreshContainer = (LinearLayout) itemView.findViewById(R.id.ll_refresh_container);
			refreshIcon = (ImageView) itemView.findViewById(R.id.iv_refresh_icon);
		}
	}

	class CouponFooterViewHolder{
		public LinearLayout refreshContainer;
		public ImageView refreshIcon;
		public View itemView;

		public CouponFooterViewHolder(View itemView){
			this.itemView = itemView;

			refreshContainer = (LinearLayout) itemView.findViewById(R.id.ll_refresh_container);
			refreshIcon = (ImageView) itemView.findViewById(R.id.iv_refresh_icon);
		}
	}



	class AlbumItemViewHolder{
		public View itemView;
		public ImageView image;
		public TextView title;
		public TextView summary;

		public AlbumItemViewHolder(View itemView){
			this.itemView = itemView;

			this.image = (ImageView) itemView.findViewById(R.id.iv_image);
			this.title = (TextView) itemView.findViewById(R.id.tv_item_title);
			this.summary = (TextView) itemView.findViewById(R.id.tv_summary);
		}

	}

	/**
	 * The image is cast straight to NewRatioImageView so bindFullColumn can call setRatio on it.
	 */
	class FullColumnViewHolder {
		public View itemView;
		public NewRatioImageView image;

		public FullColumnViewHolder(View itemView){
			this.itemView = itemView;
			image = (NewRatioImageView) itemView.findViewById(R.id.iv_ad_image);
		}
	}

	class AlbumHeaderViewHolder {
		public View itemView;
		public TextView titleView;

		public AlbumHeaderViewHolder(View itemView){
			this.itemView = itemView;
			titleView = (TextView) itemView.findViewById(R.id.tv_module_title);
		}
	}

	/**
	 * Called only after a successful splice, with the header's position in items.
	 */
	public interface OnRefreshCouponSuccessListener{
		public void onRefreshCouponSuccess(int headerIndex);
	}

}
