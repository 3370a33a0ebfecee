package app.main.bottompanel

import androidx.lifecycle.Observer
import com.dorvinia.app.speedramp.R
import app.template.model.TemplateInfo
import com.dorvinia.app.speedramp.ui.main.MainActivity
import com.dorvinia.app.speedramp.ui.widget.SpeedGraphicControl

class SpeedPointInsertObserver<T> (private val activity: MainActivity): Observer<T> {
    override fun onChanged(value: T) {
        // This cast is not guarded. A null or non-Pair value throws here instead of being ignored.
        // Number values are truncated by toInt, so 1.9 becomes 1.
        val pair = value as Pair<Number, Number>
        val time = pair.first.toInt()
        val value = pair.second.toInt()
        val speedPointView = (activity.findViewById<SpeedGraphicControl>(R.id.speedPointView))
        var inserted = false
        val controlPoint = SpeedGraphicControl.ControlPoint()
        controlPoint.value = TemplateInfo.SpeedTimeInfo(time, value)

        // 새 포인트를 추가
        val pointCount = speedPointView.controlPoints.size
        // Points stay sorted by time. The new point goes before the first point with a later time.
        // For example, inserting 700 into times 0, 500, 1000 places it at index 2. An equal time
        // stops the loop, and a time after every point adds nothing.
        for(i in 0 until pointCount) {
            if(speedPointView.controlPoints[i].value.time > time) {
                speedPointView.controlPoints.add(i, controlPoint)
                // 리스트 인덱스가 변경됐으므로, 선택된 아이템의 인덱스를 업데이트
                if(speedPointView.selectedIndex >= i) {
                    // Shifts the selection so it keeps pointing at the same point before the new
                    // point is selected.
                    speedPointView.selectedIndex++
                }
                speedPointView.selectControlPoint(i) // 선택된 포인트로 인덱스 업데이트
                inserted = true
                break
            }

            // 같은 값이 이미 있으면 삽입 안 함.
            // there is already time-value at the time point to insert, so no need to insert value
            if(speedPointView.controlPoints[i].value.time == time) {
                break
            }
        }
        // The view is redrawn and listeners are notified only when a point was actually added.
        if(inserted) {
            speedPointView.updateControlPoints()
            speedPointView.invalidate() // 뷰 다시 그리기
            speedPointView.listener?.onSpeedPointsChanged(speedPointView.getSpeedPoints()) // 리스너에게 변경 사항 통지
        }

    }
}
