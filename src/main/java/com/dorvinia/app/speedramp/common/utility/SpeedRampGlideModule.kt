package com.dorvinia.app.speedramp.common.utility

import f.c.a.o.a

/**
 * Empty subclass of a that adds no behaviour of its own.
 */
class SpeedRampGlideModule : a()
