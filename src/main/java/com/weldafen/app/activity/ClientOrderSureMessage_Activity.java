/*
 * Shows one booked order to the client: its status text, countdown, amounts, provider, phone,
 * time, address and note, plus a product card. The client can also cancel the booking or book the
 * same product again. It expects to be hosted by TaskRabbit_ClientOrder_SureActivity, and
 * bindOrder supplies the order. bindOrder fills the views and then fetches the product, whose card
 * is filled when ProductCallback fires. Cancelling runs through the confirm dialog, Order.cancel,
 * the refund notice and finally the parent's reload, each step started by the one before.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.entity.OrderStatus_ItemEntity;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.Product;
import com.weldafen.app.mode.ServiceMethod;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.util.ConfirmDialog;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.RefundDialog;

public class ClientOrderSureMessage_Activity extends Activity implements
		OnClickListener {

	private TextView drawBackWaitTv;
	private TextView rightTv;
	private TextView goodsNameTv;
	private TextView goodsSubTv;
	private TextView goodsContentTv;
	private TextView serviceKindsTv;
	private TextView phoneTv;
	private TextView timeTv;
	private TextView addressTv;
	private TextView userNameTv;
	private TextView moneyTv;
	private TextView forgetContentTv;

	private ImageView goodsPhotoView;
	private ImageView userIconView;
	
	private Button appointmentButton;
	private Button cancelAppointmentButton;

	/**
	 * Null until bindOrder; the rebook button and cancelOrder check it before use.
	 */
	private Order_ItemEntity orderItem;

	/**
	 * Both dialogs are built on first use and then reused for the life of the activity.
	 */
	ConfirmDialog cancelDialog;
	RefundDialog refundDialog;

	/**
	 * Callbacks and listeners are created once per activity and reach it through their owner
	 * field.
	 */
	private ResultCallback<Product_ItemEntity> productCallback = new ProductCallback(
			this);

	private OnClickListener cancelClickListener = new CancelClickListener(this);
	private OnClickListener refundClickListener = new RefundClickListener(this);

	private ResultCallback<Order_Entity> cancelOrderCallback = new CancelOrderCallback(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientorder_sure_message_);

		// Finds and wires the views. bindOrder writes to these fields, so it must be called after
		// onCreate.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page start and end calls are paired across onResume and onPause.
		com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private void initViews() {
		drawBackWaitTv = (TextView) this.findViewById(R.id.DrawBack_wait_TV);
		rightTv = (TextView) this.findViewById(R.id.Right_TV);
		goodsNameTv = (TextView) this.findViewById(R.id.goodsNameTV);
		goodsSubTv = (TextView) this.findViewById(R.id.goodsSubTV);
		goodsContentTv = (TextView) this.findViewById(R.id.goodsDisContentTV);
		serviceKindsTv = (TextView) this.findViewById(R.id.serviceKindsTV);
		phoneTv = (TextView) this.findViewById(R.id.phoneTV);
		timeTv = (TextView) this.findViewById(R.id.time);
		addressTv = (TextView) this.findViewById(R.id.address);
		userNameTv = (TextView) this.findViewById(R.id.userName);
		moneyTv = (TextView) this.findViewById(R.id.moneyTV);
		goodsPhotoView = (ImageView) this.findViewById(R.id.goodsPhoto);
		userIconView = (ImageView) this.findViewById(R.id.userIcon);
		appointmentButton = (Button) this.findViewById(R.id.appoinmentBtn);
		cancelAppointmentButton = (Button) this
				.findViewById(R.id.cancelappoinmentBtn);

		forgetContentTv = (TextView) this.findViewById(R.id.forgetContent);

		appointmentButton.setOnClickListener(this);
		cancelAppointmentButton.setOnClickListener(this);
	}

	/**
	 * A null order is only stored, and the views keep their old content. A status that is not an
	 * integer string counts as 0.
	 */
	public void bindOrder(Order_ItemEntity orderItem) {
		this.orderItem = orderItem;

		if (this.orderItem != null) {
			int status = Helper.safeIntValueOf(this.orderItem.getStatus());
			// The countdown is derived for every order but shown only in the 200 to 300 range
			// below.
			String countDown = Helper.calOrderCountDownText(Helper.parseTime(
					this.orderItem.getDate(), this.orderItem.getHour()), false);
			// For example, status 250 shows the countdown, while 100 or 500 hides it.
			if (status >= 200 && status <= 300) {
				this.rightTv.setVisibility(View.VISIBLE);
				this.rightTv.setText(countDown);
			} else {
				this.rightTv.setVisibility(View.GONE);
			}

			OrderStatus_ItemEntity orderStatus = Order
					.getOrderStatusEntity(status);
			drawBackWaitTv.setText(orderStatus.getName1());
			// 显示按钮
			if (TextUtils.equals(orderStatus.getCancel1(), "1")) {
				cancelAppointmentButton.setVisibility(View.VISIBLE);
			} else {
				cancelAppointmentButton.setVisibility(View.GONE);
			}
			// Statuses 740 to 1000 show the button that reopens the product page to book again.
			if (status >= 740 && status <= 1000) {
				appointmentButton.setVisibility(View.VISIBLE);
			} else {
				appointmentButton.setVisibility(View.GONE);
			}

			String subMoney;
			float moneyValue = this.orderItem.getAppFee();
			float payMoney = this.orderItem.getPayFee();
			// && binds tighter than ||, so the second test means 740 to 759, or exactly 1000. For
			// example, 300 and 1000 show the paid amount, while 600 and 760 hide it.
			if (status >= 200 && status <= 500) {
				this.moneyTv.setVisibility(View.VISIBLE);
				// A float prints in Java's form, so a payFee of 100 shows as 100.0 and 99.5 shows
				// as 99.5.
				this.moneyTv.setText("已付金额：¥" + payMoney);
			} else if (status >= 740 && status <= 759 || status == 1000) {
				this.moneyTv.setVisibility(View.VISIBLE);
				this.moneyTv.setText("已付金额：¥" + payMoney);
			} else {
				this.moneyTv.setVisibility(View.GONE);
			}

			subMoney = "金额¥" + moneyValue;

			ImageLoader.display(this.userIconView, this.orderItem.getSverPhoto());
			this.userNameTv.setText(this.orderItem.getSverNick());
			this.goodsSubTv.setText(subMoney);
			this.serviceKindsTv.setText("服务方式："
					+ ServiceMethod.getServiceMethodName(this.orderItem
							.getMethod()));
			this.phoneTv.setText("电话：" + this.orderItem.getServiceMobile());

			// Only status 100 hides the phone; every other status shows it.
			if (status == 100) {
				this.phoneTv.setVisibility(View.GONE);
			} else {
				this.phoneTv.setVisibility(View.VISIBLE);
			}

			String orderDate = Helper.formatOrderDate(
					this.orderItem.getDate(), this.orderItem.getHour());

			this.timeTv.setText("预约时间：" + orderDate);
			this.addressTv.setText("地址：" + this.orderItem.getAddress());
			forgetContentTv.setText(this.orderItem.getMemo());

			// Service method "1" hides the address line; any other value, null included, shows it.
			if (TextUtils.equals(this.orderItem.getMethod(), "1") == true) {
				this.addressTv.setVisibility(View.GONE);
			} else {
				this.addressTv.setVisibility(View.VISIBLE);
			}

			// The product arrives later through productCallback, so the card can lag behind the
			// order text.
			this.loadProduct(this.orderItem.getProduct());
		}
	}

	private void loadProduct(String productId) {
		Product.get(this.productCallback, productId);
	}

	/**
	 * Reads the shared Product.getInstance() rather than a passed result. When that is null, the
	 * card keeps its old content.
	 */
	final void bindProduct() {
		Product_ItemEntity product = Product.getInstance();
		if (product != null) {
			ImageLoader.display(this.goodsPhotoView, product.getCover());
			this.goodsNameTv.setText(product.getName());
			this.goodsContentTv.setText(product.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appoinmentBtn:
			if (this.orderItem != null) {
				Intent intent = new Intent(this, ProductsDetailActivity.class);
				intent.putExtra("extra_service_id",
						this.orderItem.getService());
				intent.putExtra("extra_id",
						this.orderItem.getProduct());

				this.startActivity(intent);
			}
			break;
		case R.id.cancelappoinmentBtn:
			this.showCancelDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Texts and listeners are set again on each show. Both buttons share cancelClickListener,
	 * which acts only on the confirm button.
	 */
	private void showCancelDialog() {
		if (this.cancelDialog == null) {
			this.cancelDialog = new ConfirmDialog(this);
		}
		this.cancelDialog.setTitle("提示");
		this.cancelDialog.setMessage("取消预订后卖家将不能为您提供服务了，是否继续？");
		this.cancelDialog.setNegativeButton("取消",
				this.cancelClickListener);
		this.cancelDialog.setPositiveButton("确定",
				this.cancelClickListener);
		this.cancelDialog.show();
	}

	final void showRefundDialog() {
		if (this.refundDialog == null) {
			this.refundDialog = new RefundDialog(this);
		}

		this.refundDialog.setTitle("提示");
		this.refundDialog.setMessage("客服将在48小时内为您办理退款，请注意查收。");
		this.refundDialog.setPositiveButton("确定",
				this.refundClickListener);
		this.refundDialog.show();
	}

	/**
	 * Does nothing without a bound order; the result goes to cancelOrderCallback.
	 */
	final void cancelOrder() {
		if (this.orderItem != null) {
			Order.cancel(this.cancelOrderCallback, this.orderItem.getID());
		}
	}

	/**
	 * Requires a TaskRabbit_ClientOrder_SureActivity host. With another parent the cast throws,
	 * and with no parent getParent() is null and the call throws.
	 */
	final void refreshParent() {
		TaskRabbit_ClientOrder_SureActivity activity = (TaskRabbit_ClientOrder_SureActivity) this
				.getParent();
		activity.refreshOrder();
	}

	/** The order's product: its cover, name and text fill the product card. */
	static final class ProductCallback extends ResultCallback<Product_ItemEntity> {
		private final ClientOrderSureMessage_Activity owner;

		ProductCallback(ClientOrderSureMessage_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Product_ItemEntity data) {
			// The data argument is unused; bindProduct picks up the product from Product's shared
			// instance.
			owner.bindProduct();
		}
	}

	/** The cancel question: only its confirm button cancels the booking. */
	static final class CancelClickListener implements OnClickListener {
		private final ClientOrderSureMessage_Activity owner;

		CancelClickListener(ClientOrderSureMessage_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.dialog_confirm) {
				owner.cancelOrder();
			}
		}
	}

	/** The booking is cancelled: the buyer is told of the refund. */
	static final class CancelOrderCallback extends ResultCallback<Order_Entity> {
		private final ClientOrderSureMessage_Activity owner;

		CancelOrderCallback(ClientOrderSureMessage_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onResult(Order_Entity data) {
			owner.showRefundDialog();
		}

		@Override
		public void onFailed(Throwable t, int errno, String strMsg) {
			// A failed cancel only shows the server message; no dialog opens and the view stays as
			// it was.
			Toast.makeText(owner, strMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/** The refund notice read: the order is loaded again, now cancelled. */
	static final class RefundClickListener implements OnClickListener {
		private final ClientOrderSureMessage_Activity owner;

		RefundClickListener(ClientOrderSureMessage_Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Any click passed here reloads the order; unlike CancelClickListener, there is no id
			// check.
			owner.refreshParent();
		}
	}
}
