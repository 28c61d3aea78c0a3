package unnamed;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The search field's suggestions: one row of the given layout for each saved search.
 */
public class SearchHistoryAdapter extends ArrayAdapter<String> {
	public SearchHistoryAdapter(Activity activity, int layout, ArrayList<String> keys) {
		super(activity, layout, keys);
	}
}
