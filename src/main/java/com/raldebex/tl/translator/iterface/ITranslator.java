package com.raldebex.tl.translator.iterface;

import com.raldebex.tl.translator.TransResult;
import com.raldebex.tl.translator.model.TranslateData;

import kotlin.coroutines.Continuation;

public interface ITranslator {

    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * Channel id, which the multi handler saves when it falls back.
     */
    int getChannel();

    boolean isSupport(String formLanguage, String toLanguage);

    void parseData(String rspBody, TransResult result);

    /**
     * Kotlin suspend function seen from Java. It returns a TransResult or the coroutine suspension
     * marker.
     */
    Object translate(TranslateData data, Continuation<? super TransResult> continuation);

    final class Companion {
        public static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
