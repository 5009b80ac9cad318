package com.raldebex.tl.translator.handler;

import com.raldebex.tl.translator.TransResult;
import com.raldebex.tl.translator.iterface.IResultHandler;
import com.raldebex.tl.translator.iterface.ITranslator;

public final class TranslateResultHandler implements IResultHandler {
    /**
     * This tally is static and shared by all instances. Here it is only ever reset, never raised.
     */
    private static int sErrorCount;
    public static final Companion Companion = new Companion();

    @Override
    public boolean isSuc(TransResult result) {
        boolean sucStatusCode = result.isStatusCodeSuc();

        if (sucStatusCode) {
            sErrorCount = 0;
        }

        return sucStatusCode;
    }

    @Override
    public boolean shouldMoveNext(TransResult result, ITranslator currentTranslator) {
        // The result is ignored. This handler never switches to another channel.
        result.isStatusCodeSuc();
        //不切换到下一个翻译线路
        return false;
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
