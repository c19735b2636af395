package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.weldafen.app.entity.ServiceFaviteEntity;
import com.weldafen.app.util.ImageLoader;

import java.util.List;

/**
 * The users who favourited one of my products: the rows of ServiceFavoriteAdapter with the
 * product's cover.
 */
public class ProductFavoriteAdapter extends ServiceFavoriteAdapter {

    public ProductFavoriteAdapter(Activity activity, List<ServiceFaviteEntity> rows) {
        super(activity, rows);
    }

    @Override
    void bindProduct(ImageView cover, ServiceFaviteEntity row) {
        cover.setVisibility(View.VISIBLE);
        ImageLoader.display(cover, row.getProductCover());
    }
}
