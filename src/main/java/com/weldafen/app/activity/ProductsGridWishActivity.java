package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.adapter.WishAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ProductFavoriteList_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.mode.SverFavoriteMode;
import com.weldafen.app.mode.UserFavoriteMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class ProductsGridWishActivity extends Activity implements
        AdapterView.OnItemClickListener {
    GridView wishGridView;
    private ImageView emptyImage;
    int removePosition;
    WishAdapter wishAdapter;
    ProductFavoriteList_ItemEntity selectedItem;
    List<UserFavorite_ItemEntity> userFavorites = null;
    List<ProductFavoriteList_ItemEntity> wishList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_grid_wish);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        wishGridView = (GridView) findViewById(R.id.goodsMessageGridView);
        emptyImage = (ImageView) findViewById(R.id.emptyIV);
        wishGridView.setEmptyView(emptyImage);
        // Loads the favorite product list. The grid keeps showing the empty image until
        // wishCallback sets an adapter.
        SverFavoriteMode.getProductAll(wishCallback);
        wishGridView.setOnItemClickListener(this);
    }

    /**
     * Does nothing until wishList is loaded. The product names the service that sells it; its
     * favourite record names none.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String productId = "";
        String serviceId = "";

        if (wishList == null) {
            return;
        }
        serviceId = wishList.get(position).getService();
        productId = wishList.get(position).getID();
        Intent productsDetailIntent = new Intent(this,
                ProductsDetailActivity.class);
        productsDetailIntent.putExtra("extra_service_id",
                serviceId);
        productsDetailIntent.putExtra("extra_id",
                productId);
        this.startActivity(productsDetailIntent);
    }

    /**
     * removePosition is recorded before the request. RemoveFavoriteCallback removes the item it
     * holds, not that index.
     */
    WishAdapter.WishItemListener adapterListener = new WishAdapter.WishItemListener() {
        @Override
        public void onRemoveClick(ProductFavoriteList_ItemEntity item) {
            selectedItem = item;
            removePosition = wishList.indexOf(item);
            removeFavorite(item);
        }
    };

    /**
     * Deletes by the favorite record id (getProFavoiteId), not by the product ID.
     */
    final void removeFavorite(ProductFavoriteList_ItemEntity favorite){
        UserFavoriteMode.delete(favorite.getProFavoiteId(),
                new RemoveFavoriteCallback(favorite));
    }

    private ResultCallback<UserFavorite_ItemEntity> wishCallback = new ResultCallback<UserFavorite_ItemEntity>() {

        @Override
        public void onFinish(boolean success, int total, Object obj) {
            if (success) {
                // A null result sets no adapter, so the empty image stays visible.
                // The rows are the favourite records; the grid shows their products, each
                // keeping its record's ID for the removal.
                userFavorites = (List<UserFavorite_ItemEntity>) obj;
                if (userFavorites != null) {
                    wishList = new ArrayList<ProductFavoriteList_ItemEntity>();
                    for (UserFavorite_ItemEntity favorite : userFavorites) {
                        favorite.getProductRow().setProFavoiteId(favorite.getID());
                        wishList.add(favorite.getProductRow());
                    }
                    wishAdapter = new WishAdapter(
                            ProductsGridWishActivity.this, wishList, adapterListener);
                    wishGridView.setAdapter(wishAdapter);
                }
            }
        }
    };

    /**
     * On success, drops the row of its favorite and refreshes the grid. On failure, shows a
     * toast and leaves the list unchanged.
     */
    private class RemoveFavoriteCallback extends ResultCallback {
        private ProductFavoriteList_ItemEntity favorite;

        @Override
        public void onFinish(boolean success, int total, Object data) {
            onRemoved(success, total, (UserFavorite_ItemEntity) data);
        }

        public RemoveFavoriteCallback(ProductFavoriteList_ItemEntity favorite) {
            this.favorite = favorite;
        }

        public void onRemoved(boolean success, int total,
                              UserFavorite_ItemEntity entity) {
            if (success) {
                // This drops the favorite this callback was made for, whatever other remove
                // taps were made before this response arrived.
                ProductsGridWishActivity.this.wishList.remove(favorite);
                ProductsGridWishActivity.this.wishAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(ProductsGridWishActivity.this, "取消收藏失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
