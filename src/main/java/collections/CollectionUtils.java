package collections;

import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Joins the items as text. Each bit of mask leaves the argument at its place to its default:
     * 1 separator ", ", 2 prefix "", 4 postfix "", 8 limit -1 (all), 16 truncated "...",
     * 32 transform (toString).
     */
    public static <T> String joinToString(Iterable<? extends T> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform,
            int mask, Object marker) {
        CharSequence sep = (mask & 1) != 0 ? ", " : separator;
        CharSequence pre = (mask & 2) != 0 ? "" : prefix;
        CharSequence post = (mask & 4) != 0 ? "" : postfix;
        int max = (mask & 8) != 0 ? -1 : limit;
        CharSequence more = (mask & 16) != 0 ? "..." : truncated;
        StringBuilder builder = new StringBuilder(pre);
        int count = 0;
        for (T item : items) {
            if (++count > 1) {
                builder.append(sep);
            }
            if (max >= 0 && count > max) {
                builder.append(more);
                break;
            }
            builder.append((mask & 32) != 0 || transform == null ? String.valueOf(item) : transform.invoke(item));
        }
        return builder.append(post).toString();
    }

    /** The first item; throws NoSuchElementException when there is none. */
    public static <T> T first(Iterable<? extends T> items) {
        return kotlin.collections.CollectionsKt.first(items);
    }
}
