/*
 * Robolectric tests that drive the mall, account, recharge, user-goods, show and rank screens
 * against the server reached through the DAOs, each test using its own phone numbers. Money enters
 * only through topUp, which runs the recharge screen's Alipay path with PayTask switched to answer
 * paid. Server state is read back through me(), myGoods and inUse, which call a DAO, drop the
 * three-character answer prefix and parse the rest. Goods-list rows are inspected by asking the
 * adapter for newly drawn views, so buttons() and click() see what the adapter would draw at that
 * moment.
 */
package com.tormetro.futuer_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.tormetro.futuer_text.base.WawoApplication;
import com.tormetro.futuer_text.bean.UserBean;
import com.tormetro.futuer_text.bean.UserGoodsBean;
import com.tormetro.futuer_text.dao.UserDao;
import com.tormetro.futuer_text.dao.UserGoodsDao;
import com.tormetro.futuer_text.easemob.activity.EasemobMainActivity;
import com.tormetro.futuer_text.utils.StringUtil;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Dress-up, mall, account, my goods, recharge, ranks. */
public class GoodsTest extends AppTestBase {

	/**
	 * Runs after every test, passed or failed: rechargeAlipayCreditsOnlyWhenPaid and
	 * rechargeUnionPayShowsTheResult set the switches directly, and a switch left on would make
	 * the next test's payments succeed.
	 */
	@After
	public void resetPaySwitches() {
		PayTask.answerPaidForTests(false);
		PayActivity.answerSuccessForTests(false);
	}

	/**
	 * The user starts with 0 currency and 0 score, so both first purchases are refused; the hair
	 * costs 20 and topUp(1) credits exactly 20, leaving 0 after the purchase.
	 */
	@Test
	public void mallBuyRefusedWhenShortThenBought() {
		EasemobMainActivity main = signIn("13940000001", "nan");
		MallActivity mall = openRow(main, R.id.rl_mall_setting, MallActivity.class);
		AdapterView<?> grid = mall.findViewById(R.id.gv_goods);
		// Positions 0 and 2 below are only meaningful once all nine goods are in the grid.
		waitUntil(() -> grid.getAdapter().getCount() == 9);

		GoodsInfoActivity cap = goodsInfo(grid, 2); // 棒球帽, priced in score: score comes from nowhere
		assertTrue(texts(cap.getWindow().getDecorView()).contains("棒球帽\n5积分\n"));
		// Click handlers are called directly with a null view, as the screen's methods take the
		// clicked view but do not need it here.
		cap.buyGoods(null);
		waitUntil(() -> "积分不足".equals(latestToast()));
		// A refused purchase leaves the info screen open; only a successful one finishes it.
		assertFalse(cap.isFinishing());

		GoodsInfoActivity hair = goodsInfo(grid, 0); // 男士短发, 20 currency
		assertTrue(texts(hair.getWindow().getDecorView()).contains("男士短发\n20哇币\n清爽短发\n"));
		hair.buyGoods(null);
		waitUntil(() -> "哇币不足".equals(latestToast()));
		// Index 1 of the picker is 20, the hair's exact price, which is why the balance asserted
		// below is 0.
		topUp(1); // 20
		hair.buyGoods(null);
		waitUntil(hair::isFinishing);
		assertEquals("操作成功", latestToast());
		assertEquals("[男士短发]", names(myGoods("13940000001")));
		// The server still holds no score for this user, so the score-priced cap stays
		// unaffordable.
		assertEquals(0, me().getUi_wacurrency());
	}

