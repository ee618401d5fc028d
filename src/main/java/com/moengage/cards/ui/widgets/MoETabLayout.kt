/*
 * Before each measure pass, the tab view's minimum width is set to an equal share of the screen
 * width, so tabs spread evenly. The tab views are reached through the TabLayout's first child. Any
 * failure is logged and normal measuring still runs.
 */
package com.moengage.cards.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.Keep
import com.google.android.material.tabs.TabLayout
import eb.h_2

/**
 * To make sure that all tab titles use all the available width.
 */
@Keep
class MoETabLayout : TabLayout {
    /**
     * This tag prefixes the log message written when onMeasure fails.
     */
    private val tag = "CardsUI_1.1.1_MoETabLayout"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            val viewGroup: ViewGroup?
            viewGroup = getChildAt(0) as ViewGroup
            // A failed cast, including a missing first child, throws here and is handled by the
            // catch below.
            val tabsCount: Int = viewGroup.childCount
            // This guard prevents a division by zero when there are no tabs.
            if (tabsCount != 0) {
                // The width comes from the whole display, not this view's measured width. For
                // example, 1080 px with 4 tabs gives 270 px each, while with 7 tabs integer
                // division gives 154 px each and 2 px are left over.
                val width = context.resources.displayMetrics.widthPixels
                val newWidth = width / tabsCount

                for (i in 0 until tabsCount) {
                    val view = viewGroup.getChildAt(i)
                    view.minimumWidth = newWidth
                }
            }
        } catch (e: Exception) {
            // Log level 1 is the error level
            h_2.e.a(1, e) { "$tag onMeasure() : " }
        }
        // super runs after the minimums are set so they apply in this same pass, and it still runs
        // after a caught exception.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
