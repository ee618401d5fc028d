/*
 * Maps a plan period and two flags to a subscription product id, and tells whether an id is one of
 * the five complete variants.
 */
package app.core;

public abstract class SubscriptionPlans {

  public static final String[] utmParams = {"utm_source", "utm_medium", "utm_campaign"};

  public static String planToSku(String plan, boolean isMonthly, boolean isSoft) {
    // A null or unrecognised plan gives null, so callers must handle a missing product id.
    if (plan == null) { return null; }

    switch (plan) {
      // For example, planToSku("P1Y", false, true) takes the soft branch and then the non-monthly
      // side, giving subscription_yearly_soft_complete. P3M ignores isSoft.
      case "P1M":
        return isSoft ?
            (isMonthly ? "subscription_monthly_soft" : "subscription_monthly_soft_complete") :
            (isMonthly ? "subscription_monthly_start" : "subscription_monthly_complete");
      case "P3M":
        return isMonthly ? "subscription_season" : "subscription_season_complete";
      case "P1Y":
        return isSoft ?
            (isMonthly ? "subscription_yearly_soft" : "subscription_yearly_soft_complete") :
            (isMonthly ? "subscription_yearly_start" : "subscription_yearly_complete");
      default:
        return null;
    }
  }

  public static boolean isCompletePlan(String sku) {
    return "subscription_monthly_soft_complete".equals(sku)
        || "subscription_monthly_complete".equals(sku)
        || "subscription_season_complete".equals(sku)
        || "subscription_yearly_soft_complete".equals(sku)
        || "subscription_yearly_complete".equals(sku);
  }
}
