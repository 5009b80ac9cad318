/*
 * Converts a collection into an array the way Collection.toArray does, while tolerating a
 * collection whose size changes during iteration. Both functions size the array from size(), fill
 * it from the iterator, grow it by about half when more elements arrive, and cut it down when
 * fewer arrive. The shared empty array `a` is what a() returns when nothing is read.
 */
@file:JvmName("h_2")

package nn

/**
 * One shared zero-length array, returned by a() for every empty result, so those callers all get
 * the same instance.
 */
@JvmField
val a: Array<Any?> = arrayOfNulls(0)

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection grew while iterating: enlarge the array
                    var newSize = (i * 3 + 1) ushr 1
                    // With i around 1.5 billion, i * 3 + 1 wraps past 2^32 and the unsigned shift
                    // gives about 102 million, which is not larger than i, so the size is capped
                    // instead.
                    if (newSize <= i) {
                        // Once i has reached the cap there is no larger size to move to.
                        if (i >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // The collection shrank while iterating: trim to the elements read
                    return result.copyOf(i)
                }
            }
        }
    }
    // Reached when size() is 0 or when the iterator yields nothing despite a non-zero size.
    return a
}

/**
 * Follows the toArray(T[]) contract: a null array throws NullPointerException, and the result has
 * the same runtime component type as the array passed in.
 */
fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) {
        throw NullPointerException()
    }
    val size = collection.size
    // For an empty collection the array is returned as it is, with slot 0 set to null to mark that
    // no elements follow.
    if (size == 0) {
        if (array.size > 0) {
            array[0] = null
        }
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            // Reuse the given array if it is large enough, else allocate one of the same component type
            @Suppress("UNCHECKED_CAST")
            var result: Array<Any?> = if (size <= array.size) {
                array
            } else {
                // The reflective allocation keeps the caller's component type, so a String array
                // passed in yields a String array, and an element of another type throws
                // ArrayStoreException.
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection grew while iterating: enlarge the array
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        newSize = Int.MAX_VALUE - 2
                    }
                    // copyOf keeps the component type of the grown array.
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    if (result === array) {
                        // Mark the end of the elements in the caller's larger array
                        array[i] = null
                        return array
                    }
                    // This is a new or grown array, so it is trimmed to exactly i elements.
                    return result.copyOf(i)
                }
            }
        }
        // Reached when size() was non-zero but the iterator had nothing.
        if (array.size > 0) {
            array[0] = null
        }
    }
    return array
}
