/*
 * Shared constants: app storage paths under an "mmbang" folder on external storage, the public
 * DCIM Camera folder, a file name prefix, and the styles a dialog can take.
 */
package com.prinodor.mmbang.base;

import android.os.Environment;

import java.io.File;

public class BaseConst {
    public static String filePrefix = "file_";
    /**
     * Paths are built once, when the class loads.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/mmbang";
    public static final String tempDir = rootDir + "/temp";
    public static final File cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera");  
    public static final String saveDir = rootDir + "/save";
    public static final String plszDir = rootDir + "/plsz";
    
    public enum DIALOG_STYLE{
    	BLESS,PREGNANCY,BORN
    }  
    
}
