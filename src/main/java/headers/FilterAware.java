package headers;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows are grouped under headers: rows with the same header id share one.
 */
public interface FilterAware {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
