/*
 * Keeps elements first-in first-out in a ring buffer whose length stays a power of two and doubles
 * when it fills.
 */
package app.coroutines

open class ArrayQueue<T : Any> {
    private var elements = arrayOfNulls<Any>(16)

    private var head = 0

    private var tail = 0

    fun isEmpty(): Boolean = head == tail

    fun addLast(element: T) {
        elements[tail] = element
        // Masking with size-1 wraps the index, so with 16 slots 15+1 becomes 0.
        tail = tail + 1 and elements.size - 1
        // Head equal to tail after an add means every slot is full, so the buffer grows at once.
        if (tail == head) grow()
    }

    fun removeFirst(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null
        head = head + 1 and elements.size - 1
        @Suppress("UNCHECKED_CAST") // Only elements of type T are ever stored
        return element as T
    }

    private fun grow() {
        val currentElements = elements
        val newElements = arrayOfNulls<Any>(currentElements.size shl 1)
        currentElements.copyInto(newElements, 0, head)
        currentElements.copyInto(newElements, currentElements.size - head, 0, head)
        elements = newElements
        head = 0
        tail = currentElements.size
    }
}
