/*
 * Persists a strategy record and its ScenicStrategyItem children through DbHelper, linking each
 * child to the parent by parentId. findById loads the parent and then queries its children. save
 * inserts only when no matching record exists, update writes parent and children and applies a
 * delete list, and delete removes the parent if it is present.
 */
package com.prinodor.mmbang.o2o.vo;

import android.util.Log;

import com.prinodor.mmbang.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.DbHelper;
import unnamed.DbTable;

@DbTable("ScenicStrategy")
public class ScenicStrategy extends BaseVO {
	public int id;
	public String scenicName;
	public String strategyTitle;
	public List<ScenicStrategyItem> children;
	public int status = 0;
	public long date;
	public int type;

	public int uploadId;
	public int scene_id;

	public ScenicStrategy() {

	}

	public ScenicStrategy(String scenicName, String strategyTitle, long date,
			int type, int uploadId, int scene_id, int status) {
		this.scenicName = scenicName;
		this.strategyTitle = strategyTitle;
		this.date = date;
		this.type = type;
		this.uploadId = uploadId;
		this.scene_id = scene_id;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String getStrategyTitle() {
		return strategyTitle;
	}

	public void setStrategyTitle(String strategyTitle) {
		this.strategyTitle = strategyTitle;
	}

	public List<ScenicStrategyItem> getChildren() {
		return children;
	}

	public void setChildren(List<ScenicStrategyItem> children) {
		this.children = children;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUploadId() {
		return uploadId;
	}

	public void setUploadId(int uploadId) {
		this.uploadId = uploadId;
	}

	public int getScene_id() {
		return scene_id;
	}

	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}

	/**
	 * Returns null when no row has this id; otherwise fills children with every item whose
	 * parentId equals the found id.
	 */
	public static ScenicStrategy findById(DbHelper db, int id) {
		ScenicStrategy p = new ScenicStrategy();
		p = db.find(id, ScenicStrategy.class);
		if (p == null) {
			return null;
		}
		Log.v("log", "pid=" + p.id);
		List<ScenicStrategyItem> children = db.query(ScenicStrategyItem.class,
				"parentId=" + p.id);
		p.children = children;
		return p;
	}

	public boolean save(DbHelper db) {
		ScenicStrategy p = null;
		// A positive uploadId is the lookup key and otherwise the local id is used, so a record
		// already stored under the same uploadId is not inserted again.
		if (uploadId > 0) {
			List<ScenicStrategy> list = db.query(ScenicStrategy.class,
					"uploadId='" + uploadId + "'");
			if (list.size() == 0) {
				p = null;
			} else {
				p = list.get(0);
			}
		} else {
			p = db.find(id, ScenicStrategy.class);
		}

		// Returns true when the record already existed and writes nothing; false means the parent
		// and its children were inserted.
		if (p != null) {
			return true;
		}
		db.insert(this);
		// The generated id must be read before the children are inserted because each child stores
		// it as parentId.
		id = db.lastId(this);
		for (ScenicStrategyItem child : children) {
			child.parentId = id;
			db.insert(child);
		}
		return false;
	}

	/**
	 * New children (id 0) are inserted under this id and the others are updated; ids in deletes
	 * are then removed from the table and from the result. Example: children with ids 0 and 4 and
	 * deletes [4] give one insert and a result holding only the new id.
	 */
	public List<Integer> update(DbHelper db, List<Integer> deletes) {

		db.update(this);
		List<Integer> allSaveChildIds = new ArrayList<Integer>();
		for (ScenicStrategyItem child : children) {
			if (child.id == 0) {
				child.parentId = id;
				db.insert(child);
				allSaveChildIds.add(db.lastId(child));
			} else {
				db.update(child);
				allSaveChildIds.add(child.id);
			}
		}
		if (deletes != null) {
			int len = deletes.size();
			for (int i = 0; i < len; i++) {
				db.deleteById(ScenicStrategyItem.class, deletes.get(i));
				// deletes.get(i) is an Integer, so List.remove(Object) is chosen and removes by
				// value, not by index.
				allSaveChildIds.remove(deletes.get(i));
			}
		}

		return allSaveChildIds;
	}

	public void delete(DbHelper db) {
		// Deletes only when a row with this id exists.
		ScenicStrategy p = db.find(id, ScenicStrategy.class);
		if (p == null) {
			return;
		}
		db.delete(this);
	}
}
