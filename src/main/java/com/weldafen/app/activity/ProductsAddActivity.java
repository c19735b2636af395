/*
 * Form screen for creating a product, or for editing or deleting an existing one, with a cover
 * image and a price unit. With an "extra_id" in the intent it first loads all products, then
 * fillForm looks for the matching one and switches to edit mode; without one it opens in add mode
 * with a default unit. A cover is picked through PhotoHelper and uploaded, and the returned URL is
 * kept in coverPath for saving. The unit is chosen in TaskRabbit_PriceUnitActivity and comes back
 * through the static setUnit, so the unit label and values are static fields shared across
 * instances. Saving writes the form into Product.getInstance() before calling insert or update,
 * and success closes the screen with RESULT_OK.
 */
package com.weldafen.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.entity.PriceUnitEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.UpFileApp_Entity;
import com.weldafen.app.mode.PriceUnit;
import com.weldafen.app.mode.Product;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.net.UploadManager;
import com.weldafen.app.photoPicker.model.PhotoItem;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.PhotoHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理——添加商品
 */
public class ProductsAddActivity extends BaseActivity implements View.OnClickListener {
    private static final AppLogger LOG = AppLogger.getLogger("TaskRabbit_AddGoosActivity");
    
    public final static String PRODUCT_EXTRA = "productentity";
    /**
     * fillForm sets mode to one of these two values. It decides whether a save inserts or updates,
     * and whether the delete row is visible.
     */
    public final static int MODE_ADD = 1;
    public final static int MODE_EDIT = 2;
    
    private TextView titleText;
    private TextView addFinishText;
    private EditText nameEdit, priceEdit, contentEdit;
    private ImageView coverImage;

    private RelativeLayout deleteLayout;
    private RelativeLayout backLayout;
    private RelativeLayout finishLayout;
    /**
     * Static so that setUnit can reach the label without an instance. onDestroy clears it only
     * when it belongs to the activity being destroyed.
     */
    private static TextView unitText;
    private RelativeLayout unitLayout;
    /**
     * Static like unitText: the last chosen unit stays here across instances until fillForm or
     * setUnit overwrites it.
     */
    private static String unitName;
    private static String unitId;
    
    /**
     * handleImageResult reads the chosen or cropped image path back from this helper once the
     * picker returns.
     */
    private PhotoHelper imagePicker = new PhotoHelper(1);
    
    private List<PriceUnitEntity> priceUnits;  //获取商品单位
    
    /**
     * Stays "" unless the intent has an "extra_id"; if that extra is missing, getStringExtra gives
     * null. TextUtils.isEmpty treats both "" and null as empty.
     */
    private String productId = "";
    private int mode;
    
