/*
 * Uses the song row adapter with its own row layout and makes each row twice as wide as it is
 * high; it starts empty and is filled through updateItems.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garleVik.ActivityHome;

import java.util.ArrayList;

/**
 * The songs of the player's control dialog, one item of the given layout and height each.
 */
public class PlaylistAdapter extends SongListAdapter {
	private final int itemHeight;

	public PlaylistAdapter(Activity activity, int layout, int itemHeight) {
		super(activity, ActivityHome.imageLoader, new ArrayList<Song>());
		this.layout = layout;
		this.itemHeight = itemHeight;
	}

	public void updateItems(ArrayList<Song> songs) {
		// The copy means later changes to the caller's list show only after the next updateItems.
		this.songs = new ArrayList<Song>(songs);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = super.getView(position, convertView, parent);
		// Example: an item height of 90 gives rows 180 wide and 90 high, and HorizontalListView
		// measures its children at exactly these sizes.
		item.setLayoutParams(new ViewGroup.LayoutParams(itemHeight * 2, itemHeight));
		return item;
	}
}
