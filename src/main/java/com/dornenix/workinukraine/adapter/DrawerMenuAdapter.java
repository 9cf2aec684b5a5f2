/*
 * Renders the drawer's DrawerMenuItem list as text rows, each with a left icon. Item ids are the
 * title resources, and MainActivity's onItemClick switches on those ids.
 */
package com.dornenix.workinukraine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornenix.workinukraine.R;

import java.util.List;

public class DrawerMenuAdapter extends BaseAdapter {
	private List items;

	@Override
	public Object getItem(int i) {
		return getEntry(i);
	}

	public DrawerMenuAdapter(List items) {
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView ,ViewGroup parent) {
		// A recycled convertView is reused as is, so the root of drawer_menu_item must be a
		// TextView or these casts throw.
		TextView entryView = (TextView) convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			entryView = (TextView) inflater.inflate(R.layout.drawer_menu_item,
					parent, false);
		}
		DrawerMenuItem item = (DrawerMenuItem) items.get(position);
		entryView.setText(item.titleId);
		entryView.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0);
		return entryView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids stay stable because each one is a fixed title resource. Two items with the same
		// title would share an id.
		return true;
	}

	// The title string resource doubles as the item id
	@Override
	public long getItemId(int position) {
		DrawerMenuItem entry = getEntry(position);
		return entry.titleId;
	}

	public DrawerMenuItem getEntry(int position) {
		// Every element must be a DrawerMenuItem, otherwise this cast throws.
		return (DrawerMenuItem) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}
}
