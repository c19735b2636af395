/*
 * Shows the screen where the user pays the rest of an order after its deposit. On create it takes
 * the shared order from Order.getInstance(), fills the shop and deposit views, and starts three
 * async loads: product, service stats and the user's red papers, which are filtered down to the
 * usable ones. Each edit of the amount or choice of red paper reruns computePayMoney, then
 * updatePayPanel and updateSureButton, which all read payMoney. On confirm, a positive balance
 * goes through AliPay or UniPay, whose result comes back through the Handler. A zero balance is
 * sent with Order.finalRedPaper instead, and either path ends with RESULT_OK.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.AppLogger;
import com.weldafen.app.Pay.AliPay;
import com.weldafen.app.Pay.PayInterface;
import com.weldafen.app.Pay.UniPay;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.OrderConfromEntity;
import com.weldafen.app.entity.Order_Entity;
import com.weldafen.app.entity.Order_ItemEntity;
import com.weldafen.app.entity.Product_ItemEntity;
import com.weldafen.app.entity.RedPaper_ItemEntity;
import com.weldafen.app.entity.ServiceStat_ItemEntity;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.UserRedPaper_Entity;
import com.weldafen.app.entity.UserRedPaper_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.Order;
import com.weldafen.app.mode.Product;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.mode.UserRedPaper;
import com.weldafen.app.util.BankNameUtil;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.LoadingDialog;
import com.weldafen.app.util.RedPaperListDialog;
import com.weldafen.app.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 最后要支付的页面（这里填写的全部是欠款）
 */
public class TaskRabbit_NewPayEndMoneyActivity extends Activity implements View.OnClickListener {

	private static final AppLogger LOG = AppLogger
			.getLogger(TaskRabbit_NewPayEndMoneyActivity.class.getSimpleName());
	private ImageView userIconView; // 店家头像
	private ImageView callPhoneView; // 客服电话
	private ImageView goodsPhotoView; // 商品头像
	private TextView userNameView; // 店家名称
	private TextView pjNumView; // pj次数
	private TextView monthNumView; // 月销售数量
	private TextView goodsTitleView; // 商品标题
	private TextView goodsContentView; // 商品描述
	TextView redPageMoneyView; // 红包金额
	private TextView alongMoneyView; // 已付定金
	private EditText inputMoneyEdit; // 输入的总金额
	private Button sureButton; // 确认支付
	private RelativeLayout backLayout; // 返回
	RelativeLayout redPageLayout; // 红包
	private RelativeLayout goodsMessageLayout; // 点击 商品 进入详情页
	/**
	 * Holds the pay channel rows and the overlay that covers them; updatePayPanel shows
	 * payDisableLayout whenever payMoney is 0.
	 */
	private FrameLayout payPanel;
	private LinearLayout payContainer;
	private LinearLayout payDisableLayout;

	Order_ItemEntity order;// 订单详情
	Product_ItemEntity product;
	Sver_ItemEntity sver;
	/**
	 * Refilled by filterRedPapers when the red paper load returns; RedPaperListDialog is given
	 * this list, which stays empty until then.
	 */
	List<UserRedPaper_ItemEntity> usableRedPapers = new ArrayList<UserRedPaper_ItemEntity>();
	/**
	 * The deposit paid, subtracted from the typed total in computePayMoney. fillOrderInfo sets it
	 * from the order.
	 */
	float preFee = 0;
	/**
	 * Shown in onCreate and closed by redPaperCallback; payByChannel and submitFinalRedPaper reuse
	 * it as a non-cancelable "提交..." dialog.
	 */
	LoadingDialog loadingDialog = new LoadingDialog(this);

