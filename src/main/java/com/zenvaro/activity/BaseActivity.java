/*
 * Base for the app's activities: it holds services set from outside, such as by
 * BaseActivityMembersInjector, and gives subclasses helpers for toasts, a premium prompt, a
 * category picker, a date picker and a progress dialog. onStart registers with eventBus and onStop
 * unregisters, so events arrive only while the screen is started, and onDestroy tears down what
 * the helpers created. eventBus is used with no null check, so it must be set before onStart.
 */
package com.zenvaro.activity;

import utils.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaro.R;

import io.reactivex.disposables.CompositeDisposable;

import data.AccountHolder;

import com.zenvaro.category.ActivityCategory;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.premium.ActivityPremium;

import profile.ProfileHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import helpers.PhotoPicker;
import helpers.Session;

import dao.ReceiptDao;

import event.ServerEvent;

public abstract class BaseActivity extends Activity {

    /**
     * Subscriptions added here are disposed in onDestroy; after that, a CompositeDisposable
     * disposes anything newly added at once, so it can't be reused.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    AccountHolder dataSource;

    /**
     * restoreAccount replaces this and also writes it back into the launch intent.
     */
    public Account account;

    protected DatePickerDialog datePickerDialog;

    /**
     * initDatePicker sets only fromDateView; toDateView stays null unless a subclass sets it.
     */
    public TextView fromDateView;
    public TextView toDateView;
    // Writes the picked date into whichever date fields are set
    protected DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            view.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

            // Starts from the current time and overwrites only the date parts; monthOfYear is
            // zero-based like Calendar.MONTH, so 0 means January.
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, monthOfYear);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // The month name follows the device locale, so the same date reads differently across
            // languages.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String date = sdf.format(newDate.getTime());

            if (fromDateView != null) {
                fromDateView.setText(date);
            }

            if (toDateView != null) {
                toDateView.setText(date);
            }
        }
    };

    protected DBManager dbManager;
    protected Session session;
    protected CategoryManager categoryManager;
    protected ReceiptDao receiptDao;
    public EventBus eventBus;
    protected PhotoPicker photoPicker;
    protected ProgressDialog progressDialog;
    ProfileHandler profileHandler;

    protected void showToast(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    protected void showPremiumDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(2131952112);
        alert.setPositiveButton(2131952106, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                startActivity(new Intent(BaseActivity.this, ActivityPremium.class));
            }
        });

        alert.setNegativeButton(2131951688, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.create().show();
    }

    /**
     * Skips an id StringUtils.isEmpty rejects and an id the database has no account for, keeping
     * the current account in both cases. dbManager must still be set, so this can't run after
     * onDestroy has nulled it.
     */
    protected void restoreAccount(String accountId) {
        if (!StringUtils.isEmpty(accountId)) {
            Account ac = dbManager.getAccount(accountId);
            if (ac != null) {
                account = ac;
                getIntent().putExtra("key_account", account);
            }
        }
    }

    /**
     * The picked result comes back to onActivityResult under request code 103.
     */
    protected void openCategoryPicker(int expenseType) {
        Intent intent = new Intent(this, ActivityCategory.class);
        intent.putExtra("expene_type", expenseType);
        startActivityForResult(intent, 103);
    }

    /**
     * Subclasses can override this to open the picker on a day other than today.
     */
    protected Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Builds the dialog but doesn't show it. The view with id fromDate must be an EditText or the
     * cast throws; if it is absent, fromDateView is null and a picked date is written only to
     * toDateView.
     */
    protected void initDatePicker() {
        fromDateView = (EditText) findViewById(R.id.fromDate);
        Calendar c = getCurrentCalendar();
        datePickerDialog = new DatePickerDialog(BaseActivity.this,
                2132017447,
                dateSetListener,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Skips a finishing or destroyed activity, whose window can no longer host a dialog. One
     * non-cancelable dialog is made lazily and reused, and it is shown only if not already
     * showing, so repeated calls open just one window.
     */
    protected void showProgressDialog() {
        if (!isFinishing()) {
            if (!isDestroyed()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources().getString(2131952005));
                    progressDialog.setCancelable(false);
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // dbManager is nulled after release so that a second pass skips it. The session is cleared
        // only when the activity is finishing, not when it is recreated. session must have been
        // injected. A progress dialog still showing is dismissed so that its window does not leak.
        super.onDestroy();
        dismissProgressDialog();
        if (dbManager != null) {
            dbManager.release();
            dbManager = null;
        }

        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        if (isFinishing()) {
            session.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Subscribe()
    public void onEvent(ServerEvent serverEvent) {
    }
}
