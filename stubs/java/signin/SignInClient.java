/*
 * Stand-in for the sign-in service, which cannot be had here: nobody is signed in.
 */
package signin;

public class SignInClient {

    public static class Profile {
        private String profile_id;

        public String getProfile_id() {
            return profile_id;
        }
    }

    public static Profile getSignedInProfile() {
        return null;
    }
}
