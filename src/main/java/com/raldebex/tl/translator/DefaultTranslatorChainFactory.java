/*
 * Builds a new list of translators on each call: first the Google web engine, pointed at the host
 * GoogleTkComputerKt supplies plus a fixed query suffix, then the Bing engine with its default
 * endpoint and a BingParser, in that order.
 */
package com.raldebex.tl.translator;

import kotlin.collections.CollectionsKt;

import com.raldebex.tl.translator.iterface.ITranslator;
import com.raldebex.tl.translator.iterface.ITranslatorChainFactory;

import java.util.List;

public final class DefaultTranslatorChainFactory implements ITranslatorChainFactory {
    private final ITranslator getGoogleEngine() {
        String googleUrl = GoogleTkComputerKt.getGoogleUrl();
        return new GoogleTranslator(googleUrl, "/translate_a/single?client=webapp&sl=auto&hl=zh-CN&dt=at&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw&dt=rm&dt=ss&dt=t&clearbtn=1&otf=1&ssel=0&tsel=4&kc=2", new GoogleParser());
    }

    @Override
    public List<ITranslator> createTranslatorChain() {
        return CollectionsKt.listOf(new ITranslator[]{getGoogleEngine(), new BingTranslator(null, new BingParser(), 1, null)});
    }
}
