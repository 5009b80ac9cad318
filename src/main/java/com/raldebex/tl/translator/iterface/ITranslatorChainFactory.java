package com.raldebex.tl.translator.iterface;

import java.util.List;

public interface ITranslatorChainFactory {
    /**
     * Builds the list of translators that forms one chain.
     */
    List<ITranslator> createTranslatorChain();
}
