/*
 * Shows one service's products in a grid and lets the user mark favourites, open a product's
 * detail, or reach the service through chat or the publish screens. Loading is a chain: onCreate
 * asks for the user's product favourites, that reply fills favoriteList and calls loadService, and
 * the service reply stores sverItem and userFavorites and calls bindProducts. bindProducts copies
 * each product's favourite record ID onto it and builds the adapter. Each favourite request
 * replies through favoriteCallbackFor, which points the shared currentProduct at the tapped
 * product before favoriteCallback updates its flag, count and userFavorites. A logged-out tap
 * either starts login, whose OK result reloads the service, or toggles the product locally.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.weldafen.app.AppConstants;
import com.weldafen.app.R;
import com.weldafen.app.adapter.ProductGridAdapter;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ExtraParams;
import com.weldafen.app.entity.ProductFavoriteList_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.mode.Service;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.mode.UserFavoriteMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 */
public class ProductsGridActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Button serviceTalkButton;
    private GridView productGridView;
    private RelativeLayout backLayout;
    /**
     * ID of the service whose products are listed; it is read from the intent extras and sent with
     * the service request, the login params and, through sverItem, the chat target.
     */
    private String serviceId = "";
    /**
     * Only the value "true" hides the talk button in bindProducts; readIntentExtras sets it from
     * the "boolean" extra, or to "false" when it falls back to the login params.
     */
    private String hideTalkFlag = "";
    /**
     * Favourite records from the service reply; favoriteCallback appends inserted records and
     * removes a record only when it matches both the product ID and the favourite ID.
     */
    List<UserFavorite_ItemEntity> userFavorites = null;
    /**
     * Pairs of product ID and favourite record ID built by productsCallback; bindProducts uses
     * them to mark favourited products.
     */
    List<ProductFavoriteList_ItemEntity> favoriteList = null;
    List<Product_ItemEntity> products = null;
    Sver_ItemEntity sverItem;
    /**
     * The product favoriteCallback updates; all requests share it, so each request's wrapper
     * resets it just before the handler reads it.
     */
    Product_ItemEntity currentProduct;
    int pendingCount;
    private String unusedText = "";
    private ProductGridAdapter productAdapter;
    boolean chatEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_grid_activity);
        // Set before initViews, which clears it when the service is disabled; onClick then sends
        // the talk button to the publish screens instead of chat.
        chatEnabled = true;
        // The favourites request starts inside initViews, before readIntentExtras fills serviceId;
        // serviceId is read only when that reply calls loadService.
        initViews();
        readIntentExtras();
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

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            // Check the extra data first.
            serviceId = data.getStringExtra("extra_id");
            // A null or empty "extra_id" falls back to the "serviceID" and "boolean" extras and
            // hides the talk button; bindProducts later sets its final visibility.
            if (serviceId == null || serviceId.length() < 1) {
                serviceId = data
                        .getStringExtra("serviceID");
                hideTalkFlag = data
                        .getStringExtra("boolean");
                serviceTalkButton.setVisibility(View.GONE);
            }
            // Then fall back to the login params.
            if (serviceId == null) {
                // Reached only when both extras were null; an empty string skips this branch.
                // Without login params serviceId stays null.
                hideTalkFlag = "";
                Intent intentLogin = getIntent();
                ExtraParams params = (ExtraParams) intentLogin
                        .getSerializableExtra("extra_login_params");
                if (params != null) {
                    serviceId = params.mServiceId;
                    hideTalkFlag = "false";
                }
            }
        }
    }

    private void initViews() {
        productGridView = (GridView) findViewById(R.id.shopAllMessageGridView);
        serviceTalkButton = (Button) findViewById(R.id.serviceTalkBtn);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);

        // The reply goes to productsCallback, which calls loadService even when the request fails.
        UserFavoriteMode.getProductAll(productsCallback);
        // The value "-1" relabels the button as an invitation to open a shop and turns chat off
        // for it.
        if (Service.getInstance().Enable.equals("-1")) {
            serviceTalkButton.setText("我也要职业技能开店");
            chatEnabled = false;
        }
        serviceTalkButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        productGridView.setOnItemClickListener(this);
    }

    /**
     * load sver and bind param
     */
    final void loadService() {
        // The reply reaches sverOthersCallback, which replaces sverItem and userFavorites and
        // rebinds the grid.
        SverOthers.getSver(serviceId, sverOthersCallback);
    }

    /**
     * Because currentProduct is shared, a later tap or bindProducts may have moved it by the time
     * a reply lands; the wrapper restores the product this request was for, so only that product's
     * flag and count change.
     */
    private ResultCallback<UserFavorite_ItemEntity> favoriteCallbackFor(final Product_ItemEntity product) {
        return new ResultCallback<UserFavorite_ItemEntity>() {
            @Override
            public void onFinish(boolean success, int total, Object data) {
                currentProduct = product;
                favoriteCallback.onFinish(success, total, data);
            }
        };
    }

    final void toggleFavorite(Product_ItemEntity product){
        if (LoginManager.getInstance().isLoggedIn()) {
            // A null productFav means the product is not yet a favorite, so a tap adds it.
            // Otherwise the tap removes it. favoriteCallback applies the reply to currentProduct.
            currentProduct = product;
            if (product.getProductFav() == null) {
                UserFavoriteMode.insert("2", product.getID(),
                        favoriteCallbackFor(product));
                // productId serves as the favourite flag ("1" favourited, "0" not) and is set here
                // before the reply arrives; favoriteCallback sets it again on success, and on
                // failure it stays as set here.
                product.setProductId("1");
            } else {
                // cancel favorite.

                UserFavoriteMode.delete(product.getProductFav(),
                        favoriteCallbackFor(product));
                product.setProductId("0");
            }
        } else {
            // Logged out, nothing is sent: the flag flips and the count moves by one, never below
            // zero. Example: flag "1" with count 0 becomes flag "0" with count 0; flag "0" with
            // count 4 becomes "1" with 5.
            int favoriteNum = product.getFavoriteNum();
            if (product.getProductId().equals("1")) {
                product.setProductId("0");
                --favoriteNum;
                if (favoriteNum < 0) {
                    favoriteNum = 0;
                }
            } else {
                product.setProductId("1");
                ++favoriteNum;
            }
            product.setFavoriteNum(favoriteNum);
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * binding param to view
     */
    final void bindProducts() {
        if (sverItem == null) {
            return;
        }
        // products becomes the list the adapter shows, the same list onItemClick indexes through
        // sverItem.
        products = sverItem.getProduct();
        if (products == null) {
            return;
        }
        for (int i = 0; i < products.size(); ++i) {
            currentProduct = products.get(i);
            // Matches by product ID; when several favourites name the same product, the last
            // match's record ID wins. Products without a match keep their current productFav, and
            // currentProduct ends on the last product.
            if (favoriteList != null) {
                for (int j = 0; j < favoriteList.size(); ++j) {
                    ProductFavoriteList_ItemEntity tempEntity;
                    tempEntity = favoriteList.get(j);
                    if (tempEntity.getID()
                            .equals(currentProduct.getID())) {
                        currentProduct.setProductFav(tempEntity
                                .getProFavoiteId());
                    }
                }
            } else {
                productAdapter = new ProductGridAdapter(this,
                        products, false, adapterItemListener);
                productAdapter.setFavoriteClickListener(favoriteClickListener);
                productGridView.setAdapter(productAdapter);
            }
        }
        // Built after the loop in every case, replacing any adapter set inside it, and given both
        // favourite listeners.
        productAdapter = new ProductGridAdapter(this,
                products, false, adapterItemListener);
        productAdapter.setFavoriteClickListener(favoriteClickListener);
        productGridView.setAdapter(productAdapter);

        // The service owner never sees the talk button; for anyone else only a hideTalkFlag of
        // "true" hides it.
        if (TextUtils.equals(User.getInstance().getID(), serviceId)) {
            serviceTalkButton.setVisibility(View.GONE);
        } else {
            if ("true".equals(hideTalkFlag)) {
                serviceTalkButton.setVisibility(View.GONE);
            } else {
                serviceTalkButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used for the login started from a favourite tap. The talk button's login passes
     * AppConstants.REQUEST_TASKRABBIT, so its result reloads here only if that constant is also 1.
     */
    private final int requestCode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the service only; favoriteList is not fetched again.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // reload the service and its products.
            loadService();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String productId = "";
        if (sverItem != null) {
            List<Product_ItemEntity> productItems = sverItem.getProduct();
            if (productItems != null) {
                // position indexes the list bindProducts gave the adapter. If that list is null,
                // the detail screen opens with an empty product ID.
                Product_ItemEntity item = productItems.get(position);
                productId = item.getID();
            }

            Intent productsDetailIntent = new Intent(this,
                    ProductsDetailActivity.class);
            productsDetailIntent.putExtra(
                    "extra_service_id", serviceId);
            productsDetailIntent.putExtra("extra_id",
                    productId);
            this.startActivity(productsDetailIntent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backRelative) {
            finish();
        } else if (v.getId() == R.id.serviceTalkBtn) {
            if (LoginManager.getInstance().isLoggedIn()) {
                if(chatEnabled) {
                    // Until a service with its owner has loaded, the tap does nothing.
                    if (sverItem != null
                            && sverItem.getService() != null) {
                        LoginManager.ChatConfig config = LoginManager.getInstance().getChatConfig();
                        config.reset();
                        // The chat user name is the service ID prefixed with "hx"; the config is
                        // reset first so no earlier chat settings carry over.
                        config.toChatUsername = "hx"
                                + sverItem.getService().getID();
                        startActivity(new Intent(this,
                                ChatActivity.class));
                    }
                } else {
                    String publishEnable = Service.getPublishEnable();
                    // An empty or "-1" publish setting opens the kinds screen; any other value
                    // opens the calendar.
                    if(TextUtils.isEmpty(publishEnable) || TextUtils.equals(publishEnable, "-1")) {
                        startActivity(new Intent(this,
                                TaskRabbit_KindsActivity.class));
                    } else {
                        startActivity(new Intent(this,
                                TaskRabbit_CalendarActivity.class));
                    }
                }
            } else {
                // Passes mFinishPage true here, while the favourite login passes false.
                ExtraParams params = new ExtraParams();
                params.mServiceId = serviceId;
                params.mFinishPage = true;
                LoginManager
                        .getInstance()
                        .startLogin(this,
                                AppConstants.REQUEST_TASKRABBIT,
                                params);
            }
        }
    }

    ProductGridAdapter.ItemActionListener adapterItemListener = new ProductGridAdapter.ItemActionListener() {
        @Override
        public void favoriteClick(Product_ItemEntity product) {
            // A logged-out tap starts login with requestCode, so onActivityResult reloads the
            // service when login returns OK.
            if (!LoginManager.getInstance().isLoggedIn()) {
                // user not login.
                ExtraParams params = new ExtraParams();
                params.mServiceId = serviceId;
                params.mFinishPage = false;
                LoginManager
                        .getInstance()
                        .startLogin(ProductsGridActivity.this,
                                requestCode,
                                params);
            } else {
                // Each request's callback records which product favoriteCallback should update
                // when the response arrives.
                currentProduct = product;
                // Unlike toggleFavorite, this path leaves the flag and count alone until
                // favoriteCallback applies the reply.
                if (product.getProductFav() == null) {
                    UserFavoriteMode.insert("2", product.getID(),
                            favoriteCallbackFor(product));
                } else {
                    // cancel favorite.

                    UserFavoriteMode.delete(
                            product.getProductFav(),
                            favoriteCallbackFor(product));
                }
            }
        }
    };

    private ResultCallback<UserFavorite_ItemEntity> favoriteCallback = new ResultCallback<UserFavorite_ItemEntity>() {

        @Override
        public void onFinish(boolean success, int total, Object data) {
            UserFavorite_ItemEntity favoriteEntity = (UserFavorite_ItemEntity) data;
            // On failure nothing changes here.
            if (success) {
                boolean found = false;
                // A null result counts as a finished removal. The product changes only when
                // userFavorites holds a record matching both its product ID and its favourite ID;
                // with no match its flag, favourite ID and count stay as they were.
                if (favoriteEntity == null) {
                    // canceled;
                    if (currentProduct.getProductFav() != null
                            && userFavorites != null) {
                        for (int i = 0; i < userFavorites.size(); i++) {
                            if (userFavorites.get(i)
                                    .getProductId() != null
                                    && userFavorites
                                    .get(i)
                                    .getProductId()
                                    .equals(currentProduct.getID())
                                    && userFavorites.get(i).getID()
                                    .equals(currentProduct.getProductFav())) {
                                currentProduct.setProductFav(null);
                                currentProduct.setProductId("0");
                                userFavorites.remove(i);
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            int favoriteNum = currentProduct.getFavoriteNum();
                            --favoriteNum;
                            if (favoriteNum < 0) {
                                favoriteNum = 0;
                            }
                            currentProduct.setFavoriteNum(favoriteNum);
                            productAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-null result is the new record: its ID becomes the product's favourite
                    // ID, so the next tap deletes it, and the count rises by one.
                    currentProduct.setProductFav(favoriteEntity
                            .getID());
                    currentProduct.setProductId("1");
                    // userFavorites is null until a service reply sets it, and stays null if that
                    // reply carried none.
                    if (userFavorites == null) {
                        userFavorites = new ArrayList<UserFavorite_ItemEntity>();
                    }
                    userFavorites.add(favoriteEntity);

                    int favoriteNum = currentProduct.getFavoriteNum();
                    ++favoriteNum;
                    currentProduct.setFavoriteNum(favoriteNum);
                    productAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private ResultCallback<SverOthers_Entity> sverOthersCallback = new ResultCallback<SverOthers_Entity>() {

        @Override
        public void onFinish(boolean success, int total, Object obj) {
            // A failed or empty reply keeps the previous sverItem and grid.
            if (success) {
                SverOthers_Entity entry = (SverOthers_Entity) obj;
                if (entry != null) {
                    sverItem = entry.getSver();
                    userFavorites = entry.getUserfavorite();
                    bindProducts();
                }
            }
        }
    };

    ResultCallback<UserFavorite_ItemEntity> productsCallback = new ResultCallback<UserFavorite_ItemEntity>() {

        @Override
        public void onFinish(boolean success, int total, Object obj) {
            if (success) {
                // On failure favoriteList keeps its previous value, which is null on the first
                // load. Each favourite names its product and is removed by its own ID.
                favoriteList = new ArrayList<ProductFavoriteList_ItemEntity>();
                for (UserFavorite_ItemEntity favorite : (List<UserFavorite_ItemEntity>) obj) {
                    ProductFavoriteList_ItemEntity item = new ProductFavoriteList_ItemEntity();
                    item.setID(favorite.getProduct());
                    item.setProFavoiteId(favorite.getID());
                    favoriteList.add(item);
                }
            }
            // Runs whether or not the favourites arrived, so the grid still loads; after a failed
            // first load bindProducts has nothing to match against.
            loadService();
        }
    };

    private ProductGridAdapter.FavoriteClickListener favoriteClickListener = new ProductGridAdapter.FavoriteClickListener() {
        @Override
        public void favoriteClick(Product_ItemEntity product) {
            // Sends adapter favourite taps through toggleFavorite, which also handles the
            // logged-out case locally.
            toggleFavorite(product);
        }
    };
}
