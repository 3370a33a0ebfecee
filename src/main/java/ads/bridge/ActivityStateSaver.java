/*
 * Keeps an activity and its saved-state bundle so that zza can later pass both to a lifecycle
 * callback object.
 */
package ads.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzeu;

public final class ActivityStateSaver implements zzeu {
   public final Activity activity;
   public final Bundle savedState;

   public ActivityStateSaver(Activity activity, Bundle savedState) {
      this.activity = activity;
      this.savedState = savedState;
   }

   @Override
   public final void zza(Application.ActivityLifecycleCallbacks callbacks) {
      // Both values are fixed at construction, so every callback object given to zza receives the
      // same activity and bundle.
      callbacks.onActivitySaveInstanceState(this.activity, this.savedState);
   }
}
