package com.raldebex.tl.translator.iterface;

import com.raldebex.tl.translator.TransResult;

public interface IDataParser {

    /**
     * Fills result in place from the raw response body and returns nothing.
     */
    void parse(String rspBody, TransResult result);
}