	@Test
	public void goodsOfTheOtherSexAskBeforeBuying() {
		EasemobMainActivity main = signIn("13940000002", "nan");
		MallActivity mall = openRow(main, R.id.rl_mall_setting, MallActivity.class);
		AdapterView<?> grid = mall.findViewById(R.id.gv_goods);
		waitUntil(() -> grid.getAdapter().getCount() == 9);
		GoodsInfoActivity dress = goodsInfo(grid, 4); // 女士连衣裙 (nv)
		dress.buyGoods(null);
		AlertDialog ask = dialog();
		assertEquals(mall.getString(R.string.cant_use_goods), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // buy anyway: still refused without money
		waitUntil(() -> "哇币不足".equals(latestToast()));
		// The purchase refused for money leaves nothing in the user's goods.
		assertTrue(myGoods("13940000002").isEmpty());
	}

	@Test
	public void accountShowsServerMoneyAndLeadsOn() {
		EasemobMainActivity main = signIn("13940000003", "nv");
		MallActivity mall = openRow(main, R.id.rl_mall_setting, MallActivity.class);
		mall.goToAccount(null);
		// The account screen is built from the intent the mall started, so it gets the same extras
		// the app would pass.
		ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class,
				nextStarted()).setup();
		AccountActivity screen = account.get();
		assertTrue(texts(screen.getWindow().getDecorView()).contains("nick13940000003\n" + me().getWawonumber() + "\n哇币\n0\n积分\n0\n"));
		screen.toRecharge(null);
		assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());
		screen.myGoods(null);
		assertEquals(UserGoodsActivity.class.getName(), nextStarted().getComponent().getClassName());

