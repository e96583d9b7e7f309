package adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvaro.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the tabs through the event bus which way their list scrolls, so they hide or show the
 * bottom bar.
 */
public class ExpenseListAdapter {
    private final Context context;
    private final EventBus eventBus;

    public static class ListScrollEvent {
        public final boolean scrollingUp;

        public ListScrollEvent(boolean scrollingUp) {
            this.scrollingUp = scrollingUp;
        }
    }

    public ExpenseListAdapter(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    /**
     * Watches the list in root; a root without one is left alone.
     */
    public void attach(View root) {
        View view = root.findViewById(R.id.listview);
        if (!(view instanceof ListView)) {
            return;
        }
        ((ListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstItem;

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != lastFirstItem) {
                    eventBus.post(new ListScrollEvent(firstVisibleItem < lastFirstItem));
                    lastFirstItem = firstVisibleItem;
                }
            }
        });
    }
}
