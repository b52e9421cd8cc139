/*
 * Lists the device's photos and groups them by folder. Each media-store query runs on an AsyncTask
 * worker, and the listener gets the result in onPostExecute, on the main thread. Both loaders
 * share query(), which returns path and folder-name pairs newest first and skips rows whose file
 * is gone. Nothing is cached, so every call queries again.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.prinodor.mmbang.entity.AlbumModel;
import com.prinodor.mmbang.entity.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the device's photos and albums (photo folders) from the media store on a worker, newest first. */
public class MediaLoader {

    public interface OnPhotosLoadedListener {
        void onPhotosLoaded(List<PhotoModel> photos);
    }

    public interface OnAlbumsLoadedListener {
        void onAlbumsLoaded(List<AlbumModel> albums);
    }

    /** The album name of all photos together. */
    public static final String ALL_PHOTOS = "最近照片";

    private final Context context;

    public MediaLoader(Context context) {
        // Only the application context is kept, so the background tasks keep no Activity alive.
        this.context = context.getApplicationContext();
    }

    public void loadAllPhotos(OnPhotosLoadedListener listener) {
        loadAlbumPhotos(null, listener);
    }

    /** The photos of the album named albumName (all of them for null or ALL_PHOTOS). */
    public void loadAlbumPhotos(final String albumName, final OnPhotosLoadedListener listener) {
        new AsyncTask<Void, Void, List<PhotoModel>>() {
            @Override
            protected List<PhotoModel> doInBackground(Void... params) {
                List<PhotoModel> photos = new ArrayList<PhotoModel>();
                boolean all = albumName == null || ALL_PHOTOS.equals(albumName);
                for (String[] row : query()) {
                    // Matching is by the folder's display name, so two folders with the same name
                    // on different paths are listed together.
                    if (all || albumName.equals(row[1])) {
                        photos.add(new PhotoModel(row[0]));
                    }
                }
                return photos;
            }

            @Override
            protected void onPostExecute(List<PhotoModel> photos) {
                listener.onPhotosLoaded(photos);
            }
        }.execute();
    }

    /** "All photos" first, then each folder with its photo count and newest photo. */
    public void loadAlbums(final OnAlbumsLoadedListener listener) {
        new AsyncTask<Void, Void, List<AlbumModel>>() {
            @Override
            protected List<AlbumModel> doInBackground(Void... params) {
                // Rows come newest first, so the first row seen for a folder is its newest photo
                // and becomes its cover; later rows only raise the count.
                List<String[]> rows = query();
                // LinkedHashMap keeps folders in the order they are first met, which orders them
                // by their newest photo.
                Map<String, AlbumModel> albums = new LinkedHashMap<String, AlbumModel>();
                for (String[] row : rows) {
                    AlbumModel album = albums.get(row[1]);
                    if (album == null) {
                        album = new AlbumModel(row[1], 1, row[0]);
                        album.setType(1);
                        albums.put(row[1], album);
                    } else {
                        album.setCount(album.getCount() + 1);
                    }
                }
                List<AlbumModel> result = new ArrayList<AlbumModel>();
                // Example: rows (a.jpg, Camera), (b.jpg, Shots), (c.jpg, Camera) give all photos
                // (3, a.jpg), then Camera (2, a.jpg), then Shots (1, b.jpg); with no rows, the
                // first entry has count 0 and a null cover.
                AlbumModel all = new AlbumModel(ALL_PHOTOS, rows.size(), rows.isEmpty() ? null : rows.get(0)[0]);
                all.setCheck(true);
                result.add(all);
                result.addAll(albums.values());
                return result;
            }

            @Override
            protected void onPostExecute(List<AlbumModel> albums) {
                listener.onAlbumsLoaded(albums);
            }
        }.execute();
    }

    /** {path, folder name} of every photo file that still exists, newest first. */
    private List<String[]> query() {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor yields no rows.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Paths whose file was deleted but is still indexed are dropped, so counts cover
                // only the files present now.
                if (path != null && new File(path).isFile()) {
                    // A missing folder name is stored as empty text, so later equals() calls and
                    // map lookups never see null.
                    rows.add(new String[]{path, cursor.getString(1) == null ? "" : cursor.getString(1)});
                }
            }
        } catch (SecurityException e) {
            // no permission to read the photos: none are listed
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }
}
