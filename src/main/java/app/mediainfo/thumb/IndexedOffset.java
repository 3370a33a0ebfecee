/*
 * Mutable pair of an integer index and a long offset.
 */
package app.mediainfo.thumb;

public class IndexedOffset {
    public int index;
    public long offset;

    public IndexedOffset(int index, long offset) {
        this.index = index;
        this.offset = offset;
    }
}
