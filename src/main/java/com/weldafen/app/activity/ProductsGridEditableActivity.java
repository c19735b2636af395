/*
 * Lists the current user's own products in an editable grid. onCreate shows a loading dialog and
 * requests all products; the reply dismisses it and, on success, stores the list and rebuilds the
 * adapter. Tapping a product opens its self-detail view under the user's ID. Its edit action opens
 * the add screen with the product's ID, while the finish button or the empty image opens the add
 * screen blank. An OK return from either triggers a new load.
 */
package com.weldafen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.adapter.ProductEditAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.mode.Product;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的服务商品
 */
public class ProductsGridEditableActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final AppLogger logger = AppLogger.getLogger("TaskRabbit_MyShopActivity");
    /**
     * The add and edit screens are started for a result. onActivityResult does not check the code
     * and reloads on any RESULT_OK.
     */
    private static final int REQUEST_ADD_PRODUCT = 1;
    private TextView addGoodsText;
    private GridView productGridView;
    private RelativeLayout backLayout, finishLayout;
    private ImageView emptyImage;
    List<Product_ItemEntity> products;
    /**
     * Shown only in onCreate; productsCallback dismisses it on every reply, success or not, and
     * reloads after returning from the add screen run without it.
     */
    LoadingDialog dataLoader = new LoadingDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_grid_editable_activity);
        initViews();
        dataLoader.show();
        loadProducts();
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
        addGoodsText = (TextView) findViewById(R.id.addGoodsTV);
        productGridView = (GridView) findViewById(R.id.shopAllMessageGridView);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
        emptyImage = (ImageView) findViewById(R.id.no_dateIV);
        // The grid shows emptyImage whenever it has no adapter or an empty one, and that image
        // also works as an add button.
        productGridView.setEmptyView(emptyImage);

        backLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        emptyImage.setOnClickListener(this);
        productGridView.setOnItemClickListener(this);
    }

    private void loadProducts() {
        Product.getAll(productsCallback);
    }

    private ResultCallback<Product_ItemEntity> productsCallback = new ResultCallback<Product_ItemEntity>() {

        @Override
        public void onFinish(boolean success, int total, Object obj) {
            logger.debug("success %s, total %d", success, total);
            dataLoader.dismiss();
            // On failure, products and the grid keep their previous contents.
            if (success) {
                products = (List<Product_ItemEntity>) obj;
                updateAdapter();
            }
        }
    };

    final void updateAdapter() {
        // A null or empty list clears the adapter so the empty image appears; otherwise a fresh
        // adapter is built on every load.
        if (products == null || products.size() <= 0) {
            productGridView.setAdapter(null);
        } else {
            ProductEditAdapter adapter = new ProductEditAdapter(this, products);
            adapter.setEditItemListener(adapterListener);
            productGridView.setAdapter(adapter);
        }
    }

    private ProductEditAdapter.EditItemListener adapterListener = new ProductEditAdapter.EditItemListener() {
        @Override
        public void onItemEdit(Product_ItemEntity entity) {
            Intent intent = new Intent(ProductsGridEditableActivity.this,
                    ProductsAddActivity.class);
            // The product ID in "extra_id" marks an edit; the add buttons start the same screen
            // without it.
            intent.putExtra("extra_id",
                    entity.getID());
            startActivityForResult(intent, REQUEST_ADD_PRODUCT);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (products != null) {
            // position indexes products, the list the current adapter was built from.
            Product_ItemEntity product = products.get(position);
            if (product != null) {
                Intent intent = new Intent(this,
                        ProductsSelfDetailActivity.class);
                // The current user's ID is passed as the service ID, since these are the user's
                // own products.
                intent.putExtra("extra_service_id", User
                        .getInstance().getID());
                intent.putExtra("extra_id",
                        product.getID());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRelative:
                finish();
                break;
            case R.id.finishRelative:
            case R.id.no_dateIV:
                startActivityForResult(new Intent(this, ProductsAddActivity.class), REQUEST_ADD_PRODUCT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            loadProducts();
        }
    }
}
