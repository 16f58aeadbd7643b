/*
 * Draws a faint full ring as the track, with a white arc on top that grows clockwise from the top.
 * setProgressNum runs a ValueAnimator from 0 to 1. Each step sets sweepAngle, asks the listener
 * for the label text and ring colour, and redraws the view.
 */
package com.eldero.android.hljqss.activity.progressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * A ring that fills from 0 to its progress over a duration; on each step the listener gives the
 * text shown in textView and may recolour the ring.
 */
class CircleBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnAnimationListener {
        fun howToChangeText(interpolatedTime: Float, progressNum: Float, maxNum: Float): String
        fun howTiChangeProgressColor(paint: Paint, interpolatedTime: Float, updateNum: Float, maxNum: Float)
    }

    var textView: TextView? = null
    private var onAnimationListener: OnAnimationListener? = null
    private val maxNum = 100f
    private var sweepAngle = 0f
    /**
     * 4 dp is converted to pixels so the ring looks the same at every screen density.
     */
    private val strokeWidth = 4 * resources.displayMetrics.density
    private val bgPaint = ringPaint(Color.argb(80, 255, 255, 255))
    private val progressPaint = ringPaint(Color.WHITE)
    private val rect = RectF()

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircleBarView.strokeWidth
        this.color = color
    }

    fun setOnAnimationListener(listener: OnAnimationListener) {
        onAnimationListener = listener
    }

    /**
     * progressNum is on a 0 to 100 scale, and each call starts a new animation from zero.
     */
    fun setProgressNum(progressNum: Float, time: Int) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = time.toLong()
        animator.addUpdateListener {
            val interpolatedTime = it.animatedValue as Float
            // For example, progressNum 75 at interpolatedTime 0.5 gives 0.5 × 75 / 100 × 360 = 135
            // degrees, and the arc reaches 270 degrees at the end.
            sweepAngle = interpolatedTime * progressNum / maxNum * 360
            onAnimationListener?.let { listener ->
                textView?.text = listener.howToChangeText(interpolatedTime, progressNum, maxNum)
                listener.howTiChangeProgressColor(progressPaint, interpolatedTime, progressNum, maxNum)
            }
            invalidate()
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the whole line inside the view; a stroke drawn on the
        // edge would be cut in half.
        val half = strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        canvas.drawArc(rect, 0f, 360f, false, bgPaint)
        // A start angle of -90 puts the arc's beginning at twelve o'clock.
        canvas.drawArc(rect, -90f, sweepAngle, false, progressPaint)
    }
}
