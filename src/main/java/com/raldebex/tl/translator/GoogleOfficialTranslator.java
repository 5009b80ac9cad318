/*
 * Calls an official Google translation endpoint with an API key and passes the reply to an
 * injected parser that fills a TransResult. translate seeds the result with a WordDict for the
 * source text, skips all requests when the key is empty, and otherwise tries up to five times,
 * stopping at the first non-empty body. fetchData records each attempt's HTTP status in the
 * result, or -100 and the exception message on an I/O failure, so a run that never succeeds leaves
 * the last failure's status and message behind.
 */
package com.raldebex.tl.translator;

import com.raldebex.tl.translator.iterface.IDataParser;
import com.raldebex.tl.translator.iterface.ITranslator;
import com.raldebex.tl.translator.model.TranslateData;
import com.raldebex.tl.translator.respo.HttpRequestKt;

import kotlin.coroutines.Continuation;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoogleOfficialTranslator implements ITranslator {
    private final String mKey;
    private final IDataParser mParser;

    public GoogleOfficialTranslator(String mKey, IDataParser mParser) {
        Intrinsics.checkNotNullParameter(mKey, "mKey");
        Intrinsics.checkNotNullParameter(mParser, "mParser");
        this.mKey = mKey;
        this.mParser = mParser;
    }

    /**
     * Returns the body only for status 200; other statuses store the response message and return
     * null, as does a 200 with no body.
     */
    private final String fetchData(String text, String targetLang, TransResult transResult) {
        try {
            Response googleOfficial = HttpRequestKt.googleOfficial("https://translation.googleapis.com/language/translate/v2", this.mKey, text, targetLang);
            int code = googleOfficial.code();
            transResult.setStatusCode(code);
            if (code == 200) {
                ResponseBody body = googleOfficial.body();
                if (body != null) {
                    return body.string();
                }
                return null;
            }
            transResult.setResult(googleOfficial.message());
            googleOfficial.close();
            return null;
        } catch (IOException e) {
            transResult.setStatusCode(-100);
            transResult.setResult(e.getMessage());
            return null;
        }
    }

    @Override
    public int getChannel() {
        return 3;
    }

    /**
     * Accepts every language pair, so translate is always reached for this engine.
     */
    @Override
    public boolean isSupport(String source, String target) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(target, "target");
        return true;
    }

    @Override
    public void parseData(String data, TransResult result) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(result, "result");
        this.mParser.parse(data, result);
    }

    @Override
    public Object translate(TranslateData transData, Continuation<? super TransResult> completion) {
        String resRet;
        TransResult result = new TransResult(1, transData.getFromLanguage(), transData.getToLanguage());
        result.setWord(new WordDict(transData.getSource()));
        // An empty key returns the result holding only the word entry, with no request made.
        if (this.mKey.length() == 0) {
            return result;
        }
        // Up to five attempts; the first non-empty response is parsed
        for (int i = 1; i <= 5; i++) {
            resRet = fetchData(transData.getSource(), transData.getToLanguage(), result);
            // A null or empty body, whether from an error status, a missing body or an I/O error,
            // leads straight to the next attempt with no delay.
            if (!(resRet == null || resRet.length() == 0)) {
                parseData(resRet, result);
                break;
            }
        }
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
