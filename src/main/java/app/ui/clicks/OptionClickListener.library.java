// Library code that R8 merged into OptionClickListener; the real library runs it. Not built.
// (mode 1: OneTrust's purpose-list checkbox, OTPurposeListAdapter)
package app.ui.clicks;

import X6.r_2;
import Y2.l_2;
import android.graphics.Color;
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;
import com.onetrust.otpublishers.headless.UI.adapter.q_2;
import com.onetrust.otpublishers.headless.UI.fragment.s_2;
import common.LogHelper;
import java.util.ArrayList;
import java.util.Collections;

    /**
     * Sets mode 1 and stores the adapter, row holder, both color strings and the item id in the
     * shared fields that the click branch reads back with casts.
     */
    public OptionClickListener(r_2 adapter, q_2 viewHolder, String firstColor, String secondColor, String itemId) {
        this.mode = 1;
        this.target = adapter;
        this.holder = viewHolder;
        this.value = firstColor;
        this.button = secondColor;
        this.extra = itemId;
    }

            default:
                r_2 adapter = (r_2) this.target;
                q_2 viewHolder = (q_2) this.holder;
                /**
                 * The check state is read first. Both colors then go through Color.parseColor,
                 * which throws IllegalArgumentException on an unreadable string before the id list
                 * is touched.
                 */
                boolean isChecked = viewHolder.b.isChecked();
                int parseColor = Color.parseColor(this.value);
                int otherColor = Color.parseColor((String) this.button);
                l_2.o(viewHolder.b, parseColor, otherColor);
                String itemId = (String) this.extra;
                Object obj = adapter.f;
                if (isChecked) {
                    // A checked box adds the id only once; a duplicate leaves the adapter's list
                    // and the fragment untouched.
                    if (!((ArrayList) adapter.b).contains(itemId)) {
                        ((ArrayList) adapter.b).add(itemId);
                        s_2 fragment = (s_2) obj;
                        ArrayList arrayList = (ArrayList) adapter.b;
                        // Collections.unmodifiableList wraps the same ArrayList rather than
                        // copying it, so B reflects later changes to the adapter's list.
                        fragment.B = Collections.unmodifiableList(arrayList);
                        LogHelper.log(4, "onClick add:", itemId, "OTPurposeListAdapter");
                        return;
                    }
                    return;
                }
                /**
                 * Unchecking removes the id whether or not it was present; remove returns false
                 * when absent. That result is logged as the status, and B is refreshed either way.
                 */
                boolean remove = ((ArrayList) adapter.b).remove(itemId);
                s_2 listFragment = (s_2) adapter.f;
                ArrayList remaining = (ArrayList) adapter.b;
                listFragment.B = Collections.unmodifiableList(remaining);
                OTLogger.c("OTPurposeListAdapter", 4, "onClick remove:" + itemId + ", status : " + remove);
                return;
