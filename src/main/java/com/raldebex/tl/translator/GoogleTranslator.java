/*
 * Translates through the Google web endpoint with GET requests whose URL carries a token computed
 * from the source text. On each attempt translate asks GoogleTkComputerKt for a token key, builds
 * the URL with generateUrl, fetches it and, on the first usable body, passes it to the injected
 * parser that fills the TransResult. fetchData writes each attempt's HTTP status into the result,
 * or -100 and the exception message on an I/O failure, and an empty token key leaves "fetch token
 * fail" as the result text; whichever attempt ran last determines what remains.
 */
package com.raldebex.tl.translator;

import com.raldebex.tl.translator.iterface.IDataParser;
import com.raldebex.tl.translator.iterface.ITranslator;
import com.raldebex.tl.translator.js.JsUtils;
import com.raldebex.tl.translator.model.TranslateData;
import com.raldebex.tl.translator.respo.HttpRequestKt;

import kotlin.coroutines.Continuation;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.URLEncoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoogleTranslator implements ITranslator {
    private final IDataParser parser;

    private final String hostUrl;

    private final String suffix;

    public static final Companion Companion = new Companion(null);

    public GoogleTranslator(String hostUrl, String suffix, IDataParser parser) {
        Intrinsics.checkNotNullParameter(hostUrl, "hostUrl");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        Intrinsics.checkNotNullParameter(parser, "parser");

        this.hostUrl = hostUrl;
        this.suffix = suffix;
        this.parser = parser;
    }

    /**
     * The mask i picks defaults: bit 1 replaces hostUrl with the public web host and bit 2
     * replaces suffix with the standard query string, so i = 3 ignores both passed values.
     */
    public GoogleTranslator(String hostUrl, String suffix, IDataParser parser, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? "https://translate.google.com" : hostUrl,
                (i & 2) != 0 ? "/translate_a/single?client=webapp&sl=auto&hl=zh-CN&dt=at&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=t&clearbtn=1&otf=1&ssel=0&tsel=4&kc=2" : suffix,
                parser);
    }


    private final String fetchData(String finalUrl, TransResult transResult) {
        try {
            Response doGetRequest = HttpRequestKt.doGetRequest(finalUrl);
            int code = doGetRequest.code();
            transResult.setStatusCode(code);
            if (code == 200) {
                ResponseBody body = doGetRequest.body();
                if (body != null) {
                    return body.string();
                }
                return null;
            }
            transResult.setResult(doGetRequest.message());
            doGetRequest.close();
            return null;
        } catch (IOException e) {
            transResult.setStatusCode(-100);
            transResult.setResult(e.getMessage());
            return null;
        }
    }

    /**
     * The URL is hostUrl + suffix followed by &tk=, &q= and &tl=; only the source text is
     * URL-encoded, so a source "a b" becomes q=a+b while the target code is appended as given.
     */
    private final String generateUrl(TranslateData transData, String token) {
        try {
            // tk depends on both the source text and the token key, which translate fetches again
            // on every attempt, so each attempt builds its own URL.
            String tk = JsUtils.funTK(transData.getSource(), token);
            StringBuilder stringBuilder = new StringBuilder(hostUrl + suffix);
            stringBuilder.append(Intrinsics.stringPlus("&tk=", tk));
            stringBuilder.append(Intrinsics.stringPlus("&q=", URLEncoder.encode(transData.getSource(), "UTF-8")));
            stringBuilder.append(Intrinsics.stringPlus("&tl=", transData.getToLanguage()));
            String strBuilder = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(strBuilder, "strBuilder.toString()");
            return strBuilder;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getChannel() {
        return 1;
    }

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
        this.parser.parse(data, result);
    }

    @Override
    public Object translate(TranslateData transData, Continuation<? super TransResult> completion) {
        String resRet;
        TransResult result = new TransResult(1, transData.getFromLanguage(), transData.getToLanguage());
        result.setWord(new WordDict(transData.getSource()));
        int i = 1;
        boolean z = false;
        do {
            String fetchToken = GoogleTkComputerKt.fetchToken();
            // A missing token key counts as a failed attempt; the loop moves on without contacting
            // the translation host.
            if (fetchToken == null || fetchToken.length() == 0) {
                result.setResult("fetch token fail");
            } else {
                resRet = fetchData(generateUrl(transData, fetchToken), result);
                // A 403 status, a null body or an empty body is treated as a failed attempt; only
                // other replies reach the parser.
                if (!(result.getStatusCode() == 403 || resRet == null || resRet.length() == 0)) {
                    parseData(resRet, result);
                    break;
                }
            }
            // z stays false for i from 1 to 5, so the loop ends only through the break at i == 5
            // or a successful parse: i runs 1, 2, 3, 4, 5, giving at most five attempts.
            if (i <= 5) {
                z = false;
            } else {
                z = true;
            }
            if (i == 5) {
                break;
            }
            i++;
        } while (!z);
        return result;
    }

    // Rethrows the throwable without declaring it, so checked exceptions pass through unwrapped
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
