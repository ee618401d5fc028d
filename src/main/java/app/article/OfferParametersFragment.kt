/*
 * Shows an offer sheet built from offer parameters passed as JSON in the fragment arguments, and
 * routes the restore, retry and legal-link actions. onCreateView parses the JSON with Moshi,
 * indexes the Google offers by product id, and submits a fixed list of four rows to
 * OfferViewAdapter. Account state from the activity-scoped SettingsViewModel is observed for the
 * view's lifetime, and login starts through an activity-result launcher. On cancel it tells the
 * presenter's ArticleDetailFragment to close its video or, when the sheet was opened from login,
 * to clear its paywall flag.
 */
package app.article

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.RecyclerView
import app.account.FunctionObserver
import app.account.SettingsViewModel
import app.callbacks.TaggedCallback
import app.core.AppsFlyerTracker
import app.db.StateObserver
import app.model.AccountEntity
import app.offer.OfferItem
import app.offer.OfferViewAdapter
import app.offer.PageActionListener
import app.callbacks.InlineCallback as ArticleDetailPresenter
import app.util.ContextUtils
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.lorlevex.news.pipa.json.RawProduct
import javax.inject.Inject
import com.squareup.moshi.Moshi
import com.android.billingclient.api.ProductDetails

class OfferParametersFragment : HiltLegacyFragment(0), PageActionListener {
    var presenter: ArticleDetailPresenter? = null
    private val viewModel: SettingsViewModel by activityViewModels()
    var account: AccountEntity? = null
    @Inject
    lateinit var myEvent: AppsFlyerTracker
    /**
     * Read from the arguments in onCreateView; it decides what onCancel does to the article
     * screen.
     */
    private var fromLogin = false
    private var adapter: OfferViewAdapter? = null
    private var offerParameters: RawOfferParameters? = null
    /**
     * These three collections are rebuilt together on each successful parse and must stay in step
     * by product id.
     */
    private val productCodes = ArrayList<String>()
    private val productsByCode = HashMap<String, RawProduct>()
    private val productIndexByCode = HashMap<String, Int>()
    /**
     * Registered at construction, as the result API requires registration before the fragment is
     * started; results go to TaggedCallback.
     */
    private val loginLauncher =
        registerForActivityResult(
            StartActivityForResult(),
            TaggedCallback(this, 3)
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_offer_parametes, container)
        arguments?.let {
            val fromLogin = it.getBoolean("extra_bool", false)
            this.fromLogin = fromLogin
            val offerContent = it.getString("offer_parameter", "")!!
            // Any parse failure is caught and gives null, so the sheet still builds with null
            // title texts and no products.
            val data = try {
                val moshi = Moshi.Builder().build()
                val adapter = moshi.adapter(RawOfferParameters::class.java)
                adapter.fromJson(offerContent)
            } catch (e: Exception) {
                null
            } as RawOfferParameters?
            offerParameters = data
            data?.let {
                productCodes.clear()
                productsByCode.clear()
                productIndexByCode.clear()
                // index is each product's position in googleOffers. For offers [A, B],
                // productCodes is [A, B] and the index map is A→0, B→1. A repeated id is added to
                // the list twice, but the maps keep the last one.
                var index = 0
                offerParameters?.googleOffers.orEmpty().forEach { product ->
                    productCodes.add(product.productId)
                    productsByCode[product.productId] = product
                    productIndexByCode[product.productId] = index
                    index += 1
                }
            }
        }

        val offerRecyclerView = layout.findViewById<RecyclerView>(R.id.home_recycler_view)
        offerRecyclerView.itemAnimator = null
        val glideRequests = Glide.with(this)
        adapter = OfferViewAdapter(this, myEvent, glideRequests)
        offerRecyclerView.adapter = adapter
        // Observation is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.accountState.observe(viewLifecycleOwner, FunctionObserver(StateObserver(this, 2)))
        // The rows are fixed. Only the first and third carry text, taken from titleText and
        // titleSubText.
        val offerList = ArrayList<OfferItem>().apply {
            add(OfferItem(35, offerParameters?.titleText))
            add(OfferItem(65))
            add(OfferItem(61, offerParameters?.titleSubText))
            add(OfferItem(62))
        }
        adapter?.submitList(offerList)
        return layout
    }

    override fun onCancel(dialog: DialogInterface) {
        // Dropping the adapter reference lets a cancelled sheet release it.
        adapter = null
        presenter?.let {
            // The cast assumes the presenter's view is an ArticleDetailFragment; any other type
            // throws here.
            val view = it.view as ArticleDetailFragment
            if(!fromLogin) {
                view.closeVideoFragment()
            } else {
                view.isPaywallShown = false
            }
        }

    }

    /** Login came back signed in: the offer sheet closes. */
    fun onResultOk() {
        dismiss()
    }

    override fun onReviewMore() {
    }

    override fun onLegalLinkClick(eventId: Long, title: String) {
        activity?.let {
            ContextUtils.openPage(it, title, eventId)
        }
    }

    override fun onItemSelected(productDetails: ProductDetails) {
    }


    override fun onContactSupport() {
    }

    /**
     * A logged-in account opens the profile screen. A logged-out account, or none yet, starts
     * login through the launcher so its result comes back here.
     */
    override fun onRestore() {
        account?.let {
            if(it.loggedIn) {
                Intent(requireActivity(), UserProfileActivity::class.java).apply {
                    startActivity(this)
                }
            } else {
                Intent(requireActivity(), LoginActivity::class.java).apply {
                    loginLauncher.launch(this)
                }
            }
        } ?: run {
            Intent(requireActivity(), LoginActivity::class.java).apply {
                loginLauncher.launch(this)
            }
        }
    }

    override fun onRetry() {
        // Always starts login, whatever the current account state.
        Intent(requireActivity(), LoginActivity::class.java).apply {
            loginLauncher.launch(this)
        }
    }

    companion object {
        const val TAG = 0

    }
}
