/*
 * Exposes the Google token settings kept as global values in GoogleTkComputerKt through one shared
 * instance; each method reads or writes those values directly, so a change is visible to any code
 * reading them.
 */
package com.raldebex.tl.translator;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TranslatorSetting {
    public static final TranslatorSetting INSTANCE = new TranslatorSetting();

    private TranslatorSetting() {
    }

    public final List<String> curTokenKeyList() {
        return GoogleTkComputerKt.getCur_token_key_list();
    }

    public final int curRetryCode() {

        return GoogleTkComputerKt.getRETRY_CODE();
    }

    /**
     * Empty strings and negative numbers mean leave unchanged: for example ("", "m", -1, 4)
     * updates only KEY_TKK_MATCHER and SUB_END_OFFSET. Zero counts as a value and is stored.
     */
    public final void fetchGoogleTokenKeySetting(String tkk, String tkkMatcher, int i, int i2) {
        Intrinsics.checkNotNullParameter(tkk, "tkk");
        Intrinsics.checkNotNullParameter(tkkMatcher, "tkkMatcher");

        if (!(tkk.length() == 0)) {
            GoogleTkComputerKt.setKEY_TKK(tkk);
        }
        if (!(tkkMatcher.length() == 0)) {
            GoogleTkComputerKt.setKEY_TKK_MATCHER(tkkMatcher);
        }
        if (i >= 0) {
            GoogleTkComputerKt.setSUB_START(i);
        }
        if (i2 >= 0) {
            GoogleTkComputerKt.setSUB_END_OFFSET(i2);
        }
    }

    public final void retryCode(int i) {
        GoogleTkComputerKt.setRETRY_CODE(i);
    }

    public final void updateGoogleTokenKey(List<String> tokenKeyList) {
        Intrinsics.checkNotNullParameter(tokenKeyList, "tokenKeyList");

        GoogleTkComputerKt.setCur_token_key_list(tokenKeyList);
    }
}
