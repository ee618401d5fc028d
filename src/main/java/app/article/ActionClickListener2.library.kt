/*
 * Dispatches a click on the listener's kind, casting the stored owner and item to the pair of
 * types that kind expects and passing the clicked view on. Kinds 15–19 forward all three values to
 * a static method of a Braze card or in-app view class. Kind 20 runs a wrapped click listener.
 * Kinds 21–28 act on OneTrust consent UI objects: they set flags, open a details fragment, keep a
 * single checked button, or invoke adapter callbacks. Any other kind takes the SDK-list branch,
 * which applies one consent value to every SDK.
 */
package app.article

import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.ImageOnlyCard
import com.braze.models.cards.ShortNewsCard
import com.braze.models.cards.TextAnnouncementCard
import com.braze.ui.inappmessage.views.InAppMessageFullView
import com.braze.ui.widget.CaptionedImageCardView
import com.braze.ui.widget.ImageOnlyCardView
import com.braze.ui.widget.ShortNewsCardView
import com.braze.ui.widget.TextAnnouncementCardView
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray
import org.json.JSONObject
import android.view.View

/**
 * The library-only kinds of ActionClickListener2 (Braze card and in-app views, the Snackbar action
 * and OneTrust consent UI internals): they reach into those SDKs' obfuscated classes, so they stay
 * out of the build.
 */
