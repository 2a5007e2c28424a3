/*
 * Draws equal square slots across the view, one star centred in each, and colours each star gold
 * or grey from the filled value; setting either value redraws the view.
 */
package com.peldalor.video.main.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A row of starCount stars, the first `star` of them filled.
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var starCount = 5
        set(value) {
            field = value
            invalidate()
        }

    private var filled = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    fun setStar(star: Float) {
        filled = star
        invalidate()
    }

    fun setStar(star: Int) = setStar(star.toFloat())

    override fun onDraw(canvas: Canvas) {
        // With no stars there is nothing to draw, and this also keeps the division below from
        // dividing by zero.
        if (starCount <= 0) return
        // The slot side is the smaller of width/starCount and height; for example, 500x80 with 5
        // stars gives min(100, 80) = 80.
        val size = Math.min(width.toFloat() / starCount, height.toFloat())
        for (i in 0 until starCount) {
            // Star i is filled while i < filled, so 2.5 fills stars 0, 1 and 2 as whole stars,
            // with no partial star drawn.
            paint.color = if (i < filled) Color.rgb(255, 184, 0) else Color.rgb(204, 204, 204)
            drawStar(canvas, size * i + size / 2, height / 2f, size * 0.45f)
        }
    }

    private fun drawStar(canvas: Canvas, cx: Float, cy: Float, r: Float) {
        path.reset()
        for (k in 0 until 10) {
            // Even points are tips at radius r and odd points are inner corners at 0.4r; ten
            // points 36° apart, starting straight up at -π/2, trace the five-pointed outline.
            val radius = if (k % 2 == 0) r else r * 0.4f
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (radius * Math.cos(angle)).toFloat()
            val y = cy + (radius * Math.sin(angle)).toFloat()
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        canvas.drawPath(path, paint)
    }
}
