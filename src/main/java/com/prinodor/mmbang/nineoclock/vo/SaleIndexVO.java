/*
 * Parses the sale index JSON into timing fields and two product groups, sales and readys, each
 * split by the limit_buy flag into panic and normal lists. The constructor parses at once, and
 * parse can be called again because it clears and refills existing lists. getSales and
 * getReadyProducts rebuild and return the same shared list objects on each call, ordering sales by
 * readyFirst and putting panic items first among the readys. SaleProduct holds one product and
 * derives its image ratio and stock figures.
 */
package com.prinodor.mmbang.nineoclock.vo;

import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LogUtil;

public class SaleIndexVO {
	public boolean readyFirst;

	public String helpUrl;

	public boolean showLottery;

	public boolean isStart;

	public boolean isEnd;

	public long todayEndInt;

	public long todayBeginInt;

	public long interval;

	public long tomorrowInterval;

	public long clockAhead;

	public List<SaleProduct> sales;

	public List<SaleProduct> readyProducts;

	public List<SaleProduct> panicSales;

	public List<SaleProduct> normalSales;

	public List<SaleProduct> panicReadys;

	public List<SaleProduct> normalReadys;

	@Override
	public String toString() {
		return "SaleIndexVO [today_end_int=" + todayEndInt + ", today_begin_int="
				+ todayBeginInt + ", is_start=" + isStart + ", sales=" + sales + "]";
	}

	public SaleIndexVO(JSONObject json) {
		parse(json);
	}

	public void parse(JSONObject json) {
		// A null json leaves every field and list untouched.
		if (json != null) {
			if (sales == null) {
				sales = new ArrayList<SaleIndexVO.SaleProduct>();
			} else {
				sales.clear();
			}
			if (readyProducts == null) {
				readyProducts = new ArrayList<SaleIndexVO.SaleProduct>();
			} else {
				readyProducts.clear();
			}
			this.todayBeginInt = json.optLong("today_begin_int");
			this.todayEndInt = json.optLong("today_end_int");
			this.interval = json.optLong("interval");
			this.tomorrowInterval = json.optLong("tomorrow_interval");
			this.clockAhead = json.optLong("clock_ahead");
			this.isStart = json.optBoolean("is_start");
			this.isEnd = json.optBoolean("is_end");
			this.showLottery = json.optBoolean("show_lottery");
			this.helpUrl = json.optString("help_url", "");
			
			// Example: not started, not ended and interval 7200 gives readyFirst true; an interval
			// of 3600 or less gives false, as does any started index.
			if ((!isStart && !isEnd && interval > 60 * 60) || (!isStart && isEnd)) {
				readyFirst = true;
			} else {
				readyFirst = false;
			}
			parseSales(json);
			parseReadys(json);
		}
	}

	private void parseSales(JSONObject json) {
		if (panicSales == null) {
			panicSales = new ArrayList<SaleIndexVO.SaleProduct>();
		} else {
			panicSales.clear();
		}
		if (normalSales == null) {
			normalSales = new ArrayList<SaleIndexVO.SaleProduct>();
		} else {
			normalSales.clear();
		}
		// 解析saleProduct
		JSONArray sales_jsonArray = json.optJSONArray("sales");
		int len = sales_jsonArray == null ? 0 : sales_jsonArray.length();
		for (int i = 0; i < len; i++) {
			SaleProduct item = new SaleProduct(sales_jsonArray.optJSONObject(i));
			// limit_buy products go to the panic list and the rest to the normal list, keeping the
			// response order within each.
			if (item.limitBuy) {
				panicSales.add(item);
			} else {
				normalSales.add(item);
			}
		}
		
		// Only the first item of each non-empty group gets its title flag set.
		if (panicSales.size() > 0) {
			panicSales.get(0).hasPanicTitle = true;
		}
		if (normalSales.size() > 0) {
			normalSales.get(0).hasSelectTitle = true;
		}
	}
	
	public List<SaleProduct> getSales() {
		// Returns the same list object on every call, so a caller that keeps it sees it rebuilt;
		// the activity copies it instead.
		sales.clear();
		// For example, normal [A] and panic [B] give [A, B] when readyFirst is true and [B, A]
		// when it is false.
		if (readyFirst) {
			sales.addAll(normalSales);
			sales.addAll(panicSales);
		} else {
			sales.addAll(panicSales);
			sales.addAll(normalSales);
		}
		return sales;
	}

	private void parseReadys(JSONObject json) {
		if (panicReadys == null) {
			panicReadys = new ArrayList<SaleIndexVO.SaleProduct>();
		} else {
			panicReadys.clear();
		}
		if (normalReadys == null) {
			normalReadys = new ArrayList<SaleIndexVO.SaleProduct>();
		} else {
			normalReadys.clear();
		}

		// 解析readyProduct
		JSONArray readys_jsonArray = json.optJSONArray("readys");
		int len = readys_jsonArray == null ? 0 : readys_jsonArray.length();
		for (int i = 0; i < len; i++) {
			SaleProduct item = new SaleProduct(readys_jsonArray.optJSONObject(i));
			if (item.limitBuy) {
				panicReadys.add(item);
			} else {
				normalReadys.add(item);
			}
		}
		if (panicReadys.size() > 0) {
			panicReadys.get(0).hasPanicTitle = true;
		}
		if (normalReadys.size() > 0) {
			normalReadys.get(0).hasSelectTitle = true;
		}
		LogUtil.logDebug("dbg1", "initReadys readys.size()="+readyProducts.size());
	}

