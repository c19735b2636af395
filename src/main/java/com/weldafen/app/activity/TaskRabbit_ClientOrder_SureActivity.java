/*
 * Shows one order to its client as two swipeable pages, a status page and a message page, each run
 * as a child activity whose decor view becomes a ViewPager page. The order id comes from the
 * launching intent and is fetched through Order.get. OrderCallback then rewrites the order's
 * status log and hands the same order object to both child pages. Header buttons and tab buttons
 * act on the screen, and an indicator line is animated on page changes. A broadcast receiver for
 * new messages also leads back into loadOrder. After a child result of RESULT_OK or a call to
 * refreshOrder, leaving by the back key or the back row reports RESULT_OK to the caller.
 */
package com.weldafen.app.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.StatusLog_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.User;
import com.weldafen.app.util.ShareHelper;
import com.weldafen.app.manager.AppSession;

import java.util.ArrayList;
import java.util.List;

public class TaskRabbit_ClientOrder_SureActivity extends ActivityGroup {
    private static final AppLogger log = AppLogger.getLogger("TaskRabbit_ClientOrder_SureActivity");
    Context context = null;
    LocalActivityManager localActivityManager = null;

    ViewPager viewPager = null;

    private ImageView lineImage;
    TabHost tabHost = null;
    /**
     * Horizontal start of the indicator line in pixels. It is half the screen width minus the
     * indicator bitmap width, and is set once in initLineIndicator.
     */
    private int lineOffset = 0;
    private int lineWidth;
    /**
     * Index of the page selected last. PageChangeListener reads it to choose where the slide
     * starts, then overwrites it.
     */
    private int currentTab = 0;

    private BroadcastReceiver newMessageReceiver;

    private Button statusButton;
    private Button messageButton;

    /**
     * Order id taken from the extra_id intent extra. It is passed unchanged to Order.get on every
     * load, so without the extra it is null.
     */
    private String requestId = "";
    /**
     * One callback instance serves the first load and every reload.
     */
    private ResultCallback<Order_Entity> orderCallback = new OrderCallback(this);
    /**
     * Latest order received. It is replaced on each load that has a row, and both child pages are
     * given this same object.
     */
    Order_ItemEntity order;
    /**
     * Copied from the order in dispatchOrderToPages, as an empty string when the order has none.
     * The call row uses it together with orderId.
     */
    String serviceMobile;
    String orderId;

    private RelativeLayout backLayout;
    private RelativeLayout callPhoneLayout;
    private ImageView backImage;
    private ImageView phoneImage;
    private TextView userNameText;

    private String statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because readIntent must set requestId before loadOrder uses
        // it. Both child pages are also started before the load, since dispatchOrderToPages finds
        // them by id and skips any it cannot find.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__clientorder__sure);
        context = this;
        localActivityManager = getLocalActivityManager();

        readIntent();
        initLineIndicator();
        bindViews();
        setupViewPager();

        loadOrder();

        registerNewMsgReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page start and the resume to the analytics agent; onPause reports the
        // matching end and pause.
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before teardown. unregisterNewMsgReceiver also clears the
        // field, so a second call does nothing.
        unregisterNewMsgReceiver();
        super.onDestroy();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which replaces the
            // empty-string default.
            requestId = intent.getStringExtra("extra_id");
        }
    }

    private void bindViews() {
        statusButton = (Button) findViewById(R.id.statusBtn);
        messageButton = (Button) findViewById(R.id.messageAll_Btn);
        // The buttons only move the pager. The indicator line moves through PageChangeListener,
        // like after a swipe.
        statusButton.setOnClickListener(new TabClickListener(0));
        messageButton.setOnClickListener(new TabClickListener(1));


        backImage = (ImageView) findViewById(R.id.OrderSure_back);
        phoneImage = (ImageView) findViewById(R.id.OrderSure_phoneNum);
        userNameText = (TextView) findViewById(R.id.OrderSure_userName);

        backLayout = (RelativeLayout) findViewById(R.id.backRelative);
        callPhoneLayout = (RelativeLayout) findViewById(R.id.callPhoneRelative);
        backLayout.setOnClickListener(headerClickListener);
        callPhoneLayout.setOnClickListener(headerClickListener);
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        ArrayList<View> pageViews = new ArrayList<View>();
        // Each child activity is started under a fixed id, and dispatchOrderToPages uses the same
        // ids to find them again.
        View statusView = startChildActivity("OrderSureStatus_Activity", new Intent(context, ClientOrderSureStatus_Activity.class));
        pageViews.add(statusView);
        View messageView = startChildActivity("OrderSureMessage_Activity", new Intent(context, ClientOrderSureMessage_Activity.class));
        pageViews.add(messageView);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The listener is attached after page 0 is selected, so that first selection plays no
        // indicator animation.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }


    private void loadOrder() {
        // Every reload comes through here with the same requestId: the first load, refreshOrder, a
        // child result and the new-message broadcast.
        Order.get(orderCallback, requestId);
    }

    final void showUserName(){
        if (order != null) {
            userNameText.setText(order.getSverNick());
        }
    }

    /**
     * Stores a reversed copy of the status log rather than changing the original list. For
     * example, a log [a, b, c] ends up as [c, b, a]. A null order or a null log leaves everything
     * unchanged.
     */
    final void reverseStatusLog(Order_ItemEntity data) {
        if (data == null) {
            return;
        }

        List<StatusLog_ItemEntity> logs = data.getStatusLog();
        if (logs == null) {
            return;
        }
        List<StatusLog_ItemEntity> list = new ArrayList<StatusLog_ItemEntity>();

        for (int i = logs.size() - 1; i >= 0; i--) {
            list.add(logs.get(i));
        }

        data.setStatusLog(list);
    }

    /**
     * When the status parses to 100, the whole log is replaced by one entry with status "100" and
     * the order's create time. Any other status leaves the log as it is. Because OrderCallback
     * runs this after reverseStatusLog, earlier entries are dropped for status 100.
     */
    final void addCreateStatus(Order_ItemEntity data) {
        if (data == null) {
            return;
        }

        int status = Helper.safeIntValueOf(data.getStatus());

        if (status == 100) {
            StatusLog_ItemEntity log = new StatusLog_ItemEntity();
            log.setStatus("100");
            log.setTime(data.getCreateTime());

            List<StatusLog_ItemEntity> list = new ArrayList<StatusLog_ItemEntity>();
            list.add(log);
            data.setStatusLog(list);
        }
    }

    final void filterStatusLog(Order_ItemEntity data) {
        if (data == null) {
            return;
        }
        List<StatusLog_ItemEntity> logs = data.getStatusLog();
        if (logs == null) {
            return;
        }

        // A new list is built in the existing order, so the result can be empty. An empty result
        // is stored as an empty list, not as null.
        List<StatusLog_ItemEntity> list = new ArrayList<StatusLog_ItemEntity>();

        // keep only the entries whose status is marked for display
        for (StatusLog_ItemEntity log : logs) {
            int status = Helper.safeIntValueOf(log.getStatus());
            String display = Order.getOrderStatusEntity(status).getDisplay1();
            // TextUtils.equals treats a null display value as not equal to "1", so such entries
            // are left out.
            if (TextUtils.equals(display, "1")) {
                list.add(log);
            }
        }

        data.setStatusLog(list);
    }

    /**
     * Marks that the order may have changed while this screen was open. It is read only when
     * leaving and is never reset.
     */
    private boolean resultOk = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The key event is still passed on, so the default back handling closes the activity after
        // the result is set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && resultOk) {
            setResult(RESULT_OK);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code is ignored, and requestCode is not checked.
        if (resultCode == RESULT_OK) {
            resultOk = true;
            refreshOrder();
        }
    }

    public void refreshOrder() {
        // A forced reload; it marks the order as changed before fetching.
        resultOk = true;
        loadOrder();
    }

    final void dispatchOrderToPages() {
        // This relies on order being non-null. OrderCallback calls it only after storing a
        // non-null row.
        serviceMobile = order.getServiceMobile();
        orderId = order.getID();
        if (serviceMobile == null) {
            serviceMobile = "";
        }
        ClientOrderSureStatus_Activity child1 = (ClientOrderSureStatus_Activity) localActivityManager.getActivity("OrderSureStatus_Activity");
        if (child1 != null) {
            child1.bindOrder(order);
        }

        ClientOrderSureMessage_Activity child2 = (ClientOrderSureMessage_Activity) localActivityManager.getActivity("OrderSureMessage_Activity");
        if (child2 != null) {
            child2.bindOrder(order);
        }
    }

    private void registerNewMsgReceiver() {
        if (newMessageReceiver == null) {
            newMessageReceiver = new NewMessageReceiver();
        }

        IntentFilter filter = new IntentFilter();
        // Only this one action is received. Each one triggers a full reload of the order.
        filter.addAction("action_newmsg_clientorder");
        registerReceiver(newMessageReceiver, filter);
    }

    private void unregisterNewMsgReceiver() {
        if (newMessageReceiver != null) {
            unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        }
    }

    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("action_newmsg_clientorder")) {
                // AppSession is told about the message before the order is fetched again.
                AppSession.getInstance().onNewMessage();
                loadOrder();
            }
        }
    }

    private void initLineIndicator() {
        lineImage = (ImageView) findViewById(R.id.line1);
        // The bitmap is decoded only to read its width.
        lineWidth = BitmapFactory.decodeResource(getResources(), R.drawable.orderskyblue).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        lineImage.measure(screenWidth / 2, 2);
        lineOffset = screenWidth / 2 - lineWidth;
        Matrix matrix = new Matrix();
        matrix.postTranslate(lineOffset, 0);
        lineImage.setImageMatrix(matrix);
    }

    private View startChildActivity(String id, Intent intent) {
        // startActivity returns the child's window, and its decor view is the view the pager shows
        // as a page.
        return localActivityManager.startActivity(id, intent).getDecorView();
    }

    View.OnClickListener headerClickListener = new HeaderClickListener(this);

    public class TabClickListener implements View.OnClickListener {
        /**
         * Pager index this button selects: 0 for the status page, 1 for the message page.
         */
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    // moves the indicator line under the selected tab
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed when the listener is built. setupViewPager builds it after initLineIndicator
         * has set both values, so with 340 and 200 the result is 540.
         */
        int messageOffset = lineOffset + lineWidth;
        int descOffset = messageOffset;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The slides are X translations relative to the matrix position. Page 0 sits at 0 and
            // page 1 at messageOffset, so going from page 0 to page 1 with messageOffset 540 moves
            // the line from 0 to 540.
            Animation animation = null;
            switch (index) {
                case 0:
                    if (currentTab == 1) {
                        animation = new TranslateAnimation(messageOffset, 0, 0, 0);
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(descOffset, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(0, messageOffset, 0, 0);
                    } else {
                        if (currentTab == 2) {
                            animation = new TranslateAnimation(descOffset, messageOffset, 0, 0);
                        }
                    }
                    break;
                case 2:
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(lineOffset, descOffset, 0, 0);
                    } else if (currentTab == 1) {
                        animation = new TranslateAnimation(messageOffset, descOffset, 0, 0);
                    }
                    break;
                default:
                    break;
            }
            // currentTab is updated here so the next selection starts its slide from this page's
            // position.
            currentTab = index;
            // setFillAfter keeps the line at its end position after the 300 ms slide, instead of
            // jumping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            lineImage.startAnimation(animation);
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * A fixed list of views built beforehand. Each page object is the view itself, which
         * isViewFromObject compares by identity.
         */
        List<View> pageViews = new ArrayList<View>();

        public ViewPagerAdapter(ArrayList<View> pageViews_) {
            pageViews = pageViews_;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /** The loaded order: its status log newest first, only the buyer's entries, handed to both pages. */
    static final class OrderCallback extends ResultCallback<Order_Entity> {
        /**
         * Held so the callback can write the activity's fields and call its steps in order.
         */
        private final TaskRabbit_ClientOrder_SureActivity owner;

        OrderCallback(TaskRabbit_ClientOrder_SureActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(Order_Entity data) {
            // A response with no row leaves the previous order and the pages as they were.
            if (data.getRow() == null) {
                return;
            }
            owner.order = data.getRow();
            // All three log steps change the same object before anything is shown. The filter runs
            // last, so it also applies to the entry addCreateStatus may insert.
            owner.reverseStatusLog(owner.order);
            owner.addCreateStatus(owner.order);
            owner.filterStatusLog(owner.order);
            owner.showUserName();
            owner.dispatchOrderToPages();
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            // Shows only a short toast with the server message; the order already shown stays on
            // screen.
            Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Back (telling the list to reload when the order changed) and the call to the provider. */
    static final class HeaderClickListener implements View.OnClickListener {
        private final TaskRabbit_ClientOrder_SureActivity owner;

        HeaderClickListener(TaskRabbit_ClientOrder_SureActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The back row follows the same resultOk rule as the back key in dispatchKeyEvent.
            switch (v.getId()) {
                case R.id.backRelative:
                    if (owner.resultOk) {
                        owner.setResult(RESULT_OK);
                    }
                    owner.finish();
                    break;
                case R.id.callPhoneRelative:
                    // Until the first order has been dispatched, serviceMobile and orderId are
                    // both still null.
                    new ShareHelper(owner, owner.serviceMobile, true, owner.orderId, User.getInstance().getID()).show();
                    break;
                default:
                    break;
            }
        }
    }

}
