/*
 * Abstract source of medicine search results: subclasses return the searched medicines and save
 * searched drug names.
 */
package com.calrevan.sdk.coreflow;

import com.calrevan.sdk.coreflow.medicine.Medicine;

import java.util.List;

/**
 * 药品数据
 *
 */
public abstract class DrugsData {
	
	public abstract List<Medicine> getSeachedDrugsData();

	public abstract void savaExistSeachedDrugsData(String drugsNames);

}
