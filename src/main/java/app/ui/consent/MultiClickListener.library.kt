// Library code that R8 merged into MultiClickListener; the real library runs it. Not built.
// (kinds 1-2: Braze content-card and in-app-message button clicks; kinds 3-4: OneTrust preference-center rows)
package app.ui.consent

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.braze.models.cards.Card
import com.braze.models.inappmessage.IInAppMessageImmersive
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.actions.UriAction
import com.braze.ui.contentcards.view.BaseContentCardView
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.onetrust.otpublishers.headless.UI.adapter.s_2
import com.onetrust.otpublishers.headless.UI.adapter.t_2
import com.onetrust.otpublishers.headless.UI.adapter.x_2
import com.onetrust.otpublishers.headless.UI.fragment.u_2

            /**
             * Kind 1 passes the target view, card, URI action and clicked view to
             * BaseContentCardView.a; a wrong type in any of these fields throws ClassCastException
             * here.
             */
            1 -> {
                val card = source as Card
                val action = extra as UriAction
                BaseContentCardView.a(
                    target as BaseContentCardView,
                    card,
                    action,
                    view
                )
            }
            /**
             * Kind 2 does the same for an in-app message button, passing the wrapper, button,
             * immersive message and clicked view to DefaultInAppMessageViewWrapper.c.
             */
            2 -> {
                val button = source as MessageButton
                val immersive = extra as IInAppMessageImmersive
                DefaultInAppMessageViewWrapper.c(
                    target as DefaultInAppMessageViewWrapper,
                    button,
                    immersive,
                    view
                )
            }
            3 -> {
                val owner = target as t_2
                val fragment = source as u_2
                // Arguments are built and J is called only while the fragment is not added, so a
                // repeated tap while it is showing does nothing.
                if (!fragment.isAdded) {
                    val bundle = Bundle()
                    // owner.f has to be an ArrayList of Parcelables for putParcelableArrayList;
                    // kind 3 files it under CUSTOM_PREF_ARRAY.
                    bundle.putParcelableArrayList("CUSTOM_PREF_ARRAY", owner.f)
                    bundle.putString("ITEM_LABEL", owner.e)
                    bundle.putString("ITEM_DESC", owner.d)
                    // The position is read from the row's holder at click time, so it matches the
                    // row as currently bound.
                    bundle.putInt("ITEM_POSITION", (extra as s_2).adapterPosition)
                    bundle.putString("DESC_TEXT_COLOR", owner.b)
                    // Kind 3 sends a null title color, while kind 4 reuses owner.b for both the
                    // title and the description.
                    bundle.putString("TITLE_TEXT_COLOR", null)
                    bundle.putBoolean("PURPOSE_TOGGLE_STATE", owner.j)
                    fragment.arguments = bundle
                    fragment.G = owner.h
                    // owner.c must be a FragmentActivity; its support fragment manager and a
                    // kind-specific tag are passed to J.
                    val host = owner.c as FragmentActivity
                    fragment.J(
                        host.supportFragmentManager,
                        "OT_CONSENT_PREF_OPTION_FRAGMENT_TAG"
                    )
                }
            }
            /**
             * Kind 4 follows kind 3 with a TOPIC_PREF_ARRAY key, an x_2 row holder and its own
             * fragment tag.
             */
            4 -> {
                val owner = target as t_2
                val fragment = source as u_2
                if (!fragment.isAdded) {
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("TOPIC_PREF_ARRAY", owner.f)
                    bundle.putString("ITEM_LABEL", owner.e)
                    bundle.putString("ITEM_DESC", owner.d)
                    bundle.putInt("ITEM_POSITION", (extra as x_2).adapterPosition)
                    bundle.putString("DESC_TEXT_COLOR", owner.b)
                    bundle.putString("TITLE_TEXT_COLOR", owner.b)
                    bundle.putBoolean("PURPOSE_TOGGLE_STATE", owner.j)
                    fragment.arguments = bundle
                    fragment.G = owner.h
                    val host = owner.c as FragmentActivity
                    fragment.J(
                        host.supportFragmentManager,
                        "OT_CONSENT_PREF_FRAGMENT_TAG"
                    )
                }
            }
