// Old-version observers of OfferSubscriptionFragment.onCreateView: they call OfferViewAdapter members
// (configureView, setDetails, updateOffers) and FeatureLogoViewHolder, which the current adapter lacks;
// the product details and subscription lists now go through OfferSheetAction (kinds 2 and 4). Not built.

            viewModels<GeographyViewModel>().value.siteUrl.observe(
                viewLifecycleOwner,
                FunctionObserver({ url: Any? ->
                    val params = offerParameters
                    // Until offerParameters is set the url is ignored. It is applied only on a
                    // later siteUrl emission that finds the parameters present.
                    if (params != null) {
                        adapter?.configureView(requireContext(), params, url)
                    }
                }, 22)
            )

            purchaseViewModelLazy.subscriptionsLiveData.observe(
                viewLifecycleOwner,
                FunctionObserver({ skuDetails: Any? ->
                    val params = offerParameters
                    // Each emission replaces items with a fresh copy of googleOffers, so null
                    // parameters leave an empty list. The adapter then gets the raw details with
                    // the same offers.
                    items = ArrayList()
                    for (product in params?.googleOffers ?: emptyList()) {
                        items.add(product)
                    }
                    adapter?.setDetails(skuDetails, params?.googleOffers)
                }, 22)
            )

            purchaseViewModelLazy.activeSubscriptions.observe(
                viewLifecycleOwner,
                FunctionObserver({ strings: List<String>? ->
                    val params = offerParameters
                    var productIdValue: String? = null
                    var productIds1: MutableList<String?>? = null
                    // Null or empty active subscriptions leave both productIds1 and productIdValue
                    // null. Otherwise productIdValue is the first id, e.g. [a, b] gives a.
                    if (strings != null && strings.isNotEmpty()) {
                        productIds1 = ArrayList<String?>(strings)
                        if (!productIds1.isEmpty()) productIdValue = productIds1[0]
                    }
                    val googleOffers = params?.googleOffers
                    if (googleOffers != null && googleOffers.isNotEmpty()) {
                        // The offers are updated only when the parameters hold offers; a missing
                        // adapter counts as no update.
                        val updated = adapter?.updateOffers(
                            items,
                            googleOffers,
                            productDetails,
                            productIds1
                        ) ?: false
                        // The row refresh runs only for an empty, non-null list, so updateUIStates
                        // always receives null for both ids here.
                        if (updated && strings != null && strings.isEmpty()) {
                            val pd = productDetails
                            if (pd != null) {
                                // indexOf compares by equals and gives -1 when productDetails is
                                // not among items. A row that is not laid out yields no view
                                // holder, and the type check fails for it.
                                val newPosition = items.indexOf(pd)
                                if (newPosition >= 0) {
                                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(newPosition)
                                    if (viewHolder is FeatureLogoViewHolder) {
                                        viewHolder.updateUIStates(activityCtx, productIds1, productIdValue)
                                    }
                                }
                            }
                        }
                    }
                }, 22)
            )
