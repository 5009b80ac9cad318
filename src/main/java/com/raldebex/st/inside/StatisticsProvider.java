package com.raldebex.st.inside;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import statlog.LogDispatcher;

/**
 * Receives the logs of the app's other processes (LogIpc): an insert on "addlog" hands the log to
 * the dispatcher of this process, one on "flush" sends what is buffered.
 */
public class StatisticsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getLastPathSegment();
        if ("addlog".equals(path) && values != null) {
            HashMap<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            int priority = 0;
            String priorityText = params.remove("KEY_LOG_PRIORITY");
            if (priorityText != null) {
                try {
                    priority = Integer.parseInt(priorityText);
                } catch (NumberFormatException ignored) {
                }
            }
            LogDispatcher.getInstance().log(params, priority);
        } else if ("flush".equals(path)) {
            LogDispatcher.getInstance().flush();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
