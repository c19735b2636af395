/*
 * Shows one product of a service provider and lets the user book, favourite and share it. onCreate
 * reads the service and product ids from the intent, binds the views, then asks SverOthers for the
 * provider's data. SverOthersCallback stores it in detail and calls refreshView, which picks the
 * product by id, fills the screen, seeds booking with a method and address, and then loads the
 * favourites so checkFavorite can set the heart icon. The date dialog and the address screen write
 * into booking, and submitOrder turns booking into an order. onActivityResult handles the address
 * pick, the order confirmation and share sign-in results.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.data.AddressStore;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.ServiceStat_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.LoginMode;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.UserFavoriteMode;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.share.SocialShare;
import com.weldafen.app.util.DateSelectDialog;
import com.weldafen.app.util.DateSelectDialog.DatePickerListener;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class ProductsSelfDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the order confirmation's result from the
     * address screen's.
     */
    private static final int REQUEST_ORDER = 0x01;
    private static final int REQUEST_ADDRESS = 0x02;

    /**
     * Both ids start empty, but readIntentExtras overwrites them with whatever getStringExtra
     * returns, which is null when the extra is absent. serviceId keys the data request, the
     * favourites and the user and review screens; productId picks the product.
     */
    private String serviceId = "";
    private String productId = "";
    /**
     * The entry of detail whose id equals productId; it stays null until refreshView finds it, and
     * sharing and buildOrder do nothing without it.
     */
    private Product_ItemEntity product;
    /**
     * Provider data set by SverOthersCallback; it is null until the request answers, so
     * showDatePicker and buildOrder bail out before then.
     */
    Sver_ItemEntity detail;
    /**
     * The user's choices for the order: method and address from refreshView or the address screen,
     * date and hour from the date dialog.
     */
    Booking booking = new Booking();
    /**
     * Kept from the last share so onActivityResult can pass sign-in results to its SSO handler;
     * null until a share starts.
     */
    UMSocialService shareController = null;

    private Button subButton;
    private TextView titleText, priceText, goodsTitleText,
            contentText, timeText, addressText, userNameText,
            avgNumText, monthNumText, qualityText, attitudeText,
            speedText, appraiseNumText;

    private ImageView goodsPhoto, collectIcon, userIcon, serviceWayIcon;
    private RelativeLayout backLayout, shareLayout, timeLayout,
            addressLayout, userLayout, appraiseLayout, orderPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products_detail_activity);

        // The ids must be read before loadDetail sends serviceId, and the views must be bound
        // before the answer reaches refreshView.
        readIntentExtras();
        bindViews();
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            serviceId = intent.getStringExtra("extra_service_id");
            productId = intent.getStringExtra("extra_id");
        }
    }

    private void bindViews() {
        //绑定控件资源
        subButton = (Button) findViewById(R.id.subBtn);
        titleText = (TextView) findViewById(R.id.goodsAllMessageTitle);
        priceText = (TextView) findViewById(R.id.subTV);
        goodsTitleText = (TextView) findViewById(R.id.goodsAllMessageTitleTV);
        contentText = (TextView) findViewById(R.id.goodsAllMessageTV);
        goodsPhoto = (ImageView) findViewById(R.id.goodsPhoto);
        collectIcon = (ImageView) findViewById(R.id.collectIV);
        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        shareLayout = (RelativeLayout) findViewById(R.id.shareRelative);

        timeText = (TextView) findViewById(R.id.TimeValues);
        addressText = (TextView) findViewById(R.id.addressValues);
        userNameText = (TextView) findViewById(R.id.userName);
        avgNumText = (TextView) findViewById(R.id.avgNum);
        monthNumText = (TextView) findViewById(R.id.monthNum);
        qualityText = (TextView) findViewById(R.id.sZLValue);
        attitudeText = (TextView) findViewById(R.id.sTDValue);
        speedText = (TextView) findViewById(R.id.sSXValue);
        appraiseNumText = (TextView) findViewById(R.id.pjNumValue);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        serviceWayIcon = (ImageView) findViewById(R.id.serviceWayIV);
        timeLayout = (RelativeLayout) findViewById(R.id.TimeRelative);
        addressLayout = (RelativeLayout) findViewById(R.id.serviceAdderssRelative);
        orderPanel = (RelativeLayout) findViewById(R.id.order_panel);
        userLayout = (RelativeLayout) findViewById(R.id.userMessageRelative);
        appraiseLayout = (RelativeLayout) findViewById(R.id.pjRelative);

        //设置监听事件
        subButton.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        appraiseLayout.setOnClickListener(this);

        //重置商品图片的大小
        ViewGroup.LayoutParams lParams = goodsPhoto.getLayoutParams();
        // Width and height both take ScreenUtil.screenWidth, giving a square photo as wide as that
        // value.
        lParams.height = ScreenUtil.screenWidth;
        lParams.width = ScreenUtil.screenWidth;
        goodsPhoto.setLayoutParams(lParams);
    }

    private void loadDetail() {
        // Asynchronous; refreshView runs only when detailCallback receives the answer.
        SverOthers.getSver(serviceId, detailCallback);
    }

    final void refreshView() {
        // Also guards against a call before the data has arrived.
        if (detail == null) return;

        List<Product_ItemEntity> products = detail.getProduct();
        if (products != null) {
            // Linear search by id, where the first match wins. With no match, product keeps its
            // previous value (null on the first load) and the product section stays blank.
            for (Product_ItemEntity p : products) {
                if (TextUtils.equals(p.getID(), productId)) {
                    product = p;
                    break;
                }
            }
        }

        //服务介绍
        if (product != null){
            titleText.setText(product.getName());
            goodsTitleText.setText(product.getName());
            // Price and unit are joined with no space, e.g. price "50" and unit "/h" give "¥50/h".
            priceText.setText("¥" + product.getPrice() + product.getPriceUnitName());
            contentText.setText(product.getContent());

            ImageLoader.display(goodsPhoto, product.getCover());
        }

        //用户基本信息
        User_ItemEntity user = detail.getUser();
        if (user != null) {
            ImageLoader.display(userIcon, user.getPhoto());
            userNameText.setText(user.getNick());
        }

        //统计信息
        ServiceStat_ItemEntity serviceStat = detail.getServiceStat();
        if (serviceStat != null) {
            // 获取评分
            float qualityScore = Helper.safeFloatValueOf(serviceStat.getAppraiseQulityScore());
            float attitudeScore = Helper.safeFloatValueOf(serviceStat.getAppraiseAttitudeScore());
            float speedScore = Helper.safeFloatValueOf(serviceStat.getAppraiseSpeedScore());

            // 显示文字
            monthNumText.setText("销量：" + serviceStat.getOrderNum());
            // One decimal, rounded: a score of 4.66 shows as "4.7".
            qualityText.setText(String.format("%.1f", qualityScore));
            attitudeText.setText(String.format("%.1f", attitudeScore));
            speedText.setText(String.format("%.1f", speedScore));
            String appText = String.format("顾客评价(%d)", Helper.safeIntValueOf(serviceStat.getAppraiseNum()));
            appraiseNumText.setText(appText);
        }

        // 服务信息
        Service_ItemEntity service = detail.getService();
        if (service != null) {
            // 上门或到店
            String method = getServiceMethod(service);
            booking.method = method;
            // Method "1" shows the address row and uses the user's saved address; any other method
            // hides the row and books at the service's own place.
            if (TextUtils.equals(method, "1")) {
                serviceWayIcon.setBackgroundResource(R.drawable.rwt_s);
                addressLayout.setVisibility(View.VISIBLE);
                // AddressStore holds what onActivityResult saved after the address screen. The
                // area is the current filter area, as after a pick.
                booking.street = AddressStore.getStreet();
                booking.address = AddressStore.getAddress();
                booking.latitude = AddressStore.getLatitude();
                booking.longitude = AddressStore.getLongitude();
                booking.area = MainApplication.localState.getFilterAreaId();
                // Street and address are concatenated with no separator and empty parts are
                // skipped, e.g. "Main St" and "No. 5" give "Main StNo. 5"; onActivityResult builds
                // the same text.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(booking.street)) sb.append(booking.street);
                if (!TextUtils.isEmpty(booking.address)) sb.append(booking.address);
                addressText.setText(sb.toString());
            } else {
                serviceWayIcon.setBackgroundResource(R.drawable.master_s);
                addressLayout.setVisibility(View.GONE);
                // For method "1" the area and coordinates come from the address screen or its
                // saved pick.
                booking.area = service.getArea();
                booking.street = service.getStreet();
                booking.address = service.getAddress();
                booking.latitude = Helper.safeDoubleValueOf(service.getLatitude());
                booking.longitude = Helper.safeDoubleValueOf(service.getLongitude());
                addressText.setText(booking.address);
            }

            // 定金
            String preFee = "定金预定¥" + service.getPreFee();
            subButton.setText(preFee);
        }

        // 隐藏完善信息栏和提交按钮
        findViewById(R.id.messgaeRelative).setVisibility(View.GONE);
        subButton.setVisibility(View.GONE);

        // Favourites are fetched once the detail has been shown; checkFavorite then sets the heart
        // icon.
        loadFavorites();
    }

    private String getServiceMethod(Service_ItemEntity service) {
        List<String> methods = service.getMethod();
        // A null or empty method list falls back to "1", the branch of refreshView that asks for
        // the user's address.
        return methods != null && methods.size() > 0 ? methods.get(0) : "1";
    }

    /**
     * Created with the activity, so the dialog writes picks into booking and refreshes the time
     * text.
     */
    private DatePickerListener dateListener = new DateSelectCallback(this);

    private void showDatePicker() {
        // No dialog is shown until the provider's data has arrived.
        if (detail == null) return;

        Service_ItemEntity service = detail.getService();
        // Multiple dates are allowed only when the service's multi-date flag is exactly "1"; a
        // missing service means a single date.
        boolean canMultiples = service != null && TextUtils.equals("1", service.getMultiDate());

        ServiceDate_ItemEntity sDate = detail.getServiceDate();

        // Indexes 1 to 7 are read below, so the returned array must hold at least eight lists;
        // index 0 is not used.
        List<String>[] daysList = Helper.getServiceDated(detail.getServiceDated());
        ServiceDate_ItemEntity sDate2 = new ServiceDate_ItemEntity();
        sDate2.setDay1(daysList[1]);
        sDate2.setDay2(daysList[2]);
        sDate2.setDay3(daysList[3]);
        sDate2.setDay4(daysList[4]);
        sDate2.setDay5(daysList[5]);
        sDate2.setDay6(daysList[6]);
        sDate2.setDay7(daysList[7]);

        // The dialog gets the provider's raw service dates plus the per-day lists built above.
        new DateSelectDialog(this, dateListener, sDate, sDate2,
                canMultiples, true).show(true);
    }

    final void refreshAppointmentText() {
        // booking.date and hour come from the last pick; both are null before any pick.
        String str = Helper.formatAppointmentDate(booking.date, booking.hour);
        timeText.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subBtn: {
                submitOrder();
                break;
            }
            case R.id.collectIV: {
                // The flag and icon flip at once, before the request answers.
                // FavoriteInsertCallback flips them back if the request fails and reloads the
                // favourites on success; insert and delete share that callback.
                if (!collected) {
                    UserFavoriteMode.insert("1", serviceId, favoriteInsertCallback);
                } else {
                    UserFavoriteMode.delete(favoriteId, favoriteInsertCallback);
                }
                collected = !collected;
                updateCollectIcon();
                break;
            }
            case R.id.backRelative: {
                this.finish();
                break;
            }
            case R.id.shareRelative: {
                // Sharing needs the matched product; without it the tap does nothing.
                if (product != null) {
                    String iconUrl = ImageLoader.getImageUrl(product.getCover());
                    String title = product.getContent();
                    String webUrl = ApiUrl.buildShareUrl("p", product.getVerifyCode(), product.getID());
                    SocialShare share = new SocialShare(this, title, iconUrl, webUrl, product.getName());
                    // Kept so onActivityResult can hand a platform sign-in result back to this
                    // share.
                    shareController = share.mController;
                    share.postShare();
                }
                break;
            }
            case R.id.TimeRelative:
                showDatePicker();
                break;
            case R.id.serviceAdderssRelative: {
                // The current street and address prefill the address screen; its pick returns
                // through REQUEST_ADDRESS.
                Intent i = new Intent(this, TaskRabbit_SerAddressAcrtivity.class);
                i.putExtra("extra_addr_name", booking.street);
                i.putExtra("extra_addr_detail", booking.address);
                startActivityForResult(i, REQUEST_ADDRESS);
                break;
            }
            case R.id.userMessageRelative: {
                Intent i = new Intent(ProductsSelfDetailActivity.this, TaskRabbit_PersonalMessageActivity.class);
                // The user and review screens both get serviceId, not productId, as extra_id.
                i.putExtra("extra_id", serviceId);
                startActivity(i);
                break;
            }
            case R.id.pjRelative: {
                Intent i = new Intent(ProductsSelfDetailActivity.this, TaskRabbit_TPMainActivity.class);
                i.putExtra("extra_id", serviceId);
                startActivity(i);
                break;
            }
            default:
                break;
        }
    }

    private void submitOrder() {
        // Validation failures toast their own message, while a failed build toasts a generic one.
        if (!validateInput()) return;
        if (!buildOrder()) {
            Toast.makeText(this, "订单数据错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The intent carries no extras; the order was prepared through Order.newInstance in
        // buildOrder. RESULT_OK back from this screen closes the product page too.
        Intent i = new Intent(this, TaskRabbit_OrderConfromActivity.class);
        startActivityForResult(i, REQUEST_ORDER);
    }

    private boolean validateInput() {
        boolean valid = false;
        String msg = "";
        // do/while(false) lets each failed check break out with its message; only falling through
        // to the end marks the input valid.
        do {
            if (TextUtils.isEmpty(booking.date)) {
                msg = "请选择预约时间!";
                break;
            }
            // An address is required only for method "1", and it is checked as the displayed text,
            // not as the booking fields.
            if (TextUtils.equals(booking.method, "1")) {
                if (TextUtils.isEmpty(addressText.getText().toString())) {
                    msg = "请填写服务地址!";
                    break;
                }
            }
            valid = true;
        } while (false);
        if (!valid) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        return valid;
    }

    private boolean buildOrder() {
        boolean valid = false;
        do {
            // An order needs both the provider's data and the matched product; otherwise the
            // method returns false and sets nothing.
            if (detail == null)
                break;
            Service_ItemEntity spvc = detail.getService();
            if (product == null)
                break;

            Order_ItemEntity entity = Order.newInstance();
            entity.setService(serviceId);
            entity.setProduct(productId);
            entity.setDate(booking.date);
            entity.setHour(booking.hour);
            entity.setMethod(booking.method);

            String price = product.getPrice();
            // An empty price counts as "0", e.g. price "" gives 0.0 and "35" gives 35.0; the
            // pre-fee below works the same way.
            entity.setPrice(Helper.safeFloatValueOf(TextUtils.isEmpty(price) ? "0" : price));

            String preFee = spvc.getPreFee();
            entity.setPreFee(Helper.safeFloatValueOf(TextUtils.isEmpty(preFee) ? "0" : preFee));

            entity.setArea(booking.area);
            entity.setStreet(booking.street);
            // Coordinates are stored as float, so some double precision is lost.
            entity.setLatitude((float) booking.latitude);
            entity.setLongitude((float) booking.longitude);
            // The address is the displayed text: street plus address for method "1", or the
            // service's own address otherwise.
            entity.setAddress(addressText.getText().toString());

            entity.setServiceMobile(spvc.getMobile());
            // The user's mobile comes from the logged-in account.
            entity.setUserMobile(LoginMode.getAccount().getMobile());

            valid = true;
        } while (false);
        return valid;
    }

    /**
     * Field initialisers run before onCreate, so the callbacks exist by the time loadDetail and
     * the favourite requests use them.
     */
    private ResultCallback<SverOthers_Entity> detailCallback = new SverOthersCallback(this);

    ResultCallback<UserFavorite_ItemEntity> favoriteListCallback = new FavoriteListCallback(this);
    private ResultCallback<UserFavorite_ItemEntity> favoriteInsertCallback = new FavoriteInsertCallback(this);

    /**
     * True while this service is in the user's favourites; favoriteId is that favourite's id, used
     * to delete it, and is null when none matched.
     */
    private boolean collected;
    String favoriteId;

    private void loadFavorites() {
        UserFavoriteMode.getAll(favoriteListCallback);
    }

    final void checkFavorite() {
        List<UserFavorite_ItemEntity> list = UserFavoriteMode.getRowsInstance();
        // An empty or missing list leaves collected, favoriteId and the icon as they were.
        if (list == null || list.size() == 0) return;
        collected = false;
        favoriteId = null;
        for (UserFavorite_ItemEntity entity : list) {
            // Favourites match by serviceId, so every product of one service shares the same
            // heart.
            if (TextUtils.equals(serviceId, entity.getService())) {
                favoriteId = entity.getID();
                collected = true;
                break;
            }
        }
        updateCollectIcon();
    }

    private void updateCollectIcon() {
        if (collected) collectIcon.setBackgroundResource(R.drawable.w_xin);
        else collectIcon.setBackgroundResource(R.drawable.r_xin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        com.umeng.socialize.sso.UMSsoHandler handler;
        // Share sign-in results are passed on first, whatever the request code, before this
        // screen's own codes are checked.
        if (shareController != null
                && (handler = shareController.getConfig().getSsoHandler(requestCode)) != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Cancelled or failed results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ORDER: {
                    // A confirmed order closes this product page as well.
                    finish();
                    break;
                }

                case REQUEST_ADDRESS: {
                    // Without data, the booking keeps its old street, address and coordinates, but
                    // the area and the stored address are still updated below.
                    if (data != null) {
                        booking.street = data.getStringExtra("extra_addr_name");
                        booking.address = data.getStringExtra("extra_addr_detail");
                        booking.latitude = data.getDoubleExtra("extra_addr_latitude", 0);
                        booking.longitude = data.getDoubleExtra("extra_addr_longitude", 0);
                    }
                    booking.area = MainApplication.localState.getFilterAreaId();

                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(booking.street)) sb.append(booking.street);
                    if (!TextUtils.isEmpty(booking.address)) sb.append(booking.address);
                    // Saved so a later refreshView reads this pick back from AddressStore.
                    AddressStore.save(booking.street, booking.address, booking.latitude, booking.longitude);
                    addressText.setText(sb.toString());
                    break;
                }
            }
        }
    }

    /**
     * Plain holder of the booking fields; all start null or 0.0 until refreshView, the date dialog
     * or the address screen fill them.
     */
    class Booking {
        public String date, hour, method, area, street, address;
        public double latitude, longitude;

        private Booking() {}
    }

    /**
     * The picked day and hour become the booking's and are shown.
     */
    static final class DateSelectCallback implements DatePickerListener {
        private final ProductsSelfDetailActivity owner;

        DateSelectCallback(ProductsSelfDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onDateSelected(String date, String hour) {
            owner.booking.date = date;
            owner.booking.hour = hour;
            owner.refreshAppointmentText();
        }
    }

    /**
     * The provider's data came back: keep it and show the product.
     */
    static final class SverOthersCallback extends ResultCallback<SverOthers_Entity> {
        private final ProductsSelfDetailActivity owner;

        SverOthersCallback(ProductsSelfDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(SverOthers_Entity data) {
            // detail must be set before refreshView, which reads it.
            owner.detail = data.getSver();
            owner.refreshView();
        }
    }

    /**
     * The user's favourites came back (UserFavoriteMode holds them).
     */
    static final class FavoriteListCallback extends ResultCallback<UserFavorite_ItemEntity> {
        private final ProductsSelfDetailActivity owner;

        FavoriteListCallback(ProductsSelfDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(UserFavorite_ItemEntity data) {
            // The passed entity is not read; checkFavorite takes the whole list that
            // UserFavoriteMode holds.
            owner.checkFavorite();
        }
    }

    /**
     * A favourite was added or removed: the favourites are read again, so a later removal has the
     * favourite's id.
     */
    static final class FavoriteInsertCallback extends ResultCallback<UserFavorite_ItemEntity> {
        private final ProductsSelfDetailActivity owner;

        FavoriteInsertCallback(ProductsSelfDetailActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(UserFavorite_ItemEntity data) {
            owner.loadFavorites();
        }

        @Override
        public void onFinish(boolean success, int code, UserFavorite_ItemEntity data) {
            // A failed request takes back the flip made at the tap.
            if (!success) {
                owner.collected = !owner.collected;
                owner.updateCollectIcon();
            }
        }
    }
}
