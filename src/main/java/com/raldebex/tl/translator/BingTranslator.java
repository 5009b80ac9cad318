/*
 * Sends text to a Bing web translation endpoint as a form POST and hands the reply to an injected
 * parser that fills a TransResult. The target code is not taken from the request: isSupport looks
 * up the caller's target in the Bing language map and stores the mapped code in mBingTargetLan,
 * and translate only sends requests once that field is set. Each attempt writes its HTTP status,
 * or -100 with the exception message on an I/O failure, into the same result, so after all
 * attempts fail it holds the last outcome.
 */
package com.raldebex.tl.translator;

import com.raldebex.tl.translator.iterface.IDataParser;
import com.raldebex.tl.translator.iterface.ITranslator;
import com.raldebex.tl.translator.model.TranslateData;
import com.raldebex.tl.translator.respo.HttpRequestKt;

import kotlin.coroutines.Continuation;

import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BingTranslator implements ITranslator {
    private final String url;
    private final IDataParser mParser;
    /**
     * Null until isSupport finds a mapping; read through getMBingTargetLan, which throws while it
     * is null.
     */
    public String mBingTargetLan;

    public BingTranslator(String url, IDataParser mParser) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(mParser, "mParser");
        this.url = url;
        this.mParser = mParser;
    }

    /**
     * Bit 1 of the mask i swaps in the built-in endpoint for url, so passing i = 1 with a null
     * url, as the chain factory does, uses that endpoint.
     */
    public BingTranslator(String str, IDataParser iDataParser, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? "https://cn.bing.com/ttranslatev3" : str, iDataParser);
    }

    /**
     * Returns the body text only for status 200; any other status stores the response message in
     * transResult and returns null, which translate treats as a failed attempt.
     */
    private final String fetchData(FormBody formBody, TransResult transResult) {
        String responseText;
        try {
            Response response = HttpRequestKt.doPostRequest(this.url, formBody);
            int code = response.code();
            transResult.setStatusCode(code);
            if (code == 200) {
                ResponseBody body = response.body();
                if (body != null) {
                    responseText = body.string();
                } else {
                    responseText = null;
                }
                return responseText;
            }
            transResult.setResult(response.message());
            response.close();
            return null;
        } catch (IOException e) {
            transResult.setStatusCode(-100);
            transResult.setResult(e.getMessage());
            return null;
        }
    }

    public final String getMBingTargetLan() {
        String str = this.mBingTargetLan;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBingTargetLan");
        return null;
    }

    @Override
    public int getChannel() {
        return 2;
    }

    @Override
    public boolean isSupport(String source, String target) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(target, "target");
        // Example: target "zh_CN" maps to "zh-Hans" and is stored; a target with no entry, or an
        // empty mapping, returns false without touching a value stored earlier.
        String str2 = SupportLanguageKt.getBingSupportMap().get(target);
        if (str2 == null || str2.length() == 0) {
            return false;
        }
        this.mBingTargetLan = str2;
        return true;
    }

    @Override
    public void parseData(String data, TransResult result) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(result, "result");
        this.mParser.parse(data, result);
    }

    public final void setMBingTargetLan(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.mBingTargetLan = str;
    }

    @Override
    public Object translate(TranslateData transData, Continuation<? super TransResult> completion) {
        String resp;
        TransResult result = new TransResult(2, transData.getFromLanguage(), transData.getToLanguage());
        // Without a stored target the result comes back with no request made, which also keeps
        // getMBingTargetLan from throwing below.
        if (this.mBingTargetLan == null) {
            return result;
        }
        // Up to five attempts; the first non-empty response is parsed
        int i = 1;
        do {
            FormBody formBody = new FormBody.Builder().add("text", transData.getSource()).add("to", getMBingTargetLan()).add("fromLang", "auto-detect").build();
            Intrinsics.checkNotNullExpressionValue(formBody, "formBody");
            resp = fetchData(formBody, result);
            // A null reply, from a non-200 status, a missing body or an I/O error, counts as empty
            // and leads straight to the next attempt.
            if (resp == null) {
                resp = "";
            }
            if (resp.length() > 0) {
                parseData(resp, result);
                break;
            }
            i++;
        } while (i <= 5);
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
