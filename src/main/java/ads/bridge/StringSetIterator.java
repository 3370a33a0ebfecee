/*
 * A read-only Iterator over the strings in the collection that zzenv.zza returns for the source,
 * with the underlying iterator fetched once in the constructor.
 */
package ads.bridge;

import com.google.android.gms.internal.ads.zzenv;

import java.util.Iterator;

public final class StringSetIterator implements Iterator {
   public final zzenv source;

   public Iterator<String> iterator;

   public StringSetIterator(zzenv source) {
      this.source = source;
      this.iterator = zzenv.zza(source).iterator();
   }

   @Override
   public final boolean hasNext() {
      return this.iterator.hasNext();
   }

   /**
    * Each element is cast to String, so a non-String element throws ClassCastException.
    */
   @Override
   public final Object next() {
      return (String) this.iterator.next();
   }

   /**
    * Removal is always refused.
    */
   @Override
   public final void remove() {
      throw new UnsupportedOperationException();
   }
}
