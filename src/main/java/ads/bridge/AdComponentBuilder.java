/*
 * Collects module objects through chained setter calls and then builds an AdComponentImpl from
 * them. Each setter stores its argument in a public field and returns this, so calls can come in
 * any order before zzahu. The zzbvl, zzbqd and zzcwh modules pass through zzepw.checkNotNull when
 * set and are checked again in zzahu, while the zzdjf, zzdkd and zzdmt ones may stay null.
 */
package ads.bridge;

import com.google.android.gms.internal.ads.zzbgb;
import com.google.android.gms.internal.ads.zzboc;
import com.google.android.gms.internal.ads.zzbpn;
import com.google.android.gms.internal.ads.zzbqa;
import com.google.android.gms.internal.ads.zzbqd;
import com.google.android.gms.internal.ads.zzbvl;
import com.google.android.gms.internal.ads.zzbzc;
import com.google.android.gms.internal.ads.zzbzd;
import com.google.android.gms.internal.ads.zzckl;
import com.google.android.gms.internal.ads.zzcwh;
import com.google.android.gms.internal.ads.zzdjf;
import com.google.android.gms.internal.ads.zzdkd;
import com.google.android.gms.internal.ads.zzdmt;
import com.google.android.gms.internal.ads.zzdnz;
import com.google.android.gms.internal.ads.zzdoh;
import com.google.android.gms.internal.ads.zzepw;

public final class AdComponentBuilder implements zzbzc {
    public final zzbgb bgbModule;
    public zzbqd bqdModule;
    public zzcwh cwhModule;
    public zzbvl bvlModule;
    // Optional
    public zzdmt dmtModule;
    public zzdkd dkdModule;
    public zzdjf djfModule;

    public AdComponentBuilder(final zzbgb bgbModule, final AppModuleHolder appModuleHolder) {
        this.bgbModule = bgbModule;
    }

    @Override
    public final zzbqa zza(zzdjf djfModule) {
        // Unlike the zze and zzb setters, there is no null check here, so a null argument leaves
        // this module unset.
        this.djfModule = djfModule;
        return this;
    }

    @Override
    public final zzbqa zza(zzdkd dkdModule) {
        this.dkdModule = dkdModule;
        return this;
    }

    @Override
    public final zzbqa zza(zzdmt dmtModule) {
        this.dmtModule = dmtModule;
        return this;
    }

    @Override
    public final zzbzc zze(zzbvl bvlModule) {
        this.bvlModule = zzepw.checkNotNull(bvlModule);
        return this;
    }

    @Override
    public final zzbzc zze(zzbqd bqdModule) {
        this.bqdModule = zzepw.checkNotNull(bqdModule);
        return this;
    }

    @Override
    public final zzbzc zzb(zzcwh cwhModule) {
        this.cwhModule = zzepw.checkNotNull(cwhModule);
        return this;
    }

    @Override
    public final zzbzd zzahu() {
        // These checks run before anything is constructed, covering the case where a required
        // setter was never called.
        zzepw.zza(bvlModule, zzbvl.class);
        zzepw.zza(bqdModule, zzbqd.class);
        zzepw.zza(cwhModule, zzcwh.class);

        // New zzboc, zzdnz, zzbpn, zzckl and zzdoh instances are made on every call. The optional
        // modules are passed as they stand, possibly null.
        return new AdComponentImpl(bgbModule, new zzboc(), new zzdnz(), new zzbpn(), new zzckl(), bvlModule, bqdModule, new zzdoh(), cwhModule, dmtModule, dkdModule, djfModule, null);
    }

    @Override
    public final Object zzagd() {
        // Delegates to zzahu, so each call builds a new component.
        return zzahu();
    }
}
