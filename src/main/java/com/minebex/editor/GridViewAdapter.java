package com.minebex.editor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * The saved collages of Recents: each cell shows a file's thumbnail under an overlay that darkens
 * while the cell is checked.
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<File> files;
	private boolean[] checkPosition;

	public GridViewAdapter(Context context, List<File> files) {
		this.context = context;
		this.files = files;
		checkPosition = new boolean[files.size()];
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public File getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean[] getCheckPosition() {
		return checkPosition;
	}

	/**
	 * Drops the file at position; the flags after it move down with their files. It does not
	 * notify the grid, as it runs off the main thread (Recents.DeleteTask sets the adapter again).
	 */
	public void remove(int position) {
		files.remove(position);
		System.arraycopy(checkPosition, position + 1, checkPosition, position,
				checkPosition.length - position - 1);
		checkPosition[checkPosition.length - 1] = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckeableRelativeLayout cell = (CheckeableRelativeLayout) convertView;
		if (null == cell)
			cell = (CheckeableRelativeLayout) LayoutInflater.from(context).inflate(R.layout.recents_item,
					parent, false);
		ImageLoader.getInstance().displayImage(Uri.fromFile(files.get(position)).toString(),
				(ImageView) cell.getChildAt(0));
		cell.setChecked(checkPosition[position]);
		return cell;
	}
}
