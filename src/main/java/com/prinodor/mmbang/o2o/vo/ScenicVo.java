/*
 * Parses a list-page JSON response into scenic items, sort tabs with their category options, an
 * is_more flag and paging params. The "cat" block is cached in AppPreferences under its version,
 * and when the server version matches the local one the cached JSON is parsed instead. After
 * construction, loadDefaultScenicCate marks one default category on each of the first three tabs,
 * and ScenicSortVo.getDefaultScenicCate reads that mark back as a display title.
 */
package com.prinodor.mmbang.o2o.vo;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonParser;
import unnamed.AppPreferences;
import unnamed.ResponseChecker;

public class ScenicVo extends BaseVO {
	public String version;
	public List<ScenicItemVo> scenicItemList;
	public List<ScenicSortVo> scenicSortList;
	public MoreParams mMoreParams;
	public boolean is_more;

	public boolean isSelectDefaultTab1 = false;
	public boolean isSelectDefaultTab2 = false;
	public boolean isSelectDefaultTab3 = false;

	private Context mContext;

	public ScenicVo(Context context, JSONObject jsonObj) {
		this(context, jsonObj, "-1");
	}

	/**
	 * mContext is set first because initScenicSorts uses it for the cache. version is assigned
	 * before initScenicSorts because it is compared there with localVersion. The two-argument
	 * constructor passes "-1".
	 */
	public ScenicVo(Context context, JSONObject jsonObj, String localVersion) {
		if (jsonObj != null) {
			mContext = context;

			initScenicItems(jsonObj);

			JSONObject catJSONObject = jsonObj.optJSONObject("cat");
			if (catJSONObject != null) {
				this.version = catJSONObject.optString("version");
				initScenicSorts(catJSONObject, localVersion);
			}
			is_more = jsonObj.optBoolean("is_more");
			// optString returns an empty string rather than null when the key is missing, so
			// MoreParams is built from the raw string in every case.
			if (jsonObj.optString("more_params") != null) {
				mMoreParams = new MoreParams(jsonObj.optString("more_params"));
			}
		}
	}

	/**
	 * 根据默认分类设置前三个tab的默认选中项
	 * 
	 * @param defaultMap
	 *            map<sortid,cateid>
	 */
	public void loadDefaultScenicCate(Map<Integer, Integer> defaultMap) {
		// Does nothing unless at least three sorts were parsed; only the first three tabs take
		// defaults.
		if (scenicSortList.size() >= 3) {
			ScenicSortVo scenicSortVo_tab1_lvxingxiuxian = scenicSortList.get(0);
			ScenicSortVo scenicSortVo_tab2_feijiglhc = scenicSortList.get(1);
			ScenicSortVo scenicSortVo_tab3_diankshzhz = scenicSortList.get(2);

			if (null != defaultMap && defaultMap.size() > 0) {
				for (Map.Entry<Integer, Integer> entry : defaultMap.entrySet()) {// Map<sortid,cateid>
					Integer sortid = entry.getKey();
					Integer cateid = entry.getValue();

					// The Integer key and value are unboxed for ==, so ids compare by number, and
					// an entry that matches tab 1 is not checked against tabs 2 or 3. Example:
					// entry 5→12 with tab 2 _id 5 marks its category 12 and sets
					// isSelectDefaultTab2.
					if (sortid == scenicSortVo_tab1_lvxingxiuxian._id) {
						for (ScenicCateVo cateVo : scenicSortVo_tab1_lvxingxiuxian.scenicCateList) {
							if (cateid == cateVo._id) {
								cateVo.is_default = true;
								isSelectDefaultTab1 = true;
								break;
							}
						}
						continue;
					} else {
						if (sortid == scenicSortVo_tab2_feijiglhc._id) {
							for (ScenicCateVo cateVo : scenicSortVo_tab2_feijiglhc.scenicCateList) {
								if (cateid == cateVo._id) {
									cateVo.is_default = true;
									isSelectDefaultTab2 = true;
									break;
								}
							}
							continue;
						} else {
							if (sortid == scenicSortVo_tab3_diankshzhz._id) {
								for (ScenicCateVo cateVo : scenicSortVo_tab3_diankshzhz.scenicCateList) {
									if (cateid == cateVo._id) {
										cateVo.is_default = true;
										isSelectDefaultTab3 = true;
										break;
									}
								}
							}
						}
					}
				}
			}
			// 没有默认选中项时选中_id为0的项
			if (!isSelectDefaultTab1) {
				// The flags are fields and are not reset here, so a tab flagged by an earlier call
				// skips this fallback.
				for (ScenicCateVo cateVo : scenicSortVo_tab1_lvxingxiuxian.scenicCateList) {
					if (0 == cateVo._id) {
						cateVo.is_default = true;
						isSelectDefaultTab1 = true;
						break;
					}
				}
			}
			if (!isSelectDefaultTab2) {
				for (ScenicCateVo cateVo : scenicSortVo_tab2_feijiglhc.scenicCateList) {
					if (0 == cateVo._id) {
						cateVo.is_default = true;
						isSelectDefaultTab2 = true;
						break;
					}
				}
			}
			if (!isSelectDefaultTab3) {
				for (ScenicCateVo cateVo : scenicSortVo_tab3_diankshzhz.scenicCateList) {
					if (0 == cateVo._id) {
						cateVo.is_default = true;
						isSelectDefaultTab3 = true;
						break;
					}
				}
			}
		}
	}

