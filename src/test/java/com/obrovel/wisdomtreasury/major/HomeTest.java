/*
 * Drives the app's home shell under Robolectric as a user would, against the BackendServer that
 * TestBackend.server() hands back, which records logins, function uses, usage times and the items
 * it serves. Each test clears the static User, launches the app through ActivityWelcome with
 * startApp, and then runs the main looper by hand. It waits with TestBackend.waitFor for answers
 * that arrive on other threads. Helpers find rack tiles by name, read their texts and tap tabs
 * with a pause, and offer() picks out the version dialog; SettingsTest reuses tile. Static state
 * such as FragmentMain.ma, User and QuitUtil.BEGINTIEM is read and changed directly, so setUp must
 * run first.
 */
package com.obrovel.wisdomtreasury.major;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.cyvevel.flip.GFlipViewGroup;
import com.cyvevel.util.Http_Util;
import com.eltetor.lhj.util.Activity_Exit;
import com.obrovel.wisdomtreasury.major.mymap.NotifyAct;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.QuitUtil;

import entity.User;

/** The home shell's jobs, driven as a user drives them, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	/**
	 * The exact message the version dialog must carry. offer() returns a dialog only when its text
	 * equals this string, so a change to the server's version description has to be made here too.
	 */
	private static final String OFFER = "发现新版本 1.1：新闻和图片浏览更流畅，修正了一些问题。是否现在更新？";

	/**
	 * Holds what the backend recorded; the assertions read its mLogins, mFunctionUses, mUsageTimes
	 * and mItems.
	 */
	private BackendServer mServer;

	@Before
	public void setUp() {
		// The backend is taken before every test so assertions can read what it recorded.
		// User.clear() drops a login left by an earlier test, because User's fields are static and
		// several tests wait on User.IFLANDED.
		mServer = TestBackend.server();
		User.clear();
	}

	/** Launches ActivityWelcome as a phone does and opens the ActivityMain it starts a second later. */
	static ActivityMain startApp() {
		// setupActivity runs the welcome screen through create, start and resume. Idling the
		// looper for one second then lets its delayed start of ActivityMain fire.
		Activity welcome = Robolectric.setupActivity(ActivityWelcome.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The welcome screen finishing shows that it started the next screen rather than staying
		// up.
		assertTrue(welcome.isFinishing());
		// ActivityMain is built from the Intent the welcome screen started, so whatever it put in
		// that Intent reaches the main screen.
		return Robolectric.buildActivity(ActivityMain.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
	}

	/** Whether a tile of the racks still shows its spinner, waiting for the server. */
	static boolean waiting(Activity main) {
		// Scans racks 1 to 3 and returns true at the first tile whose img_waiting view is visible.
		// Tiles without that view count as not waiting.
		for (int id : new int[] { R.id.metroRack1, R.id.metroRack2, R.id.metroRack3 })
			for (RackItem ri : ((MetroRack) main.findViewById(id)).mVecItems) {
				View spinner = ri.mMetroItem.findViewById(R.id.img_waiting);
				if (spinner != null && spinner.getVisibility() == View.VISIBLE)
					return true;
			}
		// Also the result when the racks hold no tiles at all.
		return false;
	}

	/** The home screen's first tile of that name, rack 1 to 3. */
	public static MetroItem tile(Activity main, String name) {
		// Searches rack 1, then 2, then 3, in the racks' item order, and compares names exactly.
		// It throws an AssertionError instead of returning null, so a renamed tile fails with its
		// name in the message.
		for (int rack : new int[] { R.id.metroRack1, R.id.metroRack2, R.id.metroRack3 })
			for (RackItem ri : ((MetroRack) main.findViewById(rack)).mVecItems)
				if (ri.mName.equals(name))
					return ri.mMetroItem;
		throw new AssertionError("no tile " + name);
	}

	/**
	 * Fails with a ClassCastException if the view under id is not a TextView, and with a
	 * NullPointerException if v has no such view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A tab tap; ActivityMain drops a tap that comes within 200 ms of the one before. */
	private static void tap(Activity main, int id) throws InterruptedException {
		// Sleeps 250 ms of real time, more than the 200 ms window, so back-to-back taps in one
		// test are never dropped. Idling the looper afterwards lets the fragment changes that the
		// click posted run before the assertions.
		Thread.sleep(250);
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void saveLogin() {
		// Saves the account under countnumber and password. commit() writes synchronously, so the
		// values are stored before startApp launches the app.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("countnumber", "demo@example.com").putString("password", "123456").commit();
	}

	@Test
	public void startOpensTheHomeTabAndLogsInWithTheSavedAccount() throws Exception {
		saveLogin();
		ActivityMain main = startApp();
		assertTrue(FragmentMain.ma.isVisible());
		assertTrue(main.findViewById(R.id.metroRack1).isShown());

		// The login answer comes back on another thread, so the test polls until User.IFLANDED
		// turns true.
		TestBackend.waitFor(() -> User.IFLANDED);
		assertEquals("1", User.id);
		assertEquals("演示用户", User.nick);
		// The server keys its login record by the loginid the client received, and stores the user
		// id "1" as the value.
		assertEquals("1", mServer.mLogins.get(User.loginid));
	}

	@Test
	public void tilesComeFromTheAssetsAndATapOpensItsTargetAndIsCounted() throws Exception {
		ActivityMain main = startApp();
		// Tile counts read from the assets: 17, 8 and 12, or 37 in all across the three racks.
		assertEquals(17, ((MetroRack) main.findViewById(R.id.metroRack1)).mVecItems.size());
		assertEquals(8, ((MetroRack) main.findViewById(R.id.metroRack2)).mVecItems.size());
		assertEquals(12, ((MetroRack) main.findViewById(R.id.metroRack3)).mVecItems.size());

		View exchange = main.findViewById(R.id.btn_exchange);
		// The first click switches from the metro racks to the grouped list; the second click
		// below switches back.
		exchange.performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.metro_contentview).getVisibility());
		assertTrue(main.findViewById(R.id.List_of_contentview).isShown());
		ExpandableListAdapter list = ((ExpandableListView) main.findViewById(R.id.List_of_contentview))
				.getExpandableListAdapter();
		int items = 0;
		for (int g = 0; g < list.getGroupCount(); g++)
			items += ((GridView) list.getChildView(g, 0, true, null, null)).getAdapter().getCount();
		assertEquals(4, list.getGroupCount());
		assertEquals(29, items);
		exchange.performClick();
		assertTrue(main.findViewById(R.id.metro_contentview).isShown());

		// A tap must both start its target screen and report one use of the tile to the server.
		// The count arrives asynchronously, which is why the test waits for the key before it
		// checks the value.
		tile(main, "有图").performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityPictures.class.getName(), opened.getComponent().getClassName());
		assertEquals("pictures", opened.getStringExtra("urllink"));
		TestBackend.waitFor(() -> mServer.mFunctionUses.containsKey("有图"));
		assertEquals(1, (int) mServer.mFunctionUses.get("有图"));
	}

	@Test
	public void liveTilesShowWhatTheServerAnswered() throws Exception {
		ActivityMain main = startApp();
		MetroItem weather = tile(main, "天气预报");
		// After 1900 ms the weather tile still shows its own name. Another 100 ms reaches 2000 ms,
		// the point where the refresh has started, and the test then waits until no spinner is
		// left.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertEquals("天气预报", text(weather, R.id.metroitem_name));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		TestBackend.waitFor(() -> !waiting(main));

		assertEquals("深圳市", text(weather, R.id.metroitem_name));
		assertEquals("多云  22℃~28℃", text(weather, R.id.metroitem_ext1));
		assertEquals("东南风2级   湿度 75%", text(weather, R.id.metroitem_title));
		MetroItem stock = tile(main, "股票");
		assertEquals("3052.42", text(stock, R.id.stock_price1));
		assertEquals("0.50%", text(stock, R.id.stock_percent1));
		assertEquals("9460.87", text(stock, R.id.stock_price2));
		assertEquals("-0.34%", text(stock, R.id.stock_percent2));
		MetroItem astro = tile(main, "星座运势");
		assertTrue(text(astro, R.id.metroitem_name).startsWith("白羊座\r\n"));
		assertEquals("今天行动力很强，适合开始新的计划，做事别太急。", text(astro, R.id.metroitem_title));
		// Which joke the tile shows is not fixed, so the test only checks that the text is one of
		// the server's items of type "5".
		String joke = text(tile(main, "幽默笑话"), R.id.metroitem_title);
		assertTrue(mServer.mItems.stream().anyMatch(it -> it.get("type").equals("5") && it.get("content").equals(joke)));
	}

	@Test
	public void racksStopRefreshingOnceTheHomeViewIsGone() throws Exception {
		ActivityMain main = startApp();
		// Two seconds of looper time start every rack's refresh, and the wait lets all the answers
		// land before the fragment goes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TestBackend.waitFor(() -> !waiting(main));
		// commitNow removes the home fragment synchronously. The following second of idling runs
		// any tick already posted, so a rack that keeps rescheduling itself would leave a task in
		// the queue.
		main.getSupportFragmentManager().beginTransaction().remove(FragmentMain.ma).commitNow();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// no rack's tick is left waiting to run
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void everyTileOfTheRacksGetsAPlaceOfItsOwn() throws Exception {
		ActivityMain main = startApp();
		// Each tile's rect must be non-empty and lie inside its rack's bounds. Comparing it only
		// with the tiles before it checks every pair exactly once, and the assertion message names
		// the offending tile.
		for (int id : new int[] { R.id.metroRack1, R.id.metroRack2, R.id.metroRack3 }) {
			MetroRack rack = (MetroRack) main.findViewById(id);
			List<RackItem> items = rack.mVecItems;
			for (int i = 0; i < items.size(); i++) {
				Rect r = items.get(i).mRect;
				assertTrue(items.get(i).mName, !r.isEmpty() && new Rect(0, 0, rack.getWidth(), rack.getHeight()).contains(r));
				for (int j = 0; j < i; j++)
					assertTrue(items.get(i).mName, !Rect.intersects(r, items.get(j).mRect));
			}
		}
	}

	/**
	 * The status the live tiles' requests report: 1 for ret > 0, 2 for ret <= 0, 3 without ret or
	 * with a ret that is no number, 4 on an HTTP error.
	 */
	@Test
	public void replyStatusFollowsRetAndTheHttpResult() throws Exception {
		HashMap<String, String> stock = new HashMap<String, String>();
		stock.put("serv", "8");
		stock.put("code", "sh000001");
		// Code sh000001 comes back with a positive ret, so the status is 1. The unknown code
		// sh999999 comes back with ret 0 or below, so the status is 2.
		assertEquals(1, status(stock, Parameters.BASE_URL));
		stock.put("code", "sh999999");
		assertEquals(2, status(stock, Parameters.BASE_URL));
		// The version file answers without a ret, giving 3. A file that does not exist gives an
		// HTTP error, giving 4.
		assertEquals(3, status(null, Parameters.BASE_ID + "download/WisdomTreasury_Version.xml"));
		assertEquals(4, status(null, Parameters.BASE_ID + "download/none.xml"));

		// Binding port 0 on the loopback address takes a free port, so this one-off server cannot
		// clash with the backend. It answers ret "ok", which is not a number, so the status must
		// be 3.
		HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		odd.createContext("/", ex -> {
			byte[] body = "<root><ret>ok</ret></root>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		odd.start();
		try {
			assertEquals(3, status(null, "http://127.0.0.1:" + odd.getAddress().getPort() + "/"));
		} finally {
			// Stopping in finally keeps the server's thread from outliving a failed assertion.
			odd.stop(0);
		}
	}

	private static int status(HashMap<String, String> form, String url) throws InterruptedException {
		// A one-element array lets the anonymous task write the result. 0 means no answer yet and
		// cannot be confused with the four statuses tested.
		int[] status = { 0 };
		new Http_Util.HttpAsyncTaskImpl(form, url) {
			@Override
			protected void onResult(Http_Util.HttpResult result) {
				status[0] = result.mStatus;
			}
		}.execute("");
		TestBackend.waitFor(() -> status[0] != 0);
		return status[0];
	}

	@Test
	public void bannerIsBuiltFromItsThreePages() throws Exception {
		ActivityMain main = startApp();
		// The banner is the first child of layout_glview.
		GFlipViewGroup banner = (GFlipViewGroup) ((ViewGroup) main.findViewById(R.id.layout_glview)).getChildAt(0);
		assertEquals(4, banner.getChildCount()); // the GL surface and activity_main1..3
		View first = banner.getChildAt(3); // the page shown is brought to the front
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.INVISIBLE, banner.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, banner.getChildAt(2).getVisibility());
		// the bitmaps the GL effect turns: activity_main1 (blue), its neighbours 2 (orange) and 3 (green)
		assertEquals(banner.getWidth(), banner.currentBitmap.getWidth());
		// Samples pixel (1, 1) of each of the three bitmaps and checks its dominant channel: blue
		// for the current page, red over blue for the next page, green over red for the previous
		// page.
		int c = banner.currentBitmap.getPixel(1, 1), n = banner.nextBitmap.getPixel(1, 1), p = banner.prevBitmap.getPixel(1, 1);
		assertTrue(Color.blue(c) > Color.red(c) && Color.red(n) > Color.blue(n) && Color.green(p) > Color.red(p));

		// a horizontal drag past the touch slop hides the pages, so that the GL surface shows
		long t = SystemClock.uptimeMillis();
		// The pointer goes down at x 300 and moves to x 200 twenty milliseconds later. That is a
		// 100-pixel horizontal drag at the same height.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 50, 0));
		assertEquals(View.INVISIBLE, first.getVisibility());
	}

	@Test
	public void aBannerOfTwoPagesKeepsTheBitmapsItTurns() {
		GFlipViewGroup banner = new GFlipViewGroup(RuntimeEnvironment.getApplication());
		banner.addFlipView(new View(banner.getContext()));
		banner.addFlipView(new View(banner.getContext()));
		// An exact measure and layout at 100 by 50 gives the banner a size without attaching it to
		// a window.
		banner.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 100, 50);
		// page 0 is shown, and page 1 is both its previous and its next
		assertTrue(!banner.prevBitmap.isRecycled() && !banner.currentBitmap.isRecycled() && !banner.nextBitmap.isRecycled());
	}

	@Test
	public void tabsShowAndHideAndThePersonTabServesItsEntries() throws Exception {
		ActivityMain main = startApp();
		tap(main, R.id.btn_person);
		assertTrue(FragmentMain.ma.isHidden());
		assertTrue(main.findViewById(R.id.nick).isShown());
		// setUp cleared the user, so the header shows the login prompt and the logout row stays
		// hidden.
		assertEquals("点击登陆", text(main.getWindow().getDecorView(), R.id.nick));
		assertEquals(View.GONE, main.findViewById(R.id.landout).getVisibility());

		// Clearing the cache answers only with a toast. The notify row starts NotifyAct.
		main.findViewById(R.id.clearcache).performClick();
		assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.notify).performClick();
		assertEquals(NotifyAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Each tab hides the previous one: the more tab hides the person entries, and the home tab
		// brings the racks back and hides the more entries.
		tap(main, R.id.btn_more);
		assertTrue(main.findViewById(R.id.on_micro_message).isShown());
		assertTrue(!main.findViewById(R.id.nick).isShown());
		tap(main, R.id.btn_main);
		assertTrue(FragmentMain.ma.isVisible());
		assertTrue(!main.findViewById(R.id.on_micro_message).isShown());
	}

	@Test
	public void personHeaderNamesTheLoggedInUser() throws Exception {
		saveLogin();
		ActivityMain main = startApp();
		// The header reads the nick and signature from the logged-in User, so the test waits for
		// the login before it opens the person tab.
		TestBackend.waitFor(() -> User.IFLANDED);
		tap(main, R.id.btn_person);
		assertEquals("演示用户", text(main.getWindow().getDecorView(), R.id.nick));
		assertEquals("随便看看", text(main.getWindow().getDecorView(), R.id.id_gxqm));
		assertTrue(main.findViewById(R.id.landout).isShown());
	}

	/** The version check's dialog, once its text is the server's description. */
	private static AlertDialog offer() {
		// Returns null for any dialog that is not showing or has another message, such as a
		// progress dialog. String.valueOf turns a missing message into text that never equals
		// OFFER.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && OFFER.equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
	}

	@Test
	public void aNewerVersionIsOfferedAtStartAndFromMyfriendAndDownloads() throws Exception {
		ActivityMain main = startApp();
		TestBackend.waitFor(() -> offer() != null); // the silent check at start
		// The negative button turns the offer down. Idling processes the dismissal, and only then
		// can offer() return null.
		offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(offer());

		tap(main, R.id.btn_person);
		// The myfriend row runs the version check again, this time in answer to the user.
		main.findViewById(R.id.myfriend).performClick();
		TestBackend.waitFor(() -> offer() != null);
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread, so the test waits for the install Intent.
		TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The Intent must point at the downloaded file under external storage, and its bytes must
		// equal the file the backend served, which shows the whole file was written.
		File apk = new File(Environment.getExternalStorageDirectory(), "懒人宝典/WisdomTreasury.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/site/download/WisdomTreasury.apk")),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void theSameVersionIsNoOffer() throws Exception {
		// Setting the installed versionCode to 2 makes it match the server's version, so the check
		// ends with a toast instead of a dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		ActivityMain main = startApp();
		tap(main, R.id.btn_more);
		main.findViewById(R.id.on_micro_message).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		Activity aboutScreen = Robolectric.buildActivity(ActivityAboutLoon.class, about).setup().get();
		aboutScreen.findViewById(R.id.id_buttonAboutUpdate).performClick();
		TestBackend.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(offer());
	}

	@Test
	public void backOnAnotherTabReturnsHomeAndOtherKeysPassOn() throws Exception {
		ActivityMain main = startApp();
		tap(main, R.id.btn_more);
		Thread.sleep(250);
		// A volume key on the more tab is passed on and does not switch tabs. The 250 ms sleeps
		// keep each key outside the 200 ms window.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		ShadowLooper.idleMainLooper();
		assertTrue(FragmentMain.ma.isHidden()); // the volume key leaves the more tab shown
		Thread.sleep(250);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(FragmentMain.ma.isVisible());
		// Back from another tab only returns home. No exit prompt is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backOnTheHomeTabConfirmsThenReportsTheMinutesUsedAndExits() throws Exception {
		ActivityMain main = startApp();
		// Moving the start time back 180000 ms makes the session three minutes long, and the
		// report below must say "3".
		QuitUtil.BEGINTIEM -= 3 * 60 * 1000; // three minutes in the app
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Exit.class.getName(), ask.getComponent().getClassName());
		Activity exit = Robolectric.buildActivity(Activity_Exit.class, ask).setup().get();
		// The current record count is the index the new usage record will take.
		int records = mServer.mUsageTimes.size();

		// -1 marks that System.exit has not been called yet; the exit code is always 0 or above in
		// this test.
		AtomicInteger status = new AtomicInteger(-1);
		SecurityManager before = System.getSecurityManager();
		// The replacement manager turns System.exit into a recorded code plus a SecurityException,
		// so the JVM running the tests keeps going. The empty checkPermission allows everything
		// else, including putting the previous manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status.set(code);
				throw new SecurityException("the test keeps the JVM");
			}
		});
		try {
			// The exit screen's confirm button carries the tag 2.
			exit.getWindow().getDecorView().findViewWithTag(2).performClick(); // 确认
			TestBackend.waitFor(() -> status.get() != -1);
		} finally {
			// The previous manager is restored in finally so later tests can exit normally.
			System.setSecurityManager(before);
		}
		assertEquals(0, status.get());
		assertTrue(main.isFinishing());
		Map<String, String> used = mServer.mUsageTimes.get(records);
		assertEquals("3", used.get("minutes"));
		// No one is logged in, so the report names user "0" and the app's version "1.0".
		assertEquals("0", used.get("user"));
		assertEquals("1.0", used.get("ver"));
	}
}
