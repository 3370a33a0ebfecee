/*
 * A mutable list view that shows its delegate in reverse order; reads, writes and removals go to
 * the delegate with mirrored indices.
 */
package stdlib.collections

class ReversedList<T>(val delegate: MutableList<T>) : AbstractMutableList<T>() {
    override val size: Int
        get() = delegate.size

    final override fun add(index: Int, element: T) {
        if (index < 0 || size < index) {
            throw IndexOutOfBoundsException("Position index $index must be in range [${0..size}].")
        }
        // Insertion positions run from 0 to size, so index 0 goes to the delegate's end; e.g. with
        // size 3, index 0 inserts at delegate index 3.
        delegate.add(size - index, element)
    }

    override fun clear() {
        delegate.clear()
    }

    override fun get(index: Int): T = delegate[reverseElementIndex(index)]

    final override fun removeAt(index: Int): T = delegate.removeAt(reverseElementIndex(index))

    override fun set(index: Int, element: T): T {
        return delegate.set(reverseElementIndex(index), element)
    }

    private fun reverseElementIndex(index: Int): Int {
        if (index !in 0..lastIndex) {
            throw IndexOutOfBoundsException("Element index $index must be in range [${0..lastIndex}].")
        }
        // With 4 elements, index 0 maps to 3 and index 3 maps to 0.
        return lastIndex - index
    }
}
