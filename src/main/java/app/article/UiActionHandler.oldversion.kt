// Old-version branch of UiActionHandler (kind 3, built only by app/category/CategoryFragmentCallback, which nothing
// current creates): it reads a paywall bottom sheet on CategoryFragment that the current version keeps in HomeActivity
// (HomeActivityHandler kind 2). Not built.
            3 -> {
                // A null event returns before argument is cast.
                val item = p0 as CountDownEvent?
                if (item == null) return
                val self = argument as CategoryFragment
                // Types 0, 1, 3, 4 and 5 are handled; type 2 and any other value do nothing.
                when (item.type) {
                    0 -> {
                        val handler = self.layoutBottomSheet
                        // The sheet is hidden only if it is currently visible; otherwise nothing
                        // changes.
                        if (handler.visibility == View.VISIBLE) {
                            handler.visibility = View.GONE
                        }
                    }
                    1 -> {
                        val api = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                        val googleApiAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(target as FragmentActivity, api)
                        // The code continues only when Play services reports
                        // ConnectionResult.SUCCESS, which is 0.
                        if (googleApiAvailability == 0) {
                            val data = item.item ?: return
                            var title = data.html
                            val type = data.templateType
                            // Placeholders are substituted only when templateType is null or
                            // empty. Example: "$1 of $2 left" with values 3 and 5 becomes "3 of 5
                            // left".
                            if (TextUtils.isEmpty(type)) {
                                title = title.replace("$1", self.feedViewModel.firstPlaceholderValue.toString())
                                title = title.replace("$2", self.feedViewModel.secondPlaceholderValue.toString())
                            }
                            val tvLoadMore = self.layoutBottomSheet.findViewById<View>(R.id.tv_load_more)
                            // A "subscribe-banner" template hides the load-more view; every other
                            // type shows it.
                            val v = if ("subscribe-banner" == type) View.GONE else View.VISIBLE
                            tvLoadMore.visibility = v
                            try {
                                val activity = self.activity
                                // With no attached activity, the countdown is not prepared, but
                                // the sheet is still made visible.
                                if (activity != null) {
                                    PipaUtils.prepareStickyCountdown(activity, self.scrollHelper, self.mWebViewTemplate, self.bottomSheetTitle, self.bottomSheetAction,
                                        title, data, self.myEvent)
                                }
                                // The sheet is shown after preparation, so if preparation throws,
                                // its visibility stays unchanged and the stack trace is printed.
                                self.layoutBottomSheet.visibility = View.VISIBLE
                            } catch (e: Exception) {
                                e.printStackTrace();
                            }
                        }
                    }
                    3 -> {
                        val actionParams = item.item
                        // The paywall is shown only when the event carries parameters.
                        if (actionParams != null) {
                            val action = PipaConstants.ACTION_NONE
                            ActionRouter.showPaywall((target as FragmentActivity),
                                    self.scrollHelper, null, self.mWebViewTemplate, actionParams)
                        }
                    }
                    4 -> {
                        val account = self.accountEntity
                        // Login is launched through billingLauncher only when there is no account
                        // or it is not logged in.
                        if (null == account || !account.loggedIn) {
                            self.billingLauncher.launch(
                                Intent(target as FragmentActivity, LoginActivity::class.java))
                        }
                    }
                    5 -> {
                        val api2 = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                        val googleApiAvailability2 = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(target as FragmentActivity, api2)
                        if (googleApiAvailability2 == 0) {
                            // The event's item is serialized with a Moshi adapter for
                            // RawOfferParameters, and the JSON travels in the "offer_parameter"
                            // extra.
                            val offerJson = Moshi.Builder().build().adapter(RawOfferParameters::class.java).toJson(item.item)
                            (target as FragmentActivity).startActivity(Intent(target as FragmentActivity, OfferSubscriptionActivity::class.java).putExtra("offer_parameter", offerJson))
                        }
                    }
                }
            }
