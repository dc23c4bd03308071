/*
 * Opens the more tab's screens (settings, about, help, sharing) and the tile pages the way the app
 * opens them, by following the Intents that clicks start. Each started Activity is built from its
 * Intent, and results go back to the caller with receiveResult. Every test starts from cleared
 * default preferences with the backend running. WebView screens are checked through
 * ShadowWebView's loaded URLs, history and client, and their JS bridge methods are called
 * reflectively. The last test opens every Activity in the manifest, using Intents gathered from
 * real flows or built by hand, and reports all failures at once.
 */
package com.obrovel.wisdomtreasury.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.obrovel.lhj.share.Activity_Share;
import com.obrovel.wisdomtreasury.major.login.ActivityEditPersonalInformationDetail;
import com.obrovel.wisdomtreasury.major.login.ActivitySelectPersonalInformationDetail;
import com.obrovel.wisdomtreasury.major.login.Activity_banQuan;
import com.obrovel.wisdomtreasury.major.mymap.SelectCityAct;
import com.obrovel.wisdomtreasury.major.mymap.StartAndEndAct;
import com.obrovel.wisdomtreasury.major.mymap.TransitPlansAct;
import com.obrovel.ydq.util.Parameters;

import entity.User;

/**
 * Settings, about, help, sharing the app and the web pages, started the way the app starts them;
 * and every Activity of the manifest opened with what its caller sends and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The effect names the picker shows as rows 0 to 2 when it is opened for position 12. A row's
	 * index is the stored UISpec_Index, so picking row 1 stores 1 and shows "层叠滑动".
	 */
	private static final String[] UISPEC_NAME = { "立方体旋转", "层叠滑动", "平面滑动" };

	private SharedPreferences mPrefs;

	@Before
	public void setUp() {
		// The backend only has to exist for the screens' requests; the test never inspects it.
		TestBackend.server();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Clearing and committing synchronously makes every stored index start from its default of
		// 0.
		mPrefs.edit().clear().commit();
	}

	/** ActivityMain with the more tab shown; it is never destroyed (its onDestroy ends the process). */
	private ActivityMain openMoreTab() {
		// Idling after the click runs the fragment change, so the more tab's rows are shown when
		// the method returns.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.btn_more).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Calls a method of a page's JS bridge as the WebView does: only one marked @JavascriptInterface. */
	private static void callFromPage(WebView web, String bridge, String method, Object... args) throws Exception {
		// Looks the bridge object up by name and scans its public methods, inherited ones
		// included. Every method with that name must carry @JavascriptInterface and is invoked
		// with args. Idling afterwards runs the UI updates the call posted.
		for (Method m : Shadows.shadowOf(web).getJavascriptInterface(bridge).getClass().getMethods())
			if (m.getName().equals(method)) {
				assertTrue(method + " is hidden from the page", m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				m.invoke(Shadows.shadowOf(web).getJavascriptInterface(bridge), args);
			}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view in the activity that shows this text. */
	private static View withText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches text without regard to case and also matches inside longer
		// text. Exactly one match is required, and the assertion message names the text.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		return found.get(0);
	}

	private static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Clicks the view and gives back the Intent that the click started. */
	private static Intent started(Activity caller, int view) {
		// Idling runs anything the click posted. The result is null when the click started
		// nothing.
		caller.findViewById(view).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return Shadows.shadowOf(caller).getNextStartedActivity();
	}

	/** After the page moved on from url, the first Back returns to it, the second closes the screen. */
	private static void backWalksHistory(Activity screen, ShadowWebView shadow, String url, Runnable back) {
		// Two entries give the WebView somewhere to go back to. The first Back must call goBack
		// once and keep the screen open; the second, with url the only entry left, must close it.
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(url + "#next");
		back.run();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(screen.isFinishing());
		back.run();
		assertTrue(screen.isFinishing());
	}

	/** Clicks a row of the settings, picks row position in the picker it opens, and hands the result back. */
	private ActivitySettingSelect pick(ActivitySetting setting, int row, int position) {
		// Follows the request the settings row made with startActivityForResult. The picker is
		// built from that request's Intent and must finish on an item click, and its result code
		// and Intent are then handed back to the settings screen.
		setting.findViewById(row).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(setting).getNextStartedActivityForResult();
		ActivitySettingSelect select = Robolectric.buildActivity(ActivitySettingSelect.class, request.intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list);
		// The item click needs the row's laid-out child view, so position must be a row that setup
		// has already laid out.
		list.performItemClick(list.getChildAt(position), position, 0);
		ShadowActivity shadow = Shadows.shadowOf(select);
		assertTrue(select.isFinishing());
		Shadows.shadowOf(setting).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
		return select;
	}

	@Test
	public void settingsAreSavedShownAndUsed() throws Exception {
		ActivityMain main = openMoreTab();
		// The controller is kept so the test can later run pause, stop and destroy, which is when
		// the chosen shortcut reaches the home screen.
		ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class, started(main, R.id.set)).setup();
		ActivitySetting setting = controller.get();
		TextView cut0 = (TextView) setting.findViewById(R.id.cut0);
		assertEquals("度假旅游", cut0.getText().toString());
		// A reference to the tile is kept, because after the change it no longer goes by "度假旅游"
		// and tile() could not find it by that name.
		MetroItem shortcut = HomeTest.tile(main, "度假旅游");

		ActivitySettingSelect select = pick(setting, R.id.constellation, 5);
		// the current sign, 白羊座, is the list's header, and marked
		assertEquals(View.VISIBLE, select.findViewById(R.id.list).findViewById(R.id.image).getVisibility());
		// Picking row 5 stores 5 under Astro_Index, and the row's text becomes the sign that
		// begins with "处女座".
		assertEquals(5, mPrefs.getInt("Astro_Index", 0));
		assertTrue(((TextView) setting.findViewById(R.id.constellation)).getText().toString().startsWith("处女座"));
		pick(setting, R.id.effect, 1);
		assertEquals(1, mPrefs.getInt("UISpec_Index", 0));
		assertEquals("层叠滑动", ((TextView) setting.findViewById(R.id.effect)).getText().toString());
		// The effect choice also lands in the static Parameters.mUISpec right away.
		assertEquals(1, Parameters.mUISpec);
		pick(setting, R.id.cut0, 6); // the seventh of the tiles that are not shortcuts
		assertEquals("云笔记", cut0.getText().toString());

		// closing the settings puts the chosen shortcut on the home screen's tile
		controller.pause().stop().destroy();
		assertEquals("云笔记", ((TextView) shortcut.findViewById(R.id.metroitem_name)).getText().toString());
		shortcut.performClick();
		assertEquals(ActivityMemos.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the horoscope tile's next refresh asks for the chosen sign
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final TextView astro = (TextView) HomeTest.tile(main, "星座运势").findViewById(R.id.metroitem_name);
		TestBackend.waitFor(() -> astro.getText().toString().contains("处女座"));
	}

	@Test
	public void settingsAndTheirPickerOpenAndCloseBeforeTheHomeScreenIsBuilt() throws Exception {
		// as in a process brought back on the settings screen: no home racks yet
		Field racks = FragmentMain.class.getDeclaredField("mMetroRacks");
		racks.setAccessible(true);
		racks.set(null, null);
		ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class).setup();
		ActivitySetting setting = controller.get();
		// With no racks, the shortcut row shows an empty name.
		assertEquals("", ((TextView) setting.findViewById(R.id.cut0)).getText().toString());
		setting.findViewById(R.id.cut0).performClick();
		ActivitySettingSelect select = Robolectric.buildActivity(ActivitySettingSelect.class,
				Shadows.shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(2, ((ListView) select.findViewById(R.id.list)).getCount()); // its header and footer alone
		controller.pause().stop().destroy();
	}

	@Test
	public void aboutChecksTheVersionAndOpensTheAgreement() throws Exception {
		ActivityMain main = openMoreTab();
		// The version check at start shows its own dialog. It is remembered so the about screen's
		// dialog can be told apart from it.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		final AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		ActivityAboutLoon about = Robolectric.buildActivity(ActivityAboutLoon.class, started(main, R.id.on_micro_message)).setup().get();

		// The update button first shows a ProgressDialog and then the offer. The wait skips both
		// the remembered dialog and any progress dialog.
		about.findViewById(R.id.id_buttonAboutUpdate).performClick();
		// its progress dialog, then the offer of the server's version
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("发现新版本"));

		Activity agreement = Robolectric.buildActivity(Activity_banQuan.class, started(about, R.id.id_textviewFuWuXieYi)).setup().get();
		assertEquals("file:///android_asset/web/agreement.htm",
				Shadows.shadowOf((WebView) agreement.findViewById(R.id.id_webViewBanQuan)).getLastLoadedUrl());
		// Back closes the agreement page first and then the about screen; each must be finishing.
		agreement.findViewById(R.id.back).performClick();
		assertTrue(agreement.isFinishing());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void helpContactUsAndFunctionIntroductionOpenAndClose() {
		ActivityMain main = openMoreTab();
		// Parallel arrays: row i opens the page whose title is titles[i] and whose text contains
		// words[i].
		int[] rows = { R.id.help, R.id.contact_us, R.id.function_introduce };
		String[] titles = { "帮助", "联系我们", "功能介绍" };
		// Words of each page's text: help tells how the home screen works, contact us points at 反馈.
		String[] words = { "切换", "更多 → 反馈", "功能介绍" };
		for (int i = 0; i < rows.length; i++) {
			Intent intent = started(main, rows[i]);
			@SuppressWarnings("unchecked")
			Activity page = Robolectric.buildActivity((Class<? extends Activity>) Shadows.shadowOf(intent).getIntentClass(), intent).setup().get();
			withText(page, titles[i]);
			withText(page, words[i]);
			page.findViewById(R.id.back).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void shareTheAppOpensTheSharePanelWithTheDownloadLink() throws Exception {
		final ActivityMain main = openMoreTab();
		// The share link is prepared asynchronously, so the test waits for the started Activity.
		main.findViewById(R.id.share_application).performClick();
		TestBackend.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
		Intent share = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
		assertEquals("http://app.example/download.htm", share.getStringExtra("shareurl"));
		// Building the share panel with that Intent checks only that it opens without throwing.
		Robolectric.buildActivity(Activity_Share.class, share).setup();
	}

	@Test
	public void tilePageLoadsTheDefaultPageAndAnswersIt() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		HomeTest.tile(main, "天气预报").performClick();
		ActivityCommon page = Robolectric.buildActivity(ActivityCommon.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		ShadowWebView shadow = Shadows.shadowOf(web);
		// The page is loaded after a short delay, hence the 250 ms idle. Its URL is default.htm
		// with the digits and the tool's URL after the hash.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		String url = shadow.getLastLoadedUrl();
		assertTrue(url, url.matches("file:///android_asset/web/default\\.htm#\\d+&http://tools\\.example/weather\\.htm"));
		// The shadow client never calls onPageFinished on its own, so the test calls it. The page
		// then receives the user id and loginid joined by a comma through a javascript: URL.
		shadow.getWebViewClient().onPageFinished(web, url);
		assertEquals("javascript:setUserId('" + User.id + "," + User.loginid + "')", shadow.getLastLoadedUrl());
		// The page's GetTitle call through the tlsj bridge sets the screen's title.
		callFromPage(web, "tlsj", "GetTitle", "天气预报", true);
		assertEquals("天气预报", ((TextView) page.findViewById(R.id.title)).getText().toString());

		// The menu is a popup window. Its refresh entry must reload the page once, and its edit
		// entry must be visible.
		page.findViewById(R.id.menu).performClick();
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.edit).getVisibility());
		menu.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		page.findViewById(R.id.menu).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
		assertEquals("javascript:getShareUrl()", shadow.getLastLoadedUrl());
		callFromPage(web, "tlsj", "getInfo", "你的好友向你分享了懒人宝典，更多详情请点击http://tools.example/weather.htm");
		TestBackend.waitFor(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
		assertEquals("http://tools.example/weather.htm", Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("shareurl"));

		backWalksHistory(page, shadow, url, () -> page.findViewById(R.id.back).performClick());
	}

	@Test
	public void travelTileOpensItsPageInTheWebViewer() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The hotel tile opens ActivityWeb on its booking URL. In this screen the system Back goes
		// through the page history.
		HomeTest.tile(main, "订酒店").performClick();
		ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowWebView shadow = Shadows.shadowOf((WebView) web.findViewById(R.id.webView));
		assertEquals("http://m.ctrip.com/html5/hotel/?allianceid=ALLIANCE_ID&sid=SID", shadow.getLastLoadedUrl());
		backWalksHistory(web, shadow, shadow.getLastLoadedUrl(), web::onBackPressed);
	}

	@Test
	public void renameGivesTheMemoItsNewName() {
		// Position "-1" opens a new memo. Its default title is what RenameAct must be given to
		// edit.
		ActivityMemo memo = Robolectric.buildActivity(ActivityMemo.class, to(ActivityMemo.class).putExtra("position", "-1")).setup().get();
		TextView title = (TextView) memo.findViewById(R.id.title);
		String name = title.getText().toString();
		// Cancel runs first, so the title is still the old name, and the second round's edit box
		// must again start with that old name.
		for (String button : new String[] { "取消", "确定" }) {
			memo.findViewById(R.id.rename).performClick();
			ShadowActivity.IntentForResult request = Shadows.shadowOf(memo).getNextStartedActivityForResult();
			RenameAct rename = Robolectric.buildActivity(RenameAct.class, request.intent).setup().get();
			EditText edit = (EditText) rename.findViewById(R.id.name);
			assertEquals(name, edit.getText().toString());
			edit.setText("购物清单");
			withText(rename, button).performClick();
			assertTrue(rename.isFinishing());
			Shadows.shadowOf(memo).receiveResult(request.intent, Shadows.shadowOf(rename).getResultCode(),
					Shadows.shadowOf(rename).getResultIntent());
			assertEquals(button.equals("取消") ? name : "购物清单", title.getText().toString());
		}
	}

	@Test
	public void selectTimeConfirmsOrCancels() {
		// A fresh screen each round: 确定 returns RESULT_OK and 取消 returns RESULT_CANCELED.
		for (String button : new String[] { "确定", "取消" }) {
			SelectTimeAct select = Robolectric.buildActivity(SelectTimeAct.class).setup().get();
			withText(select, button).performClick();
			assertTrue(select.isFinishing());
			assertEquals(button.equals("确定") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, Shadows.shadowOf(select).getResultCode());
		}
	}

	@Test
	public void tilePageRoutesLinksByScheme() throws Exception {
		ActivityCommon page = Robolectric.buildActivity(ActivityCommon.class, to(ActivityCommon.class).putExtra("Caption", "")
				.putExtra("Urltype", "http://tools.example/tv.htm").putExtra("Name", "节目预告")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		// Each row holds the link, the expected action, data and SMS body. A one-element row means
		// nothing is started; a null action means the link opens in the app's web screen with the
		// link as its url extra. For example, "phone:10086" becomes ACTION_CALL on "tel:10086".
		String[][] links = { { "tel:10086", Intent.ACTION_CALL, "tel:10086" }, { "phone:10086", Intent.ACTION_CALL, "tel:10086" },
				{ "sms:明天见", Intent.ACTION_SENDTO, "smsto:", "明天见" }, { "http://m.example.com/a", null, null }, { "share:x" } };
		for (String[] link : links) {
			Thread.sleep(1001); // links within a second of the last one are dropped
			assertTrue(client.shouldOverrideUrlLoading(web, link[0]));
			Intent started = Shadows.shadowOf(page).getNextStartedActivity();
			if (link.length == 1)
				assertEquals(null, started);
			else if (link[1] == null)
				assertEquals(link[0], started.getStringExtra("url"));
			else {
				assertEquals(link[1], started.getAction());
				assertEquals(link[2], started.getDataString());
				assertEquals(link.length > 3 ? link[3] : null, started.getStringExtra("sms_body"));
			}
		}
		Thread.sleep(1001);
		// A file URL is not taken over by the client, and the screen closes.
		assertFalse(client.shouldOverrideUrlLoading(web, "file:///"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void pickerMarksTheCurrentRowAndReturnsItsIndex() {
		// the first and last names are the list's header and footer, the others the adapter's rows
		Robolectric.buildActivity(ActivityMain.class).setup(); // the home racks the picker reads
		// Three cases: the current name matches row 2, matches row 1, or matches no row, in which
		// case nothing is marked (-1). Position 12 is the extra that makes the picker list the
		// effects.
		String[] current = { "平面滑动", "层叠滑动", "没有这个效果" };
		int[] marked = { 2, 1, -1 };
		for (int i = 0; i < current.length; i++) {
			ActivitySettingSelect select = Robolectric.buildActivity(ActivitySettingSelect.class,
					to(ActivitySettingSelect.class).putExtra("name", current[i]).putExtra("position", 12)).setup().get();
			ListView list = (ListView) select.findViewById(R.id.list);
			for (int row = 0; row < 3; row++) {
				assertEquals(UISPEC_NAME[row], ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString());
				assertEquals(row == marked[i] ? View.VISIBLE : View.INVISIBLE, list.getChildAt(row).findViewById(R.id.image).getVisibility());
			}
			// Whatever row is marked, clicking row 2 returns index 2.
			list.performItemClick(list.getChildAt(2), 2, 0);
			assertEquals(2, Shadows.shadowOf(select).getResultIntent().getIntExtra("index", -1));
		}
	}

	@Test
	public void renameRefusesAnEmptyName() {
		// An empty name must keep the screen open and ask for a name with a toast.
		RenameAct rename = Robolectric.buildActivity(RenameAct.class, to(RenameAct.class).putExtra("name", "")).setup().get();
		withText(rename, "确定").performClick();
		assertFalse(rename.isFinishing());
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		// Screens that need particular extras or static data get an Intent from a real flow or a
		// hand-built one. Every other screen gets a bare Intent.
		Context app = RuntimeEnvironment.getApplication();
		// the settings and their picker read the home racks; ActivityMain is never destroyed
		Robolectric.buildActivity(ActivityMain.class).setup();
		// the route screens read the plans that the route search left in mymap.Parameters
		Map<String, Intent> sent = new HashMap<String, Intent>();
		// Filling start and end lets the drive and bus buttons start their plan screens. Their
		// Intents are stored under the target class name.
		StartAndEndAct route = Robolectric.buildActivity(StartAndEndAct.class).setup().get();
		((EditText) route.findViewById(R.id.start)).setText("市民中心");
		((EditText) route.findViewById(R.id.end)).setText("深圳北站");
		for (Intent it : new Intent[] { started(route, R.id.drive), started(route, R.id.bus) })
			sent.put(it.getComponent().getClassName(), it);
		// Choosing the first transit plan yields the Intent for the plan's detail screen.
		TransitPlansAct plans = Robolectric.buildActivity(TransitPlansAct.class, sent.get(TransitPlansAct.class.getName())).setup().get();
		ListView list = (ListView) plans.findViewById(R.id.list_plans);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent plan = Shadows.shadowOf(plans).getNextStartedActivity();
		com.obrovel.wisdomtreasury.major.mymap.Parameters.SearchContent = "银行"; // what AroundSearchAct leaves for ShowAroundAct
		// The news list loads asynchronously. Clicking its first item yields the Intent of the
		// detail screen.
		final ActivityNews news = Robolectric.buildActivity(ActivityNews.class, to(ActivityNews.class).putExtra("urllink", "news")).setup().get();
		TestBackend.waitFor(() -> ActivityNews.data.size() > 0);
		ListView items = (ListView) news.findViewById(R.id.lv);
		items.performItemClick(items.getChildAt(0), 0, 0);
		// Hand-built Intents carrying the extras each screen reads. A later Intent for the same
		// class replaces an earlier one in the map.
		for (Intent it : new Intent[] { plan, Shadows.shadowOf(news).getNextStartedActivity(),
				to(ActivityCommon.class).putExtra("Caption", "").putExtra("Urltype", "http://tools.example/tv.htm").putExtra("Name", "节目预告"),
				to(ActivityCommonCategoryList.class).putExtra("name", "小说").putExtra("distance", 2).putExtra("id", "0")
						.putExtra("type", "1").putExtra("urllink", "novel"),
				to(ActivityCommonList.class).putExtra("name", "每日正能量").putExtra("id", "0").putExtra("type", "6").putExtra("urllink", "sentence"),
				to(ActivityMemo.class).putExtra("position", "-1"),
				to(ActivityPictures.class).putExtra("urllink", "pictures"),
				to(ActivityPicture.class).putExtra("position", 0).putExtra("page", 1).putExtra("isFinish", false),
				to(ActivitySettingSelect.class).putExtra("position", 11).putExtra("name", "白羊座：3月21日～4月20日"),
				to(ActivityTasteTest.class).putExtra("id", "1311"),
				to(ActivityWeb.class).putExtra("url", "http://m.ctrip.com/html5/Flight/Schedule/"),
				to(Activity_ShareUrl.class).putExtra("name", "精彩分享").putExtra("shareurl", "share"),
				to(Activity_web_share.class).putExtra("url", "http://tools.example/share.htm"),
				to(RenameAct.class).putExtra("name", "24/5/1-9:5"),
				to(ActivityEditPersonalInformationDetail.class).putExtra("content", "").putExtra("from", "nicheng"),
				to(ActivitySelectPersonalInformationDetail.class).putExtra("from", "xingbie"),
				to(SelectCityAct.class).putExtra("from", "suozaidi"),
				to(Activity_Share.class).putExtra("sharecontent", "您的好友向您分享了懒人宝典，点击链接直接下载")
						.putExtra("sharetitle", "懒人宝典分享").putExtra("shareurl", "http://app.example/download.htm") })
			sent.put(it.getComponent().getClassName(), it);

		StringBuilder failed = new StringBuilder();
		// Walks the package's manifest Activities. Every Throwable is caught, so one screen
		// failing does not stop the rest from being opened.
		for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			Intent it = sent.containsKey(screen.name) ? sent.get(screen.name) : new Intent().setClassName(app, screen.name);
			try {
				Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), it).setup();
			} catch (Throwable t) {
				failed.append(screen.name).append(": ").append(t).append('\n');
			}
		}
		// Comparing with "" makes the failure message list every screen that did not open,
		// together with its error.
		assertEquals("", failed.toString());
	}
}
