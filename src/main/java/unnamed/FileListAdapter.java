/*
 * List adapter that renders File objects as rows showing name, modification time, size and a
 * folder or file icon, reusing recycled row views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * 文件浏览窗口的文件列表适配器
 */
public class FileListAdapter  extends ArrayAdapter<File> {

    private LayoutInflater inflater = null;
    private Context context = null;
    private int layoutResId;

    public FileListAdapter(Context context, int resId, List<File> files) {
        super(context, resId, files);
        inflater = LayoutInflater.from(context);
        this.context = context;
        layoutResId = resId;
    }

    /**
     * A recycled row is fully rebound on every call, and its tag is replaced with the File at this
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        File file = getItem(position);
        View v = convertView;

        // 没有可复用的view时才创建新的
        if (v == null) {
            v = inflater.inflate(layoutResId, parent, false);
        }

        v.setTag(file);

        TextView fileNameTextView = (TextView)v.findViewById(R.id.file_name);
        TextView modifiedTimeTextView = (TextView)v.findViewById(R.id.modified_time);
        TextView fileSizeTextView = (TextView)v.findViewById(R.id.file_size);
        ImageView fileImage = (ImageView) v.findViewById(R.id.file_image);

        fileNameTextView.setText(file.getName());
        modifiedTimeTextView.setText(formatModifiedTime(context, file.lastModified()));
        // A directory gets an empty size and the folder icon. Anything else gets a formatted
        // length and the file icon.
        fileSizeTextView.setText(file.isDirectory() ? "" : formatFileSize(file.length()));
        if(file.isDirectory()) {
            fileImage.setImageResource(R.drawable.common_folder_icon);
        } else {
            fileImage.setImageResource(R.drawable.common_file_icon);
        }
        

        return v;
    }

    /**
     * Formats the date and then the time, each in the user's device formats taken from the
     * context, joined by one space.
     */
    public static String formatModifiedTime(Context context, long time) {

        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(time);
        return dateFormat.format(date) + " " + timeFormat.format(date);
    }

    /**
     * Uses binary units in steps of 1024. MB and KB values above 100 drop the decimal. Examples:
     * 1536 gives 1.5 KB, 157286400 gives 150 MB, and 500 gives 500 B.
     */
    public static String formatFileSize(long length) {

        final long KBYTES = 1024;
        final long MBYTES = KBYTES * KBYTES;
        final long GBYTES = MBYTES * KBYTES;

        // The float keeps the fraction for the one-decimal formats, while the unit thresholds are
        // compared against the exact long.
        float size = length;

        String result;

        if( length >= GBYTES ) {
            size /= GBYTES;
            result = String.format( "%.1f GB", size );
        } else if( length >= MBYTES ) {
            size /= MBYTES;
            result = String.format( size > 100 ? "%.0f MB" : "%.1f MB", size );
        } else if( length >= KBYTES ) {
            size /= KBYTES;
            result = String.format( size > 100 ? "%.0f KB" : "%.1f KB", size );
        } else
            result = String.format( "%d B", length );

        return result;
    }
}
