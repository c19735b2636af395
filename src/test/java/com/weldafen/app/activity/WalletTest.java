/*
 * Drives the wallet screens and the red packet pages under Robolectric against the StandInServer.
 * Each test seeds rows with server.insert, builds a screen and waits for its asynchronous load
 * through StandIn.until, then clicks views and reads their text, toasts, dialogs and started
 * intents. signUp runs before every test: it signs up a fresh user whose visitor id is kept in me,
 * clears the ServiceBill and Withdraw singletons and sets a verified identity card. Screens
 * reached by navigation are built from the intent the previous screen started, through next, so
 * they receive its extras.
 */
package com.weldafen.app.activity;

import static com.weldafen.app.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldafen.app.MainApplication;
import com.weldafen.app.R;
import com.weldafen.app.StandIn;
import com.weldafen.app.entity.UserIDCard_ItemEntity;
import com.weldafen.app.entity.Withdraw_ItemEntity;
import com.weldafen.app.mode.ServiceBill;
import com.weldafen.app.mode.UserIDCard;
import com.weldafen.app.mode.Withdraw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.fasterxml.jackson.databind.node.ObjectNode;

import server.StandInServer;

/** The wallet (balance, statement, bank card, withdrawal) and the red packets. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private StandInServer server;
	/**
	 * Visitor id of the user signed up for this test; bills and user red packets are inserted
	 * under it, and the withdrawal test expects it back as the row's User.
	 */
	private long me;

	@Before
	public void signUp() throws Exception {
		server = StandIn.server();
		StandIn.signUp("pass123");
		me = MainApplication.account.getVisitor();
		// Both singletons are static, so clearing them keeps bills or a withdrawal filled in by an
		// earlier test from showing through.
		ServiceBill.setInstance(null);
		Withdraw.setInstance(null);
		UserIDCard_ItemEntity card = new UserIDCard_ItemEntity();
		card.setName("张三");
		// The tests treat audit 9 as verified: withdrawingWithoutVerifiedIdentityIsRefused sets 1
		// and expects the withdrawal to be refused. The name set here is what the bank card form
		// and the withdrawal are expected to show.
		card.setAudit(9);
		UserIDCard.setInstance(card);
		// Called before each test so that screens hosting tabs, such as the red packet pages, can
		// be built.
		tabHosts();
	}

	/**
	 * Screens that host their tabs with a LocalActivityManager start them through the
	 * ActivityThread, which first asks the package manager about SDK sandboxes when that flag is
	 * on; Robolectric's package manager can't answer, so the flag is turned off.
	 */
	static void tabHosts() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// The field is static, so the replacement stays in place for later tests run in the same
		// JVM as well, including WishesTest, which calls this too.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Inserts one ServiceBill row for me, sending Fee and Type as strings and leaving Freeze out
	 * entirely when freeze is null. The JSON is built by concatenation, so the values must not
	 * contain quotes.
	 */
	private void bill(String fee, String type, String freeze) throws Exception {
		server.insert("ServiceBill", me, "{\"Service\":\"" + me + "\",\"Fee\":\"" + fee + "\",\"Type\":\"" + type
				+ "\"" + (freeze == null ? "" : ",\"Freeze\":\"" + freeze + "\"") + "}");
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * The bills load asynchronously, so the wait ends only when moneyTV's text equals balance
	 * exactly, two decimals included.
	 */
	private TaskRabbit_AccountBalanceActivity loadedBalance(String balance) throws Exception {
		TaskRabbit_AccountBalanceActivity a = Robolectric.buildActivity(TaskRabbit_AccountBalanceActivity.class).setup().get();
		StandIn.until(() -> balance.equals(text(a, R.id.moneyTV)));
		return a;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off Robolectric's queue of started activities,
		// so a later call sees the next start instead.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Built from the started intent itself so the new screen gets the extras the previous one
		// put in.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void balanceShowsWhatTheBillsLeave() throws Exception {
		bill("120", "1", null);
		bill("30", "5", "1");
		bill("20", "9", null);
		// Income 120 (type 1) minus payout 20 (type 9) gives the 100.00 awaited. The 30 marked
		// Freeze 1 is expected outside the balance, in freezeMoneyTV. The 20 paid out appears as
		// the running total in wDTV, and with no Withdraw row, withDrawMoneyTV shows 0.00.
		TaskRabbit_AccountBalanceActivity a = loadedBalance("100.00");
		assertEquals("30.00", text(a, R.id.freezeMoneyTV));
		assertEquals("0.00元", text(a, R.id.withDrawMoneyTV));
		assertEquals("提现(累计提现20.0元)", text(a, R.id.wDTV));
	}

	@Test
	public void withdrawingWithoutVerifiedIdentityIsRefused() throws Exception {
		// Any audit other than the 9 from signUp; 1 is expected to block the withdrawal.
		UserIDCard.getInstance().setAudit(1);
		TaskRabbit_AccountBalanceActivity a = loadedBalance("0.00");
		a.findViewById(R.id.withDrawRelative).performClick();
		// null shows that no screen was started; a dialog mentioning real-name verification is
		// expected instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertTrue(((TextView) notice.findViewById(R.id.confirm_message)).getText().toString().contains("实名认证"));
	}

	@Test
	public void statementListsIncomeOrPayoutsAsChosenInItsMenu() throws Exception {
		// Without Freeze the 30 counts as income, so 120 + 30 - 20 = 130.00, and the statement
		// lists all three bills.
		bill("120", "1", null);
		bill("30", "5", null);
		bill("20", "9", null);
		TaskRabbit_AccountBalanceActivity a = loadedBalance("130.00");
		a.findViewById(R.id.detialRelative).performClick();
		TaskRabbit_DetialActivity d = next(a, TaskRabbit_DetialActivity.class);
		ListView list = (ListView) d.findViewById(R.id.detial_ListView);
		assertEquals(3, list.getAdapter().getCount());

		d.findViewById(R.id.center_Relative).performClick();
		// The menu is a PopupWindow rather than a dialog, so it is found through the application's
		// shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.menulistview);
		// Position 2 of the menu picks payouts only: the title changes, and of the three bills
		// only the type 9 one remains, shown as -20.
		items.performItemClick(null, 2, 2);

		assertEquals("支出", text(d, R.id.detial_titleTV));
		assertEquals(1, list.getAdapter().getCount());
		TextView fee = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.detail_fee);
		assertEquals("-20", fee.getText().toString());
	}

	@Test
	public void bankCardFormTakesTheBankAndCardThenOpensTheWithdrawal() throws Exception {
		TaskRabbit_AccountBalanceActivity a = loadedBalance("0.00");
		a.findViewById(R.id.withDrawRelative).performClick();
		TaskRabbit_MyBankCardActivity m = next(a, TaskRabbit_MyBankCardActivity.class);
		// attentionTV1 is expected to carry the name from the identity card set in signUp.
		assertTrue(text(m, R.id.attentionTV1).contains("张三"));

		m.findViewById(R.id.ChooseRelative).performClick();
		AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the bank list is the one picked; its label is the bank name that the
		// withdrawal screen must later show.
		assertEquals("中国银行", shadowOf(banks).getItems()[2].toString());
		shadowOf(banks).clickOnItem(2);
		assertTrue(text(m, R.id.chooseBankTV).startsWith("中国银行"));
		type(m, R.id.CardNum_BankET, "6222000011112222");
		type(m, R.id.Again_CardNumBankET, "6222000011112222");
		m.findViewById(R.id.finishRelative).performClick();

		TaskRabbit_OutMoneyActivity o = next(m, TaskRabbit_OutMoneyActivity.class);
		assertEquals("中国银行", text(o, R.id.BankNameTV));
		// The card is shown by its last four digits: 6222000011112222 gives 2222.
		assertEquals("尾号2222储蓄卡", text(o, R.id.BankEndNumTV));
		// The account holder's name reaches the Withdraw singleton from the identity card, not
		// from anything typed.
		assertEquals("张三", Withdraw.getInstance().getAccountName());
	}

	@Test
	public void bankCardFormRefusesAMissingBankAShortOrUnequalNumber() throws Exception {
		// Built directly, without the balance screen, since only the form's own checks are
		// exercised.
		TaskRabbit_MyBankCardActivity m = Robolectric.buildActivity(TaskRabbit_MyBankCardActivity.class).setup().get();
		m.findViewById(R.id.MyBankCard_finishTV).performClick();
		// The checks are expected in order: bank, then card length, then whether the two entries
		// match. Each later step satisfies the checks before it, so exactly one new check fails
		// each time.
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

		m.findViewById(R.id.ChooseRelative).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(m, R.id.CardNum_BankET, "123");
		m.findViewById(R.id.MyBankCard_finishTV).performClick();
		// Three digits is too short. The confirmation field is still empty here, yet the length
		// message is expected, not the mismatch one.
		assertEquals("请输入正确的储蓄卡号", ShadowToast.getTextOfLatestToast());

		type(m, R.id.CardNum_BankET, "6222000011112222");
		type(m, R.id.Again_CardNumBankET, "6222000011112223");
		m.findViewById(R.id.MyBankCard_finishTV).performClick();
		assertEquals("您输入有误，请您重新输入。。。", ShadowToast.getTextOfLatestToast());
		// None of the three refusals started a screen.
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	/** As the bank card form leaves it. */
	private static void cardPicked() {
		Withdraw_ItemEntity w = Withdraw.getInstance();
		// Bank holds the code that the withdrawal row receives as Bank; BankName is only what is
		// displayed.
		w.setBank("3");
		w.setBankName("中国银行");
		w.setAccount("6222000011112222");
		w.setAccountName("张三");
	}

	@Test
	public void withdrawalIsAskedForThenTheRecentOnesAreShown() throws Exception {
		bill("100", "1", null);
		// The balance screen is loaded first, and the withdrawal screen opened after it is
		// expected to show the same 100.00 as available.
		loadedBalance("100.00");
		cardPicked();
		TaskRabbit_OutMoneyActivity o = Robolectric.buildActivity(TaskRabbit_OutMoneyActivity.class).setup().get();
		assertEquals("100.00", text(o, R.id.numMoneyTV));
		type(o, R.id.inPutET, "60");
		o.findViewById(R.id.sureOutMoney_Btn).performClick();
		// The screen finishes only after the server has answered, so this wait has to come before
		// its result code and the server's rows are read.
		StandIn.until(() -> o.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
		List<ObjectNode> rows = server.rows("Withdraw");
		// The last Withdraw row is the one just requested: the 60 typed is sent as 60.0, with the
		// bank code from cardPicked and me as User.
		ObjectNode asked = rows.get(rows.size() - 1);
		assertEquals("60.0", asked.path("Money").asText());
		assertEquals("3", asked.path("Bank").asText());
		assertEquals(String.valueOf(me), asked.path("User").asText());

		// After success the screen starts the finish page, whose list of recent withdrawals loads
		// asynchronously.
		TaskRabbit_OutMonetFinishActivity done = next(o, TaskRabbit_OutMonetFinishActivity.class);
		ListView list = (ListView) done.findViewById(R.id.OutMoneyFinish_ListView);
		StandIn.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		TextView money = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.withdraw_money);
		assertEquals("60.0元", money.getText().toString());
		// A fresh balance screen now shows 100 - 60 = 40.00, with the 60 withdrawn in
		// withDrawMoneyTV.
		TaskRabbit_AccountBalanceActivity balance = loadedBalance("40.00");
		assertEquals("60.00元", text(balance, R.id.withDrawMoneyTV));
	}

	@Test
	public void withdrawalRefusesAWrongAmountAndShowsTheServersRefusal() throws Exception {
		bill("100", "1", null);
		loadedBalance("100.00");
		cardPicked();
		TaskRabbit_OutMoneyActivity o = Robolectric.buildActivity(TaskRabbit_OutMoneyActivity.class).setup().get();
		// These refusals are checked on the screen and shown as a toast at once, without a wait:
		// empty input, more than two decimals (12.505), then 150, which is above the 100.00
		// available.
		o.findViewById(R.id.sureOutMoney_Btn).performClick();
		assertEquals("请输入转出金额", ShadowToast.getTextOfLatestToast());
		type(o, R.id.inPutET, "12.505");
		o.findViewById(R.id.sureOutMoney_Btn).performClick();
		assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
		type(o, R.id.inPutET, "150");
		o.findViewById(R.id.sureOutMoney_Btn).performClick();
		assertEquals("超出可提现金额", ShadowToast.getTextOfLatestToast());

		// Asked for elsewhere meanwhile: the balance shown is no longer all there.
		server.insert("Withdraw", me, "{\"Money\":\"60\"}");
		// 80 passes the screen's own check against the 100.00 it shows. The server, with 60
		// already withdrawn, has only 40 left and refuses. The toast arrives asynchronously, and
		// the screen must stay open.
		type(o, R.id.inPutET, "80");
		o.findViewById(R.id.sureOutMoney_Btn).performClick();
		StandIn.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!o.isFinishing());
	}

	/**
	 * Inserts an enabled red packet worth 10 with a minimum price of 50, under user 0, valid from
	 * 20240101 to 20991231. The id returned is used as the redemption code in
	 * aRedPacketIsAddedByItsCodeAndAWrongCodeIsRefused.
	 */
	private String redPaper(String name) throws Exception {
		return server.insert("RedPaper", 0, "{\"Name\":\"" + name
				+ "\",\"Money\":\"10\",\"MinPrice\":\"50\",\"BeginTime\":\"20240101\",\"EndTime\":\"20991231\",\"Enable\":\"1\"}");
	}

	private static ListView page(TaskRabbit_RedPaperActivity r, String name, int listId) throws Exception {
		// Tab pages are looked up by their id in the host's LocalActivityManager; the list has an
		// adapter only once that page has loaded.
		ListView list = (ListView) r.activityManager.getActivity(name).findViewById(listId);
		StandIn.until(() -> list.getAdapter() != null);
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// getView with no recycled view builds a fresh row, so the text read does not depend on
		// what is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void redPacketsAreSplitIntoUsableAndSpent() throws Exception {
		String fresh = redPaper("新人红包");
		String spent = redPaper("满减红包");
		server.insert("UserRedPaper", me, "{\"RedPaper\":\"" + fresh + "\"}");
		// The UserRedPaper row with a UsedTime is expected under history; the one without one
		// stays usable.
		server.insert("UserRedPaper", me, "{\"RedPaper\":\"" + spent + "\",\"UsedTime\":\"2024-05-01 10:00\",\"UsedOrder\":\"7\"}");
		ActivityController<TaskRabbit_RedPaperActivity> controller = Robolectric.buildActivity(TaskRabbit_RedPaperActivity.class).setup();
		TaskRabbit_RedPaperActivity r = controller.get();

		ListView usable = page(r, "RedPaperNowadayActivity", R.id.nowadayListView);
		assertEquals(1, usable.getAdapter().getCount());
		assertEquals("新人红包", row(usable, 0, R.id.red_paper_name));
		// The stored 20240101 and 20991231 are expected reformatted as dotted dates.
		assertEquals("有效期 2024.01.01-2099.12.31", row(usable, 0, R.id.red_paper_date));
		ListView history = page(r, "RedPaper_HistoryActivity", R.id.historyListView);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("已使用 2024-05-01 10:00", row(history, 0, R.id.red_paper_date));
		Activity historyPage = r.activityManager.getActivity("RedPaper_HistoryActivity");
		// The history tab page is resumed, and destroying the host must destroy it too.
		assertTrue(historyPage.isResumed());
		controller.pause().stop().destroy();
		assertTrue(historyPage.isDestroyed());
	}

	@Test
	public void aRedPacketIsAddedByItsCodeAndAWrongCodeIsRefused() throws Exception {
		String code = redPaper("兑换红包");
		TaskRabbit_RedPaperActivity r = Robolectric.buildActivity(TaskRabbit_RedPaperActivity.class).setup().get();
		ListView usable = page(r, "RedPaperNowadayActivity", R.id.nowadayListView);
		// There is no UserRedPaper row yet, so the usable list starts empty; page waits only for
		// the adapter, not for rows.
		assertEquals(0, usable.getAdapter().getCount());

		r.findViewById(R.id.finishRelative).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.two_button_input)).setText("999999");
		// A code that matches no packet is refused with a toast.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		StandIn.until(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));

		// The dialog found earlier is filled in again after reopening, so the test relies on the
		// screen showing that same dialog object.
		r.findViewById(R.id.finishRelative).performClick();
		((EditText) dialog.findViewById(R.id.two_button_input)).setText(code);
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// Success reloads the usable list, so the wait is on its count, and the toast is read
		// afterwards.
		StandIn.until(() -> usable.getAdapter().getCount() == 1);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("兑换红包", row(usable, 0, R.id.red_paper_name));

		// A code already redeemed, and a packet past its end date, are refused alike.
		String expired = server.insert("RedPaper", 0, "{\"Name\":\"过期红包\",\"BeginTime\":\"20240101\",\"EndTime\":\"20240102\",\"Enable\":\"1\"}");
		// Redeeming the same code a second time and redeeming a packet past its EndTime must both
		// give the invalid-code toast. Resetting the toasts first makes each wait see this round's
		// toast rather than the previous one.
		for (String refused : new String[] { code, expired }) {
			ShadowToast.reset();
			r.findViewById(R.id.finishRelative).performClick();
			((EditText) dialog.findViewById(R.id.two_button_input)).setText(refused);
			dialog.findViewById(R.id.dialog_confirm).performClick();
			StandIn.until(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(1, usable.getAdapter().getCount());
		// Exactly one UserRedPaper row links this code to me, so the refused second redemption
		// added nothing.
		assertEquals(1, server.rows("UserRedPaper").stream()
				.filter(p -> code.equals(p.path("RedPaper").asText()) && String.valueOf(me).equals(p.path("User").asText())).count());
	}
}
