package com.dorvinia.app.speedramp.common.utility

import com.bumptech.glide.module.AppGlideModule

/**
 * Empty subclass of AppGlideModule that adds no behaviour of its own.
 */
class SpeedRampGlideModule : AppGlideModule()
