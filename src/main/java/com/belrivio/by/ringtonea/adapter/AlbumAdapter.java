/*
 * Adapts a list of Category albums to a grid, handing each cell to bindCell, which CategoryAdapter
 * also uses so both grids look alike. Positions double as item ids. The list is held by reference,
 * so the owner's changes show after notifyDataSetChanged.
 */
package com.belrivio.by.ringtonea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.model.Category;
import com.belrivio.by.ringtonea.util.UrlUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Album grid cells: image and title.
 */
public class AlbumAdapter extends BaseAdapter {
	private final Context context;
	private final List<Category> albums;

	public AlbumAdapter(Context context, List<Category> albums) {
		this.context = context;
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category album = albums.get(position);
		return bindCell(context, convertView, parent, album.getImage(), album.getTitle());
	}

	/**
	 * Fills a grid cell (item_grid), inflating it when there is none to reuse. A relative image
	 * path is resolved against the image base URL, as Track.setImage does.
	 */
	static View bindCell(Context context, View cell, ViewGroup parent, String image, String title) {
		// A recycled cell keeps its old views and content, so every field below is reset on each
		// call.
		if (cell == null) {
			cell = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
		}
		ImageView imageView = cell.findViewById(R.id.imgThumb);
		((TextView) cell.findViewById(R.id.lblTitle)).setText(title);
		if (image == null || image.isEmpty()) {
			// Cancels any load still running for a recycled view; otherwise it could finish later
			// and put another item's image over the default icon.
			Picasso.with(context).cancelRequest(imageView);
			imageView.setImageResource(R.drawable.ic_music_node_small);
		} else {
			// A full http address is used as it stands, while a bare name such as cover.jpg gets
			// BASE_URL_IMAGES in front of it.
			String url = UrlUtil.isHttpUrl(image) ? image : ApiConstants.BASE_URL_IMAGES + image;
			Picasso.with(context).load(url).placeholder(R.drawable.ic_music_node_small).into(imageView);
		}
		return cell;
	}
}
