/*
 * Builds a JSON configuration from the caller's settings plus the device API level and hands it to
 * native BeginLoad; it returns 0 only when BeginLoad returns 0.
 */
package com.ralrito.core;

import android.os.Build;

public class ConLoad {
	
	public int initWithConfig(String libPath, int logType, String logPath, int isDelLog){
		int res = -1;
		
		try {
			// Values are joined in as-is and every value, numbers included, is quoted. For
			// example, libPath "/a" and logType 1 give {"LIBPATH":"/a","LOGSTYLE":"1",...}.
			String strJsonCfg = "{\"LIBPATH"    + "\":\"" + libPath + "\","
					          + "\"LOGSTYLE\":\"" + logType + "\","
					          + "\"LOGPATH"   + "\":\"" + logPath + "\","
					          + "\"LOGCACHE"  + "\":\"" + isDelLog + "\","
					          + "\"SDKINT"    + "\":\"" + Build.VERSION.SDK_INT + "\"}";
			
			// Any non-zero native result, or an exception while building or calling, leaves res at
			// -1.
			if(0 == BeginLoad(strJsonCfg)) {
				res = 0;
			}	
		}  
        catch(Exception e){  
            e.printStackTrace();  
        }
        
		return res;
	}
	
	public native int BeginLoad(String jsonstr);
	
	public native int EndLoad();
}
