/*
 * Stand-in for Android's media store, for Robolectric runs only: Robolectric's own "media"
 * provider has no album art. Created with Robolectric.buildContentProvider(...).create("media"),
 * it answers MediaStore.Audio.Albums queries from the image files of the folder it is given, one
 * album a file, the file itself its ALBUM_ART; other columns asked for are null.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class AlbumArtProvider extends ContentProvider {

    private File folder;

    public AlbumArtProvider setFolder(File folder) {
        this.folder = folder;
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : folder.listFiles(File::isFile)) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                if (MediaStore.Audio.Albums.ALBUM_ART.equals(projection[c])) row[c] = file.getAbsolutePath();
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
