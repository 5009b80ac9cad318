/*
 * Prompts the user to upgrade for a newer player UI and reports imp, close and upgrade events to
 * "encrypt_play_guide". The upgrade button reads a deeplink and a target package from the
 * "player_ui"/"upgrade" config section and opens the link through a VIEW intent, while the close
 * icon dismisses the dialog. The required closeListener runs on dismissals that happen after
 * show().
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.config3.ConfigManager;

import analytics.ServiceLocator;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerUIUpgradeDialog extends BaseDialog {
    private Function0<Unit> closeListener;

    public PlayerUIUpgradeDialog(Context context, Function0<Unit> closeListener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(closeListener, "closeListener");
        this.closeListener = closeListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_ui_dialog_upgrade;
    }

    @Override
    public void show() {
        super.show();
        // The listener is set after super.show(), so a dismissal before the first show() does not
        // call closeListener, but each later dismissal does.
        setOnDismissListener(dialogInterface -> {
            getCloseListener().invoke();
        });
    }

    @Override
    public void initView(Bundle bundle) {
        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(view -> {
            dismiss();
            ServiceLocator.getService("encrypt_play_guide").put("act","close").report();
        });

        ((Button) findViewById(R.id.btnUpgrade)).setOnClickListener(view -> {
            // Without a configured deeplink, the link falls back to this app's own store page from
            // shareLine(); a missing package becomes empty, which means no package restriction.
            // This button does not dismiss the dialog.
            String link = ConfigManager.instance.getSection("player_ui", "upgrade").getString("deeplink", this.shareLine());
            String upgradePackage = ConfigManager.instance.getSection("player_ui", "upgrade").getString("package", "");
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            this.launchApp(context, upgradePackage, link);
            ServiceLocator.getService("encrypt_play_guide").put("act","upgrade").report();
        });
        // Sent each time the view is set up, before any button is pressed.
        ServiceLocator.getService("encrypt_play_guide").put("act","imp").report();
    }

    private void launchApp(Context context, String targetPackage, String link) {
        // Evaluates to true exactly when link is null or empty, and in that case nothing is
        // launched.
        boolean emptyLink = Intrinsics.areEqual(TextUtils.isEmpty(link) ? Boolean.TRUE : null, true);
        if(!emptyLink) {
            Intent intent = new Intent("android.intent.action.VIEW");
            if (!TextUtils.isEmpty(targetPackage)) {
                // With a package set, only that app may handle the link; otherwise any matching
                // app can.
                intent.setPackage(targetPackage);
            }

            intent.setData(Uri.parse(link));

            try {
                // Starting only when an activity resolves avoids ActivityNotFoundException; any
                // other exception from the launch is printed and swallowed.
                if (this.isExistIntent(context, intent)) {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean isExistIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 1 is PackageManager.GET_ACTIVITIES; a non-empty match list means the intent can be
        // started.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 1);
        Intrinsics.checkNotNullExpressionValue(list, "packageManager.queryInte…geManager.GET_ACTIVITIES)");
        return list.size() > 0;
    }

    public final String shareLine() {
        return "https://play.google.com/store/apps/details?id=" + this.getContext().getPackageName();
    }

    public final Function0<Unit> getCloseListener() {
        return this.closeListener;
    }

    public final void setCloseListener(Function0<Unit> closeListener) {
        Intrinsics.checkNotNullParameter(closeListener, "<set-?>");
        this.closeListener = closeListener;
    }
}
