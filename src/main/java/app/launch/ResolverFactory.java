/*
 * Supplies the initializer for OpenSourceResolver's lazy instance; each invoke builds a new
 * resolver, and the lazy holder keeps the first one.
 */
package app.launch;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResolverFactory extends Lambda<OpenSourceResolver> implements Function0<OpenSourceResolver> {
    public static final ResolverFactory INSTANCE = new ResolverFactory();
    public ResolverFactory() { super(0); }
    @Override
    public final OpenSourceResolver invoke() { return new OpenSourceResolver(); }
}
