/*
 * Registers an app-level Glide module so Glide's annotation processing generates the app's Glide
 * API.
 */
package com.dorvinia.app.speedramp.common.utility

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class BeatSyncGlideModule: AppGlideModule()
