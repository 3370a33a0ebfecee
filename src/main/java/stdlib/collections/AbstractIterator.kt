/*
 * The iterator computes its next element inside hasNext, caches it and records progress in a State
 * value; next hands out the cached element. The computation works through the stack in field c
 * until it finds a file to report or the stack empties.
 */
package stdlib.collections

import java.io.File
import java.util.NoSuchElementException
import kotlin.collections.State

abstract class AbstractIterator<T> : MutableIterator<T> {
    private var state: State = State.NotReady
    private var nextValue: T? = null

    override fun hasNext(): Boolean {
        require(state != State.Failed)

        return when (state) {
            State.Done -> false
            State.Ready -> true
            else -> {
                // The state is set to Failed before computing, so if the search throws, later
                // calls fail the require above instead of retrying.
                state = State.Failed

                // walk the file tree until the next file to report is found
                val walkIterator = this as n.h.a.b
                var nextFile: File?
                while (true) {
                    val topBranch = walkIterator.c.peek()
                    if (topBranch == null) {
                        nextFile = null
                        break
                    }

                    nextFile = topBranch.a()

                    // An entry that yields null is popped, and the search goes on with the entry
                    // below it.
                    if (nextFile == null) {
                        walkIterator.c.pop()
                        continue
                    }
                    // The file is reported when it equals the entry's field a, is not a directory,
                    // or the stack has reached Int.MAX_VALUE. Any other directory gets a new entry
                    // pushed, and the search continues from that entry.
                    if (nextFile == topBranch.a || !nextFile.isDirectory || walkIterator.c.size >= Int.MAX_VALUE) {
                        break
                    }
                    walkIterator.c.push(walkIterator.a(nextFile))
                }

                if (nextFile != null) {
                    nextValue = nextFile as T
                    state = State.Ready
                } else {
                    state = State.Done
                }
                state == State.Ready
            }
        }
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        // Resetting to NotReady makes the next hasNext compute a new element.
        state = State.NotReady
        return nextValue as T
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