	/**
	 * On error or a null result nothing is stored, and the product views keep what the layout
	 * gives them.
	 */
	private ResultCallback<Product_ItemEntity> productCallback = new ResultCallback<Product_ItemEntity>() {

		@Override
		public void onResult(int errorCode, Product_ItemEntity result) {
			if (errorCode == 0 && result != null) {
				product = result;
				fillProductInfo();
			}
		}

	};
	private ResultCallback<SverOthers_Entity> sverCallback = new ResultCallback<SverOthers_Entity>() {

		@Override
		public void onResult(int errorCode, SverOthers_Entity result) {
			if (errorCode == 0 && result != null) {
				sver = result.getOneServiceStat();
				fillAppraiseInfo();
			}
		}
	};
	/**
	 * Dismisses first, before checking the result, so the dialog shown in onCreate closes even
	 * when the red paper load fails.
	 */
	private ResultCallback<UserRedPaper_Entity> redPaperCallback = new ResultCallback<UserRedPaper_Entity>() {

		@Override
		public void onResult(int errorCode, UserRedPaper_Entity result) {
			loadingDialog.dismiss();
			if (errorCode == 0 && result != null) {
				List<UserRedPaper_ItemEntity> urpItemList = result.getRows();
				filterRedPapers(urpItemList);
			}
		}
	};
	private TextWatcher moneyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// computePayMoney must run first, since the two update calls after it read the
			// payMoney it writes.
			computePayMoney();
			updatePayPanel();
			updateSureButton();
		}
	};
	/**
	 * The balance still owed, never below 0. A value of 0 makes the confirm button take the red
	 * paper route instead of a pay channel.
	 */
	float payMoney;
	/**
	 * One holder per row added to payContainer by initPayChannels, in the same order.
	 */
	private List<PayChannelHolder> payChannels = new ArrayList<PayChannelHolder>();
	private View.OnClickListener channelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each row's view id was set to its channel id in initPayChannels, so the id here is
			// the channel id.
			int item = v.getId();
			selectPayChannel(item);
		}

	};

	/**
	 * Ties a channel row's check icon to its channel id and its selected flag.
	 */
	private class PayChannelHolder {
		OrderConfromEntity channelEntity;
		ImageView checkView;
		boolean selected;
		int channelId;
	}

	private RedPaperListDialog.OnRedPaperSelectedListener redPaperListener = new RedPaperListDialog.OnRedPaperSelectedListener() {

		@Override
		public void onItemSelected(RedPaperListDialog dlg,
				UserRedPaper_ItemEntity item) {
			// The chosen red paper's ID is stored on the shared order, and payByChannel and
			// submitFinalRedPaper later read it back. A null item means no red paper and clears
			// the stored ID.
			if (item != null) {
				RedPaper_ItemEntity rpItem = item.getRedPaperRow();
				order.setUserRedPaper(item.getID());
				redPageMoneyView.setText(rpItem.getPrice() + "元");
			} else {
				order.setUserRedPaper(null);
				redPageMoneyView.setText("0元");
			}
			computePayMoney();
			updatePayPanel();
			updateSureButton();
		}
	};

	// 0：未选择支付方式，1：支付宝，2：银联
	private int payType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_rabbit__new_pay_end_money);
		// When no order is shared, checkOrder has already called finish, and all of the setup
		// below is skipped.
		if (checkOrder()) {
			initViews(); // 初始化 各种布局
			initPayChannels();
			fillOrderInfo(); // 填充订单信息
			// Only redPaperCallback dismisses this dialog.
			loadingDialog.show();
			loadProduct(order.getProduct()); // 获取商品信息
			loadSver(order.getService()); // 商家信息
			loadRedPapers(); // 当前可用的 红包
			// Here the input is still empty and payMoney is 0, so the button starts grey and
			// unclickable and the pay panel starts covered.
			updateSureButton();
			updatePayPanel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");//统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");//统计时长
		MobclickAgent.onPause(this);
	}

	// 检查订单
	private boolean checkOrder() {
		boolean ret = false;

		order = Order.getInstance();
		// With no current order the screen has nothing to pay, so it tells the user and closes.
		if (order == null) {
			Toast.makeText(this, "订单错误", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			ret = true;
		}

		return ret;

	}

	// 初始化 布局信息
	private void initViews() {

		userIconView = (ImageView) findViewById(R.id.userIcon);// 店家头像
		callPhoneView = (ImageView) findViewById(R.id.callPhone);// 客服电话
		goodsPhotoView = (ImageView) findViewById(R.id.goodsPhotos);// 商品图片
		userNameView = (TextView) findViewById(R.id.userName);// 用户昵称
		pjNumView = (TextView) findViewById(R.id.pjNum);// pj多少
		monthNumView = (TextView) findViewById(R.id.monthNum);
		goodsTitleView = (TextView) findViewById(R.id.goodsTitle);
		goodsContentView = (TextView) findViewById(R.id.goodsContentDis);
		redPageMoneyView = (TextView) findViewById(R.id.redPageMoneyNum);
		alongMoneyView = (TextView) findViewById(R.id.alongMoneyTV);
		inputMoneyEdit = (EditText) findViewById(R.id.inputMoney);
		sureButton = (Button) findViewById(R.id.sureBtn);
		backLayout = (RelativeLayout) findViewById(R.id.backRelative);
		redPageLayout = (RelativeLayout) findViewById(R.id.redPageRelative);
		goodsMessageLayout = (RelativeLayout) findViewById(R.id.goodsMessageRelative);
		payPanel = (FrameLayout) findViewById(R.id.pay_panel);
		payContainer = (LinearLayout) findViewById(R.id.pay_container);
		payDisableLayout = (LinearLayout) findViewById(R.id.pay_disable);

		backLayout.setOnClickListener(this);
		callPhoneView.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		redPageLayout.setOnClickListener(this);
		goodsMessageLayout.setOnClickListener(this);
		inputMoneyEdit.addTextChangedListener(moneyWatcher);

	}

	private void fillOrderInfo() {
		// Clears any red paper left on the shared order from before, so the screen starts with
		// none, which matches the "0元" shown below.
		order.setUserRedPaper(null);

		ImageLoader.display(userIconView, order.getSverPhoto());
		userNameView.setText(order.getSverNick());
		// Kept in preFee because computePayMoney subtracts it from the typed total.
		preFee = order.getPreFeePay();
		alongMoneyView.setText("已付定金：¥" + order.getPreFeePay());
		redPageMoneyView.setText("0元");

	}

	// 填充商品信息
	final void fillProductInfo() {
		if (product != null) {
			ImageLoader.display(goodsPhotoView, product.getCover());
			goodsTitleView.setText(product.getName());
			goodsContentView.setText(product.getContent());

		}
	}

	final void fillAppraiseInfo() {
		String str;

		if (sver != null) {
			ServiceStat_ItemEntity serviceStat = sver.getServiceStat();
			if (serviceStat != null) {
				str = serviceStat.getAppraiseNum();
				// An appraise count of "0" is shown as "不适用" rather than as a number.
				str = TextUtils.equals(str, "0") ? "不适用" : str;
				pjNumView.setText("评价数:" + str);
			}
		}
	}

	private void loadProduct(String id) {
		Product.get(productCallback, id);
	}

	private void loadSver(String id) {
		SverOthers.getSver(id, sverCallback);
	}

	private void loadRedPapers() {
		UserRedPaper.getAll(redPaperCallback);
	}

	// 筛选出未使用、满足最低金额、属于本商家或通用且在有效期内的红包
	private void filterRedPapers(List<UserRedPaper_ItemEntity> rpItems) {
		// A null list leaves usableRedPapers as it was; otherwise it is rebuilt from scratch.
		if (rpItems != null) {
			usableRedPapers.clear();
			String sverId = order.getService();
			float orderTotal = order.getPrice();
			for (UserRedPaper_ItemEntity item : rpItems) {
				// An empty used time marks a red paper as not yet used, and only those are checked
				// further.
				if (TextUtils.isEmpty(item.getUsedTime())) {
					RedPaper_ItemEntity redPaperRow = item.getRedPaperRow();
					float minPrice = Helper.safeFloatValueOf(redPaperRow
							.getMinPrice());
					// A minimum of 0 means no minimum. Otherwise, a minimum of 50 against an order
					// price of 40 skips the red paper.
					if (minPrice != 0 && minPrice > orderTotal) {
						continue;
					} else {
						Date dateBegin = Helper.parseDate(redPaperRow.getBeginTime());
						Date dateEnd = Helper.parseDate(redPaperRow.getEndTime());
						// Widens the valid window to whole days: from 00:00:00 on the begin date
						// to 23:59:59 on the end date.
						dateBegin.setHours(0);
						dateBegin.setMinutes(0);
						dateBegin.setSeconds(0);

						dateEnd.setHours(23);
						dateEnd.setMinutes(59);
						dateEnd.setSeconds(59);

						Date currentDate = new Date(System.currentTimeMillis());
						// Only red papers made by this order's service, or with creator "0", are
						// kept, and only when now falls strictly inside the window.
						if ((TextUtils.equals(redPaperRow.getCreater(), sverId) || TextUtils
								.equals(redPaperRow.getCreater(), "0"))
								&& currentDate.after(dateBegin)
								&& currentDate.before(dateEnd)) {
							usableRedPapers.add(item);
						}
					}
				}
			}

		}

	}

	final void computePayMoney() {
		// For example, input "120" with preFee 20 gives 100. Any negative result is clamped to 0.
		String input = inputMoneyEdit.getText().toString();
		payMoney = Helper.safeFloatValueOf(input) - preFee;
		if (payMoney < 0) {
			payMoney = 0;
		}
	}

	/**
	 * Empty input greys the button and makes it unclickable. Any text makes it clickable and shows
	 * payMoney to two places; a payMoney of 100 shows "确认支付100.00元", and a payMoney of 0 shows
	 * "确认支付0.00元".
	 */
	final void updateSureButton() {
		String str = inputMoneyEdit.getText().toString();
		if (TextUtils.isEmpty(str)) {
			sureButton.setBackgroundColor(getResources().getColor(
					R.color.e2));
			sureButton.setTextColor(getResources().getColor(R.color.bab9b0));
			sureButton.setText("确认订单");
			sureButton.setClickable(false);

		} else {
			sureButton.setBackgroundColor(getResources().getColor(
					R.color.orange));
			sureButton.setTextColor(getResources().getColor(R.color.white));
			str = String.format("确认支付%.2f元", payMoney);
			sureButton.setText(str);
			sureButton.setClickable(true);
		}
	}

	final void updatePayPanel() {
		// Each call with a positive balance selects channel 1 again. A change to the amount or red
		// paper therefore moves the check mark back to channel 1.
		if (payMoney > 0) {
			payDisableLayout.setVisibility(View.GONE);
			selectPayChannel(1);
		} else {

			// Clears the check marks when there is nothing to pay; payType itself is not touched
			// here.
			resetPayChannels();
			payDisableLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one clickable row per channel from BankNameUtil, starting unchecked, and gives each
	 * row's view the channel id so channelClickListener can map a click back to its channel.
	 */
	private void initPayChannels() {

		payChannels.clear();
		List<OrderConfromEntity> channels = new BankNameUtil().getPayChannels();

		for (OrderConfromEntity channelEntity : channels) {
			int id = channelEntity.getId();
			View item = getLayoutInflater().inflate(
					R.layout.orderfrom_list_item, null);
			item.setId(id);
			item.setOnClickListener(channelClickListener);
			ImageView icon = (ImageView) item.findViewById(R.id.item_payPhoto);
			ImageView checkView = (ImageView) item
					.findViewById(R.id.item_checkIV);
			TextView name = (TextView) item.findViewById(R.id.item_payName);
			TextView desc = (TextView) item
					.findViewById(R.id.item_payIntroduce);
			icon.setBackgroundResource(channelEntity.getIcon());
			name.setText(channelEntity.getPayName());
			desc.setText(channelEntity.getPayIntroduce());
			checkView.setBackgroundResource(R.drawable.fefalse);
			payContainer.addView(item);

			PayChannelHolder holder = new PayChannelHolder();
			holder.channelEntity = channelEntity;
			holder.checkView = checkView;
			holder.selected = false;
			holder.channelId = id;
			payChannels.add(holder);
		}
	}

	private void resetPayChannels() {
		for (PayChannelHolder holder : payChannels) {
			holder.checkView.setBackgroundResource(R.drawable.fefalse);
			holder.selected = false;
		}
	}

	private void selectPayChannel(int channelId) {
		// Stores the id as payType and checks only the row with that id; an id that matches no row
		// leaves every row unchecked.
		payType = channelId;
		for (PayChannelHolder holder : payChannels) {
			if (holder.channelId == channelId) {
				holder.checkView.setBackgroundResource(R.drawable.success);
				holder.selected = true;
			} else {
				holder.checkView.setBackgroundResource(R.drawable.fefalse);
				holder.selected = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRelative: // 返回
			finish();
			break;
		case R.id.sureBtn: // 点击确定
			// A positive balance is paid through the chosen channel. A zero balance sends the
			// typed total with the red paper through submitFinalRedPaper.
			if (payMoney > 0) {
				payByChannel();
			} else {
				submitFinalRedPaper();
			}
			break;
		case R.id.callPhone:// 点击拨打电话
			callPhone();
			break;
		case R.id.goodsMessageRelative: // 点击商品信息
			Intent intent = new Intent(this, ProductsSelfDetailActivity.class);
			intent.putExtra("extra_service_id",
					order.getService());
			intent.putExtra("extra_id", order.getProduct());
			startActivity(intent);
			break;
		case R.id.redPageRelative:
			// Built on each tap from the current usableRedPapers; the listener applies the choice
			// when the user picks one.
			RedPaperListDialog dlg = new RedPaperListDialog(this,
					usableRedPapers, redPaperListener);
			dlg.show();
			break;
		default:
			break;
		}
	}

	private void payByChannel() {
		// payType 0 means no channel was chosen, so the user is asked to pick one and nothing is
		// sent.
		if (payType == 0) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		} else {
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage("提交...");
			loadingDialog.show();

			String userRedPaperId = order.getUserRedPaper();

			PayInterface pay = null;
			if (payType == 1) {
				pay = new AliPay(this, handler);
			} else if (payType == 2) {
				pay = new UniPay(this, handler);
			}

			if (pay != null) {
				// The amount goes as the float's string form, so a balance of 100 is sent as
				// "100.0". The red paper ID may be null when none was chosen.
				pay.pay(order.getID(), "" + payMoney, PayInterface.TYPE_FEE.TYPE_FINAL_FEE, userRedPaperId);
			}
		}
	}

	/**
	 * Reads the shared order again before passing it on. Only payType 1 opens
	 * TaskRabbit_BusinessFinalActivity with the pay log number, amount and channel. Every payType
	 * closes this screen with RESULT_OK.
	 */
	final void onPaySuccess(String orderNumber) {

		Toast.makeText(this, "订单支付完成", Toast.LENGTH_SHORT).show();
		order = Order.getInstance();
		if (payType == 1) {
			Intent intent = new Intent(this,
					TaskRabbit_BusinessFinalActivity.class);
			intent.putExtra("extra_order_entity", order);
			intent.putExtra("extra_paylog_number", orderNumber);
			intent.putExtra("extra_pay_money", (float) payMoney);
			intent.putExtra("extra_bank_id", (int) payType);
			startActivity(intent);
		}
		loadingDialog.dismiss();
		setResult(RESULT_OK);
		finish();
	}

	// 点击 确认支付 时（走订单）
	private void submitFinalRedPaper() {

		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("提交...");
		loadingDialog.show();

		// Sends the typed total as entered, not reduced by the deposit, together with the red
		// paper ID; finalPayCallback handles the answer.
		float feeTotal = Helper.safeFloatValueOf(inputMoneyEdit.getText()
				.toString());
		String userRedPaperId = order.getUserRedPaper();
		Order.finalRedPaper(finalPayCallback, order.getID(), "" + feeTotal,
				userRedPaperId);
	}

	/**
	 * 打电話给客服
	 */
	public void callPhone() {
		String mobile = null;
		if (order != null) {
			mobile = order.getServiceMobile();
			orderId = order.getID();
		}

		// A missing service number becomes an empty string before it is handed to ShareHelper.
		if (mobile == null) {
			mobile = "";
		}

		new User();
		User_ItemEntity cache = User.getInstance();
		// Reads the cached user's ID and passes it to ShareHelper with the order ID.
		String userId =  cache.getID();
		new ShareHelper(this, mobile, true, orderId, userId).show();
	}

	private String label;
	private String orderId;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The pay classes post here: on success msg.obj carries the order number for
			// onPaySuccess, and on error it carries the message that is shown.
			switch (msg.what) {
			case Pay.THREAD_OK:
				String succesResult = (String) msg.obj;
				onPaySuccess(succesResult);
				break;
			case Pay.THREAD_ERROR:
				loadingDialog.dismiss();
				String errorResult = (String) msg.obj;
				Toast.makeText(TaskRabbit_NewPayEndMoneyActivity.this,
						errorResult, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 点击确认支付结果
	private ResultCallback<Order_Entity> finalPayCallback = new ResultCallback<Order_Entity>() {
		@Override
		public void onResult(int errorCode, Order_Entity result) {

			// Closes the screen with RESULT_OK only when the call succeeded and a shared order
			// still exists. A failure shows the error code and keeps the screen open.
			if (errorCode == 0 && result != null) {
				Order_ItemEntity orderData = Order.getInstance();
				if (orderData != null) {
					Intent data = new Intent();
					loadingDialog.dismiss();
					setResult(RESULT_OK, data);
					finish();
				}
			} else {
				loadingDialog.dismiss();
				Toast.makeText(TaskRabbit_NewPayEndMoneyActivity.this,
						"确认支付失败，"  +"错误码="
								+ errorCode, Toast.LENGTH_LONG).show();
			}
		}
	};

}
