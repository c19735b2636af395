/*
 * Displays the details of one order: its status, a countdown, the amounts, the customer, the
 * service method, the time, the address, a note and the product ordered. onCreate only binds the
 * views. Content appears when something calls showOrder, which writes into those views, so it must
 * run after onCreate. showOrder ends by starting an asynchronous product fetch. When it returns,
 * ProductCallback calls showProduct, which reads Product's shared instance instead of the callback
 * result.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.Product;
import com.weldafen.app.mode.ServiceMethod;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.view.CircularImage;
import com.umeng.analytics.MobclickAgent;

public class OrderSureMessage_Activity extends Activity {
    private CircularImage userIcon;
    private ImageView goodsPhoto;
    private TextView goodsNameText;
    private TextView goodsContentText;
    private TextView amountText;
    /**
     * The last value passed to showOrder; null until then.
     */
    private Order_ItemEntity order;

    private TextView userNameText;
    private TextView serviceMethodText;
    private TextView phoneText;
    private TextView timeText;
    private TextView addressText;
    private TextView statusText;
    private TextView paidText;
    private TextView countdownText;
    private TextView memoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sure_message_);
        bindViews();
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

    /**
     * 绑定控件
     */
    private void bindViews() {
        statusText = (TextView) findViewById(R.id.DrawBack_wait_TV);
        countdownText = (TextView) findViewById(R.id.Right_TV);

        goodsNameText = (TextView) findViewById(R.id.goodsNameTV);
        amountText = (TextView) findViewById(R.id.goodsSubTV);
        goodsContentText = (TextView) findViewById(R.id.goodsDisContentTV);

        serviceMethodText = (TextView) findViewById(R.id.serviceKindsTV);
        phoneText = (TextView) findViewById(R.id.phoneTV);
        timeText = (TextView) findViewById(R.id.time);
        addressText = (TextView) findViewById(R.id.address);
        userNameText = (TextView) findViewById(R.id.userName);
        paidText = (TextView) findViewById(R.id.moneyTV);

        goodsPhoto = (ImageView) findViewById(R.id.goodsPhoto);
        userIcon = (CircularImage) findViewById(R.id.userIcon);
        
        memoText = (TextView)findViewById(R.id.forgetContent);
    }

    /**
     * Can be called again with another order, because every view it touches is rewritten,
     * visibility included. A null order clears the stored reference and leaves the old content on
     * screen.
     */
    public void showOrder(final Order_ItemEntity data) {
        order = data;
        if (order == null)
            return;
        
        // A status that is not a decimal integer string counts as 0, as in OrderSureStatus_Activity.
        int orderStatus = Helper.safeIntValueOf(order.getStatus());
        // The countdown text is computed for every status but shown only in the range below.
        final String counter = Helper.calOrderCountDownText(Helper.parseTime(order.getDate(), order.getHour()),
                false);
        // The range is inclusive: status 250 shows the countdown and 301 hides it.
        if (orderStatus >= 200 && orderStatus <= 300) {
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(counter);
        } else {
            countdownText.setVisibility(View.GONE);
        }

        OrderStatus_ItemEntity orderStatusEntity = Order.getOrderStatusEntity(orderStatus);
        statusText.setText(orderStatusEntity.getName2());
        
        final float appFee = order.getAppFee();
        final float payFee = order.getPayFee();
        // The paid amount shows for 200–500, for 740–759 and for exactly 1000; 600 or 760 hide it.
        // The float is added in Java's default form, so 30 reads "¥30.0".
        if (orderStatus >= 200 && orderStatus <= 500) {
            paidText.setVisibility(View.VISIBLE);
            paidText.setText("已付金额：¥" + payFee);
        } else if ((orderStatus >= 740 && orderStatus <= 759) || orderStatus == 1000) {
            paidText.setVisibility(View.VISIBLE);
            paidText.setText("已付金额：¥" + payFee);
        } else {
            paidText.setVisibility(View.GONE);
        }
        
        ImageLoader.display(userIcon, order.getUserPhoto());
        userNameText.setText(order.getUserNick());

        // This line shows the app fee, while the paid line above uses the pay fee.
        amountText.setText("金额¥" + appFee);

        String sMethodName = ServiceMethod.getServiceMethodName(order.getMethod());
        serviceMethodText.setText("服务方式：" + sMethodName);
        phoneText.setText("电话：" + order.getUserMobile());
        String date = Helper.formatOrderDate(order.getDate(), order.getHour());
        timeText.setText("预约时间：" + date);
        addressText.setText("地址：" + order.getAddress());
        memoText.setText(order.getMemo());
        
        // The address shows only when the method is exactly the string "1". TextUtils.equals also
        // accepts a null method, which counts as not equal.
        if (TextUtils.equals(order.getMethod(), "1")) {
            addressText.setVisibility(View.VISIBLE);
        } else {
            addressText.setVisibility(View.GONE);
        }
        
        // Runs last, and the goods views keep their old content until the fetch comes back.
        loadProduct(order.getProduct());

    }

    
    /**
     * One callback instance serves every load; it holds this activity so it can reach showProduct.
     */
    private ResultCallback<Product_ItemEntity> productCallback = new ProductCallback(this);
    private void loadProduct(String productId) {
        Product.get(productCallback, productId);
    }
    
    /**
     * Reads Product's shared instance, so it shows whatever product that instance holds when the
     * callback fires. When it is null the goods views stay as they were.
     */
    final void showProduct() {
        Product_ItemEntity product = Product.getInstance();
        if (product != null) {
            ImageLoader.display(goodsPhoto, product.getCover());
            goodsNameText.setText(product.getName());
            goodsContentText.setText(product.getContent());
        }
    }

    /** The order's product is loaded (into Product's shared instance): the goods views show it. */
    static final class ProductCallback extends ResultCallback<Product_ItemEntity> {
        private final OrderSureMessage_Activity owner;

        ProductCallback(OrderSureMessage_Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(Product_ItemEntity result) {
            owner.showProduct();
        }
    }
}
