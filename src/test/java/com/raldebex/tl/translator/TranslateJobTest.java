package com.raldebex.tl.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldebex.tl.translator.handler.TranslateResultHandler;
import com.raldebex.tl.translator.model.TranslateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.stats.AppStatistics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import loopback.LoopbackServer;
import loopback.TranslateService;

/**
 * Job 15: a subtitle line goes through the default translator chain (the web translator first,
 * with its token fetched from the translation host) and comes back translated by the host
 * (loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateJobTest {
    @Test
    public void lineIsTranslatedThroughTheChain() throws Exception {
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        LoopbackServer server = LoopbackServer.start();
        try {
            TranslateService translate = TranslateService.attach(server);
            translate.put("Good morning", "en", "es", "Buenos días");
            TranslateProcessChain chain = new TranslateProcessChain(
                    new DefaultTranslatorChainFactory().createTranslatorChain(), 0, new TranslateResultHandler());
            TransResult result = (TransResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> chain.process(new TranslateData("Good morning", "en", "es", "player"), continuation));
            assertEquals(200, result.getStatusCode());
            assertEquals("Buenos días", result.getResult());
            assertEquals("en", result.getSourceLan());
            assertTrue(translate.calls() >= 1);
        } finally {
            server.stop();
            System.clearProperty(TranslateService.TRANSLATE_HOST);
        }
    }
}
