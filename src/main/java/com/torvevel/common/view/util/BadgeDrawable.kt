package com.torvevel.common.view.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.torvevel.common.R

/**
 * Representa un icono de las notificaciones
 */
class BadgeDrawable (paramContext: Context): Drawable() {

    //Controlador de mostrado del indicador
    private var mWillDraw = false

    //Cantidad a mostrar
    private var mCount: String = ""

    private val mTextSize: Float

    private val mBadgePaint: Paint

    private val mTextPaint: Paint

    private val mTxtRect: Rect = Rect()

    override fun draw(paramCanvas: Canvas){

        // This flag only becomes true after setCount with a positive value, so mCount is numeric
        // whenever it is parsed below.
        if(!mWillDraw){
            return
        }

        val bounds = bounds
        // cy is both the circle radius and, minus 9.5, its center Y; for example, 40x40 bounds
        // give cx 22, cy 12.5 and a center Y of 3.
        val width = bounds!!.right - bounds.left

        val heigth = bounds.bottom - bounds.top

        // Posición en X del centro del círculo
        var cx = width / 2f + 2f

        // Radio del círculo
        var cy = Math.min(width, heigth) / 4f + 2.5f

        // Counts of 10 or more grow the radius by 2, for example from 12.5 to 14.5.
        if (Integer.parseInt(this.mCount) >= 10){
            cy = Math.min(width, heigth) / 4f + 4.5f
        }

        // Dibuja el círculo de la notificación y nada más.
        paramCanvas.drawCircle(cx, cy - 9.5f, cy, this.mBadgePaint)

        // Calculate text height
        this.mTextPaint.getTextBounds(this.mCount, 0, this.mCount.length, this.mTxtRect)

        // drawText places text by its baseline, so adding half the glyph height centers it
        // vertically.
        val txtHeight = (this.mTxtRect.bottom - this.mTxtRect.top).toFloat()

        when (Integer.parseInt(this.mCount) < 10){
            true -> {
                paramCanvas.drawText(this.mCount, cx, cy + txtHeight / 2f - 9.5f, this.mTextPaint)
            }
            else -> {
                // Multi-digit counts shift the text 1 px left and 1 px up.
                paramCanvas.drawText(this.mCount, cx - 1f, cy + txtHeight / 2f - 1 - 9.5f, this.mTextPaint)
            }
        }

    }

    /**
     * Para establecer el número de unidades
     */
    fun setCount(paramInt: Int){
        // A zero or negative count is stored and hides the indicator.
        this.mCount = Integer.toString(paramInt)
        //Si no hay notificaciones no aparece el indicador.
        this.mWillDraw = paramInt>0
        invalidateSelf()
    }

    /**
     * Se usa para devolver el valor de la notificación
     */
    fun getCount(): Int {
        // Before any setCount, mCount is empty, so this returns 0.
        return mCount.toIntOrNull() ?: 0
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(paramInt: Int) {
    }

    override fun setColorFilter(paramColorFilter: ColorFilter?) {
    }

    init {

        this.mTextSize = paramContext.resources.getDimension(R.dimen.text_badge)

        this.mBadgePaint = Paint()
        this.mBadgePaint.setColor(ContextCompat.getColor(paramContext,R.color.red_dark))
        this.mBadgePaint.setAntiAlias(true) // Suaviza los bordes del contorno.
        this.mBadgePaint.setStyle(Paint.Style.FILL)

        this.mTextPaint = Paint()
        this.mTextPaint.setColor(Color.WHITE)
        this.mTextPaint.setTypeface(Typeface.DEFAULT)
        this.mTextPaint.setTextSize(this.mTextSize)
        this.mTextPaint.setAntiAlias(true) // Suaviza los bordes del contorno.
        this.mTextPaint.setTextAlign(Paint.Align.CENTER)
    }
}
