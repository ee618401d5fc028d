/*
 * Orders Map.Entry objects by their Integer keys. Every kind, 13 included, takes the same branch,
 * and compareValues places a null key before any non-null one.
 */
package app.coordinator;

import kotlin.comparisons.ComparisonsKt;



import java.util.Comparator;
import java.util.Map;


public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 13:
            default:
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
        }
    }
}
