package com.obrovel.wisdomtreasury.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.obrovel.lhj.share.Activity_Share;
import com.obrovel.lhj.share.CPublic_ShareData;
import com.obrovel.wisdomtreasury.major.login.ActivityEditPersonalInformation;
import com.obrovel.wisdomtreasury.major.login.ActivityEditPersonalInformationDetail;
import com.obrovel.wisdomtreasury.major.login.ActivitySelectPersonalInformationDetail;
import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.wisdomtreasury.major.mymap.SelectCityAct;
import com.obrovel.wisdomtreasury.major.login.ActivityLogin;
import com.obrovel.wisdomtreasury.major.login.ActivityRegister;
import com.obrovel.wisdomtreasury.major.login.Activity_banQuan;
import com.obrovel.wisdomtreasury.major.wxapi.WXEntryActivity;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Land_util;

import entity.User;

/**
 * Login, register, logout, profile, feedback, contacts backup, shared links, sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private BackendServer mServer;

	@Before
	public void setUp() {
		mServer = TestBackend.server();
		User.clear();
	}

	/** A new account on the server, a copy of the seeded one, logged in through the app. */
	private String landAsNewUser() {
		String mail;
		synchronized (mServer) {
			Map<String, String> u = new LinkedHashMap<>(mServer.mUsers.get("1"));
			u.put("id", String.valueOf(mServer.mUsers.size() + 1));
			mail = "user" + u.get("id") + "@example.com";
			u.put("account", mail);
			u.put("email", mail);
			mServer.mUsers.put(u.get("id"), u);
		}
		new Land_util(RuntimeEnvironment.getApplication(), false).land("1", mail, "123456", false);
		TestBackend.waitFor(() -> User.IFLANDED);
		return User.id;
	}

	/** Taps a tab of the main screen; taps closer than 200 ms to the last one are dropped. */
	private static void tab(ActivityMain main, int id) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and gives the Intent that the tap started. */
	private static Intent open(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void loginFromThePersonTabOpensTheProfile() {
		ActivityController<ActivityMain> start = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain main = start.get();
		tab(main, R.id.btn_person);
		main.findViewById(R.id.me).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, request.intent).setup().get();
		type(login, R.id.phone_land, "demo@example.com");
		type(login, R.id.password_land, "123456");
		login.findViewById(R.id.land_land).performClick();
		TestBackend.waitFor(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", mServer.mLogins.get(User.loginid));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals("demo@example.com", sp.getString("countnumber", ""));
		assertEquals("123456", sp.getString("password", ""));
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(ActivityEditPersonalInformation.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		start.pause().resume();
		assertEquals("演示用户", text(main, R.id.nick));
	}

	@Test
	public void registerStoresTheUserAndLogsIn() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, open(login, R.id.register_land)).setup().get();
		assertEquals(Activity_banQuan.class.getName(), open(register, R.id.id_textViewBanQuan).getComponent().getClassName());
		String mail = "new" + mServer.mUsers.size() + "@example.com";
		type(register, R.id.nick, "新用户");
		type(register, R.id.password, "abcdef");
		type(register, R.id.repassword, "abcdef");
		type(register, R.id.email, mail);
		register.findViewById(R.id.finish_register).performClick();
		TestBackend.waitFor(login::isFinishing);

		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("新用户", mServer.mUsers.get(User.id).get("nick"));
		assertEquals(mail, mServer.mUsers.get(User.id).get("account"));
		assertEquals(mail, PreferenceManager.getDefaultSharedPreferences(login).getString("countnumber", ""));
	}

	@Test
	public void autolandAtStartAndLogout() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		sp.edit().putString("countnumber", "demo@example.com").putString("password", "123456").commit();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		TestBackend.waitFor(() -> User.IFLANDED);
		tab(main, R.id.btn_person);
		assertEquals("演示用户", text(main, R.id.nick));
		main.findViewById(R.id.landout).performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(User.IFLANDED);
		assertEquals("", User.id);
		assertEquals("点击登陆", text(main, R.id.nick));
		assertEquals(View.GONE, main.findViewById(R.id.landout).getVisibility());
		assertEquals("", sp.getString("password", ""));
	}

	private static ActivityEditPersonalInformation openProfile() {
		ActivityEditPersonalInformation profile = Robolectric.buildActivity(ActivityEditPersonalInformation.class).setup().get();
		TestBackend.waitFor(() -> !text(profile, R.id.youxiang).isEmpty());
		return profile;
	}

	@Test
	public void profileShowsTheServersProfileAndSavesAnEditedField() {
		String id = landAsNewUser();
		mServer.mUsers.get(id).put("nick", "改过的昵称");
		ActivityEditPersonalInformation profile = openProfile();
		assertEquals("改过的昵称", text(profile, R.id.nicheng));
		Intent edit = open(profile, R.id.rl_qqhao);
		ActivityEditPersonalInformationDetail detail = Robolectric.buildActivity(ActivityEditPersonalInformationDetail.class, edit).setup().get();
		assertEquals("10001", text(detail, R.id.et));
		type(detail, R.id.et, "20002");
		detail.findViewById(R.id.commit).performClick();
		TestBackend.waitFor(detail::isFinishing);

		assertEquals("20002", mServer.mUsers.get(id).get("qq"));
		assertEquals("改过的昵称", mServer.mUsers.get(id).get("nick"));
		shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("20002", text(profile, R.id.qqhao));
	}

	@Test
	public void profileSavesAPickedSexAndBirthday() {
		String id = landAsNewUser();
		ActivityEditPersonalInformation profile = openProfile();
		Intent pick = open(profile, R.id.rl_xingbie);
		ActivitySelectPersonalInformationDetail select = Robolectric.buildActivity(ActivitySelectPersonalInformationDetail.class, pick).setup().get();
		((ListView) select.findViewById(R.id.list)).performItemClick(null, 1, 1);
		TestBackend.waitFor(select::isFinishing);
		assertEquals("女", mServer.mUsers.get(id).get("sex"));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("女", text(profile, R.id.xingbie));

		profile.findViewById(R.id.rl_shengri).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(1995, 5, 7);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> text(profile, R.id.shengri).equals("1995-06-07"));
		assertEquals("1995-06-07", mServer.mUsers.get(id).get("birth"));
	}

	@Test
	public void profileSavesAPickedCity() {
		String id = landAsNewUser();
		ActivityEditPersonalInformation profile = openProfile();
		Intent pick = open(profile, R.id.rl_suozaidi);
		SelectCityAct cities = Robolectric.buildActivity(SelectCityAct.class, pick).setup().get();
		int province = Parameters.parents.indexOf("广东省");
		((ListView) cities.findViewById(R.id.parent)).performItemClick(null, province, province);
		int city = Parameters.allchild.get(province).indexOf("珠海市");
		((ListView) cities.findViewById(R.id.child)).performItemClick(null, city, city);
		assertTrue(cities.isFinishing());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		TestBackend.waitFor(() -> text(profile, R.id.suozaidi).equals("广东省珠海市"));
		assertEquals("珠海市", mServer.mUsers.get(id).get("city"));
		assertEquals("广东省", mServer.mUsers.get(id).get("province"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileUploadsACroppedPortrait() {
		String id = landAsNewUser();
		ActivityEditPersonalInformation profile = openProfile();
		profile.findViewById(R.id.rl_portrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
		Bitmap photo = Bitmap.createBitmap(104, 103, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		TestBackend.waitFor(() -> User.icon.contains("portrait/"));

		assertEquals(User.icon, mServer.mUsers.get(id).get("icon").replace("{base}", mServer.getBaseId()));
		byte[] png = mServer.mPortraits.get(User.icon.substring(mServer.getBaseId().length()));
		assertEquals(104, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		ImageView portrait = profile.findViewById(R.id.portrait);
		TestBackend.waitFor(() -> portrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 104);
	}

	@Test
	public void feedbackSendsRatingsAndTextAndCloses() {
		String id = landAsNewUser();
		ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
		((RatingBar) feedback.findViewById(R.id.comprehensive)).setRating(4);
		((RatingBar) feedback.findViewById(R.id.id_refresh)).setRating(2.5f);
		type(feedback, R.id.content, "很好用");
		int sent = mServer.mFeedback.size();
		feedback.findViewById(R.id.commit).performClick();
		TestBackend.waitFor(feedback::isFinishing);

		Map<String, String> row = mServer.mFeedback.get(sent);
		assertEquals(id, row.get("userid"));
		assertEquals(User.loginid, row.get("login"));
		assertEquals("4.0", row.get("rating1"));
		assertEquals("2.5", row.get("rating4"));
		assertEquals("很好用", row.get("opinion"));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The phone's contacts. Robolectric has no contacts provider, so this one keeps the data rows
	 * (with their raw contact id) in memory and answers the two queries that Contact_Util makes.
	 */
	public static class PhoneContacts extends ContentProvider {
		final List<ContentValues> mRows = new ArrayList<>();
		private long mRaw = 0;
		/** While set, each insert waits for it, and mHeld tells that one is waiting. */
		volatile CountDownLatch mHold;
		volatile boolean mHeld;

		void add(long raw, String mimeType, String data1, Integer data2) {
			ContentValues v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, raw);
			v.put(Data.MIMETYPE, mimeType);
			v.put(Data.DATA1, data1);
			v.put(Data.DATA2, data2);
			mRows.add(v);
		}

		List<String> texts() {
			List<String> l = new ArrayList<>();
			for (ContentValues v : mRows)
				l.add(v.getAsString(Data.MIMETYPE) + " " + v.getAsString(Data.DATA1) + " " + v.getAsString(Data.DATA2));
			return l;
		}

		@Override
		public synchronized Uri insert(Uri uri, ContentValues values) {
			if (mHold != null) {
				mHeld = true;
				try {
					mHold.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			if (uri.equals(RawContacts.CONTENT_URI))
				return ContentUris.withAppendedId(uri, ++mRaw);
			mRows.add(new ContentValues(values));
			return uri;
		}

		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean contacts = uri.equals(Contacts.CONTENT_URI);
			MatrixCursor c = new MatrixCursor(contacts ? new String[] { Contacts._ID, Contacts.DISPLAY_NAME }
					: new String[] { Data.MIMETYPE, Data.DATA1, Data.DATA2 });
			for (ContentValues v : mRows) {
				if (contacts && StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString(Data.MIMETYPE)))
					c.addRow(new Object[] { v.get(Data.RAW_CONTACT_ID), v.get(Data.DATA1) });
				else if (!contacts && v.getAsString(Data.RAW_CONTACT_ID).equals(args[0]))
					c.addRow(new Object[] { v.get(Data.MIMETYPE), v.get(Data.DATA1), v.get(Data.DATA2) });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsBackupStoresThePhonesContactsAndRestoreAddsThemBack() {
		String id = landAsNewUser();
		PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		phone.add(7, StructuredName.CONTENT_ITEM_TYPE, "张三", null);
		phone.add(7, Phone.CONTENT_ITEM_TYPE, "13912345678", Phone.TYPE_MOBILE);
		phone.add(7, Email.CONTENT_ITEM_TYPE, "zs@example.com", Email.TYPE_WORK);
		List<String> contacts = phone.texts();
		ActivityContactsBackup screen = Robolectric.buildActivity(ActivityContactsBackup.class).setup().get();
		screen.findViewById(R.id.backup).performClick();
		TestBackend.waitFor(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("<item><name>张三</name><phonelist><phoneitem><phonetype>2</phonetype><phone>13912345678</phone>"
				+ "</phoneitem></phonelist><emaillist><emailitem><emailtype>2</emailtype><email>zs@example.com</email>"
				+ "</emailitem></emaillist></item>", mServer.mContacts.get(id));

		phone.mRows.clear();
		ActivityContactsBackup again = Robolectric.buildActivity(ActivityContactsBackup.class).setup().get();
		TestBackend.waitFor(() -> text(again, R.id.lastbackuptime).equals("上次备份时间" + mServer.mContactDates.get(id)));
		again.findViewById(R.id.restore).performClick();
		TestBackend.waitFor(() -> "成功导入".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(contacts, phone.texts());
	}

	@Test
	public void contactsBackupAsksToLogInAndRestoreReportsAMissingBackup() {
		ActivityContactsBackup screen = Robolectric.buildActivity(ActivityContactsBackup.class).setup().get();
		assertEquals("请先登陆,再使用", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.backup).performClick();
		TestBackend.waitFor(() -> "请先登陆".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		landAsNewUser();
		screen.findViewById(R.id.restore).performClick();
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ShadowLooper.idleMainLooper();
		assertEquals("提交失败还没有备份过通讯录", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("成功导入"));
	}

	@Test
	public void contactsRestoreTappedAgainDuringAnImportImportsBothAnswers() {
		String id = landAsNewUser();
		PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		phone.mHold = new CountDownLatch(1);
		mServer.mContacts.put(id, "<item><name>张三</name></item><item><name>李四</name></item>");
		ActivityContactsBackup screen = Robolectric.buildActivity(ActivityContactsBackup.class).setup().get();
		screen.findViewById(R.id.restore).performClick();
		TestBackend.waitFor(() -> phone.mHeld);
		// Meanwhile another phone backs up one contact, and the user taps restore again.
		mServer.mContacts.put(id, "<item><name>王五</name></item>");
		screen.findViewById(R.id.restore).performClick();
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		phone.mHold.countDown();
		TestBackend.waitFor(() -> phone.texts().size() == 3);
		String name = StructuredName.CONTENT_ITEM_TYPE + " ";
		assertEquals(List.of(name + "张三 null", name + "李四 null", name + "王五 null"), phone.texts());
	}

	@Test
	public void feedbackFromAnExpiredLoginIsRefused() {
		landAsNewUser();
		User.loginid = "expired";
		ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
		type(feedback, R.id.content, "很好用");
		feedback.findViewById(R.id.commit).performClick();
		TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交失败登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	/** The shared links screen as its home tile opens it, on the first tab. */
	private static Activity_ShareUrl openSharedLinks() {
		Activity_ShareUrl.m_index = 0;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ShareUrl.class)
				.putExtra("name", "精彩分享").putExtra("shareurl", "");
		return Robolectric.buildActivity(Activity_ShareUrl.class, intent).setup().get();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharedLinksListTheServersItemsAndOpenThem() {
		Activity_ShareUrl shares = openSharedLinks();
		ListView list = shares.findViewById(R.id.lv);
		TestBackend.waitFor(() -> list.getChildCount() == 2);
		LinearLayout tabs = shares.findViewById(R.id.classifys);
		assertEquals("好文", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("图片", ((TextView) tabs.getChildAt(1)).getText().toString());
		View row = list.getChildAt(1);
		assertEquals("人生如茶", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("阿明", ((TextView) row.findViewById(R.id.id_textViewUserName)).getText().toString());
		assertFalse(((TextView) row.findViewById(R.id.id_textViewTime)).getText().toString().isEmpty());
		// The thumbnail is the server's pics/713.png, 240x240, not the placeholder.
		TestBackend.waitFor(() -> ContentTest.bitmap(row) != Afinal.loadBitmap);
		assertEquals(240, ContentTest.bitmap(row).getHeight());

		list.performItemClick(row, 1, 1);
		Intent web = shadowOf(shares).getNextStartedActivity();
		String url = mServer.getBaseId() + "default/1714608000000/story/article/311";
		assertEquals(url, web.getStringExtra("url"));
		Activity_web_share page = Robolectric.buildActivity(Activity_web_share.class, web).setup().get();
		WebView view = page.findViewById(R.id.webView);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		page.findViewById(R.id.menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.refresh).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());
		page.findViewById(R.id.menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
		TestBackend.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(Activity_Share.class.getName(), share.getComponent().getClassName());
		assertEquals(url, share.getStringExtra("shareurl"));
	}

	@Test
	public void aLinkSharedAYearAgoIsToldAsAMonthOrMoreOld() {
		Map<String, String> link = mServer.mItems.stream().filter(m -> m.get("id").equals("1711")).findFirst().get();
		String regdate = link.get("regdate");
		java.util.Calendar yearAgo = java.util.Calendar.getInstance();
		yearAgo.add(java.util.Calendar.YEAR, -1);
		link.put("regdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(yearAgo.getTime()));
		try {
			ListView list = openSharedLinks().findViewById(R.id.lv);
			TestBackend.waitFor(() -> list.getChildCount() == 2);
			assertEquals("1个月前", ((TextView) list.getChildAt(0).findViewById(R.id.id_textViewTime)).getText().toString());
		} finally {
			link.put("regdate", regdate);
		}
	}

	private static void tap(Activity panel, int tag) {
		ShadowToast.reset();
		panel.getWindow().getDecorView().findViewWithTag(tag).performClick();
	}

	@Test
	public void sharePanelHandsTheTextToTheSystemAndReportsTheMissingApps() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		tab(main, R.id.btn_more);
		main.findViewById(R.id.share_application).performClick();
		TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity_Share panel = Robolectric.buildActivity(Activity_Share.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String text = "您的好友向您分享了懒人宝典，点击链接直接下载 http://app.example/download.htm";

		tap(panel, CPublic_ShareData.CLICKID_MESSAGE);
		Intent sms = shadowOf(panel).getNextStartedActivity();
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals(text, sms.getStringExtra("sms_body"));
		// The picture message form: without a picture a plain message, with one the picture attached.
		Bundle mms = new Bundle();
		mms.putString(CPublic_ShareData.SHAREBUNDLEKEY_TITLE, "标题");
		mms.putString(CPublic_ShareData.SHAREBUNDLEKEY_CONTENT, "内容");
		assertTrue(CPublic_ShareData.SMSShare_Message(panel, mms, 1));
		assertEquals("标题\n\r内容", shadowOf(panel).getNextStartedActivity().getStringExtra("sms_body"));
		mms.putParcelable(CPublic_ShareData.SHAREBUNDLEKEY_BITMAP, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		assertTrue(CPublic_ShareData.SMSShare_Message(panel, mms, 1));
		assertTrue(shadowOf(panel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
		tap(panel, CPublic_ShareData.CLICKID_OTHER);
		Intent other = shadowOf(panel).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, other.getAction());
		assertEquals(text, other.getStringExtra(Intent.EXTRA_TEXT));
		tap(panel, CPublic_ShareData.CLICKID_WXFRIENT);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		tap(panel, CPublic_ShareData.CLICKID_QQ);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		tap(panel, CPublic_ShareData.CLICKID_XINLANGWEIBO);
		assertEquals("需要安装新浪微博客户端才能分享", ShadowToast.getTextOfLatestToast());
		tap(panel, 100);
		assertTrue(panel.isFinishing());

		WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", 0)).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPassword() {
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.phone_land, "demo@example.com");
		login.findViewById(R.id.land_land).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password_land, "654321");
		login.findViewById(R.id.land_land).performClick();
		TestBackend.waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(User.IFLANDED);
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerChecksItsFieldsAndRefusesATakenEmail() {
		ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		View finish = register.findViewById(R.id.finish_register);
		finish.performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		type(register, R.id.email, "demo@example.com");
		type(register, R.id.password, "12345");
		finish.performClick();
		assertEquals("密码暂时只能是6-16位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.password, "123456");
		finish.performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(register, R.id.nick, "重名");
		finish.performClick();
		assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.repassword, "123456");
		int users = mServer.mUsers.size();
		finish.performClick();
		TestBackend.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(users, mServer.mUsers.size());
		assertFalse(register.isFinishing());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(register).getString("countnumber", ""));
	}

	@Test
	public void detailEditorRefusesAShortNickAndATakenEmail() {
		String id = landAsNewUser();
		Intent nick = new Intent(RuntimeEnvironment.getApplication(), ActivityEditPersonalInformationDetail.class)
				.putExtra("content", User.nick).putExtra("from", "nicheng");
		ActivityEditPersonalInformationDetail detail = Robolectric.buildActivity(ActivityEditPersonalInformationDetail.class, nick).setup().get();
		EditText et = detail.findViewById(R.id.et);
		et.setText("");
		for (String c : new String[] { "a", "/", "*", "b" })
			et.append(c);
		assertEquals("ab", et.getText().toString());
		detail.findViewById(R.id.commit).performClick();
		assertEquals("昵称不能小于3个字", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		String mail = User.email;
		Intent email = new Intent(nick).putExtra("content", mail).putExtra("from", "youxiang");
		detail = Robolectric.buildActivity(ActivityEditPersonalInformationDetail.class, email).setup().get();
		type(detail, R.id.et, "demo@example.com");
		detail.findViewById(R.id.commit).performClick();
		TestBackend.waitFor(() -> "修改失败：该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(mail, User.email);
		assertEquals(mail, mServer.mUsers.get(id).get("email"));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void sharedLinksStopPagingAtTheLastPageAndSwitchTabs() {
		Activity_ShareUrl shares = openSharedLinks();
		ListView list = shares.findViewById(R.id.lv);
		TestBackend.waitFor(() -> list.getChildCount() == 2);
		shares.onFooterRefresh(shares.findViewById(R.id.main_pull_refresh_view));
		assertEquals("加载完了", ShadowToast.getTextOfLatestToast());
		((LinearLayout) shares.findViewById(R.id.classifys)).getChildAt(1).performClick();
		TestBackend.waitFor(() -> list.getChildCount() == 1);
		assertEquals("蓝色三角", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	/** Drags a finger down over the pull-to-refresh view, far enough to reload. */
	private static void pullDown(View refresh) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 100, 200, 1600, 1600 };
		for (int i = 0; i < actions.length; i++)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
	}

	@Test
	public void sharedLinksPullDownOnATabTheServerEmptiedStopsItsSpinner() {
		Activity_ShareUrl shares = openSharedLinks();
		ListView list = shares.findViewById(R.id.lv);
		TestBackend.waitFor(() -> list.getChildCount() == 2);
		View spinner = shares.findViewById(R.id.pull_to_refresh_progress);
		List<Map<String, String>> links = new ArrayList<>();
		synchronized (mServer) {
			mServer.mItems.stream().filter(m -> m.get("pid").equals("1701")).forEach(links::add);
			mServer.mItems.removeAll(links);
		}
		try {
			pullDown(shares.findViewById(R.id.main_pull_refresh_view));
			assertEquals(View.VISIBLE, spinner.getVisibility());
			TestBackend.waitFor(() -> spinner.getVisibility() == View.GONE);
			assertEquals(0, list.getChildCount());
		} finally {
			synchronized (mServer) {
				mServer.mItems.addAll(links);
			}
		}
	}
}
