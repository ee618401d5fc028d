/*
 * Text view that, after applying a text appearance, also applies a line height read from that
 * appearance style, but only when the theme check in setTextAppearance passes.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // android.widget.TextView
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        if (s8.b_2.t(context, 2130969928, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(i, Y4.a_2.x);
            Context viewContext = getContext();
            // first non-negative dimension among the two styleable indices wins
            int lineHeight = -1;
            // Index 1 is tried first and index 2 only if it gave a negative value; for example, -1
            // then 24 sets a line height of 24, while -1 from both leaves the line height
            // untouched.
            for (int index : new int[]{1, 2}) {
                if (lineHeight >= 0) {
                    break;
                }
                lineHeight = u8.b_2.q(viewContext, obtainStyledAttributes, index, -1);
            }
            obtainStyledAttributes.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
