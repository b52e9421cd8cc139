/*
 * Shows one tab of a sale product list, selected by the "position" argument: tab 0 shows the
 * current sales and tab 1 shows the upcoming products. Each time the fragment resumes, and on each
 * pull-to-refresh, it requests the list from the server. The response is parsed into one shared
 * SaleIndexVO, the lottery footer is toggled, and the adapter is rebound. Each bound row can start
 * its own countdown: a background thread posts a tick every second to a main-thread handler, and
 * that handler decrements the row's seconds and writes them back into saleIndex. When the count
 * runs out before the sale has started, the list reloads. On pause, on destroy, before a reload
 * and on an item click, every collected row holder has its countdown stopped.
 */
package unnamed;

import com.prinodor.mmbang.base.MyApplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
import com.prinodor.mmbang.nineoclock.CardGameActivity;
import com.prinodor.mmbang.nineoclock.TimerTextView;
import com.prinodor.mmbang.nineoclock.vo.SaleIndexVO;
import com.prinodor.mmbang.nineoclock.vo.SaleIndexVO.SaleProduct;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.widget.pulltorefreshview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SaleIndexFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, 
PullListView.IPullListViewListener {

	/**
	 * Set by a cast in onActivityCreated, so the host activity must be an ActivityCostEffective or
	 * that cast throws.
	 */
	private ActivityCostEffective activity;
	private PullListView listView;
	private TextView emptyView;
	private ProductAdapter adapter;
	
	private SaleIndexVO saleIndex;
	private ImageLoader imageLoader;
	private ShopRequestFactory requestFactory;
	private HttpClient2 requestSender;
	/**
	 * The tab index. It stays -1 when there are no arguments; in that case no adapter is created
	 * and refreshList returns at once.
	 */
	private int position = -1;
	private View footerView;
	/**
	 * The lottery entry inside the footer. The footer is attached only on tab 0 when the server
	 * sets showLottery.
	 */
	private View luckDrawView;
	private LayoutInflater inflater;
	private View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nineclock_tab_list,
				container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (ActivityCostEffective) getActivity();
		// initViews must run first, because setupList configures the listView that initViews looks
		// up.
		initViews();
		setupList();
	}

	private void initViews() {
		inflater = LayoutInflater.from(activity);
		// Not null here, since onCreateView returned the inflated layout.
		contentView = getView();
		listView = (PullListView) contentView.findViewById(R.id.nine_list_view);
		emptyView = (TextView) contentView.findViewById(R.id.list_empty);

		// Inflated without a parent, so it is attached only when it is added as a list footer.
		footerView = inflater.inflate(R.layout.layout_sale_index_footer,null);
		luckDrawView = footerView.findViewById(R.id.luck_draw_rl);
		
		luckDrawView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A guest is sent to login instead of the card game.
				if (activity.isLogin()) {
					Intent intent = new Intent(activity, CardGameActivity.class);
					startActivity(intent);
				}else{
					activity.goLogin();
				}
			}
		});
	}

	private void setupList() {
		Bundle arg = getArguments();
		// Without arguments, the adapter stays null and the list is left unconfigured.
		if(arg != null){
			position = arg.getInt("position");
			adapter = new ProductAdapter(activity);
			setPullListView(listView);
			listView.setPullListViewListener(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.initLoading();
		}
		// Created whether or not there are arguments, because loadSaleIndex needs requestFactory
		// and requestSender on every resume.
		imageLoader = new ImageLoader(activity);
		requestFactory = new ShopRequestFactory(activity);
		requestSender = new HttpClient2(activity);
	}
	
	@Override
	protected void updateListViewWhenIdle() {
		super.updateListViewWhenIdle();
	}
	
	/**
	 * Runs only after a response has been parsed, so saleIndex is set by then. Any position other
	 * than 0 or 1 keeps the current products.
	 */
	private void refreshList() {
		if (adapter == null)
			return;
		switch (position) {
		case 0:
			adapter.setProducts(saleIndex.getSales());
			break;
		case 1:
			adapter.setProducts(saleIndex.getReadyProducts());
			break;
		default:
			break;
		}
		
		// When the tab has no products, the list is swapped for the empty-state text.
		if (adapter.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	protected void refreshContent() {
		refreshList();
	}
	
	/**
	 * Called from the request's onFinish to stop both the refresh and load-more indicators and
	 * stamp the refresh time.
	 */
	private void onRefreshComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		listView.notifyLoadMore(false);
	}
	@Override
	public void onListViewRefresh() {
		loadSaleIndex();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the countdowns restart from fresh server values after
		// returning from another screen.
		loadSaleIndex();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops every row's countdown thread, so none keeps posting ticks while the fragment is
		// hidden.
		if(adapter != null){
			adapter.recycleHolders();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adapter != null){
			adapter.recycleHolders();
		}
	}

	@Override
	public void onListViewLoadMore(int pageNum) {

	}
	
	private void loadSaleIndex(){
		// Stops and forgets all current holders, because the rebind that follows adds them again
		// and restarts their countdowns.
		if (adapter != null) {
			adapter.recycleHolders();
		}
		// Guests send user id 0.
		long userId = 0;
		if (activity.isLogin()) {
			userId = MyApplication.getInstance().getUserInfo().user_id;
		}
		RequestUrl requestInfo = requestFactory.getNineProductList(userId, -1);
		requestSender.sendRequest(requestInfo, new JsonResultHandler(activity) {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onJsonData(JSONObject data) {
				// The first response creates the VO; later responses parse into the same instance,
				// which the row countdowns keep reading and writing.
				if(saleIndex == null)
					saleIndex = new SaleIndexVO(data);
				else
					saleIndex.parse(data);
				// Removing the footer before it may be re-added keeps repeated loads from stacking
				// copies of it.
				listView.removeFooterView(footerView);
				if (saleIndex.showLottery && position == 0) {
					// Passing false makes the footer unselectable; its own click listener handles
					// taps instead.
					listView.addFooterView(footerView, null, false);
				}
				activity.showInstructions(saleIndex.helpUrl);
				refreshContent();
			}

			@Override
			public void onFinish() {
				onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The item comes from the parent rather than the adapter, so any header or footer rows the
		// list adds are accounted for. The footer was added with null data, and the null check
		// below skips it.
		SaleProduct product = (SaleProduct) parent.getItemAtPosition(position);
		
		if (product != null) {
			if (adapter != null) {
				adapter.recycleHolders();
			}
			
			// A product with an external link opens in a web view; any other product opens the
			// native detail screen.
			if (!TextUtils.isEmpty(product.external_link)) {
				WebViewDispatcher.open(getMyApplication(), product.has_nav, product.external_link, product.title);
			} else {
				ActivityProductDetail.start(activity, product.id, true);
			}
		}
	}

	class ProductAdapter extends BaseAdapter {
		private BaseActivity activity;
		private LayoutInflater inflater;
		private List<SaleProduct> products;
		
		public ProductAdapter(BaseActivity context) {
			this.activity = context;
			inflater = LayoutInflater.from(activity);
			products = new ArrayList<SaleIndexVO.SaleProduct>();
		}
		
		/**
		 * Copies the given items into the adapter's own list and redraws. A null list throws.
		 */
		public void setProducts(List<SaleProduct> products) {
			this.products.clear();
			for(SaleProduct item : products){
				this.products.add(item);
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Stops each collected holder's countdown and empties the collection; bindView fills it
		 * again.
		 */
		public void recycleHolders() {
			for(ViewHolder holder : holders) {
				holder.stopCountdown();
			}
			holders.clear();
		}
		
		@Override
		public int getCount() {
			return products.size();
		}
		
		public SaleProduct getProduct(int position) {
			return products.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getProduct(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every holder bound since the last recycleHolders call. A reused row is appended again on
		 * each bind, so it can appear more than once.
		 */
		private ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built only when there is no view to reuse; its holder travels in the
			// view's tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_nine_panic, null);
				ViewHolder viewHolder = new ViewHolder();
				
				viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.img_cover);
				viewHolder.clockIcon = (ImageView) convertView.findViewById(R.id.clock_iv);
				viewHolder.titleText = (TextView) convertView.findViewById(R.id.product_title);
				viewHolder.categoryImage = (ImageView) convertView.findViewById(R.id.goods_category);
				viewHolder.marketPriceText = (TimerTextView) convertView.findViewById(R.id.market_price);
				viewHolder.discountPriceText = (TextView) convertView.findViewById(R.id.discount_price);
				viewHolder.marketPriceMark = (TextView) convertView.findViewById(R.id.market_price_mark);
				viewHolder.discountPriceMark = (TextView) convertView.findViewById(R.id.discount_price_mark);
				viewHolder.customerNumText = (TextView) convertView.findViewById(R.id.customer_num);
				viewHolder.timerContainer = (LinearLayout) convertView.findViewById(R.id.llLayoutTimerContainer);
				viewHolder.filletView = convertView.findViewById(R.id.fillet_view);
				viewHolder.soldOutLayout = (RelativeLayout) convertView.findViewById(R.id.sold_out_rl);
				
				// Fills the six timer digit views in the same order as timerViewIds.
				for(int i=0;i<viewHolder.timerTexts.length;i++){
					viewHolder.timerTexts[i] = (TextView) convertView.findViewById(viewHolder.timerViewIds[i]);
				}
				convertView.setTag(viewHolder);
			}
			bindView(position, convertView);
			return convertView;
		}

		private void bindView(int position, View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			SaleIndexVO.SaleProduct product = products.get(position);
			// The cover width is the screen width minus twice the XL margin, and the height is
			// that width times the product's ratio. For example, a 1080 px screen with a 30 px
			// margin gives 1020 px; a ratio of 0.5 then gives a height of 510 px, a fillet of 515
			// px and a sold-out overlay of 510 px.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.coverImage.getLayoutParams();
			layoutParams.width = DensityUtil2.getScreenWidth((Context) SaleIndexFragment.this.activity)
					- SaleIndexFragment.this.activity.getResources().getDimensionPixelOffset(R.dimen.XL) * 2;
			layoutParams.height = (int) (layoutParams.width * product.ratio);
			RelativeLayout.LayoutParams filletLayoutParams = (RelativeLayout.LayoutParams) viewHolder.filletView.getLayoutParams();
			filletLayoutParams.height = layoutParams.height + 5;
			FrameLayout.LayoutParams soldOutLayoutParams = (FrameLayout.LayoutParams) viewHolder.soldOutLayout.getLayoutParams();
			soldOutLayoutParams.height = layoutParams.height;
			imageLoader.displayImage(viewHolder.coverImage, product.cover.middle, R.drawable.ic_default_large);
			viewHolder.titleText.setText(product.title);
			holders.add(viewHolder);
			
			// Colours are reset to red before the branches below, because a reused row may still
			// carry the grey of a sold-out product.
			viewHolder.marketPriceText.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
			viewHolder.marketPriceMark.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
			viewHolder.discountPriceText.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
			viewHolder.discountPriceMark.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
			viewHolder.marketPriceText.setLineColor(getResources().getColor(R.color.cost_red_text));
			viewHolder.marketPriceText.setText(product.marketPrice + "");
			viewHolder.discountPriceText.setText(product.price + "");
			

			viewHolder.clockIcon.setVisibility(View.GONE);
			
			// Tab 0 counts down from saleIndex.interval, which earlier ticks may already have
			// lowered.
			if (SaleIndexFragment.this.position == 0) {
				viewHolder.remainingSeconds = saleIndex.interval;
				viewHolder.customerNumText.setText(product.seen + "位");
				viewHolder.clockIcon.setVisibility(View.GONE);

				/**
				 * 预售 售卖中 售完
				 */
				if (product.hasPanicTitle) {	//处理关键字
					// Not started and not ended shows presale with a running timer. Started but
					// not ended shows on-sale with a running timer. Ended but not started shows
					// sold out with the timer hidden.
					if (!saleIndex.isStart && !saleIndex.isEnd) {
						viewHolder.categoryImage.setImageResource(R.drawable.im_presale);
						viewHolder.timerContainer.setVisibility(View.VISIBLE);
						viewHolder.startCountdown();
					} else if (saleIndex.isStart && !saleIndex.isEnd) {
						
						viewHolder.categoryImage.setImageResource(R.drawable.im_onsale);
						viewHolder.timerContainer.setVisibility(View.VISIBLE);
						viewHolder.startCountdown();
					} else if (!saleIndex.isStart && saleIndex.isEnd) {
						
						viewHolder.categoryImage.setImageResource(R.drawable.im_soldout);
						viewHolder.timerContainer.setVisibility(View.GONE);
					}
					viewHolder.categoryImage.setVisibility(View.VISIBLE);
				} else if (product.hasSelectTitle){
					viewHolder.categoryImage.setImageResource(R.drawable.im_selected);
					viewHolder.categoryImage.setVisibility(View.VISIBLE);
					viewHolder.timerContainer.setVisibility(View.GONE);
				}else {
					viewHolder.categoryImage.setVisibility(View.GONE);
					viewHolder.timerContainer.setVisibility(View.GONE);
				}

				/**
				 * 限时和非限时两种情况,控制其显示
				 */
				if (product.limitBuy) {
					viewHolder.soldOutLayout.setVisibility(View.GONE);
					if (!saleIndex.isStart && saleIndex.isEnd) {
						// A negative count is clamped to 0 in the product itself, not just in the
						// text.
						if (product.buyPersonCount < 0) {
							product.buyPersonCount = 0;
						}
						viewHolder.customerNumText.setText(product.buyPersonCount + "位妈妈已购买");
					} else if (saleIndex.isStart && !saleIndex.isEnd) {
						
						// 库存为0 显示 售罄
						if (product.stocks > 0) {
							viewHolder.soldOutLayout.setVisibility(View.GONE);
							viewHolder.marketPriceText.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
							viewHolder.marketPriceMark.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
							viewHolder.discountPriceText.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
							viewHolder.discountPriceMark.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
							viewHolder.marketPriceText.setLineColor(getResources().getColor(R.color.cost_red_text));
							viewHolder.customerNumText.setText(product.seen + "位妈妈正在看");
						} else {
							// A fixed grey replaces red on every price label and on the strike
							// line.
							viewHolder.marketPriceText.setTextColor(0xffc0c0c0);
							viewHolder.discountPriceText.setTextColor(0xffc0c0c0);
							viewHolder.marketPriceMark.setTextColor(0xffc0c0c0);
							viewHolder.discountPriceMark.setTextColor(0xffc0c0c0);
							viewHolder.marketPriceText.setLineColor(0xffc0c0c0);
							
							viewHolder.soldOutLayout.setVisibility(View.VISIBLE);
							viewHolder.customerNumText.setText(product.buyPersonCount + "位妈妈已购买");
						}
					} else if (!saleIndex.isEnd) {
						// Reached only when the sale has neither started nor ended.
						viewHolder.customerNumText.setText(product.seen + "位妈妈正在看");
					}

					/**
					 * 是否设置提醒
					 */
					boolean hasSetAlarm = false;
					// Without user info, no alarm lookup is made and the clock stays hidden.
					if(getMyApplication().getUserInfo() != null) {
						hasSetAlarm = AppPreferences.isAlarmStarted(getMyApplication(), 
								getMyApplication().getUserInfo().user_id, product.id);
					}
					// The clock shows only when an alarm is set, the sale has neither started nor
					// ended, and more seconds remain than clockAhead. For example, an interval of
					// 600 with clockAhead 300 shows it; once the interval has dropped to 300, the
					// next bind hides it.
					if (hasSetAlarm && saleIndex.interval > saleIndex.clockAhead
							&& !saleIndex.isStart && !saleIndex.isEnd) {
						viewHolder.clockIcon.setVisibility(View.VISIBLE);
					} else {
						viewHolder.clockIcon.setVisibility(View.GONE);
					}
				} else {	//不限量
					if (product.stocks > 0) {
						viewHolder.soldOutLayout.setVisibility(View.GONE);
						viewHolder.marketPriceText.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
						viewHolder.marketPriceMark.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
						viewHolder.discountPriceText.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
						viewHolder.discountPriceMark.setTextColor(activity.getResources().getColor(R.color.cost_red_text));
						viewHolder.marketPriceText.setLineColor(getResources().getColor(R.color.cost_red_text));
						viewHolder.customerNumText.setText(product.seen + "位妈妈正在看");
					} else {
						viewHolder.marketPriceText.setTextColor(0xffc0c0c0);
						viewHolder.discountPriceText.setTextColor(0xffc0c0c0);
						viewHolder.marketPriceMark.setTextColor(0xffc0c0c0);
						viewHolder.discountPriceMark.setTextColor(0xffc0c0c0);
						viewHolder.marketPriceText.setLineColor(0xffc0c0c0);
						viewHolder.soldOutLayout.setVisibility(View.VISIBLE);
						viewHolder.customerNumText.setText(product.buyPersonCount + "位妈妈已购买");
					}
				}
			} else if (SaleIndexFragment.this.position == 1){
				viewHolder.soldOutLayout.setVisibility(View.GONE);
				// Tab 1 never shows the sold-out overlay and counts down from tomorrowInterval.
				viewHolder.remainingSeconds = saleIndex.tomorrowInterval;
				viewHolder.customerNumText.setText(product.seen + "位");
				// This replaces the text set on the line above.
				viewHolder.customerNumText.setText(product.seen + "位妈妈正在看");
				if (product.hasPanicTitle) {
					viewHolder.categoryImage.setImageResource(R.drawable.im_presale);
					viewHolder.categoryImage.setVisibility(View.VISIBLE);
					viewHolder.timerContainer.setVisibility(View.VISIBLE);
					viewHolder.startCountdown();
				} else if (product.hasSelectTitle){
					viewHolder.categoryImage.setImageResource(R.drawable.im_selected);
					viewHolder.categoryImage.setVisibility(View.VISIBLE);
					viewHolder.timerContainer.setVisibility(View.GONE);
				}else {
					viewHolder.categoryImage.setVisibility(View.GONE);
					viewHolder.timerContainer.setVisibility(View.GONE);
				}
				
			} 
		}
		
		class ViewHolder {

			ImageView coverImage;
			ImageView clockIcon;
			TextView titleText;
			ImageView categoryImage;
			TimerTextView marketPriceText;
			TextView discountPriceText;
			TextView marketPriceMark;
			TextView discountPriceMark;
			TextView customerNumText;
			View filletView;
			LinearLayout timerContainer;
			RelativeLayout soldOutLayout;
			/**
			 * Ids of the digit views in the order hours-tens, hours-units, minutes-tens,
			 * minutes-units, seconds-tens, seconds-units, matching the indices of the time array
			 * in updateTimer.
			 */
			int[] timerViewIds = new int[]{
					R.id.txtTimer0,
					R.id.txtTimer1,
					R.id.txtTimer2,
					R.id.txtTimer3,
					R.id.txtTimer4,
					R.id.txtTimer5
			};
			TextView[] timerTexts = new TextView[6];
			private CountdownTask countdownTask;
			/**
			 * Set by bindView before startCountdown, then lowered by one on each tick.
			 */
			private long remainingSeconds;
			
			/**
			 * Created while getView runs on the main thread, so this handler and the ticks posted
			 * to it run on the UI thread.
			 */
			Handler handler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Message 100 marks the task as running and runs it on a new thread.
					case 100:
						if (countdownTask != null) {
							countdownTask.start();
							new Thread(countdownTask).start();
						}
						
						break;
					default:
						break;
					}
				}
			};
			
			/**
			 * Every call makes a new task; a second call stops the running loop first, and a
			 * pending start message is replaced so only one is queued.
			 */
			private void startCountdown(){
				if(countdownTask != null){
					stopCountdown();
				}
				countdownTask = new CountdownTask();
				handler.removeMessages(100);
				// The thread begins about one second after this call and posts its first tick as
				// soon as it starts.
				handler.sendEmptyMessageDelayed(100, 1000);
			}
			
			/**
			 * Clearing the running flag lets the thread leave its loop after its current sleep. A
			 * pending start message and any queued tick are also dropped.
			 */
			private void stopCountdown(){
				if(countdownTask != null){
					countdownTask.stop();
				}
				handler.removeMessages(100);
				handler.removeCallbacks(tickRunnable);
			}

			/**
			 * The task is not running until the handler's message 100 calls start, so a stop
			 * before that message arrives means no thread is started.
			 */
			class CountdownTask implements Runnable {

				boolean running = false;

				public void stop() {
					running = false;
				}

				public void start() {
					running = true;
				}

				@Override
				public void run() {
					while (running) {
						// Each pass replaces any queued tick with one new tick, so a busy UI
						// thread holds at most one pending tick per holder.
						handler.removeCallbacks(tickRunnable);
						handler.post(tickRunnable);
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}

			/**
			 * Shows the current value, then decrements it and stores it back into saleIndex for
			 * this tab. A later bind therefore resumes from where the countdown stopped.
			 */
			private Runnable tickRunnable = new Runnable() {

				@Override
				public void run() {
					updateTimer(remainingSeconds);
					remainingSeconds--;
					if(SaleIndexFragment.this.position == 0) {
						saleIndex.interval = remainingSeconds;
					} else if (SaleIndexFragment.this.position == 1) {
						saleIndex.tomorrowInterval = remainingSeconds;
					}
				}
			};

			/**
			 * 刷新界面倒计时
			 */
			private void updateTimer(long remainingSeconds) {
				// The value is split into hour, minute and second digits. For example, 3725 gives
				// h=1, m=(3725-3600)/60=2 and s=5, which displays as 0,1,0,2,0,5.
				if (saleIndex.isEnd || remainingSeconds > 0) {
					int[] time = new int[6];
					int s = (int) (remainingSeconds % 60);
					int h = (int) (remainingSeconds / 3600);
					int m = (int) ((remainingSeconds - h * 3600) / 60);
					time[4] = (s > 9) ? s / 10 : 0;
					time[5] = s % 10;
					time[2] = (m > 9) ? m / 10 : 0;
					time[3] = m % 10;
					time[0] = (h > 9) ? h / 10 : 0;
					time[1] = h % 10;

					for(int i=0;i<timerTexts.length;i++){
						timerTexts[i].setText(time[i] + "");
					}
				} else if (!saleIndex.isStart) {
					
					loadSaleIndex();
				}
			}
		}
	}
	
}
