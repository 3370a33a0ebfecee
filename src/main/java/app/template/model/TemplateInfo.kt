/*
 * Describes one template: its icons, total time, speed segments, and an order used for sorting.
 */
package app.template.model

import android.graphics.Bitmap

class TemplateInfo(
	var name: String,
	extra: String,
	val icon: Bitmap,
	var selectedIcon: Bitmap,
	val totalTime: Int,
	totalLength: Int?,
	val order: Int,
	type: Int,
	var speedTimes: ArrayList<SpeedTimeInfo>
) : Comparable<TemplateInfo> {
	data class SpeedTimeInfo(var time: Int, var originalTime: Int, var speed: Int) {

		/**
		 * Sets originalTime to 0.
		 */
		constructor(time: Int, speed: Int) : this(time, 0, speed)

		override fun equals(other: Any?): Boolean {
			return when (other) {
				is SpeedTimeInfo -> time == other.time && originalTime == other.originalTime && speed == other.speed
				else -> this === other
			}
		}
	}

	override fun compareTo(other: TemplateInfo): Int {
		// Sorts ascending by order: order 3 against 5 gives -2, so it comes first.
		return order - other.order
	}
}
