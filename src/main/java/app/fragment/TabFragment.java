/*
 * Base fragment for the account tabs. onCreate injects shared services, opens a DBManager, builds
 * the list adapter and finds the activity's bottom navigation, then takes the current account from
 * the shared AccountHolder or, failing that, from the saved state. loadAccountFromIntent and
 * setAccountById keep the account in step across the holder, the activity intent's key_account
 * extra and the database. The fragment is registered on the EventBus only between onStart and
 * onStop, so subclass @Subscribe handlers run only while started. It also animates the bottom bar
 * and FAB and loads a banner ad for non-premium users.
 */
package app.fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import utils.AppConfig;
import utils.AppLog;
import utils.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;

import data.AccountHolder;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zenvaro.R;
import com.zenvaro.activity.AppUtils;
import com.zenvaro.activity.ExpenseCountApp;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;

import profile.ProfileHandler;
import adapter.ExpenseListAdapter;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class TabFragment extends Fragment {

    protected Account account;
    protected Context context;
    protected DBManager dbManager;
    protected ExpenseListAdapter listAdapter;
    /**
     * Holds the last translation animation, which is cancelled before a new one starts so show and
     * hide calls don't overlap.
     */
    private ViewPropertyAnimatorCompat animator;
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();

    /**
     * Subclasses set this when a result needs a reload and read and clear it in onResume.
     */
    protected boolean needsReload = false;
    protected AHBottomNavigation bottomNavigation;
    protected FloatingActionButton fab;
    protected AlertDialog dialog;

    // for listener
    public EventBus eventBus;
    protected AppConfig appConfig;
    protected ProfileHandler purchaseManager;
    protected AccountHolder accountHolder;
    protected CategoryManager categoryManager;

    private String logTag = "TabFragment";

    public TabFragment() {
    }

    /**
     * A positive value slides the view down and fades it to 0; zero or negative brings it back to
     * full opacity. Only the translation is cancelled on the next call, not the separate alpha
     * animation.
     */
    public void animateTranslation(int value, View view) {
        if(animator != null) {
            animator.cancel();
        }
        animator = ViewCompat.animate(view);
        animator.setDuration(300);
        animator.setInterpolator(INTERPOLATOR);
        animator.translationY(value).start();
        int opacity = (value > 0) ? 0 : 1;
        ViewCompat.animate(view).alpha(opacity).setDuration(300).start();
    }

    protected void finishWithError() {
        showToast(getActivity(), R.string.something_wrong);
        getActivity().finish();
    }

    protected void hideBottomBar() {
        if (bottomNavigation != null && !bottomNavigation.isHidden()) {
            bottomNavigation.hideBottomNavigation();
        }
        if (fab != null) {
            // The FAB slides down by the bottom navigation height, so it leaves together with the
            // bar.
            animateTranslation(((int) context.getResources().getDimension(R.dimen.bottom_navigation_height)), fab);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ExpenseCountApp) (getActivity().getApplication())).getAppComponent().inject(this);
        context = getActivity();

        dbManager = new DBManager(context.getApplicationContext());
        listAdapter = new ExpenseListAdapter(context, eventBus);

        bottomNavigation = (AHBottomNavigation) getActivity().findViewById(R.id.bottom_navigation);

        // The holder's account wins. Saved state is only a fallback, and it is re-read from the
        // database by id so an older saved copy is not used.
        account = accountHolder.getAccount();
        if (account == null) {
            if (savedInstanceState != null) {
                account = (Account) savedInstanceState.getSerializable("key_account");
                if (account != null) {
                    account = dbManager.getAccountWithId(account.account_id);

                }
            }
            if (account != null) {
                // The restored account is written back to the intent and the holder, so later
                // loadAccountFromIntent calls find it.
                getActivity().getIntent().putExtra("key_account", account);
                accountHolder.setAccount(account);
                AppLog.log("Account restored from saveInstanceState TabFragment:" + this.getClass().getSimpleName());
            } else {
                AppLog.log("Account nul in TabFragment:" + this.getClass().getSimpleName());
                // With no account anywhere, the activity is closed with an error toast.
                finishWithError();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog = null;
        if (dbManager != null) {
            // Releases the database manager opened in onCreate.
            dbManager.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showBottomBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the account when the holder is empty after recreation.
        outState.putSerializable("key_account", account);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because registration starts here and ends in onStop, events posted while the fragment is
        // stopped are not delivered to it.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    protected void loadBannerAd(String adUnitId) {
        // Ads load only when the default flag is on and the user is not premium. The activity's
        // adView frame is cleared first, so repeated resumes leave a single banner.
        if (AppUtils.defaultFlag && !purchaseManager.isPremium()) {
            BaseAdView adView = new AdView(getActivity());
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), 360));
            FrameLayout adParent = (FrameLayout) getActivity().findViewById(R.id.adView);
            adParent.removeAllViews();
            adParent.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    /**
     * Populates account from the intent and reloads it from the database.
     */
    public Account loadAccountFromIntent() {
        Log.v(logTag, "TabFragment>setAccount");
        account = (Account) getActivity().getIntent().getSerializableExtra("key_account");
        if (account != null) {
            // Accounts with a URL are looked up by URL, the rest by account_id. Whatever the
            // lookup returns is stored in the holder and returned.
            if (!StringUtils.isEmpty(account.url)) {
                account = dbManager.getAccount(account.url);
            } else {
                account = dbManager.getAccountWithId(account.account_id);
            }
            accountHolder.setAccount(account);
        } else {
            AppLog.log("Account is null in TabFragment>setAccount");
        }
        return account;
    }

    public void setAccountById(String accountId) {
        // An id with no database row leaves the account, intent and holder unchanged.
        Account updatedAccount = dbManager.getAccountWithId(accountId);
        if (updatedAccount != null) {
            account = updatedAccount;
            getActivity().getIntent().putExtra("key_account", account);
            accountHolder.setAccount(account);
        }
    }

    protected void showBottomBar() {
        if (bottomNavigation != null && bottomNavigation.isHidden()) {
            bottomNavigation.restoreBottomNavigation();
        }
        if (fab != null) {
            animateTranslation(0, fab);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change restores the bottom bar, so a newly shown tab starts with it
        // visible.
        showBottomBar();
    }

    public void showToast(Activity activity, int message) {
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        // Centers the toast vertically instead of showing it at the default bottom position.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
