/*
 * Reads and writes entries in the "Plsz" SQLite table through PlszDbHelper. Each call holds
 * PlszDbHelper.lock and closes the database when done. Dates are stored as text in minuteFormat
 * and parsed back on read. fromCursor and toContentValues map the columns id, date, img, src,
 * result, value and invimg.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinodor.mmbang.entity.PlszItemVO;

import java.util.ArrayList;
import java.util.Date;

public class PlszDao {

	/**
	 * Returns every entry, sorted by the date text in descending order. On an exception the error
	 * is printed and the rows read so far are returned.
	 */
	public static ArrayList<PlszItemVO> queryAll(Context context) {
		synchronized (PlszDbHelper.lock) {
			ArrayList<PlszItemVO> list = new ArrayList<PlszItemVO>();
			
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = PlszDbHelper.getInstance(context).getReadableDatabase();
				cursor = db.query("Plsz", null, null,null, null, null, "date DESC");
				if (cursor == null ) {
					return list ;
				}
				if (cursor.moveToFirst()) {					
					do {
						PlszItemVO item = fromCursor(cursor);
						list.add(item);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}
	
	/**
	 * Keeps entries with start_date <= date < end_date, filtering in Java after reading every row
	 * in ascending order. A range from the 1st at 00:00 to the 2nd at 00:00 returns only entries
	 * dated on the 1st.
	 */
	public static ArrayList<PlszItemVO> queryByDateRange(Context context, Date start_date, Date end_date) {
		synchronized (PlszDbHelper.lock) {
			ArrayList<PlszItemVO> list = new ArrayList<PlszItemVO>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = PlszDbHelper.getInstance(context).getReadableDatabase();
				cursor = db.query("Plsz", null, null,null, null, null, "date  ASC");
				if (cursor == null ) {
					return list ;
				}
				String strDate = "";
				if (cursor.moveToFirst()) {					
					do {
						strDate = cursor.getString(cursor.getColumnIndex("date"));
						Date item_date = DateUtils.parseWith(DateUtils.minuteFormat, strDate);// 将字符串形式的日期转换成Date类型的对象
						if (item_date.compareTo(start_date) >= 0 && item_date.compareTo(end_date) < 0) {
							PlszItemVO item = fromCursor(cursor);
							list.add(item);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}
	
	/**
	 * Saves as an upsert by id: an update that changes no row falls back to an insert. Exceptions
	 * are swallowed without output.
	 */
	public static void save(Context context, PlszItemVO item) {
		synchronized (PlszDbHelper.lock) {
			SQLiteDatabase db = null;
			try {
				db = PlszDbHelper.getInstance(context).getWritableDatabase();
				// 先按id更新，没有记录时再插入
				int i = db.update("Plsz", toContentValues(item), "id=?", new String[] {item.id});
				if (i <= 0) {
					db.insert("Plsz", null, toContentValues(item));
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Unlike the other methods, it catches no exceptions, so they reach the caller.
	 */
	public static void deleteById(Context context, String id) {
		synchronized (PlszDbHelper.lock) {
			SQLiteDatabase db = PlszDbHelper.getInstance(context).getWritableDatabase();
			db.delete("Plsz", "id=?", new String[]{id});
			db.close();
		}
	}
	
	private static ContentValues toContentValues(PlszItemVO item) {
		ContentValues values = new ContentValues();
		
		values.put("date", DateUtils.formatWith(DateUtils.minuteFormat, item.date));
		values.put("id", item.id);
		values.put("img", item.img);
		values.put("result", item.result);
		values.put("src", item.src);
		values.put("value", item.value);
		values.put("invimg", item.invimg);
		
		return values;
	}
	
	/**
	 * Looks up each column by name, so the query must select all seven columns.
	 */
	private static PlszItemVO fromCursor(Cursor cursor) {
		PlszItemVO item = new PlszItemVO();
		
		item.id = cursor.getString(cursor.getColumnIndex("id"));
		item.date = DateUtils.parseWith(DateUtils.minuteFormat, cursor.getString(cursor.getColumnIndex("date")));// 将字符串形式的日期转换成Date类型的对象
		item.img = cursor.getString(cursor.getColumnIndex("img"));
		item.src = cursor.getString(cursor.getColumnIndex("src"));
		item.result = cursor.getString(cursor.getColumnIndex("result"));
		item.value = cursor.getString(cursor.getColumnIndex("value"));
		item.invimg = cursor.getString(cursor.getColumnIndex("invimg"));
		
		return item;
	}
}
