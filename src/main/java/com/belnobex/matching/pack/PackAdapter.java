/*
 * Fills list rows from a list of packs. Each row is inflated from packs_row_layout and shows the
 * pack's name and description in white.
 */
package com.belnobex.matching.pack;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnobex.matching.R;

import java.util.ArrayList;

public class PackAdapter extends ArrayAdapter<Pack> {

	private Context context;
	/**
	 * This is the same list passed to the superclass, and getView reads rows from it by position.
	 */
	private ArrayList<Pack> packs;

	public PackAdapter(final Context context, ArrayList<Pack> packs) {
		super(context, R.layout.packs_row_layout, packs);
		this.context = context;
		this.packs = packs;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call. With attachToRoot false, the list attaches the row
		// itself, while the row still gets layout params that fit the parent.
		View rowView = inflater.inflate(R.layout.packs_row_layout, parent, false);
		final TextView name = (TextView) rowView.findViewById(R.id.pack_name);
		final TextView description = (TextView) rowView.findViewById(R.id.pack_description);

		// If the name or description is null, that view keeps whatever text and colour the row
		// layout defines.
		if (packs.get(position).getName() != null) {
			name.setText(packs.get(position).getName());
			name.setTextColor(Color.WHITE);
		}
		if (packs.get(position).getDescription() != null) {
			description.setText(packs.get(position).getDescription());
			description.setTextColor(Color.WHITE);
		}
		return rowView;

	}

}
