package app.ui.clicks;

import X6.r_2;

import Y2.l_2;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.UI.adapter.q_2;
import com.onetrust.otpublishers.headless.UI.fragment.s_2;

import common.LogHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Two behaviours share this class, chosen by mode. The Object fields hold different types per mode
 * and are cast back in onClick.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final Object button;
    public final int mode;
    public final RecyclerView.ViewHolder holder;
    public final Object target;
    public final String value;
    public final Object extra;

    /**
     * Mode 0 sets the caption language on the player, shows shownButton and hides hiddenButton.
     */
    public OptionClickListener(Player player, String str, VideoViewHolder videoViewHolder, AppCompatImageButton shownButton, AppCompatImageButton hiddenButton) {
        this.mode = 0;
        this.target = player;
        this.value = str;
        this.holder = videoViewHolder;
        this.button = shownButton;
        this.extra = hiddenButton;
    }

    /**
     * Mode 1 toggles itemId in the adapter's selection. Both color strings must be accepted by
     * Color.parseColor.
     */
    public OptionClickListener(r_2 adapter, q_2 viewHolder, String firstColor, String secondColor, String itemId) {
        this.mode = 1;
        this.target = adapter;
        this.holder = viewHolder;
        this.value = firstColor;
        this.button = secondColor;
        this.extra = itemId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Player player = (Player) this.target;
                // buildUpon copies the other track selection parameters, so only the preferred
                // text language changes.
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setPreferredTextLanguage(this.value).build());
                ((VideoViewHolder) this.holder).config.setHasPreferredSubtitle(true);
                ((AppCompatImageButton) this.button).setVisibility(0);
                ((AppCompatImageButton) this.extra).setVisibility(8);
                return;
            default:
                r_2 adapter = (r_2) this.target;
                q_2 viewHolder = (q_2) this.holder;
                boolean isChecked = viewHolder.b.isChecked();
                // Color.parseColor throws IllegalArgumentException on a bad string, before the
                // selection is touched.
                int parseColor = Color.parseColor(this.value);
                int otherColor = Color.parseColor((String) this.button);
                l_2.o(viewHolder.b, parseColor, otherColor);
                String itemId = (String) this.extra;
                Object obj = adapter.f;
                if (isChecked) {
                    // The contains check keeps duplicates out. A repeat check of a selected item
                    // leaves the list and the fragment untouched.
                    if (!((ArrayList) adapter.b).contains(itemId)) {
                        ((ArrayList) adapter.b).add(itemId);
                        s_2 fragment = (s_2) obj;
                        ArrayList arrayList = (ArrayList) adapter.b;
                        // The fragment gets a read-only view, not a copy, so later adds and
                        // removes show through it.
                        fragment.B = Collections.unmodifiableList(arrayList);
                        LogHelper.log(4, "onClick add:", itemId, "OTPurposeListAdapter");
                        return;
                    }
                    return;
                }
                // remove is false when itemId was absent. The fragment is still reassigned and the
                // result is logged.
                boolean remove = ((ArrayList) adapter.b).remove(itemId);
                s_2 listFragment = (s_2) adapter.f;
                ArrayList remaining = (ArrayList) adapter.b;
                listFragment.B = Collections.unmodifiableList(remaining);
                OTLogger.c("OTPurposeListAdapter", 4, "onClick remove:" + itemId + ", status : " + remove);
                return;
        }
    }
}
