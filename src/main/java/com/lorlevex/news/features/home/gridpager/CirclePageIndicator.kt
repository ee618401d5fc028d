/*
 * Draws a row or column of page dots for an adapter-backed pager: one background dot per page,
 * plus a filled dot over the current page. The constructor reads colors, stroke width, radius,
 * orientation and centering from XML attributes, falling back to resource defaults. The setters
 * change the same paints and fields, then request a redraw, or a relayout for orientation.
 * onMeasure sends the spec along the dot axis to measureWidth and the cross-axis spec to
 * measureHeight, and onDraw places dot centers 4 × radius apart. The current page index is saved
 * and restored through SavedState.
 */
package com.lorlevex.news.features.home.gridpager

import androidx.core.content.ContextCompat as ContextColors

import indicator.PageIndicator
import indicator.SavedState

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet

import com.lorlevex.news.R

import kotlin.math.min

import app.core.AttrIds

class CirclePageIndicator(
    context: Context,
    attrs: AttributeSet?
) : PageIndicator(context, attrs) {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; this paint fills the dot of every page.
     */
    private val pagePaint = Paint(1)
    /**
     * Outline drawn around every page dot, but only while its stroke width is above 0.
     */
    private val strokePaint = Paint(1)
    /**
     * Fills the one dot that marks the current page; it is drawn last, so it sits on top.
     */
    private val fillPaint = Paint(1)
    /**
     * Dot radius in pixels; it also sets the spacing (4 × radius) and the view's thickness.
     */
    private var radius = 0f
    /**
     * Center-to-center distance, recomputed from radius on every onDraw.
     */
    private var pageSpacing = 0f
    /**
     * 0 is horizontal and 1 is vertical; setOrientation rejects any other value.
     */
    private var orientation = 0
    private var centered = false

    fun getFillColor(): Int {
        return fillPaint.color
    }

    fun getOrientation(): Int {
        return orientation
    }

    fun getPageColor(): Int {
        return pagePaint.color
    }

    fun getRadius(): Float {
        return radius
    }

    fun getStrokeColor(): Int {
        return strokePaint.color
    }

    fun getStrokeWidth(): Float {
        return strokePaint.strokeWidth
    }

    fun setCentered(centered: Boolean) {
        this.centered = centered
        invalidate()
    }

    fun setPageColor(pageColor: Int) {
        pagePaint.color = pageColor
        invalidate()
    }

    fun setFillColor(fillColor: Int) {
        fillPaint.color = fillColor
        invalidate()
    }

    fun setOrientation(orientation: Int) {
        // Only 0 (HORIZONTAL) and 1 pass; any other value throws IllegalArgumentException before
        // the field changes.
        require(!(orientation != 0 && orientation != 1)) { "Orientation must be either HORIZONTAL or VERTICAL." }
        this.orientation = orientation
        // Orientation changes which spec sizes the dot axis, so a new layout pass is needed, not
        // just a redraw.
        requestLayout()
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        invalidate()
    }

    fun setStrokeColor(strokeColor: Int) {
        strokePaint.color = strokeColor
        invalidate()
    }

    fun setStrokeWidth(strokeWidth: Float) {
        strokePaint.strokeWidth = strokeWidth
        invalidate()
    }

    // Snapping is not applied; only triggers a redraw
    fun setSnap(snap: Boolean) {
        invalidate()
    }

    /**
     * Sizes the dot axis. With EXACTLY, or with no adapter, the spec size is returned unchanged.
     * Otherwise each dot takes 2r and each of the count − 1 gaps takes 2r, plus padding and 1.
     * Example: r = 8, count 3, padding 10 gives 16·2 + (48 + 10) + 1 = 91, which AT_MOST then caps
     * at the spec size.
     */
    fun measureWidth(measureSpec: Int): Int {
        val specMode: Int = MeasureSpec.getMode(measureSpec)
        var specSize: Int = MeasureSpec.getSize(measureSpec)
        if (specMode != MeasureSpec.EXACTLY && adapter != null) {
            val count: Int = count()
            val padding = (paddingLeft + paddingRight).toFloat()
            val size = ((4.0f * radius - 2 * radius) * (count - 1) + (count * 2 * radius + padding) + 1).toInt()
            specSize = if (specMode == MeasureSpec.AT_MOST) {
                min(size.toDouble(), specSize.toDouble()).toInt()
            } else {
                size
            }
        }
        return specSize
    }

    /**
     * Sizes the cross axis as one dot diameter plus top and bottom padding plus 1; for example r =
     * 8 with 4 + 4 padding gives 25. EXACTLY keeps the spec size and AT_MOST caps the result at
     * it.
     */
    fun measureHeight(measureSpec: Int): Int {
        val specMode: Int = MeasureSpec.getMode(measureSpec)
        val specSize: Int = MeasureSpec.getSize(measureSpec)
        return if (specMode == MeasureSpec.EXACTLY) {
            specSize
        } else {
            val measurement =
                (radius * 2.0f + paddingTop.toFloat() + paddingBottom.toFloat() + 1.0f).toInt()
            if (specMode == MeasureSpec.AT_MOST) {
                min(measurement.toDouble(), specSize.toDouble()).toInt()
            } else {
                measurement
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until an adapter is set, or while it has no pages.
        if (adapter == null) {
            return
        }
        val count: Int = count()
        if (count == 0) {
            return
        }
        // An index past the last page is pulled back to the last page, and this pass draws
        // nothing.
        if (pageNumber >= count) {
            setCurrentItem(count - 1)
        } else {
            var longAxis: Int
            var shortAxis: Int
            var paddingStart: Int
            var paddingEnd: Int
            // shortAxis holds the leading padding of the cross axis, not a length; longAxis is the
            // full view length along the dots.
            if (orientation == HORIZONTAL) {
                longAxis = width
                paddingStart = paddingLeft
                paddingEnd = paddingRight
                shortAxis = paddingTop
            } else {
                longAxis = height
                paddingStart = paddingTop
                paddingEnd = paddingBottom
                shortAxis = paddingLeft
            }
            pageSpacing = 4.0f * radius
            // The first dot center sits one radius past the leading padding on each axis.
            val shortPaddingBefore = shortAxis.toFloat() + radius
            var longPaddingBefore = paddingStart.toFloat() + radius
            // Centering shifts the dots so their total span (2r per dot plus 2r per gap) is
            // centered in the padded length. Example: length 200, padding 5 and 5, r = 8, count 3
            // gives 95 − 40 = 55, so the centers land at 68, 100 and 132.
            if (centered) {
                longPaddingBefore += (longAxis - paddingStart - paddingEnd) / 2.0f -
                    ((pageSpacing - radius * 2.0f) * (count - 1) + count * 2 * radius) / 2.0f
            }
            // The page dot shrinks by half the stroke width, so the outline centered on the full
            // radius starts at its edge; r = 8 with stroke 4 gives a 6 px page dot.
            var r = radius
            if (strokePaint.strokeWidth > 0.0f) {
                r -= strokePaint.strokeWidth / 2.0f
            }
            for (i in 0 until count) {
                val dX: Float
                val dY: Float
                if (orientation == HORIZONTAL) {
                    dY = shortPaddingBefore
                    dX = longPaddingBefore + i * pageSpacing
                } else {
                    dX = shortPaddingBefore
                    dY = longPaddingBefore + i * pageSpacing
                }
                // A fully transparent page color skips the draw call.
                if (pagePaint.alpha > 0) {
                    canvas.drawCircle(dX, dY, r, pagePaint)
                }
                val pageFillRadius = radius
                // r differs from radius only when a stroke width is set, so the outline is drawn
                // only in that case.
                if (r != pageFillRadius) {
                    canvas.drawCircle(dX, dY, pageFillRadius, strokePaint)
                }
            }
            // The current page dot goes at index × spacing along the same axis, at full radius,
            // over the dot already drawn there.
            val longOffset = pageNumber.toFloat() * pageSpacing
            val dX: Float
            val dY: Float
            if (orientation == HORIZONTAL) {
                dX = longPaddingBefore + longOffset
                dY = shortPaddingBefore
            } else {
                dX = shortPaddingBefore
                dY = longPaddingBefore + longOffset
            }
            canvas.drawCircle(dX, dY, radius, fillPaint)
        }
    }

    /**
     * Vertical swaps the specs. The height spec goes to measureWidth, which sizes the dot axis,
     * and the width spec goes to measureHeight, which sizes the thickness.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec))
        }
    }

    /**
     * state must be the SavedState built by onSaveInstanceState, or the cast throws. The page
     * index is restored and a relayout is requested.
     */
    public override fun onRestoreInstanceState(state: Parcelable) {
        val savedState: SavedState? = state as SavedState
        super.onRestoreInstanceState(savedState!!.getSuperState())
        pageNumber = savedState.currentItem
        requestLayout()
    }

    /**
     * Wraps the superclass state so onRestoreInstanceState can unwrap it and recover pageNumber.
     */
    public override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.currentItem = pageNumber
        return savedState
    }

    init {
        // In edit mode no attributes are read, so radius stays 0.
        if (!this.isInEditMode) {
            val res = resources
            val defaultPageColor: Int = ContextColors.getColor(context, R.color.default_circle_indicator_page_color)
            val defaultFillColor: Int = ContextColors.getColor(context, R.color.default_circle_indicator_fill_color)
            val defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation)
            val defaultStrokeColor: Int = ContextColors.getColor(context, R.color.default_circle_indicator_stroke_color)
            val defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width)
            val defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius)
            val defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered)
            val defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap)
            val SDK_INT = Build.VERSION.SDK_INT
            val styleable: IntArray = R.styleable.CirclePageIndicator
            // From API 31, TypedArray is AutoCloseable and use closes it. Older versions take the
            // else branch, which makes the same reads and recycles the array explicitly.
            if (SDK_INT >= 31) {
                context.obtainStyledAttributes(attrs, styleable, R.attr.inidicatorStyle, 0)
                    .use { typedArray ->
                        centered = typedArray.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered)
                        orientation = typedArray.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation)
                        pagePaint.style = Paint.Style.FILL
                        pagePaint.color = typedArray.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor)
                        strokePaint.style = Paint.Style.STROKE
                        strokePaint.color = typedArray.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor)
                        strokePaint.strokeWidth = typedArray.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth)
                        fillPaint.style = Paint.Style.FILL
                        fillPaint.color = typedArray.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor)
                        radius = typedArray.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius)
                        // The snap attribute is read but not applied
                        typedArray.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap)
                        // A drawable given in android:background is applied; without one, the
                        // current background is left as it is.
                        val background = typedArray.getDrawable(R.styleable.CirclePageIndicator_android_background)
                        if (background != null) {
                            setBackground(background)
                        }
                    }
            } else {
                val typedArray = context.obtainStyledAttributes(attrs, styleable, R.attr.inidicatorStyle, 0)
                centered = typedArray.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered)
                orientation = typedArray.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation)
                pagePaint.style = Paint.Style.FILL
                pagePaint.color = typedArray.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor)
                strokePaint.style = Paint.Style.STROKE
                strokePaint.color = typedArray.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor)
                strokePaint.strokeWidth = typedArray.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth)
                fillPaint.style = Paint.Style.FILL
                fillPaint.color = typedArray.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor)
                radius = typedArray.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius)
                // The snap attribute is read but not applied
                typedArray.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap)
                val background = typedArray.getDrawable(R.styleable.CirclePageIndicator_android_background)
                if (background != null) {
                    setBackground(background)
                }
                // Recycled only after every read, because the array must not be used once
                // recycled.
                typedArray.recycle()
            }
        }
    }

    companion object {
        /**
         * Any orientation other than this value is measured and drawn as vertical.
         */
        private const val HORIZONTAL = 0
    }
}
