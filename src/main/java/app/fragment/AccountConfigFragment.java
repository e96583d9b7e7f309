/*
 * Shows an account's settings screen, where each row opens an editing activity and which rows
 * appear depends on the account's expense_type. onCreateView shows and hides the rows, fixes their
 * dividers and binds click handlers. onStart binds the text views, and their text is filled after
 * the first layout pass. Share and open-link requests that need a server URL first post an
 * ActionEvent, record the request in pendingAction and finish it when an ExpenseChangedEvent
 * arrives. A RESULT_OK from an editing activity reloads the account by id and sets accountChanged,
 * which onResume turns into a BalanceChangedEvent.
 */
package app.fragment;

import utils.AppLog;
import utils.ExpenseSyncUtils;
import utils.GroupExpenseUtils;
import utils.StringUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityMealCostRatioEdit;
import com.zenvaro.activity.ActivityParticipantsShow;
import com.zenvaro.activity.ActivityTitleDetailsEdit;
import com.zenvaro.activity.AppUtils;
import com.zenvaro.activity.PermissionActivity;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.model.Account;

import org.greenrobot.eventbus.Subscribe;
import sync.AccountValidator;
import event.ActionEvent;
import event.BalanceChangedEvent;
import event.DataChangedEvent;
import event.ExpenseChangedEvent;

import java.util.List;

public class AccountConfigFragment extends TabFragment {

    private View rootView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView currencyView;
    private TextView participantCountView;
    /**
     * 0 means nothing is pending, 1 a share and 2 opening the link. It is set before an
     * ActionEvent is posted, acted on in onRefresh(ExpenseChangedEvent), and cleared there and in
     * onResume.
     */
    protected int pendingAction = 0;

    /**
     * Set by onActivityResult on RESULT_OK and consumed once by onResume, which then posts a
     * BalanceChangedEvent.
     */
    public boolean accountChanged = false;

    public AccountConfigFragment() {
        super();
    }

    /**
     * Tries the intent when account is null, and finishes the activity if that still yields none,
     * so the text views are only filled from a real account.
     */
    private void initAccountDetails() {
        if (account == null) {
            loadAccountFromIntent();
            if (account == null) {
                AppLog.log("account can not restored >initAccountDetails");
                showToast(getActivity(), R.string.something_wrong);
                getActivity().finish();
                return;
            } else {
                AppLog.log("account restored >initAccountDetails");
            }
        }
        titleView.setText(account.title);
        currencyView.setText(account.currency);

        if (!StringUtils.isEmpty(account.description)) {
            descriptionView.setText(account.description);
        } else {
            descriptionView.setText(R.string.no_account_description);
        }
    }

    private void updateParticipantCount() {
        // Queries the database on every call. The count label appears only above five
        // participants: 6 shows "(6)", while 5 hides the label.
        List participants = dbManager.getAllActiveParticipants(account.account_id);
        if (participants.size() > 5) {
            participantCountView.setVisibility(View.VISIBLE);
            participantCountView.setText("(" + participants.size() + ")");
        } else {
            participantCountView.setVisibility(View.GONE);
        }
    }

    private void  bindClickListeners() {
        // Each row is optional in the layout, so an id that isn't found simply gets no listener.
        View titleDetails = rootView.findViewById(R.id.title_details);
        if (titleDetails != null) {
            titleDetails.setOnClickListener(this::openTitleDetails);
        }

        View participants = rootView.findViewById(R.id.participants);
        if (participants != null) {
            participants.setOnClickListener(this::openParticipants);
        }

        View typeDetails = rootView.findViewById(R.id.type_details);
        if (typeDetails != null) {
            typeDetails.setOnClickListener(this::onExpenseTypeClick);
        }

        View permission = rootView.findViewById(R.id.permission);
        if (permission != null) {
            permission.setOnClickListener(this::openPermissions);
        }

        View mealCostRatio = rootView.findViewById(R.id.meal_cost_ratio);
        if (mealCostRatio != null) {
            mealCostRatio.setOnClickListener(this::openMealCostRatio);
        }

        View syncLayout = rootView.findViewById(R.id.sync);
        if (syncLayout != null) {
            // The three sync buttons are looked up inside the sync row, not in the whole root
            // view.
            View share = syncLayout.findViewById(R.id.share);
            View openLink = syncLayout.findViewById(R.id.open_link);
            View disable = syncLayout.findViewById(R.id.disable);
            if (share != null) {
                share.setOnClickListener(this::onShareClick);
            }
            if (openLink != null) {
                openLink.setOnClickListener(this::onOpenLinkClick);
            }
            if (disable != null) {
                disable.setOnClickListener(this::onLinkActionClick);
            }
        }
    }

