/*
 * Keeps SAF tree URIs as strings in a lazily opened preferences file named saf_uri, keyed by
 * caller-chosen names. savePermission writes an entry, and getAllPermissions reads every entry
 * back as a DocumentFile, dropping entries whose tree no longer exists. Both go through sp(),
 * which opens the file on first use and caches it in a static field.
 */
package feature.files;

import android.content.SharedPreferences;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.util.LinkedHashMap;
import java.util.Map;

import app.context.AppContext;
import app.prisaza.PrisaZaExtKt;

import prefs.PrefsFactory;

import kotlin.jvm.internal.Intrinsics;

public final class SafPermissionStore {

    public static final SafPermissionStore INSTANCE = new SafPermissionStore();

    public static SharedPreferences sharedPreferences;

    // Returns the stored tree URIs that still exist and removes the ones that no longer do.
    public final Map<String, DocumentFile> getAllPermissions() {
        Map<String, DocumentFile> allPermission = new LinkedHashMap<>();

        SharedPreferences.Editor editor = sp().edit();
        Map<String, ?> all = sp().getAll();
        Intrinsics.checkNotNullExpressionValue(all, "sp().all");
        for (Map.Entry<String, ?> it : all.entrySet()) {
            // Entries whose value is not a String are skipped, so they are neither returned nor
            // removed.
            if (it.getValue() instanceof String) {
                DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse((String) it.getValue()));
                if (documentFile == null || !documentFile.exists()) {
                    // A null DocumentFile or a tree that no longer exists drops the key, so later
                    // calls no longer see it.
                    editor.remove(it.getKey()).apply();
                } else {
                    String key = it.getKey();
                    Intrinsics.checkNotNullExpressionValue(key, "it.key");
                    allPermission.put(key, documentFile);
                }
            }
        }
        editor.apply();

        PrisaZaExtKt.logWarning("SAFPermissionSaver allPermission  =  " + allPermission);

        return allPermission;
    }

    public final void savePermission(String key, Uri uri) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Writing an existing key overwrites its URI. apply updates memory at once and persists to
        // disk in the background.
        sp().edit().putString(key, uri.toString()).apply();
    }

    public final SharedPreferences sp() {
        // Opened on the first call only, and later calls reuse the cached instance.
        if (sharedPreferences == null) {
            SharedPreferences prefs = PrefsFactory.getPreferences(AppContext.getContext(), "saf_uri");
            Intrinsics.checkNotNullExpressionValue(prefs, "SharedPreferencesUtils.g\u2026.getContext(), \"saf_uri\")");
            sharedPreferences = prefs;
        }
        SharedPreferences preferences = sharedPreferences;
        if (preferences != null) {
            return preferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        return null;
    }
}
