/*
 * A content provider whose only effects come from insert and delete. Each first calls
 * enableLocalFallback. Then, if the URI path contains fetch_update (case-sensitive), it posts a
 * fetch task onto the ConfigFileUtil handler. The fetch therefore runs on that handler's thread,
 * not inside the caller's provider call. query, getType and update do nothing. insert returns null
 * and delete returns zero, so callers get no data back.
 */
package com.raldebex.recg.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.config.ConfigFileUtil;

import app.remoteconfig.RemoteConfigManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.text.StringsKt;

/**
 * Triggers a remote config fetch when an insert or delete is made on a "fetch_update" path.
 */
public final class RemoteConfigProvider extends ContentProvider {
    static {
        new Companion((DefaultConstructorMarker) null);
    }


    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        RemoteConfigManager.INSTANCE.enableLocalFallback();

        // A null or empty path fails these checks, so a URI with no path never triggers a fetch.
        if (uri.getPath() != null) {
            CharSequence path = uri.getPath();
            if (!(path == null || path.length() == 0)
                    && StringsKt.contains(path, "fetch_update", false)) {
                ConfigFileUtil.getHandler().post(InsertFetchTask.INSTANCE);
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str,
                      String[] strArr) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        // Returns true without any setup, so the provider always reports a successful load.
        return true;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        RemoteConfigManager.INSTANCE.enableLocalFallback();

        if (uri.getPath() != null) {
            CharSequence path = uri.getPath();
            if (!(path == null || path.length() == 0)
                    && StringsKt.contains(path, "fetch_update", false)) {
                ConfigFileUtil.getHandler().post(DeleteFetchTask.INSTANCE);
            }
        }
        return 0;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
