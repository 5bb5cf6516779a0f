/*
 * Stand-in for the watch-status app's provider (authority com.brirevan.watch.status.data), another
 * app on the watch. It is not part of this app: the launcher and the tests register it. getType
 * answers the dial background's file path, null while none is set.
 */
package com.brirevan.watch.status;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class WatchStatusProvider extends ContentProvider {

    /** The dial background's file path, or null. */
    public static String dialBackgroundPath;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "DialBackgroundPath".equals(uri.getLastPathSegment()) ? dialBackgroundPath : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
