package com.raldebex.tl.translator.iterface;

import com.raldebex.tl.translator.TransResult;

/**
 * Decides success and fallback for a single-result translation.
 */
public interface IResultHandler {

    /*判断结果是否成功*/
    boolean isSuc(TransResult result);

    /*判断是否应该进行下一个翻译线路*/
    boolean shouldMoveNext(TransResult result, ITranslator currentTranslator);

}
