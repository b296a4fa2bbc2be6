/*
 * Adapts a list of Genre categories to the same grid cell as albums, passing each one's image and
 * title to AlbumAdapter.bindCell. Position serves as the item id, and the list is read live, so
 * changes need notifyDataSetChanged.
 */
package com.belrivio.by.ringtonea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrivio.by.ringtonea.model.Genre;

import java.util.List;

/**
 * Category grid cells: image and title.
 */
public class CategoryAdapter extends BaseAdapter {
	private final Context context;
	private final List<Genre> categories;

	public CategoryAdapter(Context context, List<Genre> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Genre category = categories.get(position);
		// Uses the album cell, so a category with no image gets the same default icon.
		return AlbumAdapter.bindCell(context, convertView, parent, category.getImage(), category.getTitle());
	}
}
