package utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;
import com.zenvaro.server.NetworkJobService;

import java.util.List;

/**
 * Group expense helpers, and when a linked account syncs with the web service. participant_amount
 * holds each share as "participant_id:amount" pairs separated by commas.
 */
public class GroupExpenseUtils {

    /**
     * 0 for text that is not a number.
     */
    public static double parseAmount(String amount) {
        try {
            return ExpenseSyncUtils.parseAmount(amount);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String getParticipantName(List participants, String participantId) {
        for (Object participant : participants) {
            if (((Participant) participant).participant_id.equals(participantId)) {
                return ((Participant) participant).name;
            }
        }
        return "";
    }

    public static double getParticipantShare(String participantId, String participantAmount) {
        if (StringUtils.isEmpty(participantAmount)) {
            return 0;
        }
        for (String pair : participantAmount.split(",")) {
            String[] parts = pair.split(":");
            if (parts.length == 2 && parts[0].trim().equals(participantId)) {
                return parseAmount(parts[1]);
            }
        }
        return 0;
    }

    /**
     * 1 for a repayment (its title starts with participantLabel), 2 for an advance (it starts with
     * otherLabel), else 0.
     */
    public static int getExtrasIndex(String participantLabel, String otherLabel, GroupExpenses expense) {
        String what = expense.what == null ? "" : expense.what;
        if (what.startsWith(participantLabel)) {
            return 1;
        }
        return what.startsWith(otherLabel) ? 2 : 0;
    }

    /**
     * The names of the participants that hold a share of the expense, other than the payer.
     */
    public static String getPaidToWhom(List participants, GroupExpenses expense) {
        StringBuilder names = new StringBuilder();
        for (Object o : participants) {
            Participant participant = (Participant) o;
            if (!participant.participant_id.equals(expense.paid_by_participant_id)
                    && getParticipantShare(participant.participant_id, expense.participant_amount) > 0) {
                names.append(names.length() > 0 ? ", " : "").append(participant.name);
            }
        }
        return names.toString();
    }

    /**
     * Uploads the linked account's pending records.
     */
    public static void sync(Context context, String url) {
        if (!StringUtils.isEmpty(url) && canSync(context)) {
            Intent intent = new Intent(context, NetworkJobService.class);
            intent.putExtra("task", NetworkJobService.TASK_UPLOAD);
            intent.putExtra("task_type", 3);
            intent.putExtra("unique_url", url);
            NetworkJobService.enqueue(context, intent);
        }
    }

    public static boolean canSync(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Whether the linked account changed here since its last sync.
     */
    public static boolean needsSync(Context context, String url) {
        return !StringUtils.isEmpty(url) && PrefsUtils.getLong(context, url + "_synced", 0) == 0;
    }

    /**
     * Marks the linked account as changed since its last sync.
     */
    public static void clearCache(Context context, String url) {
        if (!StringUtils.isEmpty(url)) {
            PrefsUtils.putLong(context, url + "_synced", 0);
        }
    }
}
