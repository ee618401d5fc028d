// Library code that R8 merged into ToggleCheckListener; the real library runs it. Not built.
// (OneTrust TV UI's vendor and purpose-legitimate-interest switches, material Chip's checked listener)
package app.alerts

import app.events.UiEvent
import com.google.android.material.chip.Chip
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import com.onetrust.otpublishers.headless.UI.TVUI.fragments.b_2
import com.onetrust.otpublishers.headless.UI.TVUI.fragments.d_2
import org.json.JSONObject

            2 -> {
                val fragment = (obj as b_2)

                val s1 = fragment.j.optString("id").trim { it <= ' ' }
                fragment.i.updateVendorConsent("google", s1, isChecked)

                if (fragment.o) {
                    val event = UiEvent(15, 1)
                    event.id = s1
                    event.status = if (isChecked) 1 else 0

                    val listener = fragment.n

                    // Without a listener the event is dropped and only an error is logged; the
                    // consent change made above stays in place.
                    if (listener != null) {
                        listener.a(event)
                    } else {
                        OTLogger.c(
                            "OneTrust", 6,
                            "Error on sending UI events, listener set was found to be null." + "This could be because the activity has been recreated. \n Please set listener to get UI event callbacks."
                        )
                    }
                }
            }
            3 -> {

                val fragment = (obj as d_2)

                val s1: String? = fragment.u.optString("CustomGroupId")

                fragment.k.updatePurposeLegitInterest(s1, isChecked)

                // sdk listener handler
                val event = UiEvent(11, 1)
                event.id = s1
                event.status = if (isChecked) 1 else 0

                val listener = fragment.w

                if (listener != null) {
                    listener.a(event)
                } else {
                    OTLogger.c(
                        "OneTrust", 6,
                        "Error on sending UI events, listener set was found to be null." + "This could be because the activity has been recreated. \n Please set listener to get UI event callbacks."
                    )
                }

                // apply the same status to every subgroup
                if (fragment.u.has("SubGroups") && com.onetrust.otpublishers.headless.Internal.a_2.m(fragment.u.optString("Parent"))) {

                    if (fragment.p0) {

                        val k = fragment.k
                        val u: JSONObject = fragment.u
                        try {
                            for (i in 0 until u.getJSONArray("SubGroups").length()) {
                                k.updatePurposeLegitInterest(
                                    u.getJSONArray("SubGroups").getJSONObject(i).optString("CustomGroupId"),
                                    isChecked
                                )
                            }
                        } catch (e: Exception) {
                            com.google.android.gms.internal.atv_ads_framework.a_2.t("error while updating subgroup LI status on TV, err : ", e, "OneTrust", 6)
                        }
                    }
                }

                fragment.y?.notifyDataSetChanged()

                fragment.p0 = true
            }
            else -> (obj as Chip).i?.onCheckedChanged(button, isChecked)
