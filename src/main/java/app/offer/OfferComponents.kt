package app.offer

/** Component view that ActivityInjector casts to when it injects OfferSubscriptionActivity. */
interface OfferActivityComponent

/** Fragment-component view that HiltLegacyFragment casts to when it injects OfferSubscriptionFragment. */
interface OfferSubscriptionComponent

/** Fragment-component view that BaseHiltFragment casts to when it injects OfferDialogFragment. */
interface OfferDialogFragment_GeneratedInjector
