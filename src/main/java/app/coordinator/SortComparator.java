package app.coordinator;

import app.download.DownloadQualityItem;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

/**
 * The kind fixes both the element type and the order. Passing other types throws
 * ClassCastException.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                View view = (View) obj;
                View view2 = (View) obj2;
                // Greater depth sorts first (descending).
                float h = ViewCompat.getZ(view);
                float h2 = ViewCompat.getZ(view2);
                if (h > h2) {
                    return -1;
                }
                return h < h2 ? 1 : 0;
            }
            case 13:
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 3:
                return Long.compare(((Long) obj).longValue(), ((Long) obj2).longValue());
            case 6:
                // Subtraction-based kinds (6 and 14) assume the difference fits in an int. For
                // example, Integer.MIN_VALUE - 1 wraps to a positive value.
                return ((int[]) obj)[0] - ((int[]) obj2)[0];
            case 10:
                return ComparisonsKt.compareValues((Integer) obj, (Integer) obj2);
            case 12:
                // Arguments are swapped so the highest bitrate comes first.
                return ComparisonsKt.compareValues(((DownloadQualityItem) obj2).getFormat().bitrate, ((DownloadQualityItem) obj).getFormat().bitrate);
            case 14: {
                View view3 = (View) obj;
                View view4 = (View) obj2;
                return view3.getTop() - view4.getTop();
            }
            default:
                return ((Comparable) obj).compareTo((Comparable) obj2);
        }
    }
}
