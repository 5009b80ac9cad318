package com.raldebex.tl.translator.iterface.multi;

import com.raldebex.tl.translator.multi.MultiTransResult;

/**
 * Multi-result counterpart of IResultHandler, implemented by MultiResultHandler.
 */
public interface IMultiResultHandler {

    /*判断结果是否成功*/
    boolean isSuc(MultiTransResult result);

    /*判断是否应该进行下一个翻译线路*/
    boolean shouldMoveNext(MultiTransResult result, IMultiTranslator currentTranslator);

}
