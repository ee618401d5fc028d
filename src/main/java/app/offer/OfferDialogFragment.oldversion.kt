// Old-version observer of OfferDialogFragment.onCreateDialog: it sets OfferViewAdapter.offerOptions,
// which the current adapter (a ListAdapter of OfferItem) lacks; the details now go through
// OfferViewModelCallback kind 2, which builds the rows and submits them. Not built.

            offerViewModel.subscriptionsLiveData.observe(viewLifecycleOwner) { details ->
                if (details != null && details.size == productIds.size) {
                    productDetailsList.clear()
                    productDetailsList.addAll(details.values)
                    adapter?.offerOptions = productDetailsList
                }
            }