    private void openTitleDetails(View clickedView) {
        Intent intent = new Intent(getActivity(), ActivityTitleDetailsEdit.class);
        intent.putExtra("key_account", account);
        // Request code 1 is shared by the edit screens. onActivityResult does not check it and
        // reacts to RESULT_OK alone.
        startActivityForResult(intent, 1);
    }

    private void openParticipants(View clickedView) {
        Intent intent = new Intent(getActivity(), ActivityParticipantsShow.class);
        intent.putExtra("key_account", account);
        startActivityForResult(intent, 1);
    }

    private void onExpenseTypeClick(View clickedView) {
        // Accounts of type 3 ask whether to edit income or expense categories; every other type
        // goes straight to category type 1.
        if (account.expense_type == 3) {
            showCategoryTypeDialog();
        } else {
            openCategoryActivity(1);
        }
    }

    private void openPermissions(View clickedView) {
        Intent permission = new Intent(getActivity(), PermissionActivity.class);
        permission.putExtra("key_account", account);
        startActivity(permission);
    }

    private void openMealCostRatio(View clickedView) {
        Intent intent = new Intent(getActivity(), ActivityMealCostRatioEdit.class);
        intent.putExtra("key_account", account);
        startActivityForResult(intent, 1);
    }

    private void onShareClick(View clickedView) {
        // Accounts whose id contains "Demo" cannot be shared. Without a URL the account has to be
        // synced first, so the share is deferred through pendingAction; with a URL it shares at
        // once.
        if (!account.account_id.contains("Demo")) {
            if (StringUtils.isEmpty(account.url)) {
                // The canSync check only guards the deferred path; an account that already has a
                // URL shares without it.
                if (!GroupExpenseUtils.canSync(requireActivity())) {
                    showToast(getActivity(), R.string.feature_not_available);
                    return;
                }
                pendingAction = 1;
                // the pending action is carried out in onRefresh(ExpenseChangedEvent)
                eventBus.post(new ActionEvent(2, 1));
            } else {
                shareAccount();
            }

        } else {
            showToast(getActivity(), R.string.account_not_available_for_demo);
        }
    }

    private void onOpenLinkClick(View clickedView) {
        // Unlike share, the canSync check runs even when a URL exists. A URL that needsSync
        // reports as out of date also defers the open through pendingAction 2.
        if (!account.account_id.contains("Demo")) {
            if (!GroupExpenseUtils.canSync(requireActivity())) {
                showToast(getActivity(), R.string.feature_not_available);
                return;
            }
            if (StringUtils.isEmpty(account.url)) {
                pendingAction = 2;
                eventBus.post(new ActionEvent(2, 1));
            } else {
                if (GroupExpenseUtils.needsSync(getActivity(), account.url)) {
                    pendingAction = 2;
                    eventBus.post(new ActionEvent(1, 1));
                } else {
                    // Opens the link directly, passing the premium state along.
                    ExpenseSyncUtils.openAccountLink(requireActivity(), account.url,
                            purchaseManager.isPremium());
                }
            }
        } else {
            showToast(getActivity(), R.string.account_not_available_for_demo);
        }
    }

