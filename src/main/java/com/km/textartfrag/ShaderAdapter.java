/*
 * Backs a grid with a list of drawable ids. getCount and getItem read the list, and getView shows
 * each id as a square, centre-cropped ImageView whose side comes from the texture_size dimension.
 */
package com.km.textartfrag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The shader page's grid: one square tile per image id.
 */
public class ShaderAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Integer> imageIds;

    public ShaderAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    /**
     * Replaces the list without notifying the grid, so the caller has to call notifyDataSetChanged
     * for the change to show.
     */
    public void setImageIds(ArrayList<Integer> imageIds) {
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id keeps meaning the same tile only while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused when the grid passes one back. Size, scale type and image
        // are set again on every call, so a reused view never shows a stale tile.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = (int) context.getResources().getDimension(R.dimen.texture_size);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(imageIds.get(position));
        return imageView;
    }
}
