/*
 * A country entry parsed from JSON. Its natural order compares country_pinyin with
 * String.compareTo, which is lexicographic and case-sensitive, so "B" sorts before "a".
 */
package com.prinodor.mmbang.login.selectcity.bean;

import android.support.annotation.NonNull;

import com.prinodor.mmbang.vo.BaseVO;

public class CityModel extends BaseVO implements Comparable<CityModel>{
    public String country_id;
    public String country_name;
    public int country_code;
    public String country_pinyin;

    @Override
    public int compareTo(@NonNull CityModel cityModel) {
        // 实现比较大小的算法
        return country_pinyin.compareTo(cityModel.country_pinyin);
    }
}