    private Product_ItemEntity product;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_add_activity);
        
      
        bindViews();
        readIntent();
        // With an id, filling the form waits until the product list has loaded; without one it
        // runs at once in add mode.
        if (!TextUtils.isEmpty(productId)) {
            loadProducts();
        } else {
            fillForm();
        }
        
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

    @Override
    protected void onDestroy() {
        // Comparing contexts means an older instance destroyed after a newer one bound unitText
        // does not clear the newer label.
        if (unitText != null && unitText.getContext() == this) {
            unitText = null;
        }
        super.onDestroy();
    }
    
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            productId = intent.getStringExtra("extra_id");
        }
    }
    
    private ResultCallback<Product_ItemEntity> loadCallback = new ProductLoadCallback(this);
    private void loadProducts() {
        Product.getAll(loadCallback);
    }
    
     /**
      * Runs from onCreate or after the product load. If no loaded product has the id, the form
      * opens in add mode even though an id was given.
      */
     final void fillForm() {
        if (!TextUtils.isEmpty(productId)) {
            List<Product_ItemEntity> prds = Product.getRowsInstance();
            if (prds != null) {
                // The loop checks every row without stopping, so if ids repeat, the last match
                // wins.
                for (Product_ItemEntity prd : prds) {
                    if (TextUtils.equals(prd.getID(), productId)) {
                        product = prd;
                    }
                }
            }
        }
        if (product != null) {
            // Keeping the existing cover in coverPath means a save without a new upload sends the
            // same cover again.
            coverPath = product.getCover();
            ImageLoader.display(coverImage, coverPath);
            nameEdit.setText(product.getName());
            priceEdit.setText(product.getPrice());
            contentEdit.setText(product.getContent());
            unitId = product.getPriceUnit();
            unitName = product.getPriceUnitName();
            unitText.setText(unitName);
            
            mode = MODE_EDIT;
        } else {
            mode = MODE_ADD;
            // Default unit for a new product: id "10" with the label "元/次".
            unitId = "10";
            unitName = "元/次";
            unitText.setText(unitName);
        }
        updateTitle();
        
        //获取商品价格单位
        PriceUnit.getAll(new PriceUnitLoader());

    }
     
     
     /**
      * Falls back to the built-in add-picture drawable when no cover URL is known.
      */
     final void refreshCover() {
       
         if (!TextUtils.isEmpty(coverPath)) {
             ImageLoader.display(coverImage, coverPath);
         } else {
             coverImage.setImageResource(R.drawable.addgoods);
         }
        
     }
     
    /**
     * Edit mode shows the delete row; add mode hides it because there is nothing to delete yet.
     */
    private void updateTitle() {
        if (mode == MODE_ADD) {
            deleteLayout.setVisibility(View.GONE);
            titleText.setText("添加商品");
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            titleText.setText("编辑商品");
        }
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.goodsAllMessageTitle);
        addFinishText = (TextView) findViewById(R.id.addGoodsFinishTV);
        nameEdit  = (EditText) findViewById(R.id.content1ET);
        priceEdit = (EditText) findViewById(R.id.content2ET);
        contentEdit = (EditText) findViewById(R.id.content3ET);
        coverImage = (ImageView) findViewById(R.id.goodsPhoto);
        deleteLayout = (RelativeLayout) findViewById(R.id.delShopRelative);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        finishLayout = (RelativeLayout) findViewById(R.id.finishRelative);
        unitText = (TextView) findViewById(R.id.unit);
        unitLayout = (RelativeLayout) findViewById(R.id.unitRelative);

        coverImage.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {

        // In edit mode a save becomes an update of the loaded product; in add mode it becomes an
        // insert.
        switch (view.getId()) {
        case R.id.backRelative: 
            finish();
            break;
        case R.id.goodsPhoto:
            imagePicker.showPicker(this, 1);
            break;
        case R.id.finishRelative: 
            if (mode == MODE_ADD) {
                addProduct();
            } else {
                updateProduct();
            }
            break;
        case R.id.back:
            finish();
            break;
        case R.id.addGoodsFinishTV: 
            if (mode == MODE_ADD) {
                addProduct();
            } else {
                updateProduct();
            }
            break;
        case R.id.unitRelative: 
            // The picker gets the loaded unit list if it has already arrived, and otherwise starts
            // without that extra. It is not started for a result, because the choice comes back
            // through setUnit.
            Intent intent = new Intent(this, TaskRabbit_PriceUnitActivity.class);
            if (priceUnits != null) {
                intent.putExtra("list", (Serializable)priceUnits);
            }
            startActivity(intent);
            break;
        case R.id.delShopRelative:
            deleteProduct();
            break;
        }
    }
    
    /**
     * Inner, non-static class: on success it copies PriceUnit's rows into priceUnits for the unit
     * picker.
     */
    class PriceUnitLoader extends ResultCallback<PriceUnitEntity> {

        @Override
        public void onFinish(boolean result, int error, PriceUnitEntity data) {
            if (result) {
                priceUnits = PriceUnit.getRows();        
                if(priceUnits != null){
                    Log.e("list", priceUnits.toString()+"========");
                }
            }
        }
    }
    
    /**
     * Called statically by the unit picker. When unitText is not bound only the values are kept,
     * and a null name throws in refreshUnitText.
     */
    public static void setUnit(String id, String name){
        unitName = name;
        unitId = id;
        refreshUnitText(unitName);
        Log.e("name------", unitName+"sssss");
    }
    
    private static void refreshUnitText(String unitName) {
        if (unitText != null) {
            unitText.setText(unitName.toString());
        }
    }
  

    private ResultCallback<Product_ItemEntity> saveCallback = new ProductSaveCallback(this);
    /**
     * The save row is made unclickable while the request runs. ProductSaveCallback makes it
     * clickable again on failure, so the user can retry.
     */
    private void addProduct() {
       
        if (validateInput()) {
            finishLayout.setClickable(false);
            Product_ItemEntity prd = fillProductFromForm();
            // insert takes no product argument; the form data was written into
            // Product.getInstance() just before.
            Product.insert(saveCallback);
        }

    }
    
    private void updateProduct() {
        if (validateInput()) {
            Product_ItemEntity prd = fillProductFromForm();
            // Without a loaded product the id is null and is passed on unchanged.
            String id = product != null ? product.getID() : null;
            finishLayout.setClickable(false);
            Product.update(saveCallback, id);
        }
    }
    
    private ResultCallback<Product_ItemEntity> deleteCallback = new ProductDeleteCallback(this);
    private void deleteProduct() {
        String id = product != null ? product.getID() : null;
        Product.delete(deleteCallback, id);
    }
    
    /**
     * Only the name and price are required, and the description may be empty. Text made only of
     * spaces counts as filled, because TextUtils.isEmpty checks only for null or zero length.
     */
    private boolean validateInput() {
        boolean result = false;
        String name = nameEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String content = contentEdit.getText().toString();
        
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(price)) {
            result = true;
        } else {
            Toast.makeText(this, "请填写完整商品信息！", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
    
    /**
     * Writes into the object from Product.getInstance() rather than a new one, so fields not set
     * here, such as its id, keep their earlier values.
     */
    private Product_ItemEntity fillProductFromForm() {
        Product_ItemEntity prd = Product.getInstance();
        String name = nameEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String content = contentEdit.getText().toString();
        
        prd.setName(name);
        prd.setPrice(price);
        prd.setContent(content);
        prd.setCover(coverPath);
        
        // Both unit parts must be present. Otherwise unit "0" named "元" is stored, for example
        // when a loaded product had no unit name.
        if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(unitName)) {
            prd.setPriceUnit(unitId);
            prd.setPriceUnitName(unitName);
        } else {
            prd.setPriceUnit("0");
            prd.setPriceUnitName("元");
        }
        
        return prd;
    }
    
    
    /**
     * URL of the uploaded cover, or the loaded product's cover in edit mode. Null or empty makes
     * refreshCover show the placeholder.
     */
    String coverPath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            handleImageResult(requestCode, data);
        } 
    }
    
    private void handleImageResult(int requestCode, Intent data) {
        // Each request code reads the path from a different source: 100 the picker's current path,
        // 200 the first entry of the returned "photos", 300 and 400 the picker's two cropped
        // paths. A valid path is uploaded; an invalid one shows a toast.
        if (requestCode == 100) {
            if (imagePicker == null) {
            }
            
            String path = imagePicker.getCurrentPath();
            boolean valid = PhotoHelper.isValidPath(path); 
            if (valid) {
                uploadImage(path);
            } else {
                Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) {
                if (data != null) {
                    ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) data
                            .getSerializableExtra("photos");
                    String path = "";
                    if (photos != null) {
                      // Only the first returned photo is used.
                      path = photos.get(0).getPath();  
                    }
                    boolean valid = PhotoHelper.isValidPath(path); 
                    if (valid) {
                        uploadImage(path);
                    } else {
                        Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "获取图像失败！", Toast.LENGTH_SHORT).show();
                }
        } else if(requestCode == 300) {
                String path = imagePicker.getCroppedPath();
                boolean valid = PhotoHelper.isValidPath(path); 
                if (valid) {
                uploadImage(path);
                } else {
                    Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
                }
        } else if (requestCode == 400) {
            String path = imagePicker.getCroppedPathAlt();
            boolean valid = PhotoHelper.isValidPath(path); 
            if (valid) {
                uploadImage(path);
            } else {
                Toast.makeText(this, "剪切图像失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * The upload result arrives in UploadCallback, which sets coverPath and redraws the cover; the
     * second argument is passed as null.
     */
    private void uploadImage(String path) {
        UploadManager.getInstance().upload(path, null, uploadCallback);
    }
    
    
    private ResultCallback<UpFileApp_Entity> uploadCallback = new UploadCallback(this);

   
    
    /** The products are loaded: the form shows the one being edited, or a new one. */
    static final class ProductLoadCallback extends ResultCallback<Product_ItemEntity> {
        private final ProductsAddActivity owner;

        ProductLoadCallback(ProductsAddActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // The load is complete, so fillForm can match the id against the loaded rows.
            owner.fillForm();
        }
    }

    /** The product is saved: the screen closes with RESULT_OK; a refusal lets the user send again. */
    static final class ProductSaveCallback extends ResultCallback<Product_ItemEntity> {
        private final ProductsAddActivity owner;

        ProductSaveCallback(ProductsAddActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(Product_ItemEntity result) {
            Toast.makeText(owner, "保存成功", Toast.LENGTH_SHORT).show();
            owner.setResult(RESULT_OK);
            owner.finish();
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
            owner.finishLayout.setClickable(true);
        }
    }

    /** The product is deleted: the screen closes with RESULT_OK. */
    static final class ProductDeleteCallback extends ResultCallback<Product_ItemEntity> {
        private final ProductsAddActivity owner;

        ProductDeleteCallback(ProductsAddActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(Product_ItemEntity result) {
            Toast.makeText(owner, "删除成功", Toast.LENGTH_SHORT).show();
            owner.setResult(RESULT_OK);
            owner.finish();
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The cover is up: its URL becomes the product's cover. */
    static final class UploadCallback extends ResultCallback<UpFileApp_Entity> {
        private final ProductsAddActivity owner;

        UploadCallback(ProductsAddActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(UpFileApp_Entity result) {
            // A save made before this runs sends the previous coverPath.
            owner.coverPath = result.getUrl();
            owner.refreshCover();
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            Toast.makeText(owner, "上传图片失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