		topUp(2); // 50
		// Driving pause then resume makes the screen fetch the user again; the wait below shows
		// the new balance arrives.
		account.pause().resume();
		TextView wabi = screen.findViewById(R.id.tv_wabi);
		waitUntil(() -> "50".equals(wabi.getText().toString()));
		assertEquals("0", ((TextView) screen.findViewById(R.id.tv_jifen)).getText().toString());
	}

	@Test
	public void rechargeAlipayCreditsOnlyWhenPaid() {
		signIn("13940000004", "nan");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.selectMoney(null);
		AlertDialog picker = dialog();
		assertEquals("[10, 20, 50, 100, 200]", java.util.Arrays.toString(shadowOf(picker).getItems()));
		shadowOf(picker).clickOnItem(3);
		assertEquals("100", ((TextView) recharge.findViewById(R.id.tv_money)).getText().toString());

		recharge.recharge(null); // the stand-in answers unpaid
		waitUntil(() -> "支付失败".equals(latestToast()));
		// A failed payment keeps the recharge screen open and leaves the balance at 0.
		assertFalse(recharge.isFinishing());
		assertEquals(0, me().getUi_wacurrency());

		PayTask.answerPaidForTests(true);
		recharge.recharge(null);
		waitUntil(recharge::isFinishing);
		assertEquals("信息提交成功", latestToast());
		assertEquals(100, me().getUi_wacurrency());
	}

	@Test
	public void rechargeUnionPayShowsTheResult() {
		signIn("13940000005", "nan");
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		assertEquals("支付失败！", unionPay(recharge));
		PayActivity.answerSuccessForTests(true);
		assertEquals("支付成功！", unionPay(recharge));
	}

	@Test
	public void useCancelStampAndSendToAContact() throws Exception {
		String a = "13940000006", b = "13940000007";
		signIn(b, "nv");
		EMContactManager.getInstance().addContact(StringUtil.string2MD5(a), "hi");
		signIn(a, "nan");
		EMChatManager.getInstance().acceptInvitation(StringUtil.string2MD5(b));
		// Index 3 credits 100, enough for the four purchases below.
		topUp(3); // 100
		buy(1, 2, 8, 1); // 男士短发 (fits), 女士长发 (other sex), 邮票1, a second 男士短发

		UserGoodsActivity goods = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
		ListView list = goods.findViewById(R.id.lv_goods);
		// Four rows, one per purchase: the duplicate hair is its own row with its own ug_id.
		waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("使用\n赠送\n", buttons(list, 0)); // bought and fits: use or give
		assertEquals("赠送\n", buttons(list, 1)); // bought, other sex: give only
		assertEquals("使用\n赠送\n", buttons(list, 2));

		// Using row 0 turns its buttons into a single cancel button and puts that hair in use on
		// the server.
		click(list, 0, R.id.btn_use);
		waitUntil(() -> "取消使用\n".equals(buttons(list, 0)));
		assertEquals("[男士短发]", names(inUse(a)));
		click(list, 3, R.id.btn_use); // the second hair takes the first one's place
		waitUntil(() -> "取消使用\n".equals(buttons(list, 3)));
		assertEquals("使用\n赠送\n", buttons(list, 0));
		// Only one entry is in use and it is row 3's, so using the second hair replaced the first
		// rather than adding to it.
		assertEquals(rows(list).get(3).getUg_id(), inUse(a).get(0).getUg_id());
		// Cancelling row 3 leaves no goods in use.
		click(list, 3, R.id.btn_cancel);
		waitUntil(() -> "使用\n赠送\n".equals(buttons(list, 3)));
		assertTrue(inUse(a).isEmpty());

		click(list, 2, R.id.btn_use); // a stamp goes through its own code and is used up
		waitUntil(() -> "已使用\n".equals(buttons(list, 2)));

		// Sending row 1 (the other-sex hair) opens the contact picker, which lists only b.
		click(list, 1, R.id.btn_send);
		SelectContactActivity select = open(SelectContactActivity.class);
		ListView contacts = select.findViewById(R.id.lv_contacts);
		assertEquals(1, contacts.getAdapter().getCount());
		contacts.performItemClick(null, 0, 0);
		waitUntil(select::isFinishing);
		assertEquals("操作成功", latestToast());

		// A new goods screen loads the list again after the gift and the used stamp.
		ActivityController<UserGoodsActivity> again = Robolectric.buildActivity(UserGoodsActivity.class).setup();
		ListView list2 = again.get().findViewById(R.id.lv_goods);
		waitUntil(() -> "[男士短发, 女士长发, 男士短发]".equals(names(rows(list2)))); // the used stamp is no longer listed
		assertEquals("已赠送\n", buttons(list2, 1));
		// The assertion runs inside the block, while the lock on the server object is still held.
		synchronized (server) { // a new screen shows the cache before the server answers: the same list, once
			UserGoodsActivity cachedScreen = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
			assertEquals("[男士短发, 女士长发, 男士短发]", names(rows(cachedScreen.findViewById(R.id.lv_goods))));
		}
		String[] answer = new String[1]; // the DAO's list parser gives the beans asked for
		// Type -1 is the same query myGoods() makes: all of the user's goods.
		new UserGoodsDao().myGoods(md5(a), -1, into(answer));
		// The generic resolveArray parser is checked against the same answer resolveUserGoodsBeans
		// reads elsewhere.
		assertEquals("男士短发", new UserGoodsDao().resolveArray(await(answer).substring(3), UserGoodsBean.class).get(0).getG_name());

		login(b, "secret" + b); // the contact owns the gift: can use it, not give it on
		UserGoodsActivity theirs = Robolectric.buildActivity(UserGoodsActivity.class).setup().get();
		ListView list3 = theirs.findViewById(R.id.lv_goods);
		waitUntil(() -> "[女士长发]".equals(names(rows(list3))));
		// On the receiver's list the gift shows only the use button.
		assertEquals("使用\n", buttons(list3, 0));
	}

	@Test
	public void showDrawsBodyAndGoodsInUse() {
		String a = "13940000008", b = "13940000009";
		signIn(a, "nan");
		topUp(2); // 50
		buy(1, 6); // 男士短发 (hair), 牛仔裤 (lower body)
		UserGoodsDao dao = new UserGoodsDao();
		String[] answer = new String[1];
		// Each purchase is put in use through the DAO, bypassing the goods screen.
		for (UserGoodsBean goods : myGoods(a)) {
			dao.useGoods(goods.getUg_id(), md5(a), md5("secret" + a), into(answer));
			assertTrue(await(answer).startsWith("ok:"));
		}

		EasemobMainActivity main = signIn(b, "nv");
		UserInfoActivity own = openRow(main, R.id.rl_userinfo_setting, UserInfoActivity.class);
		own.myShow(null);
		// The owner's own show has the edit panel visible and no hair drawn, as b owns nothing.
		ShowActivity mine = open(ShowActivity.class);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tl_show_edit).getVisibility());
		waitUntil(() -> color(mine, R.id.iv_body_bg) == Color.rgb(0xF0, 0xAA, 0xC8)); // assets/nv_body.png
		assertNull(((ImageView) mine.findViewById(R.id.iv_hair)).getDrawable());
		mine.changeShow(null);
		// The change button leads to the goods screen.
		assertEquals(UserGoodsActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Passing a's MD5 user name as targetuser opens a's info screen instead of the signed-in
		// user's own.
		Intent look = new Intent(WawoApplication.getInstance(), UserInfoActivity.class).putExtra("targetuser", md5(a));
		UserInfoActivity other = Robolectric.buildActivity(UserInfoActivity.class, look).setup().get();
		waitUntil(() -> texts(other.getWindow().getDecorView()).contains("nick" + a));
		other.myShow(null);
		ShowActivity theirs = open(ShowActivity.class);
		// Another user's show hides the edit panel and titles itself with that user's nickname.
		assertEquals(View.GONE, theirs.findViewById(R.id.tl_show_edit).getVisibility());
		assertEquals("nick" + a, ((TextView) theirs.findViewById(R.id.message_title)).getText().toString());
		waitUntil(() -> color(theirs, R.id.iv_body_bg) == Color.rgb(0x78, 0xAA, 0xE6)); // assets/nan_body.png
		// the hair and the jeans in use, each in its own picture from the image host (not one failed-image placeholder)
		int failed = BitmapFactory.decodeResource(theirs.getResources(), R.drawable.default_show).getPixel(0, 0);
		// Both slots must hold a bitmap and neither may be the placeholder; 0 means no bitmap yet.
		waitUntil(() -> {
			int hair = color(theirs, R.id.iv_hair), jeans = color(theirs, R.id.iv_lower_body);
			return hair != 0 && jeans != 0 && hair != failed && jeans != failed;
		});
		// Different colours show each slot got its own picture.
		assertNotEquals(color(theirs, R.id.iv_hair), color(theirs, R.id.iv_lower_body));
		assertNull(((ImageView) theirs.findViewById(R.id.iv_hat)).getDrawable());

		// Calling useGoods on an item already in use takes it off; only the row with gp_id 3 is
		// toggled here.
		for (UserGoodsBean goods : inUse(a)) { // the hair taken off: back on the screen, only the jeans
			if (goods.getGp_id() == 3) {
				dao.useGoods(goods.getUg_id(), md5(a), md5("secret" + a), into(answer));
				assertTrue(await(answer).startsWith("ok:"));
			}
		}
		// onResume is called directly, so the show reloads without going through the activity
		// lifecycle.
		theirs.onResume(); // back from the goods screen
		waitUntil(() -> ((ImageView) theirs.findViewById(R.id.iv_hair)).getDrawable() == null);
		// The jeans stay drawn after the hair is removed.
		assertNotEquals(0, color(theirs, R.id.iv_lower_body));
	}

	@Test
	public void rankBoughtWithMoneyOpensItsBooks() {
		EasemobMainActivity main = signIn("13940000010", "nan");
		RankActivity rank = openRow(main, R.id.rl_rank_setting, RankActivity.class);
		assertEquals(View.VISIBLE, rank.findViewById(R.id.ll_sys_rank).getVisibility());
		rank.yellowYear(null);
		waitUntil(() -> "哇币不足".equals(latestToast()));
		assertEquals(1, me().getR_id());

		topUp(4); // 200
		rank.yellowYear(null);
		waitUntil(() -> rank.findViewById(R.id.ll_user_rank).getVisibility() == View.VISIBLE);
		String shown = texts(rank.findViewById(R.id.ll_user_rank));
		// The user rank panel lists the rank info text, the three book entries and the language
		// selector, in that order.
		assertTrue(shown, shown.startsWith(rank.getString(R.string.yellow_year_info) + "\nA课\n|\nB课\n|\nC课\n学习语言\n"));
		assertEquals(4, me().getR_id());
		assertEquals(0, me().getUi_wacurrency());
		rank.bookC(null);
		assertEquals(BookCActivity.class.getName(), nextStarted().getComponent().getClassName());
		// offlineStart() reads back the user without the server answer, and the bought rank
		// survives it.
		assertEquals(4, offlineStart().getR_id()); // an offline start keeps the bought rank
	}

	@Test
	public void rankLanguagesAreLimitedToItsCount() {
		signIn("13940000011", "nv");
		topUp(2); // 50
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		rank.blueMonth(null); // 蓝月: one book, one language
		waitUntil(() -> rank.findViewById(R.id.ll_user_rank).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, rank.findViewById(R.id.tv_booka).getVisibility());
		// Only book A is shown for this rank; book B stays hidden.
		assertEquals(View.GONE, rank.findViewById(R.id.tv_bookb).getVisibility());

		rank.selectLang(null);
		AlertDialog langs = dialog();
		shadowOf(langs).clickOnItem(0); // English
		// Checking a second item goes over the count of 1, so the screen unchecks it again.
		shadowOf(langs).clickOnItem(2); // Deutsch: one over the count, refused and left unchecked
		assertEquals(rank.getString(R.string.lang_max_format, 1), latestToast());
		assertFalse(langs.getListView().isItemChecked(2));
		ok(langs);
		TextView chosen = rank.findViewById(R.id.tv_user_lang);
		waitUntil(() -> "en".equals(chosen.getText().toString()));
		// After OK, both the screen's text and the application's language list hold just the one
		// chosen language.
		waitUntil(() -> WawoApplication.getInstance().getLanguageBeans().size() == 1);
		assertEquals("en", WawoApplication.getInstance().getLanguageBeans().get(0).getL_name());
	}

	// ---------------------------------------------------------------- helpers

	private static String md5(String s) {
		// User names sent to the IM and the DAOs are the MD5 of the phone number.
		return StringUtil.string2MD5(s);
	}

	/** Opens a settings row of the main screen. */
	private static <T extends Activity> T openRow(EasemobMainActivity main, int row, Class<T> type) {
		// The settings panel is shown and the main looper drained before clicking, so the row's
		// click handler is in place.
		main.showSettings(null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(row).performClick();
		return open(type);
	}

	/** The latest dialog, drawn (its list items show their checks once laid out). */
	private static AlertDialog dialog() {
		// Draining the main looper lets the dialog show and lay out its list before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The positive button of a framework dialog: its click goes through the dialog's handler. */
	private static void ok(AlertDialog dialog) {
		// Clicking the real button runs the dialog's own handler; the idle afterwards runs
		// anything it posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static GoodsInfoActivity goodsInfo(AdapterView<?> grid, int position) {
		// The item id passed is the position; the view is null, so the grid's listener must not
		// rely on it.
		grid.performItemClick(null, position, position);
		return open(GoodsInfoActivity.class);
	}

	/** Credits the signed-in user through RechargeActivity's Alipay path (amount index of 10/20/50/100/200). */
	private static void topUp(int amount) {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		recharge.selectMoney(null);
		shadowOf(dialog()).clickOnItem(amount);
		// The paid switch is on only around this one recharge, and the finally turns it off even
		// if the wait fails.
		PayTask.answerPaidForTests(true);
		try {
			recharge.recharge(null);
			waitUntil(recharge::isFinishing);
		} finally {
			PayTask.answerPaidForTests(false);
		}
	}

	/** The UnionPay button: order, the pay screen's answer back to the recharge screen, the message shown. */
	private static String unionPay(RechargeActivity recharge) {
		// Clicking the UnionPay button starts the pay screen for a result; that screen's result is
		// fed back to the recharge screen, which shows the outcome in a dialog.
		recharge.findViewById(R.id.recharge_yinlian).performClick();
		ShadowActivity shadow = shadowOf(recharge);
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Each started-for-result intent is pulled in turn until the one for PayActivity appears;
		// earlier ones are dropped.
		waitUntil(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null
				&& PayActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
		// The pay screen needs the order number in the tn extra.
		assertNotNull(started[0].intent.getStringExtra("tn"));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started[0].intent).setup().get();
		// Hands the pay screen's result code and intent back as if the system returned it.
		shadow.receiveResult(started[0].intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return shadowOf(dialog()).getMessage().toString();
	}

	private static void buy(int... goodsIds) {
		// Buys straight through the DAO with the signed-in user's credentials; each answer must
		// start with ok:, and the full answer is the assertion message on failure.
		for (int id : goodsIds) {
			String[] answer = new String[1];
			new UserGoodsDao().buyGoods(id, WawoApplication.getInstance().getUserName(),
					WawoApplication.getInstance().getPassword(), into(answer));
			assertTrue(await(answer), answer[0].startsWith("ok:"));
		}
	}

	/** The signed-in user as the server answers it. */
	private static UserBean me() {
		UserDao dao = new UserDao();
		String[] answer = new String[1];
		dao.getUserInfo(WawoApplication.getInstance().getUserName(), WawoApplication.getInstance().getPassword(), into(answer));
		// The three-character prefix is dropped before parsing; for a success answer that prefix
		// is ok:.
		return dao.resolveUserBean(await(answer).substring(3));
	}

	private static List<UserGoodsBean> myGoods(String phone) {
		return goods(phone, -1);
	}

	private static List<UserGoodsBean> inUse(String phone) {
		return goods(phone, 1);
	}

	/**
	 * type -1 asks for all goods and 1 for those in use, as myGoods and inUse pass.
	 */
	private static List<UserGoodsBean> goods(String phone, int type) {
		UserGoodsDao dao = new UserGoodsDao();
		String[] answer = new String[1];
		dao.myGoods(md5(phone), type, into(answer));
		return dao.resolveUserGoodsBeans(await(answer).substring(3));
	}

	/**
	 * Reads the adapter's items, not the drawn rows, so the beans match what the list holds.
	 */
	private static List<UserGoodsBean> rows(ListView list) {
		List<UserGoodsBean> out = new ArrayList<UserGoodsBean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((UserGoodsBean) list.getAdapter().getItem(i));
		}
		return out;
	}

	private static String names(List<UserGoodsBean> goods) {
		List<String> out = new ArrayList<String>();
		for (UserGoodsBean g : goods) {
			out.add(g.getG_name());
		}
		return out.toString();
	}

	/** The visible buttons of a row of the goods list, as the adapter draws it. */
	private static String buttons(ListView list, int position) {
		// A null convertView makes the adapter draw a new row for each call. The buttons are read
		// in a fixed order, so "使用\n赠送\n" means the use and send buttons are visible and the rest
		// hidden.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder out = new StringBuilder();
		for (int id : new int[] { R.id.btn_use, R.id.btn_cancel, R.id.btn_used, R.id.btn_send, R.id.btn_sent }) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				out.append(((TextView) row.findViewById(id)).getText()).append('\n');
			}
		}
		return out.toString();
	}

	private static void click(ListView list, int position, int button) {
		// The click goes to a newly drawn row, so it runs the listener the adapter attaches in
		// getView.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	/** The colour of the solid picture an image view shows, or 0. */
	private static int color(ShowActivity show, int id) {
		// Reads the first pixel of the bitmap; the pictures in use are solid, so one pixel stands
		// for the whole image.
		ImageView view = show.findViewById(id);
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}
}
