/*
 * Shows a text either whole or cut short, with a clickable suffix after "... ". setText keeps the
 * full text and buffer type, then updateDisplayedText asks getDisplayableText whether to cut. Mode
 * 1 cuts by character count; mode 0 cuts by rendered line count together with charBudget.
 * buildTrimmedText makes the cut copy and puts clickableSpan over the suffix alone. Only
 * setTrimLength rebuilds the text at once; the other stored values take effect on the next setText
 * or updateDisplayedText call.
 */
package com.lorlevex.news.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.consent.LinkClickSpan
import app.core.AttrIds
import ui.ReadMoreListener
import widget.ReadMoreLayoutListener

/**
 * 查看更多
 */
class ReadMoreTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    companion object {
        const val DEFAULT_TRIM_MODE = 0
    }

    /** Suffix appended to the trimmed text. */
    private var trimCollapsedText: CharSequence
    private lateinit var originalText: CharSequence

    /**
     * Line count above which mode 0 cuts the text; read from the attributes, default 2.
     */
    var trimLines = 0
        private set
    /**
     * Character space that mode 0 fits the cut text into. It starts at 0, and while it is 0 or
     * less, mode 0 never cuts.
     */
    var charBudget = 0
    /**
     * Character limit for mode 1; texts longer than this are cut. Default 240.
     */
    private var trimLength = 0
    var colorClickableText = 0
        private set

    private var trimMode = DEFAULT_TRIM_MODE
    /**
     * Last type given to setText, passed on each time the shown text is rebuilt.
     */
    private var bufferType: BufferType? = null

    private val clickableSpan: LinkClickSpan

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AttrIds.shapeAttrs)
        trimLength = typedArray.getInt(5, 240)
        val trimCollapsedResId = typedArray.getResourceId(3, 2131952282)
        val trimExpandedResId = typedArray.getResourceId(4, 2131952282)
        trimCollapsedText = resources.getString(trimCollapsedResId)
        resources.getString(trimExpandedResId)
        trimLines = typedArray.getInt(6, 2)
        colorClickableText =
            typedArray.getColor(0, ContextCompat.getColor(context, 2131099747))
        typedArray.getBoolean(2, true)
        trimMode = typedArray.getInt(7, DEFAULT_TRIM_MODE)
        typedArray.recycle()
        clickableSpan = LinkClickSpan(this, 2)
        // The layout listener is added only here, so switching to mode 0 later with setTrimMode
        // does not add one.
        if (trimMode == DEFAULT_TRIM_MODE) {
            viewTreeObserver.addOnGlobalLayoutListener(ReadMoreLayoutListener(this, 5))
        }

        updateDisplayedText()
    }

    /**
     * 根据模式调整文本
     */
    private fun getDisplayableText(): CharSequence? {
        return when {
            trimMode == 1 && originalText != null && originalText!!.length > trimLength -> buildTrimmedText()
            trimMode == 0 && originalText != null && charBudget > 0 && layout!!.lineCount > trimLines -> buildTrimmedText()
            else -> originalText
        }
    }

    /**
     * Updates the TextView with either collapsed or full text.
     */
    fun updateDisplayedText() {
        // Calls super.setText rather than the override, so originalText keeps the full text and
        // setText is not re-entered.
        super.setText(getDisplayableText(), bufferType)

        // Let the clickable suffix receive clicks
        movementMethod = LinkMovementMethod.getInstance()
        // Reset highlighted text
        highlightColor = Color.TRANSPARENT
    }

    fun buildTrimmedText(): SpannableStringBuilder {

        // Calculate where to trim the text
        var trimIndex: Int
        trimIndex = when (trimMode) {
            1 -> {
                // Mode 1 example: with trimLength 240, a 300-character text keeps its first 241
                // characters before the suffix.
                trimLength + 1
            }
            0 -> {
                // For example, with a charBudget of 60 and a 9-character suffix, the cut falls at
                // 60 − 14 = 46. A negative result falls back to trimLength + 1, capped at the text length.
                val availableWidth: Int = charBudget - (trimCollapsedText.length + 5)
                if (availableWidth < 0) {
                    minOf(trimLength + 1, originalText.length)
                } else {
                    availableWidth
                }
            }
            else -> {
                // Any other mode keeps the whole text and still appends the suffix.
                originalText.length
            }
        }

        val trimmedText =
            SpannableStringBuilder(originalText, 0, trimIndex).append("... ").append(trimCollapsedText)
        // The span covers only the suffix. A 241-character cut plus "... " and a 9-character
        // suffix is 254 long, so the span runs from 245 to 254.
        trimmedText.setSpan(
            clickableSpan,
            trimmedText.length - trimCollapsedText.length, trimmedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return trimmedText
    }

    fun setColorClickableText(color: Int) {
        colorClickableText = color
    }

    fun setReadMoreListener(readMoreListener: ReadMoreListener?) {
    }

    override fun setText(text: CharSequence, type: BufferType?) {
        super.setText(text, type)
        originalText = text
        bufferType = type

        updateDisplayedText()
    }

    /**
     * 设置截断展示
     */
    fun setTrimCollapsedText(trimCollapsedText: CharSequence) {
        this.trimCollapsedText = trimCollapsedText
    }

    fun setTrimExpandedText(trimExpandedText: CharSequence) {
    }

    fun setTrimLength(trimLength: Int) {
        this.trimLength = trimLength
        updateDisplayedText()
    }

    fun setTrimLines(trimLines: Int) {
        this.trimLines = trimLines
    }

    fun setTrimMode(trimMode: Int) {
        this.trimMode = trimMode
    }
}
