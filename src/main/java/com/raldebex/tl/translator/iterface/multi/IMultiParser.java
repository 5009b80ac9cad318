package com.raldebex.tl.translator.iterface.multi;

import com.raldebex.tl.translator.multi.MultiTransResult;

public interface IMultiParser {

    /**
     * Multi-result counterpart of IDataParser. It writes into result instead of returning.
     */
    void parse(String rspBody, MultiTransResult result);

}
