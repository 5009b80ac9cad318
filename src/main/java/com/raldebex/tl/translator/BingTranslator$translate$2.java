/*
 * Wraps the mBingTargetLan property of one BingTranslator as a readable and writable reference
 * object; get and set go through the translator's getter and setter, so a read before any value is
 * stored throws.
 */
package com.raldebex.tl.translator;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class BingTranslator$translate$2 extends MutablePropertyReference0Impl {
    public BingTranslator$translate$2(BingTranslator translator) {
        super(translator, BingTranslator.class, "mBingTargetLan", "getMBingTargetLan()Ljava/lang/String;", 0);
    }

    @Override
    public Object get() {
        return ((BingTranslator) this.receiver).getMBingTargetLan();
    }

    @Override
    public void set(Object obj) {
        ((BingTranslator) this.receiver).setMBingTargetLan((String) obj);
    }
}
