package com.dorvinia.app.speedramp.common.utility

import a.c.a.p.a_2
import com.bumptech.glide.annotation.GlideModule

/**
 * Annotated so Glide's annotation processor discovers this module; all behavior comes from the
 * base class.
 */
@GlideModule
class BeatSyncGlideModule: a_2()
