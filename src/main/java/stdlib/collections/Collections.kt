/*
 * Collection helpers that copy iterables into lists and fill hash maps from key-value pairs.
 */
package stdlib.collections

fun <T> Iterable<T>.toListFromIterable(): List<T> {
    // Sizes 0 and 1 go through emptyList and listOf. Larger inputs become a new ArrayList, so later
    // changes to the source are not reflected.
    if (this is Collection<T>) {
        return when (size) {
            0 -> emptyList()
            // Lists are read by index, and other collections take their first element from their
            // iterator.
            1 -> listOf(if (this is List<T>) this[0] else iterator().next())
            else -> copyCollectionToList(this)
        }
    }
    // A non-collection iterable is copied once, and that copy is returned as is when it has two or
    // more items.
    val list = copyToList(this)
    return when (list.size) {
        0 -> emptyList()
        1 -> listOf(list[0])
        else -> list
    }
}

/**
 * Gives -1 for an empty list.
 */
inline val <T> List<T>.lastIndexOfList: Int get() = size - 1

/**
 * Capacity grows with the pair count: 2 pairs give 3, and 6 pairs give 6 + 2 = 8.
 */
fun <K, V> hashMapOfPairs(vararg pairs: Pair<K, V>): HashMap<K, V> =
    HashMap<K, V>(if (pairs.size < 3) pairs.size + 1 else pairs.size + pairs.size / 3).apply { putAllPairs(pairs) }

fun <K, V> MutableMap<in K, in V>.putAllPairs(pairs: Array<out Pair<K, V>>) {
    for ((key, value) in pairs) {
        // A repeated key keeps the value of its last pair.
        this[key] = value
    }
}

fun <K, V, M : MutableMap<in K, in V>> pairsInto(pairs: Iterable<Pair<K, V>>, map: M): M {
    for ((key, value) in pairs) {
        map[key] = value
    }
    return map
}

fun <T> listOfVararg(vararg elements: T): List<T> {
    // Nonempty input is returned as a list view over the vararg array.
    return if (elements.size > 0) elements.asList() else emptyList()
}

fun <T> copyToList(iterable: Iterable<T>): List<T> {
    when (iterable) {
        is Collection<T> -> return copyCollectionToList(iterable)
    }
    val list = ArrayList<T>()
    for (item in iterable) {
        list.add(item)
    }
    return list
}

fun <T> copyCollectionToList(collection: Collection<T>): List<T> {
    return ArrayList(collection)
}

fun throwIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}
