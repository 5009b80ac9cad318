/*
 * Opens the storage screen from whichever activity is on top of the activity stack. The bundle is
 * built once, then the path splits on whether external storage is available: the storage
 * destination when it is, and a directory-selection destination when it is not. In each path, a
 * HomeActivity navigates through its own NavController, while any other activity launches
 * NavigationActivity with the matching fragment id.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.navigation.NavController;

import app.audioplayer.ActivityStack;

import com.raldebex.app.R;
import com.raldebex.filehelper.ExtFileHelper;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.NavigationActivity;
import com.raldebex.player.ui.fragment.StorageFragment;

import java.util.ArrayList;

/**
 * 存储页导航工具类
 *
 */
@StabilityInferred(parameters = 0)
public final class StoragePageNavigator {

    public static final StoragePageNavigator INSTANCE = new StoragePageNavigator();

    /**
     * 跳转存储页
     *
     * @param context   context
     */
    public static void navigateToStoragePageDefault(StoragePageNavigator instance, Context context, String from, boolean showMenu, int count,  Object o) {
        // Bit value 4 in count forces showMenu to false whatever was passed; for example count 4
        // or 6 yields false, while count 2 keeps the argument.
        if ((count & 4) != 0) {
            showMenu = false;
        }
        instance.navigateToStoragePage(context, from, showMenu);
    }
    public static void navigateToStoragePage(

             Context context,
             String from,
            boolean showMenu

                                     ) {
        // The same bundle, with two empty lists and a trailing true, feeds both branches below.
        Bundle bundle = StorageFragment.Companion.createBundle(
                from,
                showMenu,
                new ArrayList<>(),
                new ArrayList<>(),
                true
                                                                                               );

        boolean hasStoragePermissions = ExtFileHelper.INSTANCE.hasExternalStorage(context);
        if (hasStoragePermissions) {

            ActivityStack stack = ActivityStack.Companion.getInstance();

            Activity ac = stack.getTopActivity();
            // With no top activity there is nothing to navigate from, so the call returns without
            // doing anything; a HomeActivity without a NavController is handled the same way.
            if (ac == null) {
                return;
            }
            if (ac instanceof HomeActivity) {
                NavController navController = ((HomeActivity) ac).getNavController();
                if(navController==null) {
                    return;
                }
                navController.navigate(R.id.action_storage, bundle);
            } else {
                NavigationActivity.Companion.start(ac, R.id.storageFragment, bundle);
            }

        } else {
            ActivityStack stack = ActivityStack.Companion.getInstance();

            Activity ac = stack.getTopActivity();
            if (ac == null) {
                return;
            }
            if (ac instanceof HomeActivity) {
                NavController navController = ((HomeActivity) ac).getNavController();
                if(navController==null) {
                    return;
                }
                navController.navigate(R.id.action_dir_select, bundle);
            }else
            {
                NavigationActivity.Companion.start(ac, R.id.dirSelectFragment, bundle);
            }


        }
    }




}