	public List<SaleProduct> getReadyProducts() {

		// Panic readys always come before normal readys, whatever readyFirst is.
		readyProducts.clear();
		readyProducts.addAll(panicReadys);
		readyProducts.addAll(normalReadys);
		return readyProducts;
	}

	public static class SaleProduct implements Serializable {

		private static final long serialVersionUID = -5113648706276154811L;

		public double percent;

		public int buyPersonCount;

		public int limitCount;

		public boolean hasSelectTitle;

		public int typesOfGoods;

		public boolean has_nav;

		public boolean hasPanicTitle;

		public boolean limitBuy;

		public String external_link;

		public double marketPrice;

		public boolean is_brand;

		public int supplier_id;

		public int stocks;

		public int id;

		public int seen;

		public int free;

		public VOPhoto cover;
		
		public float ratio;

		public String title;

		public String thumbnail;

		public double price;

		public int interest_len;

		public int stocks_backend;

		public double freight;

		public int is_interest;

		public int parent_id;

		public double max_price;

		public String supplier;

		public boolean is_sale;

		public List<VOProductProperty> propertys;

		public SaleProduct(JSONObject json) {
			if (json != null) {
				this.is_brand = json.optBoolean("is_brand");
				this.supplier_id = json.optInt("supplier_id");
				this.stocks = json.optInt("stocks");
				this.id = json.optInt("id");
				this.free = json.optInt("free");
				JSONObject coverObj = json.optJSONObject("cover");
				this.cover = new VOPhoto(coverObj);
				if (coverObj != null) {
					// Height over width as a float, e.g. h 300 and w 600 give 0.5; a zero w gives
					// infinity or NaN rather than an exception.
					this.ratio = coverObj.optInt("h") * 1.0f / coverObj.optInt("w");
				}
				this.title = json.optString("title");
				this.thumbnail = json.optString("thumbnail");
				// optDouble yields NaN when the key is missing or not numeric, and the same holds
				// for freight, max_price and market_price.
				this.price = json.optDouble("price");
				this.interest_len = json.optInt("interest_len");
				this.stocks_backend = json.optInt("stocks_backend");
				this.freight = json.optDouble("freight");
				this.is_interest = json.optInt("is_interest");
				this.max_price = json.optDouble("max_price");
				this.supplier = json.optString("supplier");
				this.is_sale = json.optBoolean("is_sale");
				this.limitBuy = json.optBoolean("limit_buy");
				this.seen = json.optInt("seen");
				this.marketPrice = json.optDouble("market_price");
				this.parent_id = json.optInt("parent_id");
				this.external_link = json.optString("external_link");
				this.has_nav = json.optBoolean("has_nav");
				initPropertys(json);
				
				// Example: stocks 30 and stocks_backend 100 give percent 0.3 and buyPersonCount
				// 70; with stocks_backend 0, percent stays 0 and buyPersonCount is minus stocks.
				limitCount = stocks_backend;
				if (limitCount != 0) {
					percent = stocks * 1.0 / limitCount;
				}
				buyPersonCount = limitCount - stocks;
			}
		}
		
		@Override
		public boolean equals(Object o) {
			// Equality is by id alone, which the activity relies on when checking whether a
			// product is in the ready list.
			if (o instanceof SaleProduct) {
				return ((SaleProduct) o).id == (this.id);
			}
			return false;
		}

		private void initPropertys(JSONObject jsonObject) {
			// Always a fresh list, which stays empty when propertys is missing.
			propertys = new ArrayList<VOProductProperty>();
			JSONArray array = jsonObject.optJSONArray("propertys");
			int len = array == null ? 0 : array.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				VOProductProperty itemVo = new VOProductProperty(jsonObj);
				propertys.add(itemVo);
			}
		}

		@Override
		public String toString() {
			return "SaleProduct [is_brand=" + is_brand + ", supplier_id=" + supplier_id
					+ ", stocks=" + stocks + ", id=" + id + ", free=" + free + ", cover="
					+ cover + ", title=" + title + ", thumbnail=" + thumbnail + ", price="
					+ price + ", interest_len=" + interest_len + ", stocks_backend="
					+ stocks_backend + ", freight=" + freight + ", is_interest="
					+ is_interest + ", max_price=" + max_price + ", supplier=" + supplier
					+ ", is_sale=" + is_sale + ", parent_id=" + parent_id + ", propertys="
					+ propertys + "]";
		}

	}
}
