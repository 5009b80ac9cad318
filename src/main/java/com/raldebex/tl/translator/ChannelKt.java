/*
 * Declares an empty class with no members or state.
 */
package com.raldebex.tl.translator;

public final class ChannelKt {
}
