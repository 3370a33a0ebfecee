/*
 * Orders IndexedOffset entries by ascending index alone, so entries with equal indexes compare
 * equal whatever their offsets.
 */
package app.mediainfo.thumb;

import java.util.Comparator;

public class IndexedOffsetComparator implements Comparator<IndexedOffset> {

    @Override
    public int compare(IndexedOffset one, IndexedOffset two) {
        return one.index < two.index ? -1 : one.index > two.index ? 1 : 0;
    }
}
