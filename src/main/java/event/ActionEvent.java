package event;

/**
 * A request to the web service: action 1 syncs the account, 2 creates its link; source tells
 * where it was asked.
 */
public class ActionEvent {
    public final int action;
    public final int source;

    public ActionEvent(int action, int source) {
        this.action = action;
        this.source = source;
    }
}
