/*
 * A Runnable that calls zzgn on the stored request and then passes that request to zzd on the
 * object zzij.zza returns for the manager.
 */
package ads.bridge;

import com.google.android.gms.internal.ads.zzij;
import com.google.android.gms.internal.ads.zzjl;

public final class ConfigUpdateTask implements Runnable {
   public final zzjl request;
   public final zzij manager;

   public ConfigUpdateTask(zzij manager, zzjl request) {
      this.manager = manager;
      this.request = request;
   }

   @Override
   public final void run() {
      this.request.zzgn();
      // zzgn has already returned by the time zzd receives the request.
      zzij.zza(this.manager).zzd(this.request);
   }
}
