/*
 * Stand-in for the app store's billing service, which cannot be had here. It answers unpaid; only
 * a test's own call to setPurchasedForTest changes that.
 */
package billing;

public class BillingClient {
    private static boolean purchased = false;

    public static boolean isPurchased() {
        return purchased;
    }

    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
