/*
 * Shows a swipeable set of images passed in the launching intent, with an "i/N" position label.
 * onCreate binds the pager and label, then setupGallery hands the pager, a page listener, a scale
 * type and the image list to a GalleryHelper and jumps to the starting position. The nested
 * listener calls updatePageIndicator each time a page is selected, using the helper's count for N.
 * Analytics page timing starts in onResume and ends in onPause.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.util.GalleryHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 图片切换
 */
public class MediaSwitcherActivity extends Activity {
    private ViewPager galleryPager;
    /**
     * Built with this activity while the instance is constructed, before onCreate; the pager and
     * images reach it only later, in setupGallery.
     */
    private GalleryHelper wallHelper = new GalleryHelper(this);
    private ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);
    TextView pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_switcher);
        galleryPager = (ViewPager) findViewById(R.id.image_wall_gallery);
        pageIndicator = (TextView) findViewById(R.id.textView1);

        // Must follow the findViewById calls: setupGallery uses galleryPager, and
        // updatePageIndicator writes to pageIndicator.
        setupGallery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timing is reported under the page name "SplashScreen"; onPause ends the same name, so
        // the two strings must stay equal.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    private void setupGallery() {
        wallHelper.setPager(galleryPager);
        wallHelper.setPageListener(pageListener);
        wallHelper.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The caller must put a GalleryHelper.ImageData under "images"; without it iData is null
        // and the next line throws.
        GalleryHelper.ImageData iData = (GalleryHelper.ImageData) getIntent().getSerializableExtra("images");
        wallHelper.setImages(iData.getImages());
        wallHelper.setPosition(iData.getPosition());
        // Fills the label for the starting page, so it is not blank before the first swipe.
        updatePageIndicator(iData.getPosition());
    }

    /**
     * Positions are 0-based and the label is 1-based: with 5 images at position 2 it reads "3/5".
     * With no images the label is cleared instead of showing "1/0".
     */
    final void updatePageIndicator(int currItem) {
        int count = wallHelper.getCount();
        if (count != 0) {
            pageIndicator.setText(String.valueOf(currItem + 1) + "/"
                    + String.valueOf(count));
        } else {
            pageIndicator.setText("");
        }
    }

    /**
     * Keeps the "i/N" label on the page shown.
     */
    static final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final MediaSwitcherActivity owner;

        PageChangeListener(MediaSwitcherActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onPageSelected(int position) {
            owner.updatePageIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
