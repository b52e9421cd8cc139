/*
 * Parses a survey: the top-level ids, title and answer link, then each questions entry into a
 * Question holding its Option list and an answers map from a key built out of option ids to a URL.
 * Question and Option are inner classes, so each is created inside an enclosing QuestionVO or
 * Question instance.
 */
package com.prinodor.mmbang.parenting.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ArrayKeyUtil;

public class QuestionVO extends BaseVO {

	public int schedule_id, cat_id, survey_id, survey_type;
	public String title;

	public List<Question> questionList;

	public boolean has_survey_answer;
	public String answers_url;

	/**
	 * The no-argument constructor leaves questionList null.
	 */
	public QuestionVO() {
	}

	public QuestionVO(JSONObject jsonObj) {
		// A null object leaves every field at its default and questionList null.
		if (jsonObj != null) {
			schedule_id = jsonObj.optInt("schedule_id");
			cat_id = jsonObj.optInt("cat_id");
			survey_id = jsonObj.optInt("survey_id");
			title = jsonObj.optString("title");
			survey_type = jsonObj.optInt("survey_type");
			answers_url = jsonObj.optString("answers_url");
			has_survey_answer = jsonObj.optBoolean("has_survey_answer");
			initQuestions(jsonObj);
		}
	}

	private void initQuestions(JSONObject jsonObj) {
		// Reusing the existing list clears it, so the list is rebuilt from the questions array.
		if (questionList == null) {
			questionList = new ArrayList<QuestionVO.Question>();
		} else {
			questionList.clear();
		}
		JSONArray jArray = jsonObj.optJSONArray("questions");
		if (jArray != null && jArray.length() > 0) {
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				// optJSONObject gives null for a non-object entry, and Question(null) then leaves
				// options and answers null.
				JSONObject json = jArray.optJSONObject(i);
				Question question = new Question(json);
				questionList.add(question);
			}
		}
	}

	public class Question {

		// 问题id
		public int questionId;

		// 问题类型
		public int questionType;

		// 问题
		public String title;

		// 问题选项列表
		public List<Option> options;

		// 问题答案，以选项id组合为key
		public Map<String, String> answers;
		
		//附加的选项数量
		public int extraCount = 0;
		
		/**
		 * extraCount, tip and the Option selected flag are not set by parsing; they start at 0,
		 * null and false.
		 */
		public String tip;

		public Question() {
		}

		public Question(JSONObject jsonObj) {
			if (jsonObj != null) {
				title = jsonObj.optString("title");
				questionType = jsonObj.optInt("question_type");
				questionId = jsonObj.optInt("question_id");
				initOptions(jsonObj);
				initAnswers(jsonObj);
			}
		}

		private void initOptions(JSONObject jsonObj) {
			if (options == null) {
				options = new ArrayList<QuestionVO.Question.Option>();
			} else {
				options.clear();
			}
			JSONArray jArray = jsonObj.optJSONArray("options");
			if (jArray != null && jArray.length() > 0) {
				int len = jArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = jArray.optJSONObject(i);
					Option question = new Option(json);
					options.add(question);
				}
			}
		}

		/**
		 * Each answers entry adds one pair: its option_ids array becomes an int array,
		 * ArrayKeyUtil.toKey turns it into the map key, and url is the value. Entries without
		 * option_ids or with an empty one are skipped, and a repeated key keeps the last url.
		 */
		private void initAnswers(JSONObject jsonObj) {
			if (answers == null) {
				answers = new HashMap<String, String>();
			} else {
				answers.clear();
			}
			JSONArray jArray = jsonObj.optJSONArray("answers");
			if (jArray != null && jArray.length() > 0) {
				int len = jArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = jArray.optJSONObject(i);
					JSONArray ids_JArray = json.optJSONArray("option_ids");
					if (ids_JArray == null || ids_JArray.length() <= 0) {
						continue;
					}
					int[] ids = new int[ids_JArray.length()];
					for (int j = 0; j < ids_JArray.length(); j++) {
						ids[j] = ids_JArray.optInt(j);
					}
					answers.put(ArrayKeyUtil.toKey(ids),
							json.optString("url"));
				}
			}
		}

		public class Option {

			// 答案选项Id
			public int optionId;

			// 答案标题
			public String title;

			// 答案选项名
			public String optionName;

			// 选项类别
			public int optionType;

			// 跳转
			public int jump;

			// 额外文字
			public String extraText;

			// 是否被选中
			public boolean selected = false;

			/**
			 * Missing keys fall back to 0 or an empty string; a null object leaves all defaults.
			 */
			public Option(JSONObject jsonObj) {
				if (jsonObj != null) {
					jump = jsonObj.optInt("jump");
					title = jsonObj.optString("title");
					optionType = jsonObj.optInt("option_type");
					optionName = jsonObj.optString("option_name");
					optionId = jsonObj.optInt("option_id");
				}
			}

		}

	}

}
