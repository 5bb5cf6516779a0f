/*
 * Stand-in for the settings app's provider com.brirevan.setting.GestureCommandsProvider, another
 * app on the watch. It is not part of this app: the launcher and the tests register it. It answers
 * the gesture switch query from the fields below and records the algorithm switch paths it is told.
 */
package com.brirevan.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

public class GestureCommandsProvider extends ContentProvider {

    /** The configDefault column of the switchState row. */
    public static int configDefault;
    /** The gestureSceneSwitch extra of the switchState cursor. */
    public static boolean gestureSceneSwitch;
    /** The last path given through getType, or null. */
    public static String lastAlgorithmPath;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"switchState".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"configDefault"});
        cursor.addRow(new Object[]{configDefault});
        Bundle extras = new Bundle();
        extras.putBoolean("gestureSceneSwitch", gestureSceneSwitch);
        cursor.setExtras(extras);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        lastAlgorithmPath = uri.getLastPathSegment();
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
