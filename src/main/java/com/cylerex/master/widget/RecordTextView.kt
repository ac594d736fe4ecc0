/*
 * Turns touches on a text view into record start and stop callbacks. Every touch goes to onTouch,
 * which calls onRecordStop on each finger lift and then hands the event to a GestureDetector. Its
 * TapListener, on a single tap, starts recording or, if the view is pressed, clears that state and
 * stops it. Taps that come less than 1000 ms after the previous one are ignored.
 * setOnRecordListener must run before the first touch, because both listener fields are lateinit.
 */
package com.cylerex.master.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.cylerex.translate.face.common.Logcat

class RecordTextView : AppCompatTextView, View.OnTouchListener {
    private val tapListener: TapListener = TapListener()
    private val gestureDetector = GestureDetector(context, tapListener)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener(this)
    }

    /**
     * The listener is stored here and in TapListener; a touch before this call would read an
     * uninitialised lateinit field.
     */
    fun setOnRecordListener(onRecordListener: OnRecordListener) {
        this.onRecordListener = onRecordListener
        tapListener.bindView(onRecordListener, this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // This runs before the gesture detector sees the same event, so an accepted tap produces
        // onRecordStop and then onRecordStart.
        if (event.action == MotionEvent.ACTION_UP) {
            onRecordListener.onRecordStop()
        }
        gestureDetector.onTouchEvent(event)
        // Returning false lets the TextView's own onTouchEvent handle the event as well.
        return false
    }

    private lateinit var onRecordListener: OnRecordListener

    interface OnRecordListener {
        fun onRecordStart()
        fun onRecordStop()
    }

    private class TapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            Logcat.d("TAG", "onSingleTapUp => " + event.action)
            if (event.action == MotionEvent.ACTION_UP) {
                // A zero value means no tap has been seen yet, so the first tap is only recorded.
                // Example: down times 5000 then 5600 differ by 600, so the second tap is dropped.
                // Dropped taps still update lastTapTime, so a run of quick taps keeps being
                // ignored.
                if (lastTapTime == 0L) {
                    lastTapTime = event.downTime
                } else {
                    if (event.downTime - lastTapTime < 1000) {
                        Logcat.d("TAG", "小于1000")
                        lastTapTime = event.downTime
                        return false
                    }
                    Logcat.d("TAG", "大于1000")
                    lastTapTime = event.downTime
                }
            }

            if (mOnRecordListener != null) {
                // A pressed view counts as the second tap, which clears the press and stops;
                // otherwise recording starts.
                if (v.isPressed)  //代表再次点击
                {
                    v.isPressed = false
                    mOnRecordListener.onRecordStop()
                } else {
                    mOnRecordListener.onRecordStart()
                }
            }
            return true
        }

        /**
         * Holds the down time of the last tap seen, accepted or dropped.
         */
        private var lastTapTime = 0L

        fun bindView(onRecordListener: OnRecordListener, v: View) {
            mOnRecordListener = onRecordListener
            this.v = v
        }

        private lateinit var mOnRecordListener: OnRecordListener
        private lateinit var v: View
    }
}
