/*
 * Holds one baby entry for display. The JSONObject constructor copies names, ids, birth date
 * parts, gender, an avatar string picked by UserInfoParser, the tips array into tipList, the age
 * object into four int fields, and a Bless. It does not set age, tips, yuer, menses_state,
 * checkin, grow_up, intro or the other remaining fields. The nested static classes are plain
 * holders for those parts.
 */
package com.prinodor.mmbang.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.UserInfoParser;

public class BabyItemVO extends BaseVO
{
	private static final long serialVersionUID = 1L;
	public int type;
	public String baby_name;
	public String baby_id;
	public String baby_info;
	public int baby_birth_year = 0;
	public int baby_birth_month = 0;
	public int baby_birth_day = 0;
	public String birthday;
	public int baby_gender;
	public String baby_gender_info;
	public String avatar_w100;
	public ArrayList<String> tipList;
	public int ageDay;
	public int ageYear;
	public int ageWeek;
	public int ageMouth;
	public Age age;
	public List<String> tips;
	public String baby_birth_info;
	public int baby_birth_week;
	public List<YuerVo> yuer;
	public String rate;
	public int index;
	public MensesState menses_state;
	public int baby_tip_id;
	public String avatar;
	public boolean has_recorded;
	public Checkin checkin;
	public GrowUp grow_up;
	public Intro intro;
	public Bless bless;
	
	/**
	 * Starts with an empty tipList so later adds need no null check.
	 */
	public BabyItemVO() {
		tipList = new ArrayList<String>();
	}

	/**
	 * A null itemJson leaves every field at its default, and tipList then stays null, unlike after
	 * the no-arg constructor.
	 */
	public BabyItemVO(JSONObject itemJson) {
		if (itemJson != null) {
			tipList = new ArrayList<String>();
			baby_info = itemJson.optString("baby_info");
			baby_name = itemJson.optString("baby_name");
			baby_id = itemJson.optString("baby_id");
			type = itemJson.optInt("type");
			// The explicit default 0 matches the field initializers, so a missing or non-numeric
			// value gives the same result as no JSON at all.
			baby_birth_year = itemJson.optInt("baby_birth_year", 0);
			baby_birth_month = itemJson.optInt("baby_birth_month", 0);
			baby_birth_day = itemJson.optInt("baby_birth_day", 0);
			birthday = itemJson.optString("birthday");
			baby_gender = itemJson.optInt("baby_gender");
			baby_gender_info = itemJson.optString("baby_gender_info");
			if (itemJson.has("avatar")) {
				avatar_w100 = UserInfoParser.pickAvatar100(itemJson.optJSONObject("avatar"));
			}
			JSONArray tipsArray = itemJson.optJSONArray("tips");
			// optString turns non-string elements into text, so a tips array like [1, "a"] yields
			// "1" and "a".
			if (tipsArray != null) {
				int tipCount = tipsArray.length();
				for (int j = 0; j < tipCount; j++) {
					String tip = tipsArray.optString(j);
					tipList.add(tip);
				}
			}
			// The age values go into the int fields ageDay, ageYear, ageWeek and ageMouth; the Age
			// field stays null here.
			if (itemJson.has("age")) {
				JSONObject ageJson = itemJson.optJSONObject("age");
				if (ageJson != null) {
					ageDay = ageJson.optInt("day");
					ageYear = ageJson.optInt("year");
					ageWeek = ageJson.optInt("week");
					ageMouth = ageJson.optInt("month");
				}
			}
			// Bless is built even when the key is missing, and in that case its fields stay at
			// their defaults. bless is therefore non-null whenever itemJson is non-null.
			bless = new Bless(itemJson.optJSONObject("bless"));
		}
	}

	/**
	 * Non-static inner class, so it can only be created from an enclosing BabyItemVO, as the
	 * constructor above does.
	 */
	public class Bless extends BaseVO {

		private static final long serialVersionUID = 5977828452265281548L;
		public String target_url;
		public String text;
		public String icon;
		public int type;
		public boolean has_nav;
		public boolean is_show;

		public Bless() {
		}

		public Bless(JSONObject obj) {
			if (obj != null) {
				target_url = obj.optString("target_url");
				text = obj.optString("text");
				icon = obj.optString("icon");
				type = obj.optInt("type");
				has_nav = obj.optBoolean("has_nav");
				is_show = obj.optBoolean("is_show");
			}
		}

	}

	/**
	 * Age keeps its parts as strings and is Serializable directly, not through BaseVO.
	 */
	public static class Age implements Serializable {
		public String year;
		public String month;
		public String week;
		public String day;
	}

	public static class MensesState {
		public int is_ovulation_day;
		public int position;
		public int safe_state;
		public int ovulation_state;
		public int days;
		public int period_type;
		public int tongfang;
		public int delay;

		@Override
		public String toString() {
			return "MensesState [is_ovulation_day=" + is_ovulation_day + ", position=" + position + ", safe_state="
					+ safe_state + ", ovulation_state=" + ovulation_state + ", days=" + days + ", period_type="
					+ period_type + ", tongfang=" + tongfang + ", delay=" + delay + "]";
		}
	}

	public static class Intro {
		public boolean is_show;
		public String target_url;
	}

	public static class Checkin {
		public boolean is_checked;
		public boolean is_show;
		public String text;
		public String icon;
		public String target_url;
		public String tips;
	}

	public static class GrowUp {
		public String text;
		public String target_url;
	}
}
