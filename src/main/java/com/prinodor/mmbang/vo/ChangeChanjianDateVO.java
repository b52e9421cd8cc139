/*
 * Holds a chanjian entry plus its list of reminders, where each ChanjianRemind can cross Android
 * process or component boundaries as a Parcelable. Both fields start as empty objects rather than
 * null.
 */
package com.prinodor.mmbang.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChangeChanjianDateVO extends BaseVO{
	public HomeInfoNew.Chanjian   chanjian = new HomeInfoNew.Chanjian() ;
	public ArrayList<ChanjianRemind> remind_list = new ArrayList<ChanjianRemind>() ;

	/**
	 * A reminder time and a target URL. It is written to a Parcel as a long and then a string, and
	 * read back in that same order.
	 */
	public static class ChanjianRemind extends BaseVO implements Parcelable{
		private static final long serialVersionUID = 1L;
        public long time = 0L;   // 提醒时间
        public String target_url = "" ;




		public ChanjianRemind(){
			super();
		}

		/**
		 * The reads must keep the order used in writeToParcel (time first, then target_url).
		 * Swapping either side would misread the parcel.
		 */
		public ChanjianRemind(Parcel src){
			super();
			time = src.readLong() ;
			target_url = src.readString() ;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(time);
			dest.writeString(target_url);
		}

		/**
		 * Required by the Parcelable contract; Android calls createFromParcel to rebuild a
		 * reminder and newArray when reading arrays.
		 */
		public static final Parcelable.Creator<ChanjianRemind> CREATOR = new Parcelable.Creator<ChanjianRemind>() {
			public ChanjianRemind createFromParcel(Parcel in) {
				return new ChanjianRemind(in);
			}

			public ChanjianRemind[] newArray(int size) {
				return new ChanjianRemind[size];
			}
		};
	}

}
