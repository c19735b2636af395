/*
 * Drives a ViewPager of images: setItems or setImages replaces the page list, the adapter builds
 * one ImageView per page and hands it to ImageLoader, and a tap reports that page to the gallery
 * listener. The pager, its page listener and the gallery listener can be set in any order, since
 * each setter stores its value and setPager reapplies the stored page listener. The page list is
 * owned here and filled by copying, so a caller's list can change without affecting the pager
 * until setItems runs again.
 */
package com.weldafen.app.util;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Image wall on a ViewPager: one page per image, loaded through ImageLoader. A tap on a page
 * calls the GalleryListener with the page's URL and the local file that holds the image (null
 * while it isn't loaded). Screens create it in a field initializer, so the constructor only
 * keeps the Activity.
 */
public class GalleryHelper {

    /** One page: the image URL and, for the cover, the service's cover file. */
    public static class GalleryItem {
        public String url;
        public String file;
    }

    /** Images and the first page to show, handed to the image screen as the extra "images". */
    public static class ImageData implements Serializable {
        private static final long serialVersionUID = 1L;
        private final ArrayList<String> images;
        private final int position;

        public ImageData(List<String> images, int position) {
            this.images = new ArrayList<String>(images);
            this.position = position;
        }

        public List<String> getImages() {
            return images;
        }

        public int getPosition() {
            return position;
        }
    }

    /** Page taps; override what is needed. */
    public abstract static class GalleryListener {
        public void onGalleryClicked() {
        }

        public void onImageClick(String url, File cacheFile) {
        }
    }

    private final Activity activity;
    private final List<GalleryItem> items = new ArrayList<GalleryItem>();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private GalleryListener galleryListener;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    /**
     * Builds pages straight from items, so items should only change through setItems, which calls
     * notifyDataSetChanged right after.
     */
    private final PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged; without it, pages kept for old positions would still show old
            // images after setItems.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured as final so the click handler reports this page's own URL and file.
            final GalleryItem item = items.get(position);
            ImageView view = new ImageView(activity);
            view.setScaleType(scaleType);
            ImageLoader.display(view, item.url);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (galleryListener != null) {
                        galleryListener.onGalleryClicked();
                        // The file is looked up at tap time, so it is null until ImageLoader has
                        // downloaded or found the image.
                        galleryListener.onImageClick(item.url, ImageLoader.getCacheFile(activity, item.url));
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public GalleryHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reapplies a page listener set earlier, so setPageListener may come before or after this
     * call.
     */
    public void setPager(ViewPager pager) {
        this.pager = pager;
        pager.setAdapter(adapter);
        if (pageListener != null) {
            pager.setOnPageChangeListener(pageListener);
        }
    }

    public void setViewPager(ViewPager pager) {
        setPager(pager);
    }

    public void bindViewPager(ViewPager pager) {
        setPager(pager);
    }

    public void setPageListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
        if (pager != null) {
            pager.setOnPageChangeListener(listener);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        setPageListener(listener);
    }

    public void setGalleryListener(GalleryListener listener) {
        this.galleryListener = listener;
    }

    /** Applies to pages made from now on. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Null gives an empty gallery; each URL becomes an item with no file.
     */
    public void setImages(List<String> urls) {
        List<GalleryItem> list = new ArrayList<GalleryItem>();
        if (urls != null) {
            for (String url : urls) {
                GalleryItem item = new GalleryItem();
                item.url = url;
                list.add(item);
            }
        }
        setItems(list);
    }

    /**
     * Null clears all pages; the list's elements are copied by reference into items.
     */
    public void setItems(List<GalleryItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Jumps without animation; positions outside the current items, or any call before setPager,
     * are ignored, so call it after setItems. Example: with 3 items, 3 is ignored and 2 shows the
     * last page.
     */
    public void setPosition(int position) {
        if (pager != null && position >= 0 && position < items.size()) {
            pager.setCurrentItem(position, false);
        }
    }

    public int getCount() {
        return items.size();
    }
}
