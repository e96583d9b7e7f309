package profile;

import billing.BillingClient;
import signin.SignInClient;

/**
 * The user's purchase state and signed-in profile.
 */
public class ProfileHandler {

    public boolean isPremium() {
        return BillingClient.isPurchased();
    }

    public SignInClient.Profile getCurrentProfile() {
        return SignInClient.getSignedInProfile();
    }
}
