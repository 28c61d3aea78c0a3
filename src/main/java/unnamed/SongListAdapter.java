/*
 * Backs a list with an ArrayList of songs, one row for each song, where an item's id is its
 * position. Each row gets the song's title, and the image loader fetches the thumbnail from the
 * song's uploader field, which holds the thumbnail address. Subclasses may swap the layout, which
 * must contain item_title and item_thumb.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleVik.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A row for each song: its thumbnail through the image loader and its title.
 */
public class SongListAdapter extends BaseAdapter {
	protected Activity activity;
	protected ImageLoader imageLoader;
	protected ArrayList<Song> songs;
	protected int layout = R.layout.item_song;

	public SongListAdapter(Activity activity, ImageLoader imageLoader, ArrayList<Song> songs) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is; only its title and image are set again.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(layout, parent, false);
		}
		Song song = songs.get(position);
		TextView title = (TextView) row.findViewById(R.id.item_title);
		title.setText(song.getTitle());
		imageLoader.displayImage(song.getUploader(), (ImageView) row.findViewById(R.id.item_thumb));
		return row;
	}
}
