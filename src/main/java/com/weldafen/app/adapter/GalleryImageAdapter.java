/*
 * Supplies a Gallery with one image view per URL. Each view fills the Gallery and scales its
 * picture to fit, and views the Gallery hands back are reused. The list is held as given, and a
 * null list shows no pictures.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.weldafen.app.util.ImageLoader;

import java.util.List;

/**
 * One full-screen picture per image URL, for a Gallery that swipes through them.
 */
@SuppressWarnings("deprecation")
public class GalleryImageAdapter extends BaseAdapter {

    private final List<String> urls;
    private final Activity activity;

    public GalleryImageAdapter(List<String> urls, Activity activity) {
        this.urls = urls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null URL list counts as empty.
        return urls != null ? urls.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(activity);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The Gallery lays out its children with Gallery.LayoutParams. MATCH_PARENT in both
            // directions makes each picture take the whole Gallery.
            view.setLayoutParams(new Gallery.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The view's image is set from the URL on every bind, so a recycled view shows this
        // position's picture rather than the one it held before.
        ImageLoader.display(view, urls.get(position));
        return view;
    }
}
