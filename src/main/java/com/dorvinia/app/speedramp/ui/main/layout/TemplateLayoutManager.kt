/*
 * Lays out template cards in a horizontal row. After each horizontal scroll, it scales every
 * visible child by how far its center sits from the middle of the RecyclerView, and shows the
 * child's selected icon when the scale is high enough. When no child's floored decorated center
 * matches its view center, the centers used for scaling come from a merged, deduplicated list of
 * both kinds of centers. They are taken from the low or high end of that list according to
 * isFirst. onLayoutChildren reports the first layout that has children through attachListener, and
 * does so once. CenterCalculator gives the view-space center along one axis.
 */
package com.dorvinia.app.speedramp.ui.main.layout

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvinia.app.speedramp.R
import kotlin.math.abs
import kotlin.math.floor
import timber.log.Timber

internal class TemplateLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean, templateRecyclerView: TemplateRecyclerView?) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Set by TemplateRecyclerView before each scroll to a position. When true, it picks the high
     * end of the merged centers instead of the low end.
     */
    var isFirst = false
    var attachListener: AttachListener? = null

    interface AttachListener {
        fun onChildAttached()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {

        // call super!
        var scrolled = 0
        // In vertical orientation nothing is scrolled or scaled, and 0 is returned.
        if (orientation == HORIZONTAL) {
            scrolled = super.scrollHorizontallyBy(dx, recycler, state)

            var startMarker: Float
            var scaleFactor: Float

            var childCenter: Float
            var centerM: Float

            //check if boundary
            var boundary = false

            //get boundary pos
            val boundaryCheckPositions = arrayOfNulls<Float?>(childCount)
            for (i in 0 until childCount) {
                boundaryCheckPositions[i] = 0f
            }

            val parentPositions = arrayOfNulls<Float?>(childCount)
            for (i in 0 until childCount) {
                parentPositions[i] = 0f
            }

            // decorated center and view center of every child
            for (i in 0 until childCount) {
                val child: View = getChildAt(i)!!

                // Midpoint of the decorated edges, floored below; 100 and 301 give 200.5, stored as
                // 200.
                childCenter = getDecoratedRight(child) + ((getDecoratedLeft(child) - getDecoratedRight(child)) / 2.0).toFloat()
                centerM = centerCalculator.centerOf(child)

                boundaryCheckPositions[i] = floor(childCenter.toDouble()).toFloat()
                parentPositions[i] = centerM
            }

            // merge two arrays
            val combinedLength = boundaryCheckPositions.size + parentPositions.size
            val combinedArr = arrayOfNulls<Any>(combinedLength)

            System.arraycopy(boundaryCheckPositions, 0, combinedArr, 0, boundaryCheckPositions.size)
            System.arraycopy(parentPositions, 0, combinedArr, boundaryCheckPositions.size, parentPositions.size)

            // Every slot was filled above, so each cast finds a Float. Equal values collapse into
            // one, and the rest are in ascending order.
            var combinedP = combinedArr.map { it as Float }.distinct().sorted().toMutableList()

            // a boundary holds only while no child's decorated center equals its view center
            var m = 0
            // Example: a floored center of 200 against a view center of 250 keeps the boundary for
            // that child. 250 against 250 turns it off for the whole pass.
            boundary = true
            while (m < childCount) {
                childCenter = boundaryCheckPositions[m]!!
                if (childCenter == parentPositions[m]!!) {
                    boundary = false
                }
                m++
            }

            // remove positions closer than 2px to the previous one
            var removePItem = mutableListOf<Float>()
            var pi = 0
            for (p in combinedP) {
                if (pi != 0) {
                    if (abs(p - combinedP[pi - 1]) < 2) {
                        removePItem.add(combinedP[pi])
                    }
                }
                pi++
            }
            for (p in removePItem) {
                combinedP.remove(p)
            }

            Timber.tag("AAA").d("Start ---------------------------------------------------")
            var createPositions = arrayOfNulls<Float?>(childCount)
            for (i in 0 until childCount) {
                createPositions[i] = 0f
            }
            // combinedP must still hold at least childCount values here. isFirst takes the highest
            // childCount values, otherwise the lowest childCount values.
            if (boundary) {
                if (!isFirst) {
                    for (i in 0 until childCount) {
                        createPositions[i] = combinedP[i]
                        Timber.tag("AAA").d("childCenter[$i]: ${createPositions[i]}")
                    }
                } else {
                    for (i in 0 until childCount) {
                        createPositions[i] = combinedP[((combinedP.size - childCount) + i)]
                        Timber.tag("AAA").d("childCenter[$i]: ${createPositions[i]}")
                    }
                }
            }

            Timber.tag("AAA").d("CheckBoundary : $boundary, isFirst?$isFirst")
            Timber.tag("AAA").d("---------------------------------------------------End")
            val (checkBoundrySuccess, positionArray) = Pair(boundary, createPositions)

            // scale every child by its distance from the horizontal center
            for (i in 0 until childCount) {
                val child: View = getChildAt(i)!!

                childCenter = getDecoratedRight(child) + ((getDecoratedLeft(child) - getDecoratedRight(child)) / 2f)
                // Without a boundary, each child is scaled by its own view center. positionArray
                // is read only when checkBoundrySuccess is true.
                centerM = (if (checkBoundrySuccess) {
                    positionArray[i]!!
                } else {
                    centerCalculator.centerOf(child)
                })

                // Centers outside 0..width get scale 0.
                if (centerM > width || centerM < 0) {
                    scaleFactor = 0.0f
                } else {
                    // With width 1080: startMarker 540, mini 252, endMini 444. Scale falls linearly
                    // from 1 at distance 0, to 0.714 at 252, 0.523 at 444 and 0.1 at 540, with no
                    // jumps between segments. Distance 126 gives 0.857.
                    startMarker = (width / 2).toFloat()
                    val mini = startMarker * 84f / 180f
                    val endMini = startMarker * 148f / 180f
                    val distance = abs((startMarker - centerM).toDouble()).toFloat()

                    if (distance <= mini) {
                        scaleFactor = if (distance == 0f) {
                            1.0f
                        } else if (distance == mini) {
                            0.714f
                        } else {
                            1f - distance / mini * 0.286f
                        }
                    } else if (distance <= endMini) {
                        scaleFactor =
                            if (distance == endMini) {
                                0.523f
                            } else {
                                // Example for width 1080: distance 348 lies halfway between 252
                                // and 444, giving 0.714 − 0.5 × 0.191 ≈ 0.619.
                                0.714f - (distance - mini) / (endMini - mini) * 0.19099998f
                            }
                    } else {
                        // Past endMini the slope is 0.423 over startMarker − endMini. With width
                        // 1080 that span is 96 px, so distance 492 gives about 0.311.
                        scaleFactor = 0.523f - (distance - endMini) / (startMarker - endMini) * 0.423f
                    }
                }

                //apply transition
                child.scaleX = scaleFactor
                child.scaleY = scaleFactor

                Timber.tag("AAA").d("i:$i // scale $scaleFactor   selectecd: $centerM  // childM: $childCenter    centerM:${centerCalculator.centerOf(child)} ")

                // Every child layout must contain templateIconSelected. The icon is hidden first,
                // so a child that scrolls away from the middle loses it.
                val selectedIcon = child.findViewById<ImageView>(R.id.templateIconSelected)
                selectedIcon.visibility = View.INVISIBLE
                // The threshold is 1 − (0.23 − 0.1) = 0.87. With width 1080 that is a distance under
                // about 114 px from startMarker.
                if (scaleFactor > 1.0f - (scaleOffset - 0.1f)) {
                    selectedIcon.visibility = View.VISIBLE
                }
            }
        }
        return scrolled
    }

    private val context: Context? = context
    private val scaleOffset = 0.23f

    /**
     * Selects the axis for CenterCalculator. Its values are never compared with
     * LinearLayoutManager's orientation.
     */
    enum class Orientation(var value: Int) {
        HORIZONTAL(0), VERTICAL(1)
    }

    internal class CenterCalculator(_orientation: Orientation) {
        private val mOrientation = _orientation

        /**
         * Adds half the size, using integer division, to the view's x or y; View reports these
         * positions including translation. Example: x 100 and width 301 give 100 + 150 = 250.0.
         */
        fun centerOf(childView: View): Float {
            return childView.run {
                (if (mOrientation == Orientation.VERTICAL) y else x) +
                        (if (mOrientation == Orientation.VERTICAL) height else width) / 2
            }
        }
    }

    private var centerCalculator = CenterCalculator(Orientation.HORIZONTAL)
    private var awaitingFirstLayout = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // The listener fires at most once: the first layout while childCount is above zero.
        if (childCount > 0 && awaitingFirstLayout) {
            awaitingFirstLayout = false
            attachListener?.onChildAttached()
        }
    }

}
