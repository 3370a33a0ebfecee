/*
 * Holds a context and, in zzo, casts the given target to zzbrm and passes the context to its zzcc.
 */
package ads.bridge;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbrm;
import com.google.android.gms.internal.ads.zzbvm;

public final class ContextBinder implements zzbvm {
   public final Context context;

   public ContextBinder(Context context) {
      this.context = context;
   }

   /**
    * A target that is not a zzbrm throws ClassCastException.
    */
   @Override
   public final void zzo(Object target) {
      ((zzbrm) target).zzcc(this.context);
   }
}
