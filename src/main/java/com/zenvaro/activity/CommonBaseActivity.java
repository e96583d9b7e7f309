/*
 * Base activity that gives subclasses injected shared fields and EventBus delivery. onCreate asks
 * the application's component to inject the fields. onStart registers on the EventBus and onStop
 * unregisters and drops the shared dialog, so subclass @Subscribe methods only receive events
 * between those two calls.
 */
package com.zenvaro.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;

import utils.AppConfig;

import data.AccountHolder;

import profile.ProfileHandler;
import profile.ProfileService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import payment.PaymentManager;

import dao.ReceiptDao;

import event.ServerEvent;

public abstract class CommonBaseActivity extends AppCompatActivity {

	private static final String TAG = "BaseActivity";
    public DBManager dbManager;
	protected AlertDialog dialog;
	/**
	 * Used without a null check in onStart and onStop, so it must already be set by the injection
	 * in onCreate.
	 */
	public EventBus eventBus;
	protected CategoryManager categoryManager;
	protected ReceiptDao receiptDao;
	protected PaymentManager paymentManager;

	ProfileHandler profileHandler;

	ProfileService myProfileService;

	AccountHolder dataSource;

	AppConfig appConfig;


	@Override
	public void onStart() {
		super.onStart();
		eventBus.register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		eventBus.unregister(this);
		// Because the shared dialog is dismissed and cleared here, subclasses find it null after a
		// restart and must create it again.
		if(dialog != null)
			dialog.dismiss();
		
		dialog = null;
	}

	@Subscribe
	public void onEvent(ServerEvent event) {
		
	}

	protected void hideStatusBar() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}


	/**
	 * Show a short Toast message centered vertically on the screen.
	 *
	 * @param msgId Message ID for displaying the toast message.
	 */
	protected void showToast(int msgId) {
		showToastInCenter(Toast.makeText(this, msgId, Toast.LENGTH_SHORT));
	}

	/**
	 * Centres the toast vertically with no offset; both showToast overloads go through here.
	 */
	protected void showToastInCenter(Toast toast) {
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}



	protected void showToast(String message) {
		showToastInCenter(Toast.makeText(this, message, Toast.LENGTH_SHORT));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ExpenseCountApp) getApplication()).getAppComponent().injectCommonBase(this);
	}

	/**
	 * Hides the support action bar, if there is one.
	 */
	protected void hideActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		if (mActionBar!=null) {
			mActionBar.hide();
		}
	}

}
