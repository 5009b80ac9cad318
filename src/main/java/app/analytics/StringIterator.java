/*
 * Iterates over the keys of a ConfigBundle, using an iterator taken from ConfigBundle.keySetOf
 * when this object is constructed. Removal throws UnsupportedOperationException. next returns each
 * key typed as Object because the class implements the raw Iterator.
 */
package app.analytics;

import java.util.Iterator;

public final class StringIterator implements Iterator {
    public final ConfigBundle source;
    public final Iterator<String> keys;

    public StringIterator(ConfigBundle source)
    {
        this.source = source;
        keys = ConfigBundle.keySetOf(source).iterator();
    }

    @Override
    public final boolean hasNext() {
        return keys.hasNext();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        return keys.next();
    }
}
