/*
 * Orders MediaItem values newest first by dateTaken, casting each argument to MediaItem.
 */
package app.gallery.media

import java.util.Comparator

class MediaItemComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return (o2 as MediaItem).dateTaken.compareTo((o1 as MediaItem).dateTaken)
    }
}
