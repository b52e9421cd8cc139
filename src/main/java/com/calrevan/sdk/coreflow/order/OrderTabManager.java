/*
 * Builds a list of OrderTab objects from the tab JSON array held by AppInfo and looks up tab names
 * in it. parseTabJSON fills the list; until it has run, getList returns null and both lookups
 * return "".
 */
package com.calrevan.sdk.coreflow.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calrevan.sdk.commons.AppInfo;

import java.util.ArrayList;

import com.google.gson.Gson;

public class OrderTabManager {
	private ArrayList<OrderTab> mList;
	private Gson gson = new Gson();
	
	public ArrayList<OrderTab> parseTabJSON() {
		AppInfo.refresh();
		String result = AppInfo.getOrderTabJson();
		// The list is parsed only once per instance, so later calls return the cached list even if
		// the stored JSON has changed; an empty string leaves it null.
		if(!TextUtils.isEmpty(result)&&mList==null)
		{
			mList=new ArrayList<OrderTab>();
			JSONArray entrys = JSON.parseArray(result);
			if (entrys != null && entrys.size() > 0) {
				for (int i = 0; i < entrys.size(); i++) {
					// fastjson hands each element over as a string and Gson maps it to an
					// OrderTab; null results are skipped.
					OrderTab tab = gson.fromJson(entrys.getString(i), OrderTab.class);
					if (tab != null) {
						mList.add(tab);
					}
				}
			}
		}
		return mList;
	}

	public ArrayList<OrderTab> getList() {
		return mList;
	}
	
	/**
	 * Matches on the tab's type and returns the first matching name, or "" when nothing matches.
	 */
	public String getSkinDiagnose(int diagnose)
	{
		if(mList!=null)
		{
			for(int index=0;index<mList.size();index++)
			{
				if(diagnose==mList.get(index).getType())
				{
					return mList.get(index).getName();
				}
			}
		}
		return "";
	}
	
	/**
	 * Unlike getSkinDiagnose, this matches the tab's id, not its type.
	 */
	public String getTabName(int type)
	{
		if(mList!=null)
		{
			for(int index=0;index<mList.size();index++)
			{
				if(type==mList.get(index).getId())
				{
					return mList.get(index).getName();
				}
			}
		}
		return "";
	}
	
}
