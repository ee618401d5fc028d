/*
 * Runs one click action chosen by kind. For kind 0 it treats target as a ChannelProgramViewHolder,
 * applies value as the summary trim length, shows the comment count and hides the like count.
 */
package app.programs;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which of the click actions below this listener performs
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The arguments come in the order value, kind, target, which differs from the order of the
     * fields.
     */
    public ActionClickListener(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // Any kind other than 0 falls out of the switch, so the click does nothing.
            case 0:
                ChannelProgramViewHolder channelProgramViewHolder = (ChannelProgramViewHolder) this.target;
                channelProgramViewHolder.summaryText.setTrimLength(this.value);
                channelProgramViewHolder.commentCountText.setVisibility(View.VISIBLE);
                channelProgramViewHolder.likeCountText.setVisibility(View.GONE);
                return;
        }
    }
}