    private void onLinkActionClick(View view) {
        // Posts a different ActionEvent depending on whether the account already has a URL. No
        // pendingAction is set, so the next ExpenseChangedEvent only refreshes the screen.
        if (!account.account_id.contains("Demo")) {
            if (!GroupExpenseUtils.canSync(requireActivity())) {
                showToast(getActivity(), R.string.feature_not_available);
                return;
            }
            if (!StringUtils.isEmpty(account.url)) {
                eventBus.post(new ActionEvent(1, 1));
            } else {
                eventBus.post(new ActionEvent(2, 1));
            }

        } else {
            showToast(getActivity(), R.string.account_not_available_for_demo);
        }
    }

    public static TabFragment newInstance() {
        return new AccountConfigFragment();
    }

    private void setViewVisibility(int id, int visibility) {
        // Ids missing from the layout are ignored.
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void showCategoryTypeDialog() {
        // The chosen label is compared back to the income string, so the item order does not
        // matter: income opens category type 2 and expense opens type 1.
        final String[] categoryType = {getString(R.string.pref_income_category),
                getString(R.string.pref_expense_category)};

        new AlertDialog.Builder(requireContext())
                .setTitle("Select Category Type")
                .setItems(categoryType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (categoryType[which].equals(getString(R.string.pref_income_category))) {
                            openCategoryActivity(2);
                        } else {
                            openCategoryActivity(1);
                        }
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling just dismisses the dialog and opens nothing.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Builds the message from the check_the_expenses format with the title, then appends a fixed
     * base address followed by account.url, and sends it through a chooser. Request code 111 lets
     * onActivityResult check afterwards whether a sync is needed.
     */
    private void shareAccount() {
        final String baseUrl = "https://tally.example/";
        String message = String.format(getString(R.string.check_the_expenses), account.title);
        String url = baseUrl + account.url;
        message += url;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.expense_account) + " \"" + account.title + "\"");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.select)),
                    111);
        } catch (ActivityNotFoundException ignored) {
            // When no app can handle the send, a toast is shown instead of the chooser.
            Toast.makeText(getActivity(), R.string.no_email_apps, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after updateButtonsByType, because it reads the visibilities that method sets. All
     * four rows and dividers must exist in the layout, since these lookups are not null-checked.
     */
    private void updateActionButtons() {
        int[] actionButtons = {
                R.id.participants,
                R.id.type_details,
                R.id.permission,
                R.id.meal_cost_ratio};
        int[] actionButtonsLines = {
                R.id.participants_divider,
                R.id.type_details_divider,
                R.id.permission_divider,
                R.id.meal_cost_ratio_divider};

        View firstView = null;
        // when iterating visibility of previous item is important to decide visibility of current
        for (int i = actionButtons.length - 1; i >= 0; i--) {
            View view = rootView.findViewById(actionButtons[i]);
            View line = rootView.findViewById(actionButtonsLines[i]);
            if (view.getVisibility() == View.VISIBLE) {
                if (firstView == null) {
                    line.setVisibility(View.GONE);
                    firstView = view;
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * type_details is not in this list, so it keeps its visibility from the layout.
     */
    private void updateButtonsByType() {
        int[] buttons = {
                R.id.title_details,
                R.id.participants,
                R.id.permission,
                R.id.meal_cost_ratio,
                R.id.sync};

        for (int button : buttons) {
            setViewVisibility(button, View.GONE);
        }

        // Every type-dependent row is hidden first, so any expense_type other than 1, 2 or 3
        // leaves all five hidden.
        switch (account.expense_type) {
            case 1:
                setViewVisibility(R.id.title_details, View.VISIBLE);
                setViewVisibility(R.id.participants, View.VISIBLE);

                break;
            case 2:
                setViewVisibility(R.id.title_details, View.VISIBLE);
                setViewVisibility(R.id.participants, View.VISIBLE);
                setViewVisibility(R.id.meal_cost_ratio, View.VISIBLE);
                break;
            case 3:
                setViewVisibility(R.id.title_details, View.VISIBLE);
                setViewVisibility(R.id.sync, View.VISIBLE);
                break;
        }
    }

    /**
     * Passes the category type (1 or 2 from the callers here) together with the config-flow flag.
     * The result is handled like the other edit screens.
     */
    private void openCategoryActivity(int type) {
        Intent intent = new Intent(getActivity(), ActivityCategory.class);
        intent.putExtra("expene_type", type);
        intent.putExtra("is_config_flow", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Runs on every onStart, so the text views are re-bound, a new layout listener is added and
     * the participant count is refreshed each time the fragment starts.
     */
    protected void bindViews(View view) {
        titleView = view.findViewById(R.id.title_config);
        currencyView = view.findViewById(R.id.currency_config);
        descriptionView = view.findViewById(R.id.description_config);
        // fill in the account details once the first layout pass is done
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the listener removes itself first
                // to keep initAccountDetails to one call per registration.
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initAccountDetails();
            }
        });

        // Type 3 accounts skip the participant count; the sync row replaces the participants row
        // for them.
        if (account.expense_type == 3) {
            return;
        }

        participantCountView = AppUtils.getOptionalTextView(view);
        if (participantCountView != null) {
            updateParticipantCount();
        }
    }

    /**
     * Reloads the account from the intent and the database before redrawing. A null result
     * finishes the activity, so initAccountDetails is only reached with an account.
     */
    public void refreshAccount() {
        Log.v("ActivityAccountConfig", "onRefresh");
        loadAccountFromIntent();
        if (account == null) {
            AppLog.log("account can not restored FragmentAccountConfig>onRefresh>initAccountDetails");
            showToast(getActivity(), R.string.something_wrong);
            getActivity().finish();
            return;
        }

        initAccountDetails();
    }

    /**
     * Get a fresh instance of account as it might have changed and cached
     * Account Object may not refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the account by id, which also updates the intent extra and the
        // shared holder before the title is read.
        if (resultCode == Activity.RESULT_OK && account != null) {
            setAccountById(account.account_id);
            // account changed, set new title
            requireActivity().setTitle(account.title);
            accountChanged = true;
        }

        // After the share chooser returns, checks whether the URL now needs syncing; onResume then
        // posts the reload action.
        if (requestCode == 111) {
            if (GroupExpenseUtils.needsSync(getActivity(), account.url)) {
                needsReload = true;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_config, container, false);
        setHasOptionsMenu(true);
        // Row visibility is set before updateActionButtons, which decides the dividers from it.
        updateButtonsByType();
        updateActionButtons();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read-only accounts only get a toast. Returning false leaves the menu item to other
        // handlers in every case.
        if (AccountValidator.INSTANCE.isReadOnly(account.account_id)) {
            Toast.makeText(getActivity(), getString(R.string.demo_edit_config_message), Toast.LENGTH_SHORT).show();
            AppLog.log("On Click Edit Config: " + getString(R.string.demo_edit_config_message));
        }

        return false;
    }

    @Subscribe
    public void onRefresh(DataChangedEvent event) {
        refreshAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBannerAd(appConfig.getBannerAdUnitId());
        // account changed, compute the balance
        if (accountChanged) {
            accountChanged = false;
            eventBus.post(new BalanceChangedEvent());
        }
        // needsReload is set after sharing when the URL needs syncing.
        if (needsReload) {
            needsReload = false;
            eventBus.post(new ActionEvent(1, 3));
        }
        // Any deferred share or open that onRefresh(ExpenseChangedEvent) has not yet run is
        // dropped when the fragment resumes.
        pendingAction = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are bound on start rather than in onCreateView, after the base class has
        // registered on the event bus.
        bindViews(rootView);
    }

    @Subscribe
    public void onRefresh(ExpenseChangedEvent event) {
        refreshAccount();
        // Runs the deferred action as a later message on the current thread's looper, after
        // refreshAccount has reloaded the account, so account.url holds the newly synced value.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (pendingAction == 1) {
                    shareAccount();
                } else if (pendingAction == 2) {
                    FragmentActivity activity = requireActivity();
                    ExpenseSyncUtils.openAccountLink(activity, account.url,
                            purchaseManager.isPremium());
                }
                // Reset so that a later ExpenseChangedEvent does not repeat the share or open.
                pendingAction = 0;
            }
        });
    }
}
