/*
 * Kotlin callback that shows a long toast for an integer result: a count above zero gets one
 * message, null or zero or less gets the other. Both kinds behave the same.
 */
package app.offer;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ToastResultCallback implements Function1 {
  public final int kind;
  public final FragmentActivity fragment;

  public ToastResultCallback(FragmentActivity manager, int kind) {
    this.kind = kind;
    this.fragment = manager;
  }

  @Override
  public final Object invoke(Object obj) {
    FragmentActivity manager = fragment;
    int kind = this.kind;
    Integer value = (Integer) obj;
    switch (kind) {
      case 0:
        // Example: 3 shows the first message; 0 or null shows the second.
        if (value != null && value > 0) {
          // A duration of 1 equals Toast.LENGTH_LONG.
          Toast.makeText(manager, 2131952184, 1).show();
        } else {
          Toast.makeText(manager, 2131952366, 1).show();
        }
        // Returns Unit.INSTANCE because the callback satisfies a Kotlin function returning Unit.
        return Unit.INSTANCE;
      default:
        HashMap cache = OfferDialogFragment.cache;
        if (value != null && value > 0) {
          Toast.makeText(manager, 2131952184, 1).show();
        } else {
          Toast.makeText(manager, 2131952366, 1).show();
        }
        return Unit.INSTANCE;
    }
  }
}
