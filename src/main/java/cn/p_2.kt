@file:JvmName("p_2")

package cn

/** lastIndex */
fun LongArray.E(): Int = lastIndex

/** contains(element) */
fun <T> Array<out T>.B(element: T): Boolean = contains(element)

/** toList() */
fun <T> Array<out T>.V(): List<T> = toList()

/** maxOrNull(): the greatest element, or null for an empty array */
fun <T : Comparable<T>> Array<out T>.D(): T? = maxOrNull()
