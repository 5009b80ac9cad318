package com.raldebex.tl.translator.handler;

import com.raldebex.tl.translator.iterface.multi.IMultiResultHandler;
import com.raldebex.tl.translator.iterface.multi.IMultiTranslator;
import com.raldebex.tl.translator.multi.MultiTransResult;
import com.raldebex.tl.translator.respo.StatusCodeKt;

/**
 * sErrorCount is static, so one failure tally is shared by all instances and kept across calls.
 */
public final class MultiResultHandler implements IMultiResultHandler {
    private static int sErrorCount;
    public static final Companion Companion = new Companion();

    @Override
    public boolean isSuc(MultiTransResult result) {
        boolean sucStatusCode = result.isStatusCodeSuc();

        if (sucStatusCode) {
            sErrorCount = 0;
        }

        return sucStatusCode;
    }

    @Override
    public boolean shouldMoveNext(MultiTransResult result, IMultiTranslator currentTranslator) {
        if (result.isStatusCodeSuc()) {//成功了不需要继续翻译
            return false;
        }

        // Move on when the status is 451, 403 or 429, or when eight non-network failures have been
        // counted.
        if (StatusCodeKt.isIrrevisibleError(result.getStatusCode()) || sErrorCount >= 8) {
            if (currentTranslator != null) {//还有下一个翻译器继续翻译
                sErrorCount = 0;
                saveCurChannel(currentTranslator.getChannel());
                return true;
            } else {//没得翻译了,重置
                // With no translator given, eight failures reset the tally. A network error is
                // never counted.
                if (sErrorCount >= 8) {
                    sErrorCount = 0;
                    sendErrMsg();
                } else if (!result.isNetworkErr()) {
                    sErrorCount++;
                }
                return false;
            }
        } else {
            if (!result.isNetworkErr()) {
                sErrorCount++;
            }
            return false;
        }
    }

    private void sendErrMsg() {
    }

    // 保存当前使用的线路
    private void saveCurChannel(int channel) {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
