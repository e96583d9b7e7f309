/*
 * Runs web-service jobs for a family account on one shared background thread, so jobs run one at a
 * time in the order enqueue is called. Each job reloads the account from the database and marks it
 * pending in AccountValidator. It then either links the account, a POST that stores the returned
 * url, or uploads to that url with a PUT, optionally importing the answer. Every job ends with a
 * ServerResponseEvent posted on the main thread: type 0 for success, 1 for failure or an unknown
 * account.
 */
package com.zenvaro.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zenvaro.database.DBManager;
import com.zenvaro.database.DemoManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import event.ServerResponseEvent;
import sync.AccountValidator;
import utils.AppConfig;
import utils.DateUtils;
import utils.PrefsUtils;
import utils.StringUtils;

/**
 * Runs the web service tasks of a family account one after another, off the main thread, and
 * answers each with a ServerResponseEvent on the main thread. Task 2 creates the account's link;
 * task 1 sends the account's records and, unless task_type is 3, imports the service's copy.
 */
public class NetworkJobService extends Service {
    public static final int TASK_UPLOAD = 1;
    public static final int TASK_LINK = 2;
    private static final String TAG = "NetworkJobService";
    /**
     * A single thread means jobs never overlap, so two uploads of one account can't interleave
     * their database writes.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing binds to this service; jobs arrive only through enqueue.
        return null;
    }

    public static void enqueue(Context context, final Intent intent) {
        // The extras are read on the caller's thread. The worker gets only the application
        // context, so a job holds no Activity.
        final Context appContext = context.getApplicationContext();
        final Account given = (Account) intent.getSerializableExtra("key_account");
        final String url = intent.getStringExtra("unique_url");
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBManager dbManager = new DBManager(appContext);
                // The account is read fresh from the database, so the job uses stored values
                // rather than the intent's copy. Without an account extra, the "unique_url" extra
                // finds it by url.
                Account account = given != null ? dbManager.getAccountWithId(given.account_id) : dbManager.getAccount(url);
                int task = intent.getIntExtra("task", TASK_UPLOAD);
                int type = 0;
                if (account != null) {
                    // Pending is cleared after the work, both when it succeeds and when it throws
                    // IOException or JSONException.
                    AccountValidator.INSTANCE.setPending(account.account_id, true);
                    try {
                        if (task == TASK_LINK) {
                            link(appContext, dbManager, account);
                        } else {
                            // task_type 3 uploads without importing the answer; any other value,
                            // or none, imports it.
                            upload(appContext, dbManager, account, intent.getIntExtra("task_type", 0) != 3);
                        }
                        // The key is the account's url plus "_synced". After a link this is the
                        // new url, because link stores it in the same object.
                        PrefsUtils.putLong(appContext, account.url + "_synced", DateUtils.getCurrentTimestamp());
                    } catch (IOException | JSONException e) {
                        Log.e(TAG, "Task " + task + " failed", e);
                        // The exception is only logged; the event's type 1 is all the subscriber
                        // learns.
                        type = 1;
                    }
                    AccountValidator.INSTANCE.setPending(account.account_id, false);
                } else {
                    type = 1;
                }
                dbManager.release();
                // Without an account the event carries a null id and the url that was asked for.
                final ServerResponseEvent event = new ServerResponseEvent(type, task,
                        account == null ? null : account.account_id, account == null ? url : account.url);
                // Posting through the main Looper delivers the event on the UI thread, since
                // EventBus's default mode calls subscribers on the posting thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /**
     * Builds the body for both POST and PUT. Account fields go under "Expense" and every record
     * whose status is not 3 under "FamilyExpense", with numbers sent as strings. Amounts use two
     * decimals in US format, so 12.5 becomes "12.50" even under a comma locale.
     */
    private static JSONObject accountData(DBManager dbManager, Account account) throws JSONException {
        JSONObject expense = new JSONObject().put("title", text(account.title)).put("description", text(account.description))
                .put("currency", text(account.currency)).put("create_date", text(account.create_date))
                .put("expense_type", String.valueOf(account.expense_type));
        JSONArray records = new JSONArray();
        for (FamilyExpenses record : dbManager.getAllFamilyRecords(account.account_id)) {
            if (record.status != 3) {
                records.put(new JSONObject().put("what", text(record.what)).put("category", text(record.category))
                        .put("expense_date", text(record.expense_date)).put("record_type", String.valueOf(record.record_type))
                        .put("amount", String.format(Locale.US, "%.2f", record.amount)));
            }
        }
        return new JSONObject().put("Expense", expense).put("FamilyExpense", records);
    }

    /**
     * The service's data has every field, so a missing one is sent empty.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static void link(Context context, DBManager dbManager, Account account) throws IOException, JSONException {
        // The answer must hold response.data.url; otherwise a JSONException ends the job before
        // anything is saved.
        String answer = request(context, "POST", "/accounts", accountData(dbManager, account).toString().getBytes("UTF-8"));
        account.url = new JSONObject(answer).getJSONObject("response").getJSONObject("data").getString("url");
        dbManager.updateAccount(account);
        // The POST carried all current records, so they count as synced only once the url is
        // stored.
        dbManager.markFamilyRecordsSynced(account.account_id);
    }

    private static void upload(Context context, DBManager dbManager, Account account, boolean importCopy) throws IOException, JSONException {
        // An account without a url can't be uploaded; this ends as a failure event.
        if (StringUtils.isEmpty(account.url)) {
            throw new IOException("The account has no link");
        }
        String answer = request(context, "PUT", "/accounts/" + account.url, accountData(dbManager, account).toString().getBytes("UTF-8"));
        if (importCopy) {
            // The url is kept before initDummyData and written back to the account reloaded after
            // it, so the stored account keeps its link whatever the import wrote.
            String url = account.url;
            DemoManager.initDummyData(dbManager, account.account_id, answer);
            account = dbManager.getAccountWithId(account.account_id);
            account.url = url;
            dbManager.updateAccount(account);
        }
        // When importing, this runs on the reloaded account: deleted rows go and new or changed
        // ones become status 2.
        dbManager.markFamilyRecordsSynced(account.account_id);
    }

    /**
     * One request to the web service at the "service_url" setting; the answer's body.
     */
    public static String request(Context context, String method, String path, byte[] body) throws IOException {
        return new String(requestBytes(context, method, path, body), "UTF-8");
    }

    public static byte[] requestBytes(Context context, String method, String path, byte[] body) throws IOException {
        // The path is appended to AppConfig's base url as it is, for example base + "/accounts/" +
        // url.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.getServiceUrl(context) + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting may take up to 5 s and each read up to 10 s; a timeout surfaces as an
            // IOException and so as a failure event.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // A null body sends nothing and leaves output off.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status but 200, 201 included, is a failure, and the body is then not read.
            if (connection.getResponseCode() != 200) {
                throw new IOException(method + " " + path + ": " + connection.getResponseCode());
            }
            return readAll(connection.getInputStream());
        } finally {
            // Runs on success and failure alike; on success the body has already been read in
            // full.
            connection.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream. With a non-empty buffer it blocks until at
        // least one byte arrives, so the loop never stops early.
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        // The stream is closed only after a complete read; if reading throws, requestBytes still
        // disconnects.
        in.close();
        return data.toByteArray();
    }
}
