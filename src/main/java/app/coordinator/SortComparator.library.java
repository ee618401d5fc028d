// Library code that R8 merged into SortComparator; the real library runs it. Not built.
import app.download.DownloadQualityItem;
import app.grid.ItemLayoutParams;
import app.grid.OrderedItem;
import app.items.PositionedItem;
import app.keys.EncryptionKey;
import app.pairs.IntPair;
import app.ranked.WeightedEntry;
import app.scoring.ScoredItem;
import app.sorting.KeyOrder;
import app.views.TintHelper;
import app.views.ViewDepth;
import android.view.View;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.atv_ads_framework.a_2;
import java.util.Locale;
import java.util.WeakHashMap;
import org.json.JSONException;
import org.json.JSONObject;
            /**
             * Case 0 orders views by ViewDepth.depthOf in descending order, so the deeper view
             * comes first. For example, depths 4 and 2 give -1, which puts the depth-4 view ahead.
             * Equal depths give 0.
             */
            case 0: {
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = TintHelper.viewCache;
                float h = ViewDepth.depthOf(view);
                float h2 = ViewDepth.depthOf(view2);
                if (h > h2) {
                    return -1;
                }
                return h < h2 ? 1 : 0;
            }
            case 1:
                /**
                 * Ranks strings by their index in KeyOrder.keys. A string missing from the list
                 * gets index -1, so it sorts before every listed one. For example, with keys [x,
                 * y], comparing "y" with "x" gives 1 - 0 = 1.
                 */
                return KeyOrder.keys.indexOf((String) obj) - KeyOrder.keys.indexOf((String) obj2);
            /**
             * Case 2 orders IntPair values lexicographically: the first fields decide, and the
             * second fields only break ties. So (1,9) comes before (2,0), and (3,1) comes before
             * (3,5). checkNotNull throws on a null pair before any field is read.
             */
            case 2: {
                IntPair left = (IntPair) obj;
                IntPair right = (IntPair) obj2;
                Preconditions.checkNotNull(left);
                Preconditions.checkNotNull(right);
                int i = left.first;
                int i2 = right.first;
                if (i != i2) {
                    return i < i2 ? -1 : 1;
                }
                int i3 = left.second;
                int i4 = right.second;
                if (i3 == i4) {
                    return 0;
                }
                return i3 < i4 ? -1 : 1;
            }
            case 3:
                return Long.compare(((Long) obj).longValue(), ((Long) obj2).longValue());
            case 4:
                return ((OrderedItem) obj).position - ((OrderedItem) obj2).position;
            /**
             * Case 5 puts views whose layout params have sortLast set after all the others, and
             * the order field ascends within each group. Each view's layout params must be
             * ItemLayoutParams, or the cast throws.
             */
            case 5: {
                ItemLayoutParams e2 = (ItemLayoutParams) ((View) obj).getLayoutParams();
                ItemLayoutParams e22 = (ItemLayoutParams) ((View) obj2).getLayoutParams();
                boolean z = e2.sortLast;
                if (z != e22.sortLast) {
                    return z ? 1 : -1;
                }
                return e2.order - e22.order;
            }
            case 6:
                /**
                 * Only element 0 of each int array is compared; the later elements never affect
                 * the result.
                 */
                return ((int[]) obj)[0] - ((int[]) obj2)[0];
            /**
             * Cases 7 to 9 sort JSON objects by a name lowercased in Locale.ENGLISH, so the order
             * does not depend on the device locale. Cases 7 and 9 read "name", and case 8 reads
             * "Name". A missing key is logged rather than thrown, and the comparison uses whatever
             * was read before the failure; any value not yet read stays empty.
             */
            case 7: {
                String first = "";
                String second = "";
                try {
                    first = ((JSONObject) obj).getString("name").toLowerCase(Locale.ENGLISH);
                    second = ((JSONObject) obj2).getString("name").toLowerCase(Locale.ENGLISH);
                } catch (JSONException e) {
                    a_2.u("error while sorting VL json object lists,err : ", e, "TVGoogleVendors");
                }
                return first.compareTo(second);
            }
            case 8: {
                String first = "";
                String second = "";
                try {
                    first = ((JSONObject) obj).getString("Name").toLowerCase(Locale.ENGLISH);
                    second = ((JSONObject) obj2).getString("Name").toLowerCase(Locale.ENGLISH);
                } catch (JSONException e) {
                    a_2.u("error while sorting VL json object lists,err : ", e, "TVSdkList");
                }
                return first.compareTo(second);
            }
            case 9: {
                String first = "";
                String second = "";
                try {
                    first = ((JSONObject) obj).getString("name").toLowerCase(Locale.ENGLISH);
                    second = ((JSONObject) obj2).getString("name").toLowerCase(Locale.ENGLISH);
                } catch (JSONException e) {
                    a_2.u("error while sorting VL json object lists,err : ", e, "TVVendorlist");
                }
                return first.compareTo(second);
            }
            case 10:
                return Comparisons.compareValues((Integer) obj, (Integer) obj2);
            case 11: {
                EncryptionKey encryptionKey = (EncryptionKey) obj;
                EncryptionKey encryptionKey2 = (EncryptionKey) obj2;
                // Ascending rank: ranks 3 and 5 give -2, so the rank-3 key comes first.
                return encryptionKey.rank - encryptionKey2.rank;
            }
            case 12:
                /**
                 * The arguments are swapped, which sorts by descending bitrate. Items with
                 * bitrates 800 and 400 put the 800 item ahead.
                 */
                return Comparisons.compareValues(((DownloadQualityItem) obj2).format.bitrate, ((DownloadQualityItem) obj).format.bitrate);
            case 14: {
                View view3 = (View) obj;
                View view4 = (View) obj2;
                // Orders views top to bottom by their getTop offset within the parent.
                return view3.getTop() - view4.getTop();
            }
            case 15:
                return Comparisons.compareValues(((WeightedEntry) obj).weight, ((WeightedEntry) obj2).weight);
            case 16: {
                ScoredItem scoredItem = (ScoredItem) obj;
                ScoredItem scoredItem2 = (ScoredItem) obj2;
                // Descending score: scores 10 and 7 give 7 - 10 = -3, so the item scoring 10 comes
                // first.
                return scoredItem2.score() - scoredItem.score();
            }
            case 17:
                /**
                 * Natural order of the values; both must be mutually comparable, or compareTo
                 * throws.
                 */
                return ((Comparable) obj).compareTo((Comparable) obj2);
            /**
             * Every other case, including 13, which has no branch of its own, orders
             * PositionedItem values by ascending position.
             */
            default: {
                PositionedItem item = (PositionedItem) obj;
                PositionedItem item2 = (PositionedItem) obj2;
                return item.position - item2.position;
            }
