/*
 * Picks the app's display language from the value saved in LanguageStore and applies it by
 * wrapping a Context in a configuration with that locale. Saved values are a language, optionally
 * followed by "_" and a region. parseLocale turns them into a Locale, while the apply methods use
 * only the language part. setAppLocale saves a new value and reports whether its language differs
 * from the previous one, and createLocaleContext builds the localized context for both apply
 * methods.
 */
package app.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.List;
import java.util.Locale;

import app.log.PLog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LocaleUtils {
    public static final LocaleUtils INSTANCE;

    static {
        LocaleUtils localeUtils = new LocaleUtils();
        INSTANCE = localeUtils;
    }

    public static final Context applyLocaleForActivity(Context original) {
        Intrinsics.checkNotNullParameter(original, "context");
        LocaleUtils localeUtils = INSTANCE;
        String systemLanguage = localeUtils.getSystemLocale().getLanguage();
        String appLanguage = localeUtils.getContextLocale(original).getLanguage();
        // Splitting with limit 2 keeps only the text before the first "_", so "pt_BR" gives "pt";
        // a value without "_" is used whole.
        String spLanguage = CollectionsKt.first(StringsKt.split(LanguageStore.getLanguage(original), new String[]{"_"}, false, 2));
        PLog.verbose("LocaleUtils", Intrinsics.stringPlus("sysLanguage: ", systemLanguage));
        PLog.verbose("LocaleUtils", Intrinsics.stringPlus("appLanguage: ", appLanguage));
        PLog.verbose("LocaleUtils", Intrinsics.stringPlus("spLanguage: ", spLanguage));
        Context context = original;
        // An empty saved language returns the original context, so the system language applies.
        if (!(spLanguage.length() == 0)) {
            PLog.verbose("LocaleUtils", "updateContextForActivityIfNeed context:" + original + " spLanguage:" + spLanguage);
            // On API 21 and up the code is parsed as a language tag, while older versions build
            // the Locale directly.
            context = localeUtils.createLocaleContext(original, Build.VERSION.SDK_INT >= 21 ? Locale.forLanguageTag(spLanguage): new Locale(spLanguage));
        }
        return context;
    }

    public static final Context applyLocaleIfNeeded(Context original) {
        Intrinsics.checkNotNullParameter(original, "context");
        String spLanguage = LanguageStore.getLanguage(original);
        PLog.verbose("LocaleUtils", Intrinsics.stringPlus("sysLanguage: ", INSTANCE.getSystemLocale().getLanguage()));
        PLog.verbose("LocaleUtils", Intrinsics.stringPlus("appLanguage: ", INSTANCE.getContextLocale(original).getLanguage()));
        PLog.verbose("LocaleUtils", Intrinsics.stringPlus("spLanguage: ", spLanguage));
        Context context = original;
        if (!(spLanguage.length() == 0)) {
            PLog.verbose("LocaleUtils", "updateContextIfNeed context:" + original + " spLanguage:" + spLanguage);
            String languageCode = CollectionsKt.first(StringsKt.split(spLanguage, new String[]{"_"}, false, 2));
            // Unlike applyLocaleForActivity, this wraps the context only when the saved language
            // differs from the system one; for example, a saved "fr_FR" on a French system returns
            // the original context.
            if (!Intrinsics.areEqual((Object) languageCode, (Object) INSTANCE.getSystemLocale().getLanguage())) {
                context = INSTANCE.createLocaleContext(original, new Locale(languageCode));
            }
        }
        return context;
    }

    private LocaleUtils() {
    }

    public final Locale getContextLocale(Context context) {
        // API 24 added locale lists, and the first entry is the primary locale; older versions
        // expose a single locale field.
        return Build.VERSION.SDK_INT >= 24 ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
    }

    public static final boolean setAppLocale(Activity activity, String locale) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(locale, "locale");
        LocaleUtils localeUtils = INSTANCE;
        Locale parseLocale = localeUtils.parseLocale(locale);
        // This must run before setLanguage, because isLocaleChanged compares against the saved
        // value. In the reverse order it would compare the new value with itself and report false.
        boolean changed = localeUtils.isLocaleChanged(parseLocale, activity);
        LanguageStore.setLanguage(activity, locale);

        return changed;
    }


    public final Locale parseLocale(String locale) {
        if (locale.length() == 0) {
            return getSystemLocale();
        }
        List parts = StringsKt.split(locale, new String[]{"_"}, false, 2);
        // "en" gives Locale("en"), "pt_BR" gives Locale("pt", "BR"), and an empty string falls
        // back to the system locale.
        return parts.size() == 1 ? new Locale((String) parts.get(0)) : new Locale((String) parts.get(0), (String) parts.get(1));
    }


    public final Locale getSavedLocale(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return parseLocale(LanguageStore.getLanguage(context));
    }

    public final Locale getSystemLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return Build.VERSION.SDK_INT >= 24 ? configuration.getLocales().get(0) : configuration.locale;
    }

    public final boolean isLocaleChanged(Locale locale, Context context) {
        Locale savedLocale = getSavedLocale(context);
        // Only languages are compared, so "pt_BR" against a saved "pt_PT" counts as unchanged.
        boolean changed = !Intrinsics.areEqual((Object) locale.getLanguage(), (Object) savedLocale.getLanguage());
        if (changed) {
            PLog.verbose("LocaleUtils", "current: " + savedLocale + ", locale: " + locale);
        }
        return changed;
    }

    public final Context createLocaleContext(Context context, Locale locale) {
        Resources resources = context.getResources();
        // From API 17 a copy is edited, so the context's own configuration stays as it is. Before
        // API 17 the live configuration object is edited in place.
        Configuration config = Build.VERSION.SDK_INT >= 17 ? new Configuration(resources.getConfiguration()) : resources.getConfiguration();
        config.setLayoutDirection(locale);
        if (Build.VERSION.SDK_INT >= 24) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        if (Build.VERSION.SDK_INT < 17) {
            // Below API 17 the edited configuration is pushed into the existing resources, and the
            // same context is returned.
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
            return context;
        }
        Context createConfigurationContext = context.createConfigurationContext(config);
        Intrinsics.checkNotNullExpressionValue(createConfigurationContext, "context.createConfigurationContext(configuration)");
        return createConfigurationContext;
    }

}
