/*
 * Gives a plain fragment through newInstance, adding no view or behaviour.
 */
package fragment;

import androidx.fragment.app.Fragment;

public class AccountListFragment extends Fragment {

    public static Fragment newInstance() {
        return new AccountListFragment();
    }
}
