/*
 * Opens the system share chooser for a file or a line of text, optionally limited to one target
 * app. Both paths build an ACTION_SEND intent, tag it with the extra_share_from_player_base flag,
 * and wrap it in a chooser. The chooser is started as a new task, which lets a non-Activity
 * context launch it.
 */
package app.audioplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ShareUtil {
    
    public static final ShareUtil instance;
    
    static {
        instance = new ShareUtil();
    }
    
    public static void shareFileDefaults(Context context, String filePath, String authority, String title, String pkgName, int mask, Object marker) {
        // Bit 16 marks pkgName as omitted, so the share goes to any app that accepts it; marker is
        // ignored.
        if ((mask & 16) != 0) {
            pkgName = null;
        }
        shareFile(context, filePath, authority, title, pkgName);
    }
    
    public static final void shareFile(Context context, String filePath, String authority, String title, String pkgName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(authority, "authority");
        Intrinsics.checkNotNullParameter(title, "title");
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A package name sends the intent only to that app, though it still goes through the
        // chooser.
        if (pkgName != null) {
            shareIntent.setPackage(pkgName);
        }
        shareIntent.putExtra("extra_share_from_player_base", true);
        
        File shareFile = new File(filePath);
        Uri shareFileUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, authority, shareFile) : Uri.fromFile(shareFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        shareIntent.setType(ExtensionUtils.getMimeType(filePath));
        
        Intent createChooser = Intent.createChooser(shareIntent, title);
        createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(createChooser);
        
    }
    
    public static void shareTextDefaults(Context context, String title, String shareContent, String pkgName, int mask, Object marker) {
        // Here bit 8 marks pkgName as omitted, since it is the fourth argument.
        if ((mask & 8) != 0) {
            pkgName = null;
        }
        shareText(context, title, shareContent, pkgName);
    }
    
    
    public static final void shareText(Context context, String title, String shareContent, String pkgName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(shareContent, "line");
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (pkgName != null) {
            shareIntent.setPackage(pkgName);
        }
        shareIntent.putExtra("extra_share_from_player_base", true);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        
        Intent createChooser = Intent.createChooser(shareIntent, title);
        createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(createChooser);
    }
    
    
}
