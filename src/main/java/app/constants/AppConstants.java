/*
 * Groups the app's fixed values. These are the storage and provider paths built from the external
 * storage root and the running application's package name, a run of request codes, the selectable
 * interface languages, and media type strings. Each group is a final holder class with a static
 * INSTANCE that its enclosing interface exposes again as a constant. Callers can read either the
 * static fields or the matching getters.
 */
package app.constants;

import android.os.Environment;

import app.strings.StringDecoder;

import com.raldebex.player.IsOnApplication;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public interface AppConstants {
    /**
     * Interface fields are static and final, so this is set once, when AppConstants is first
     * initialised, through the helper below.
     */
    AppPaths INSTANCE = initInstance();

    // Runs the decoder before handing out the shared paths instance
    static AppPaths initInstance() {
        // The decoded result is discarded; only the call itself happens before the instance is
        // returned.
        StringDecoder.decode("|$Sppu~0WjeNbuf");
        return AppPaths.INSTANCE;
    }

    /**
     * Holds paths that depend on the device and the installed package, so they are built at class
     * initialisation or per call instead of being literal constants.
     */
    final class AppPaths {
        public static final AppPaths INSTANCE;
        /**
         * Public, static and not final, so any code can reassign it after the static block has set
         * it.
         */
        public static String playerDir;

        static {
            StringDecoder.decode("|$Sppu~0WjeNbuf");
            INSTANCE = new AppPaths();
            // Resolved once, when AppPaths is first touched, by appending "/playerIt" to the
            // external storage root; later changes to the storage root are not picked up.
            playerDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/playerIt";
        }

        /**
         * Builds the authority at each call from the application's package name plus
         * ".ison_provider", so the application instance must already exist when this is called.
         */
        public final String getProviderAuthority() {
            return IsOnApplication.Companion.getInstance().getPackageName() + ".ison_provider";
        }
        public final String getPlayerDir() { return playerDir; }
        /**
         * The store page address is the fixed prefix followed by the package name, which is read
         * again at each call.
         */
        public final String getStoreUrl() { return "https://play.google.com/store/apps/details?id=" + IsOnApplication.Companion.getInstance().getPackageName(); }
    }

    /** The app's store page, which the share text links to. */
    static String shareUrl() {
        // Delegates to the shared AppPaths instance, so it carries the same dependency on the
        // application instance.
        return AppPaths.INSTANCE.getStoreUrl();
    }

    interface RequestCodes {
        final class RequestCodeValues {
            public static final RequestCodeValues INSTANCE = new RequestCodeValues();
            /**
             * The six codes are consecutive, from 1001 to 1006, which keeps them distinct from one
             * another when results are matched by code.
             */
            public static final int FIRST = 1001;
            public static final int SECOND = 1002;
            public static final int THIRD = 1003;
            public static final int FOURTH = 1004;
            public static final int FIFTH = 1005;
            public static final int SIXTH = 1006;

            public final int getFirstCode() { return FIRST; }
            public final int getSecondCode() { return SECOND; }
            public final int getThirdCode() { return THIRD; }
            public final int getFourthCode() { return FOURTH; }
            public final int getFifthCode() { return FIFTH; }
            public final int getSixthCode() { return SIXTH; }
        }

        RequestCodeValues INSTANCE = RequestCodeValues.INSTANCE;
    }

    interface LanguageConfig {
        final class LanguageList {
            public static final LanguageList INSTANCE = new LanguageList();
            /**
             * Keys are language codes and values are each language's own name for itself; "in" is
             * the legacy Java code for Indonesian. A HashMap keeps no order, so code that shows
             * these names must sort them if a stable order is needed.
             */
            public static final HashMap<String,String> languages = MapsKt.hashMapOf(
                    TuplesKt.to("en", "English"),
                    TuplesKt.to("ar", "\u0627\u0644\u0639\u064e\u0631\u064e\u0628\u0650\u064a\u064e\u0651\u0629"),
                    TuplesKt.to("hi", "\u0939\u093f\u0928\u094d\u0926\u0940"),
                    TuplesKt.to("in", "Indonesia"),
                    TuplesKt.to("es", "Espa\u00f1ol"),
                    TuplesKt.to("fr", "Fran\u00e7ais"),
                    TuplesKt.to("pt", "Portugu\u00eas"),
                    TuplesKt.to("te", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41"),
                    TuplesKt.to("ta", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd"),
                    TuplesKt.to("gu", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0"),
                    TuplesKt.to("bn", "\u09ac\u09be\u0982\u09b2\u09be"),
                    TuplesKt.to("as", "\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be")
            );

            public final HashMap<String, String> getLanguages() { return languages; }
        }

        LanguageList INSTANCE = LanguageList.INSTANCE;
    }

    interface MimeTypes {
        final class MimeTypeValues {
            public static final MimeTypeValues INSTANCE = new MimeTypeValues();
            public static final String VIDEO = "video";
            public static final String AUDIO = "audio";
            public static final String IMAGE = "image";
            public static final String TEXT = "text";
            public static final String MIME_WORD = "application/msword";
            public static final String MIME_PPT = "application/vnd.ms-powerpoint";
            /**
             * The x- variants sit beside the standard PowerPoint and Excel types so that files
             * labelled either way can be matched.
             */
            public static final String MIME_PPT_LEGACY = "application/x-ppt";
            public static final String MIME_EXCEL = "application/vnd.ms-excel";
            public static final String MIME_XLS = "application/x-xls";
            public static final String MIME_HTML = "text/html";

            public final String getVideoType() { return VIDEO; }
            public final String getAudioType() { return AUDIO; }
            public final String getImageType() { return IMAGE; }
            public final String getTextType() { return TEXT; }
            public final String getWordMime() { return MIME_WORD; }
            public final String getPptMime() { return MIME_PPT; }
            public final String getPptLegacyMime() { return MIME_PPT_LEGACY; }
            public final String getExcelMime() { return MIME_EXCEL; }
            public final String getXlsMime() { return MIME_XLS; }
            public final String getHtmlMime() { return MIME_HTML; }
        }

        MimeTypeValues INSTANCE = MimeTypeValues.INSTANCE;
    }
}
