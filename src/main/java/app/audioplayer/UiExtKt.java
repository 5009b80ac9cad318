/*
 * Static helpers written as Kotlin-style extensions. They find the Activity behind a Context, read
 * skin and language settings to decide dark theme and right-to-left layout, and convert dp to
 * pixels with the app context's display metrics. They also show DialogFragments on the enclosing
 * AppCompatActivity. The dialog helpers give up silently when no such activity is found and
 * swallow any exception from showing.
 */
package app.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.raldebex.app.R;

import app.context.AppContext;
import app.drawable.SkinPreference;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UiExtKt {

    public static final Activity findActivity(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Context con = context;
        // Unwraps ContextWrapper layers until an Activity appears. Reaching a context that is not
        // a wrapper returns null, as with the application context.
        while (con instanceof ContextWrapper) {
            if (con instanceof Activity) {
                return (Activity) con;
            }
            Context baseContext = ((ContextWrapper) con).getBaseContext();
            Intrinsics.checkNotNullExpressionValue(baseContext, "context.baseContext");
            con = baseContext;
        }
        return null;
    }

    public static final AppCompatActivity findAppCompatActivity(Context source) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Context context = source;
        while (context instanceof ContextWrapper) {
            // Same walk as findActivity, except that an Activity that is not an AppCompatActivity
            // is passed over.
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            Intrinsics.checkNotNullExpressionValue(baseContext, "context.baseContext");
            context = baseContext;
        }
        return null;
    }

    public static final boolean isDarkSkin() {
        SkinPreference instance = SkinPreference.getInstance();
        // Dark is the default: no preference, an empty skin name, or a name without "_light" all
        // count as dark, while "blue_light" counts as light.
        return instance == null || instance.getSkinName().length() == 0 || !StringsKt.contains(instance.getSkinName(), "_light", false);
    }

    public static final int dpToPx(int i) {
        // The cast truncates; for example, 1 dp at density 1.5 gives 1.5 and returns 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) i,
                AppContext.getContext().getResources().getDisplayMetrics());
    }

    public static final int dpToPx(float f) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, AppContext.getContext().getResources().getDisplayMetrics());
    }

    public static final boolean isRtl(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        String language = CollectionsKt.first(StringsKt.split(LanguageStore.getLanguage(context), new String[]{"_"}, false, 2));
        // A saved language of "ar" or "fa" means right to left. So does no saved language combined
        // with a resource value of 180 for the current configuration.
        if (Intrinsics.areEqual((Object) language, (Object) "ar")
                || Intrinsics.areEqual((Object) language, (Object) "fa")
                || (language.length() == 0 && context.getResources().getInteger(R.integer.angle_rtl_180) == 180)) {
            return true;
        }
        return false;
    }

    public static final boolean isNull(Object obj) {
        return obj == null;
    }

    public static final boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static final void showDialogDefaults(DialogFragment dialogFragment, Context context,String str, int i, Object obj) {
        // Bit value 2 in i means the tag was omitted and becomes the empty string; obj is ignored.
        if ((i & 2) != 0) {
            str = "";
        }
        showDialogWithTag(dialogFragment, context, str);
    }

    public static final void showDialogNow(DialogFragment dialog, Context context, String tag) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tag, "tag");
        AppCompatActivity it = findAppCompatActivity(context);
        // Destroyed activities are skipped here. showNow commits at once, while show below
        // schedules the transaction.
        if (it != null && !it.isDestroyed()) {
            try {
                dialog.showNow(it.getSupportFragmentManager(), tag);
            } catch (Exception unused) {
            }
        }
    }

    public static final void showDialogWithTag(DialogFragment dialog, Context context, String tag) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tag, "tag");
        AppCompatActivity it = findAppCompatActivity(context);
        if (it != null) {
            try {
                dialog.show(it.getSupportFragmentManager(), tag);
            } catch (Exception unused) {
            }
        }
    }


    public static final void showDialog(DialogFragment dialog, Context context) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        // Passing mask 2 turns the null tag into "" before showDialogWithTag's non-null check.
        showDialogDefaults(dialog, context, null, 2, null);
    }




}
