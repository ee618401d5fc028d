/*
 * Binds the footer row of the offer list and, when built with the adapter, gives each legal or
 * help button in the layout a LegalLinksClickHandler that carries the adapter and a fixed index.
 * TopSpacingDecoration finds footer rows by this class and pushes them down from the row above.
 * The ItemBinding constructor uses the binding's root as its view.
 */
package app.offer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBinding
import com.lorlevex.news.R

class FooterHolder : RecyclerView.ViewHolder {
    constructor(binding: ItemBinding) : super(binding.root) {}

    constructor(itemView: View) : super(itemView) {}

    /**
     * Only this constructor wires clicks. Each button is optional, so a footer without it still
     * builds. The handler index is LegalLinksClickHandler's: 0 restore purchases, 1 privacy policy,
     * 2 terms, 3 help.
     */
    constructor(adapter: OfferViewAdapter, itemView: View) : super(itemView) {
        val btnPrivacyPolicy = itemView.findViewById<TextView>(R.id.btn_privacy_policy)
        if (btnPrivacyPolicy != null) {
            btnPrivacyPolicy.setOnClickListener(LegalLinksClickHandler(adapter, 1))
            // Only the privacy button gets its text from a string resource. The other three
            // buttons keep the text their layout gives them.
            btnPrivacyPolicy.setText(R.string.privacy_policy_desc)
        }
        val btnTermsOfService = itemView.findViewById<TextView>(R.id.btn_terms_of_service)
        if (btnTermsOfService != null) {
            btnTermsOfService.setOnClickListener(LegalLinksClickHandler(adapter, 2))
        }
        val btnRestorePurchases = itemView.findViewById<TextView>(R.id.btn_restore_purchases)
        if (btnRestorePurchases != null) {
            btnRestorePurchases.setOnClickListener(LegalLinksClickHandler(adapter, 0))
        }
        val btnHelp = itemView.findViewById<TextView>(R.id.btn_help)
        if (btnHelp != null) {
            btnHelp.setOnClickListener(LegalLinksClickHandler(adapter, 3))
        }
    }

    constructor(view: View, i: Int) : super(view) {}
}
