/*
 * Holds the table that maps the language codes passed to BingTranslator.isSupport onto the codes
 * sent in its "to" field. The table is built by createBingMap on the first call to getBingMap or
 * getBingSupportMap and then reused; both getters return the same shared HashMap, so a change made
 * through either is seen by every later lookup.
 */
package com.raldebex.tl.translator;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

public final class SupportLanguageKt {

    /**
     * LazyKt.lazy with only a function uses synchronized initialization, so concurrent first calls
     * still build the map once.
     */
    private static final Lazy bingMap$delegate = LazyKt.lazy(new Function0<HashMap<String, String>>() {
        @Override
        public final HashMap<String, String> invoke() {
            return createBingMap();
        }
    });

    /**
     * Most entries map a code to itself; the rest differ, for example "iw" to "he", "tl" to "fil",
     * "no" to "nb" and "zh_CN" to "zh-Hans", and a code with no entry makes isSupport return
     * false. Each direct call returns a new map, separate from the cached one.
     */
    public static final HashMap<String, String> createBingMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("af", "af");
        map.put("ar", "ar");
        map.put("bg", "bg");
        map.put("bn", "bn-BD");
        map.put("bs", "bs-Latn");
        map.put("ca", "ca");
        map.put("cs", "cs");
        map.put("cy", "cy");
        map.put("da", "da");
        map.put("de", "de");
        map.put("el", "el");
        map.put("en", "en");
        map.put("es", "es");
        map.put("et", "et");
        map.put("fa", "fa");
        map.put("fi", "fi");
        map.put("tl", "fil");
        map.put("fr", "fr");
        map.put("iw", "he");
        map.put("hi", "hi");
        map.put("hr", "hr");
        map.put("ht", "ht");
        map.put("hu", "hu");
        map.put("id", "id");
        map.put("is", "is");
        map.put("it", "it");
        map.put("ja", "ja");
        map.put("ko", "ko");
        map.put("lt", "lt");
        map.put("lv", "lv");
        map.put("mg", "mg");
        map.put("ms", "ms");
        map.put("mt", "mt");
        map.put("hmn", "mww");
        map.put("no", "nb");
        map.put("nl", "nl");
        map.put("pl", "pl");
        map.put("pt", "pt");
        map.put("ro", "ro");
        map.put("ru", "ru");
        map.put("sk", "sk");
        map.put("sl", "sl");
        map.put("sm", "sm");
        map.put("sr", "sr-Cyrl");
        map.put("sv", "sv");
        map.put("sw", "sw");
        map.put("ta", "ta");
        map.put("te", "te");
        map.put("th", "th");
        map.put("tr", "tr");
        map.put("uk", "uk");
        map.put("ur", "ur");
        map.put("vi", "vi");
        map.put("zh_CN", "zh-Hans");
        map.put("zh_TW", "zh-hant");
        return map;
    }

    public static final HashMap<String, String> getBingMap() {
        return (HashMap) bingMap$delegate.getValue();
    }

    public static final HashMap<String, String> getBingSupportMap() {
        return getBingMap();
    }
}
