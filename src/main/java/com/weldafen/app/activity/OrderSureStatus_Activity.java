/*
 * Shows one order's status header and status log, and lets the user confirm the service, cancel it
 * or appraise it. The parent activity must be a TaskRabbit_Order_SureActivity: cancelling calls
 * its share(false), appraising starts TaskRabbit_DrawBackRwtActivity through it, and a successful
 * confirmation asks it to reload the order. Content comes in through showOrder, which picks one of
 * three headers from the numeric status and fills the log list. Confirming is an asynchronous
 * server call; its callback either refreshes through the parent or shows the server's message.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.adapter.StatusLogAdapter;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.net.ResultCallback;
import com.umeng.analytics.MobclickAgent;

public class OrderSureStatus_Activity extends Activity implements View.OnClickListener {
    private static final AppLogger LOG = AppLogger.getLogger("OrderSureStatus_Activity");
    private ListView orderListView;   
    private LinearLayout confirmHeader;//顶部确认服务菜单
    private RelativeLayout appraiseHeader; //顶部评论头
    private RelativeLayout textHeader;
    
    private Button sureButton;//确认服务按钮
    private Button drawBackButton;//撤单按钮
    private Button appraiseButton;//评价按钮
    private TextView statusText;//状态文本
    
    private AdapterView.OnItemClickListener itemClickListener = new OrderStatusItemClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sure_status_);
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

    private void bindViews() {
        confirmHeader = (LinearLayout) findViewById(R.id.os_confirm_header);
        sureButton = (Button)findViewById(R.id.sureOrderBtn);
        drawBackButton = (Button)findViewById(R.id.drawBackBtn);
        appraiseHeader = (RelativeLayout)findViewById(R.id.os_appraise_header);
        appraiseButton = (Button)findViewById(R.id.appraiseBtn);
        textHeader = (RelativeLayout)findViewById(R.id.os_text_header);
        statusText = (TextView)findViewById(R.id.orderstatus_text);
        orderListView = (ListView)findViewById(R.id.OrderSure_ListView);
        // All three buttons share onClick, which tells them apart by view id.
        sureButton.setOnClickListener(this);
        drawBackButton.setOnClickListener(this);
        appraiseButton.setOnClickListener(this);
    }
    
    /**
     * Set by showOrder. The button handlers check it for null, since a tap can come before any
     * order is shown.
     */
    Order_ItemEntity order;
    
    public void showOrder(Order_ItemEntity data) {
        order = data;
        if (order == null)
            return;

        // This number drives both the header choice below and the status name lookup.
        int orderStatus = Helper.safeIntValueOf(order.getStatus());
        OrderStatus_ItemEntity orderStatusEntity = Order.getOrderStatusEntity(orderStatus);
        // All three headers are hidden first so that exactly one is visible after the branch, even
        // when showOrder runs again with a different status.
        confirmHeader.setVisibility(View.GONE);
        appraiseHeader.setVisibility(View.GONE);
        textHeader.setVisibility(View.GONE);
        
        // 200 shows the confirm/cancel header and 750 the appraise header. Any other value, such
        // as 300, shows the text header with the status name.
        if (orderStatus == 200) {
            confirmHeader.setVisibility(View.VISIBLE);
        } else if (orderStatus == 750) {
            appraiseHeader.setVisibility(View.VISIBLE);
        } else {
            textHeader.setVisibility(View.VISIBLE);
            statusText.setText(orderStatusEntity.getName2());
        }
        
        // With no log the adapter is not replaced, so the list keeps whatever it showed before.
        if (order.getStatusLog() != null) {
            StatusLogAdapter statusAdapter = new StatusLogAdapter(order, order.getStatusLog(), this, true);
            orderListView.setAdapter(statusAdapter);
        }
        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.sureOrderBtn: 
            confirmOrder();
            break;
        // Cancelling goes to the host's share(false), and the cast requires the parent to be a
        // TaskRabbit_Order_SureActivity.
        case R.id.drawBackBtn: 
            ((TaskRabbit_Order_SureActivity)getParent()).share(false);
            break;
        case R.id.appraiseBtn: 
            if (order != null) {
                Intent intent = new Intent(this, TaskRabbit_DrawBackRwtActivity.class);
                intent.putExtra("extra_id", order.getID());
                // Started from the parent, so the result for request code 1 goes to the parent's
                // onActivityResult, not to this activity.
                getParent().startActivityForResult(intent, 1);
            }
            break;
        }
    }
    
    private ResultCallback<Order_Entity> confirmCallback = new OrderConfirmCallback(this);
    private void confirmOrder() {
        if (order != null) {
            // Sends only the order id; the outcome arrives in OrderConfirmCallback.
            Order.SverConfirm(confirmCallback, order.getID());
        }
    }
    
    /**
     * Reloading is left to the host activity, cast the same way as for cancelling.
     */
    final void refreshOrders() {
        
        ((TaskRabbit_Order_SureActivity)getParent()).reloadOrder();
    }

    /** The status rows only show the log: a tap on one opens nothing. */
    static final class OrderStatusItemClickListener implements AdapterView.OnItemClickListener {
        private final OrderSureStatus_Activity owner;

        OrderStatusItemClickListener(OrderSureStatus_Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /** The order is confirmed: the host loads it again; a refusal is told. */
    static final class OrderConfirmCallback extends ResultCallback<Order_Entity> {
        private final OrderSureStatus_Activity owner;

        OrderConfirmCallback(OrderSureStatus_Activity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(Order_Entity result) {
            owner.refreshOrders();
        }

        @Override
        public void onFailed(Throwable t, int errno, String strMsg) {
            Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
