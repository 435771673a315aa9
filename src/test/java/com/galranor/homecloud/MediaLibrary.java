package com.galranor.homecloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's media library (authority "media", e.g. content://media/external/images/media) as it answers an app of
 * target 28 that holds the storage permission: a row keeps the path (_data) the app or a test names, which
 * Robolectric's own library refuses ("Mutation of _data is not allowed"). One table per kind (images, video).
 */
public class MediaLibrary extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String kind : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, duration INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String kind = uri.getPathSegments().get(1);
        if (uri.getPathSegments().size() > 3) {
            return db.query(kind, projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, order);
        }
        return db.query(kind, projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