	private void initScenicItems(JSONObject jsonObj) {
		// Reuses and clears an existing list, and expects an "items" array in the response.
		if (scenicItemList == null) {
			scenicItemList = new ArrayList<ScenicItemVo>();
		} else {
			scenicItemList.clear();
		}

		JSONArray jArray = jsonObj.optJSONArray("items");
		int len = jArray.length();
		for (int i = 0; i < len; i++) {
			ScenicItemVo scenicItemVo = new ScenicItemVo(jArray.optJSONObject(i));
			scenicItemList.add(scenicItemVo);
		}
	}

	public List<ScenicSortVo> initScenicSorts(JSONObject jsonObj, String localVersion) {
		if (scenicSortList == null) {
			scenicSortList = new ArrayList<ScenicSortVo>();
		} else {
			scenicSortList.clear();
		}
		// When the versions match, the cached JSON replaces the argument, and if it fails to parse
		// the error is printed and the server JSON is kept. Otherwise the server JSON is stored
		// under the new version.
		if (version != null && version.equals(localVersion)) {
			try {
				jsonObj = new JSONObject(AppPreferences.getCache(mContext));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			AppPreferences.putCache(mContext, version, jsonObj.toString());
		}
		if (jsonObj != null) {
			JSONArray jArray = jsonObj.optJSONArray("items");
			if (jArray != null) {
				int len = jArray.length();

				for (int i = 0; i < len; i++) {
					ScenicSortVo scenicSortVo = new ScenicSortVo(jArray.optJSONObject(i));
					scenicSortList.add(scenicSortVo);
				}
			}
		}
		return scenicSortList;
	}

	public class ScenicItemVo {
		public int _id;
		public int type;
		public String pic;
		public String title;
		public String brief;
		public String dist;
		public String scene_title;
		public String spot_title;
		public String subtitle;

		public String start_time;
		public String end_time;
		public int label;
		public boolean is_favorited;
		public String time_desc;
		public Share share;

		/**
		 * Missing keys fall back to 0, an empty string or false; share stays null unless a share
		 * object is present.
		 */
		public ScenicItemVo(JSONObject jsonObj) {

			if (jsonObj != null) {
				_id = jsonObj.optInt("_id");
				type = jsonObj.optInt("type");
				pic = jsonObj.optString("pic");
				title = jsonObj.optString("title");
				brief = jsonObj.optString("brief");
				dist = jsonObj.optString("dist");
				scene_title = jsonObj.optString("scene_title");
				spot_title = jsonObj.optString("spot_title");
				subtitle = jsonObj.optString("subtitle");
				start_time = jsonObj.optString("start_time");
				end_time = jsonObj.optString("end_time");
				label = jsonObj.optInt("label");
				is_favorited = jsonObj.optBoolean("is_favorited");
				time_desc = jsonObj.optString("time_desc");

				if (jsonObj.optJSONObject("share") != null) {
					share = JsonParser.fromJson(jsonObj.optJSONObject("share").toString(), Share.class);
				}

			}

		}
	}

	public class ScenicSortVo {
		public int _id;
		public String title;
		public List<ScenicCateVo> scenicCateList;

		public ScenicSortVo(JSONObject jsonObj) {
			if (jsonObj != null) {
				_id = jsonObj.optInt("_id");
				title = jsonObj.optString("title");

				// Each sort's own "items" array holds its category options.
				initScenicCate(jsonObj);
			}
		}

		private void initScenicCate(JSONObject jsonObj) {
			if (scenicCateList == null) {
				scenicCateList = new ArrayList<ScenicCateVo>();
			} else {
				scenicCateList.clear();
			}
			JSONArray jArray = jsonObj.optJSONArray("items");
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				ScenicCateVo scenicCateVo = new ScenicCateVo(jArray.optJSONObject(i));
				scenicCateList.add(scenicCateVo);
			}
		}

		/**
		 * 获取默认选中项的标题，没有时返回本分类的标题
		 */
		public String getDefaultScenicCate() {
			// Returns the title of the first default category with a nonzero _id, else the sort's
			// title, or null when there are no categories. Example: if only the _id 0 fallback is
			// marked, the sort title is returned.
			String titleString = null;
			if (scenicCateList != null && scenicCateList.size() > 0) {
				for (ScenicCateVo cateVo : scenicCateList) {
					if (cateVo.is_default) {
						if (cateVo._id != 0) {
							titleString = cateVo.title;
							break;
						}
					}
				}
				if (TextUtils.isEmpty(titleString)) {
					titleString = title;
				}
			}
			return titleString;
		}
	}

	public class ScenicCateVo {
		public String title;
		public int _id;
		public boolean is_default = false;
		public Map<String, String> params = new HashMap<String, String>();

		public ScenicCateVo(JSONObject jsonObject) {
			if (jsonObject != null) {
				title = jsonObject.optString("title");
				_id = jsonObject.optInt("_id");
				// 解析 params
				Map<String, Object> paramsmap = ResponseChecker.parseMap(jsonObject.optString("params"));
				if (paramsmap != null) {
					for (Map.Entry<String, Object> entry : paramsmap.entrySet()) {
						if (entry.getValue() instanceof String) {
							params.put(entry.getKey(), (String) entry.getValue());
						}
					}
				}
			}
		}
	}
}
