/*
 * Reads a profile reply in which the child's details sit under "baby", while server_time and
 * outdoor_id sit at top level. Without "baby" only those two are set: the strings and characters
 * stay null and the age parts stay 0.
 */
package com.prinodor.mmbang.o2o.vo;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class O2OProfile extends BaseVO {
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public String index;
    public String birthday;
    public String name;
    public int figure;
    public List<Integer> characters;
    public int gender;
    public String baby_id;
    public long server_time;
    public int outdoor_id;

    public O2OProfile(JSONObject jsonObj){
        if(jsonObj != null){
            JSONObject babyJson = jsonObj.optJSONObject("baby");
            if(babyJson != null){
                index = babyJson.optString("index");
                birthday = babyJson.optString("birthday");
                name = babyJson.optString("name");
                figure = babyJson.optInt("figure");
                initCharacters(babyJson);
                gender = babyJson.optInt("gender");
                initAge(babyJson);
                baby_id = babyJson.optString("baby_id");
            }
            server_time = jsonObj.optLong("server_time");
            outdoor_id = jsonObj.optInt("outdoor_id");
        }
    }

    /**
     * Creates the list or clears the existing one, so it holds only this call's values; a missing
     * "characters" array leaves it empty, and non-numeric elements become 0.
     */
    private void initCharacters(JSONObject jsonObj){
        if(characters == null)
            characters = new ArrayList<>();
        else
            characters.clear();

        JSONArray jArray = jsonObj.optJSONArray("characters");
        if(jArray != null){
            int len = jArray.length();
            for(int i = 0; i < len; i++){
                int json = jArray.optInt(i);
                characters.add(json);
            }
        }
    }

    /**
     * Without "age", year, month and day keep their initial 0.
     */
    private void initAge(JSONObject jsonObj){
        JSONObject age = jsonObj.optJSONObject("age");
        if(age != null){
            month = age.optInt("month");
            day = age.optInt("day");
            year = age.optInt("year");
        }
    }

    /**
     * Year plus one: an age object with year 2 gives 3.
     */
    public int getAge(){
        return year + 1;
    }
}