fun ActionClickListener2.onLibraryClick(view: View) {
    // Owner and item are read once into locals, and each branch casts these. A kind paired with
    // the wrong objects throws ClassCastException.
    val owner = owner
    val item = item
        // Only 15–28 are matched exactly. Any other value, including those below 15, reaches the
        // else branch.
        when (this.kind) {
            15 -> {
                InAppMessageFullView.c(owner as InAppMessageFullView, item as View, view)
            }
            16 -> {
                // Kinds 16–19 have the same shape: the card view, its card model and the clicked
                // view go to the view class's static c.
                CaptionedImageCardView.c(owner as CaptionedImageCardView, item as CaptionedImageCard, view)
            }

            17 -> {
                ImageOnlyCardView.c(owner as ImageOnlyCardView, item as ImageOnlyCard, view)
            }

            18 -> {
                ShortNewsCardView.c(owner as ShortNewsCardView, item as ShortNewsCard, view)
            }

            19 -> {
                TextAnnouncementCardView.c(owner as TextAnnouncementCardView, item as TextAnnouncementCard, view)
            }
            20 -> {
                val snackbar = owner as Snackbar
                (item as View.OnClickListener).onClick(view)
                // The item's own listener runs with the clicked view before b(1) is called on the
                // snackbar.
                snackbar.b(1)
            }

            21 -> {
                val syncNotification = owner as com.onetrust.otpublishers.headless.Internal.syncnotif.c_2
                (item as Snackbar).b(3)
                // The flag is written only while it is false, so it ends up true after any number
                // of clicks.
                if (!syncNotification.a) {
                    syncNotification.a = true
                }
            }

            22 -> {
                val syncNotification2 = owner as com.onetrust.otpublishers.headless.Internal.syncnotif.f_2
                (item as Snackbar).b(3)
                if (!syncNotification2.a) {
                    syncNotification2.a = true
                }
            }

            23 -> {
                val purposeAdapter = owner as com.onetrust.otpublishers.headless.UI.adapter.i_2
                val detailsFragment = com.onetrust.otpublishers.headless.UI.fragment.i_2()
                val bundle = Bundle()
                // The same tag string is stored in the arguments and used to name the transaction
                // below.
                bundle.putString("string", "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                detailsFragment.setArguments(bundle)
                detailsFragment.B = purposeAdapter.a
                detailsFragment.F = item as JSONObject
                detailsFragment.w = purposeAdapter.h
                // Only a fragment that is not yet added goes to the activity's fragment manager.
                // The adapter's i must be a FragmentActivity or the cast throws.
                if (!detailsFragment.isAdded()) {
                    val supportFragmentManager =
                        (purposeAdapter.i as FragmentActivity).supportFragmentManager
                    val fragTrans = a_2(supportFragmentManager)
                    fragTrans.m(detailsFragment)
                    detailsFragment.I(fragTrans, "OT_IAB_ILLUSTRATION_DETAILS_TAG")
                }
            }

            24 -> {
                val vendorAdapter = owner as com.onetrust.otpublishers.headless.UI.adapter.w_2
                val checkedButton = vendorAdapter.d
                // This keeps at most one button checked. The remembered button is unchecked, the
                // clicked one is checked, and then it is remembered. On the first click d is null,
                // so nothing is unchecked. Example: clicking row A and then row B leaves only B
                // checked and d pointing to B's button.
                if (checkedButton != null) {
                    checkedButton.setChecked(false)
                }
                val vendorHolder = item as com.onetrust.otpublishers.headless.UI.adapter.v_2
                vendorHolder.b.setChecked(true)
                vendorAdapter.d = vendorHolder.b
            }

            25 -> {
                val yAdapter = owner as com.onetrust.otpublishers.headless.UI.adapter.y_2
                // Kinds 25–27 differ only in the adapter class and the callback field. Each passes
                // the item's a to that function.
                yAdapter.e.invoke((item as com.onetrust.otpublishers.headless.UI.DataModels.i_2).a)
            }

            26 -> {
                val dAdapter = owner as com.onetrust.otpublishers.headless.UI.adapter.D_2
                dAdapter.f.invoke((item as com.onetrust.otpublishers.headless.UI.DataModels.i_2).a)
            }

            27 -> {
                val fAdapter = owner as com.onetrust.otpublishers.headless.UI.adapter.F_2
                fAdapter.e.invoke((item as com.onetrust.otpublishers.headless.UI.DataModels.i_2).a)
            }

            28 -> {
                val bannerFragment = owner as com.onetrust.otpublishers.headless.UI.fragment.g_2
                val bannerUIProperty = item as com.onetrust.otpublishers.headless.UI.UIProperty.c_2
                com.onetrust.otpublishers.headless.Internal.a_2.e(
                    bannerFragment.requireContext(),
                    bannerUIProperty.l.c as String?
                )
            }

            else -> {
                val sdkListFragment = owner as com.onetrust.otpublishers.headless.UI.fragment.r_2
                val binding = item as com.onetrust.otpublishers.headless.databinding.f_2
                // The checkbox state is read once, and that value is applied to every SDK below.
                val checked = binding.e.isChecked
                val sdkListViewModel =
                    sdkListFragment.r.value as com.onetrust.otpublishers.headless.UI.viewmodel.d_2
                // Both collections are cleared first, so ids from an earlier click do not survive
                // into this one.
                sdkListViewModel.n.clear()
                val groupMap = sdkListViewModel.o
                groupMap.clear()
                val sdkItems = H4.b_2.b(sdkListViewModel.r)
                for (next in sdkItems as Iterable<*>) {
                    val sdkItem = next as com.onetrust.otpublishers.headless.UI.DataModels.f_2
                    sdkListViewModel.n.add(sdkItem.a)
                    val groupId = sdkListViewModel.l.g(sdkItem.a)
                    // An SDK with no group id stays in n but adds no entry to the map.
                    if (groupId != null) {
                        groupMap.put(groupId, sdkListViewModel.n)
                    }
                }
                val headlessSdk = sdkListViewModel.d
                // With no headless SDK in d, the consent update is skipped, but f() still runs at
                // the end.
                if (headlessSdk != null) {
                    val jsonArray = JSONArray()
                    for (sdkId in sdkListViewModel.n) {
                        jsonArray.put(sdkId)
                    }
                    headlessSdk.updateAllSDKConsentStatus(jsonArray, checked)
                }
                sdkListViewModel.f()
            }
        }
}
