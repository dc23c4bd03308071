/*
 * Robolectric tests that drive the app's content screens against a local backend and check what
 * each screen shows, toasts, copies, stores and starts. Most tests get an Intent from a home tile
 * with tile(), build the screen from it with start(), and then poll with TestBackend.waitFor until
 * the asynchronous request has landed. Paging and failure are scripted by pullUp, offline and
 * waitForReply. Some state outlives a test in static fields (ActivityNews.mIndex, Afinal's fDb,
 * Parameters.BASE_URL), so setUp resets all three before every test. Server items are live maps,
 * so item() sees likes and removals made through the app.
 */
package com.obrovel.wisdomtreasury.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.lhj.util.CBitmapManager;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Parameters;

import entity.MemosItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The content jobs of the home tiles: news, category trees, lists, detail pages, quiz, pictures, memos. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * The backend for this test; its mItems list holds one map per item, keyed by fields such as
	 * "id", "praise" and "content", which tests read and sometimes edit.
	 */
	private BackendServer mServer;

	@Before
	public void setUp() throws Exception {
		// Calling server() also restores Parameters.BASE_URL, so an offline() left behind by an
		// earlier test cannot leak into this one.
		mServer = TestBackend.server();
		// The news screen keeps the chosen tab in a static field from one visit to the next.
		ActivityNews.mIndex = 0;
		// Afinal keeps its FinalDb in a static field; each test has a new data folder.
		java.lang.reflect.Field db = Afinal.class.getDeclaredField("fDb");
		// setAccessible lets the static field be written through reflection; nulling it makes the
		// next getFDb call build its database afresh instead of reusing one from an earlier test.
		db.setAccessible(true);
		db.set(null, null);
	}

	/**
	 * Starts the app as a phone does (ActivityWelcome sets up CPublic and opens ActivityMain) and
	 * taps the home tile of that name; the Intent the tile starts.
	 */
	private static Intent tile(String name) {
		ActivityMain main = HomeTest.startApp();
		HomeTest.tile(main, name).performClick();
		// getNextStartedActivity removes the Intent from the queue, so the tile's screen is never
		// launched here; the caller builds it from this Intent.
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> c, Intent it) {
		// setup() runs the activity through create, start and resume, so its views exist and the
		// requests made while it starts are already sent when this returns.
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** The category screen that the Intent opens, once its first level is there. */
	private static ActivityCommonCategoryList categories(Intent it) {
		ActivityCommonCategoryList screen = start(ActivityCommonCategoryList.class, it);
		ListView list = screen.findViewById(R.id.list);
		// The adapter is only set once the first level has arrived, so a non-null adapter is the
		// signal to wait for.
		TestBackend.waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	/** Taps the button of the screen that shows that text. */
	private static void click(Activity screen, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; the
		// first match is tapped, and get(0) throws if nothing matched.
		screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	/** Scrolls a list to its end and drags a finger up over its pull-to-refresh view, far enough to load more. */
	private static void pullUp(View refresh) {
		// The list is scrolled only when the second child of the refresh view is a ListView; other
		// content, such as the picture wall's, is dragged as it is.
		if (((ViewGroup) refresh).getChildAt(1) instanceof ListView) {
			ListView list = (ListView) ((ViewGroup) refresh).getChildAt(1);
			list.setSelection(list.getCount() - 1);
			// Idling the looper lets the list lay out at its last row before the drag starts, so
			// the gesture begins at the bottom.
			ShadowLooper.idleMainLooper();
		}
		// The gesture goes down at y=400, moves to 300 to start the drag, jumps to -1600 (2000
		// pixels above the start) and lifts there; every event uses the same time t and x=50.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 400, 300, -1600, -1600 };
		for (int i = 0; i < actions.length; i++)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0));
	}

	/** Points the app at a closed local port, so that its requests fail; TestBackend.server() points it back. */
	private static void offline() {
		// BASE_URL is static, so the app stays offline until TestBackend.server() is called again,
		// at the latest by the next setUp.
		Parameters.BASE_URL = "http://127.0.0.1:9/api?";
	}

	/** Waits until the screen's progress dialog is gone: its request answered or failed. */
	private static void waitForReply() {
		// This relies on the screen having shown its progress dialog before the call, because it
		// only looks at the latest dialog.
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Pulls up once while the server cannot be reached, then again once it can. */
	private static void failAPullThenPullAgain(View refresh) {
		// Going offline first makes this pull's page request fail.
		offline();
		pullUp(refresh);
		// The URL is restored only after the failed reply has been handled, so the first request
		// cannot reach the server by chance.
		waitForReply();
		TestBackend.server();
		// After this pull the caller waits for the page count, proving that the page which failed
		// was asked for again.
		pullUp(refresh);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The name a row of a header/footer list shows, header and footer counted. */
	private static String name(ListView list, int position) {
		// Passing null as the recycled view makes the adapter build a new row, so rows that are
		// not laid out can still be read; position is an adapter position.
		return text(list.getAdapter().getView(position, null, list), R.id.name);
	}

	private Map<String, String> item(String id) {
		// findFirst().get() throws when no item has that id; the map returned is the server's own,
		// so later reads see changes the app made.
		return mServer.mItems.stream().filter(m -> m.get("id").equals(id)).findFirst().get();
	}

	/** The bitmap an image view of the row shows. */
	static Bitmap bitmap(View row) {
		// The casts assume the image view holds a BitmapDrawable; Afinal's placeholder is compared
		// by identity in the news test.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newsTabsPageUntilTotalAndARowOpensTheDetailPager() {
		ActivityNews news = start(ActivityNews.class, tile("新闻"));
		LinearLayout tabs = news.findViewById(R.id.classifys);
		ListView list = news.findViewById(R.id.lv);
		// The first news page brings two rows; paging below adds one more row.
		TestBackend.waitFor(() -> list.getCount() == 2);
		// The first row's picture is the server's pics/712.png, 240x180, not a placeholder.
		TestBackend.waitFor(() -> bitmap(list.getChildAt(0)) != Afinal.loadBitmap);
		assertEquals(180, bitmap(list.getChildAt(0)).getHeight());
		assertEquals("科技", ((TextView) tabs.getChildAt(1)).getText());
		pullUp(news.findViewById(R.id.main_pull_refresh_view));
		// The second pull then finds the total reached and shows a toast instead of asking again.
		TestBackend.waitFor(() -> list.getCount() == 3);
		pullUp(news.findViewById(R.id.main_pull_refresh_view));
		assertEquals("加载完了", ShadowToast.getTextOfLatestToast());
		// Tapping the second tab replaces the rows with that tab's list, which has one row.
		tabs.getChildAt(1).performClick();
		TestBackend.waitFor(() -> list.getCount() == 1);
		assertEquals("手机省电的几个小办法", text(list.getChildAt(0), R.id.name));
		shadowOf(list).performItemClick(0);
		Intent it = shadowOf(news).getNextStartedActivity();
		assertEquals(ActivityCommenListItem.class.getName(), it.getComponent().getClassName());
		// The detail pager receives the list type as a String extra, so getStringExtra is used.
		assertEquals("2", it.getStringExtra("type"));
	}

	@Test
	public void aFailedNewsPageIsAskedForAgainByTheNextPull() {
		ActivityNews news = start(ActivityNews.class, tile("新闻"));
		ListView list = news.findViewById(R.id.lv);
		TestBackend.waitFor(() -> list.getCount() == 2);
		failAPullThenPullAgain(news.findViewById(R.id.main_pull_refresh_view));
		TestBackend.waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void novelTreeDrillsDownBacksUpAndReopensTheBookmark() {
		Intent novels = tile("小说");
		ActivityCommonCategoryList tree = categories(novels);
		ListView list = tree.findViewById(R.id.list);
		// On the top level, position 1 names 连载小说; tapping position 0 opens the level whose first
		// row is 一盏灯.
		assertEquals("连载小说", name(list, 1));
		shadowOf(list).performItemClick(0);
		TestBackend.waitFor(() -> name(list, 0).equals("一盏灯"));
		// A level of one item shows one row, and that row opens it.
		shadowOf(list).performItemClick(2);
		TestBackend.waitFor(() -> name(list, 0).equals("一封信"));
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		assertEquals("131", shadowOf(tree).getNextStartedActivity().getStringExtra("id"));
		// After Back, a chapter of the level shown is bookmarked with that level, and 书签 opens it in the same visit.
		tree.findViewById(R.id.back).performClick();
		assertEquals("微型小说", name(list, 2));
		// Back has restored the level of 微型小说, so position 1 there is chapter 112, and tapping it
		// records the bookmark.
		shadowOf(list).performItemClick(1);
		assertEquals("112", shadowOf(tree).getNextStartedActivity().getStringExtra("id"));
		tree.findViewById(R.id.history).performClick();
		// peek leaves the Intent queued, so the wait does not use up the Intent asserted on the
		// next line.
		TestBackend.waitFor(() -> shadowOf(tree).peekNextStartedActivity() != null);
		assertEquals("雨夜", shadowOf(tree).getNextStartedActivity().getStringExtra("name"));

		// A new screen built from the same tile Intent still finds the bookmark, so it is kept
		// outside the activity.
		ActivityCommonCategoryList again = start(ActivityCommonCategoryList.class, novels);
		again.findViewById(R.id.history).performClick();
		TestBackend.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent it = shadowOf(again).getNextStartedActivity();
		assertEquals("雨夜", it.getStringExtra("name"));
		// The position extra is 1, the row tapped when the bookmark was made.
		assertEquals(1, it.getIntExtra("position", -1));
	}

	@Test
	public void aFolderFoundEmptyLeavesItsLevelShownAndBookmarked() {
		ActivityCommonCategoryList tree = categories(tile("小说"));
		ListView list = tree.findViewById(R.id.list);
		shadowOf(list).performItemClick(0);
		TestBackend.waitFor(() -> name(list, 0).equals("一盏灯"));
		// 微型小说 has lost its one chapter on the server by the time it is opened.
		int at = mServer.mItems.indexOf(item("131"));
		Map<String, String> letter = mServer.mItems.remove(at);
		try {
			shadowOf(list).performItemClick(2);
			// The folder's request comes back with no chapter; the screen must stay on the level
			// with 一盏灯.
			waitForReply();
		} finally {
			mServer.mItems.add(at, letter);
		}
		// Position 1 still opens chapter 112, which shows that the empty folder neither replaced
		// the level nor broke the bookmark.
		shadowOf(list).performItemClick(1);
		assertEquals("112", shadowOf(tree).getNextStartedActivity().getStringExtra("id"));
		tree.findViewById(R.id.history).performClick();
		TestBackend.waitFor(() -> shadowOf(tree).peekNextStartedActivity() != null);
		assertEquals("雨夜", shadowOf(tree).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void jokesPageLikeOnceCopyAndExpand() {
		ActivityCommonList jokes = start(ActivityCommonList.class, tile("幽默笑话"));
		ListView list = jokes.findViewById(R.id.list);
		TestBackend.waitFor(() -> list.getCount() == 2);
		pullUp(jokes.findViewById(R.id.main_pull_refresh_view));
		// One pull adds a second page of two jokes, giving four rows.
		TestBackend.waitFor(() -> list.getCount() == 4);
		View row = list.getChildAt(0);
		assertEquals("乐天派", text(row, R.id.name));
		// The expected count is the server's praise before the tap plus one, as a String: a praise
		// of "5" gives "6".
		String liked = Integer.parseInt(item("511").get("praise")) + 1 + "";
		row.findViewById(R.id.id_layoutDoZan).performClick();
		TestBackend.waitFor(() -> text(list.getChildAt(0), R.id.zan).equals(liked));
		list.getChildAt(0).findViewById(R.id.id_layoutDoZan).performClick();
		// The second tap only shows this toast; the server's count below still equals liked, so
		// nothing was added.
		assertEquals("已经加赞了", ShadowToast.getTextOfLatestToast());
		assertEquals(liked, item("511").get("praise"));
		list.getChildAt(0).findViewById(R.id.id_layoutDoFuZhi).performClick();
		ClipboardManager clipboard = (ClipboardManager) jokes.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts the joke's full content on the clipboard.
		assertEquals(item("511").get("content"), clipboard.getText().toString());

		// Selecting the last row scrolls it into view, so the last laid-out child is the long
		// joke.
		list.setSelection(3);
		ShadowLooper.idleMainLooper();
		View longJoke = list.getChildAt(list.getChildCount() - 1);
		TextView content = longJoke.findViewById(R.id.content);
		TextView showAll = longJoke.findViewById(R.id.id_idTextViewShowAll);
		assertEquals(8, content.getMaxLines());
		showAll.performClick();
		assertEquals("收起 ↑ ", showAll.getText());
		// Once expanded, maxLines is above the real line count, so no line is cut off.
		assertTrue(content.getMaxLines() > content.getLineCount());
		showAll.performClick();
		assertEquals(8, content.getMaxLines());
	}

	@Test
	public void aRecycledJokeRowShowsItsOwnTitleAndNoLateIconOfTheJokeBefore() {
		ActivityCommonList jokes = start(ActivityCommonList.class, tile("幽默笑话"));
		ListView list = jokes.findViewById(R.id.list);
		TestBackend.waitFor(() -> list.getChildCount() == 2);
		// The joke's icon URL is stored with a {base} placeholder that is replaced by the server's
		// base.
		String icon = item("511").get("usericon").replace("{base}", mServer.getBaseId());
		TestBackend.waitFor(() -> CBitmapManager.loadImageDrawable(icon) != null);
		// Emptying the cache once the icon has been fetched makes the next bind of joke 511 start
		// a new, slow load.
		CBitmapManager.clearTable();
		// The row of the first joke (no title, its user's icon coming) is handed on to the second (a title, no icon).
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals("【一百分】", text(row, R.id.title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.title).getVisibility());
		ImageView userIcon = row.findViewById(R.id.id_imgTouXiang);
		// The wait ends once the icon is back in the cache while the row still has no picture;
		// idling the looper then runs any callback the load posted.
		TestBackend.waitFor(() -> userIcon.getDrawable() == null && CBitmapManager.loadImageDrawable(icon) != null);
		ShadowLooper.idleMainLooper();
		assertNull(userIcon.getDrawable());
	}

	@Test
	public void aFailedPageEndsThePullAndTheNextPullAsksForItAgain() {
		ActivityCommonList jokes = start(ActivityCommonList.class, tile("幽默笑话"));
		ListView list = jokes.findViewById(R.id.list);
		TestBackend.waitFor(() -> list.getCount() == 2);
		failAPullThenPullAgain(jokes.findViewById(R.id.main_pull_refresh_view));
		TestBackend.waitFor(() -> list.getCount() == 4);
	}

	@Test
	public void detailPagerSetsTheItemIntoThePageSwipesAndShares() {
		Intent stories = tile("哲理故事");
		ActivityCommonCategoryList categories = categories(stories);
		ListView categoryList = categories.findViewById(R.id.list);
		shadowOf(categoryList).performItemClick(0);
		// Tapping the first category starts the list screen, which is built from that Intent.
		ActivityCommonList list = start(ActivityCommonList.class, shadowOf(categories).getNextStartedActivity());
		ListView rows = list.findViewById(R.id.list);
		TestBackend.waitFor(() -> rows.getCount() == 2);
		rows.getChildAt(0).findViewById(R.id.id_layoutXiaohua).performClick();

		ActivityCommenListItem pager = start(ActivityCommenListItem.class, shadowOf(list).getNextStartedActivity());
		ViewPager vp = pager.findViewById(R.id.vp);
		WebView page = (WebView) vp.getChildAt(0);
		assertEquals("file:///android_asset/web/textview.htm", shadowOf(page).getLastLoadedUrl());
		// The shadow WebView loads nothing, so the test calls the client's onPageFinished itself,
		// which is what makes the screen push the item in.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		TestBackend.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
		// The item is handed to the page as a javascript: URL: the title in h3, the time in a
		// span, and each paragraph of the content in its own p.
		assertEquals("javascript:setContent('<h3>人生如茶</h3><span>2024-02-01 08:00:00</span>"
				+ "<p>一杯茶，第一泡苦，第二泡甜，第三泡淡。</p><p>人生也是这样，苦过才知道甜，甜过才懂得淡。</p>')",
				shadowOf(page).getLastLoadedUrl());

		vp.setCurrentItem(1);
		// Idling lets the pager build the page for position 1 before it is read.
		ShadowLooper.idleMainLooper();
		WebView next = (WebView) vp.getChildAt(1);
		shadowOf(next).getWebViewClient().onPageFinished(next, shadowOf(next).getLastLoadedUrl());
		TestBackend.waitFor(() -> shadowOf(next).getLastLoadedUrl().contains("两只水桶"));
		click(pager, "分享");
		TestBackend.waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);
		Intent share = shadowOf(pager).getNextStartedActivity();
		assertEquals(item("312").get("content"), share.getStringExtra("sharecontent"));
		// The share link is the server's address, then /default/, then a 13-digit number, then the
		// category's urllink extra and finally the item id 312.
		assertTrue(share.getStringExtra("shareurl").matches(
				"http://127\\.0\\.0\\.1:\\d+/default/\\d{13}/" + stories.getStringExtra("urllink") + "/312"));
	}

	/** A quiz as a 趣味测试 row opens it. */
	private static ActivityTasteTest quiz(String id) {
		ActivityTasteTest quiz = start(ActivityTasteTest.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityTasteTest.class).putExtra("id", id));
		// The question text is empty until the quiz has loaded, so non-empty text means the quiz
		// is ready.
		TestBackend.waitFor(() -> text(quiz.getWindow().getDecorView(), R.id.tv_q).length() > 0);
		return quiz;
	}

	/** Taps the options of those positions on the quiz, one after another. */
	private static void answer(ActivityTasteTest quiz, int... options) {
		for (int option : options)
			((ViewGroup) quiz.findViewById(R.id.ll_q)).getChildAt(option).findViewById(R.id.id_layoutTest).performClick();
	}

	@Test
	public void quizBranchesByOptionStepsBackAndRedoes() {
		ActivityTasteTest quiz = quiz("1311");
		View screen = quiz.getWindow().getDecorView();
		assertEquals("你是哪种旅行者", text(screen, R.id.name));
		// Option 1 of the first question leads to a different next question, so the questions
		// branch on the option chosen.
		answer(quiz, 1);
		assertEquals("到了山里，你先做什么？", text(screen, R.id.tv_q));
		answer(quiz, 1);
		assertEquals("自在型", text(screen, R.id.a_s));
		quiz.findViewById(R.id.last).performClick();
		// After stepping back, taking option 0 twice reaches another result, 冒险型.
		answer(quiz, 0, 0);
		assertEquals("冒险型", text(screen, R.id.a_s));
		quiz.findViewById(R.id.redo).performClick();
		// Redo returns to the first question, clears the result and hides the back button.
		assertEquals("周末你更想去哪里？", text(screen, R.id.tv_q));
		assertEquals("", text(screen, R.id.a_s));
		assertEquals(View.GONE, quiz.findViewById(R.id.last).getVisibility());
	}

	@Test
	public void quizScoresIntoBandsAndBackTakesThePointsOff() {
		ActivityTasteTest quiz = quiz("1312");
		View screen = quiz.getWindow().getDecorView();
		answer(quiz, 1, 2);
		// Two answers given and one step back leave the second question showing, so back undoes
		// only the last answer.
		quiz.findViewById(R.id.last).performClick();
		assertEquals("工作学习时常觉得烦躁吗？", text(screen, R.id.tv_q));
		answer(quiz, 1, 2);
		// Answers 1, 1, 2 to the three questions give 压力适中.
		assertEquals("压力适中", text(screen, R.id.a_s));
		// back from the result returns to the last question, without its points or the result
		quiz.findViewById(R.id.last).performClick();
		assertEquals("周末能放松下来吗？", text(screen, R.id.tv_q));
		assertEquals("", text(screen, R.id.a_s));
		answer(quiz, 0);
		// Changing the last answer from 2 to 0 keeps 压力适中, while 0, 0, 0 after redo falls into the
		// band 压力很小.
		assertEquals("压力适中", text(screen, R.id.a_s));
		quiz.findViewById(R.id.redo).performClick();
		answer(quiz, 0, 0, 0);
		assertEquals("压力很小", text(screen, R.id.a_s));
	}

	@Test
	public void redoOnAQuizThatCouldNotLoadDoesNothing() {
		// Going offline before the screen starts makes the quiz request fail, so there is no quiz
		// for redo to reset.
		offline();
		ActivityTasteTest quiz = start(ActivityTasteTest.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityTasteTest.class).putExtra("id", "1311"));
		waitForReply();
		quiz.findViewById(R.id.redo).performClick();
		assertEquals("", text(quiz.getWindow().getDecorView(), R.id.tv_q));
	}

	@Test
	public void pictureWallLaysOutEachTabAndTheViewerSwipesLikesAndShares() {
		ActivityPictures wall = start(ActivityPictures.class, tile("有图"));
		LinearLayout tabs = wall.findViewById(R.id.classifys);
		TestBackend.waitFor(() -> tabs.getChildCount() == 2);
		ViewGroup left = (ViewGroup) ((ViewGroup) wall.findViewById(R.id.id_layoutMainScroll)).getChildAt(0);
		ViewGroup right = (ViewGroup) ((ViewGroup) wall.findViewById(R.id.id_layoutMainScroll)).getChildAt(1);
		// The first tab's three pictures are shared out between the two columns.
		TestBackend.waitFor(() -> left.getChildCount() + right.getChildCount() == 3);
		ImageView thumbnail = (ImageView) left.getChildAt(0);
		// Each thumbnail is half the screen width wide.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 2,
				thumbnail.getLayoutParams().width);
		TestBackend.waitFor(() -> thumbnail.getScaleType() == ImageView.ScaleType.CENTER_CROP);
		// The drawable is 120 pixels wide, so the server's picture has replaced the placeholder.
		assertEquals(120, thumbnail.getDrawable().getIntrinsicWidth());
		pullUp(wall.findViewById(R.id.refresh_root));
		// This tab reaches its total on the first page, so the pull only shows the toast.
		assertEquals("加载完了", ShadowToast.getTextOfLatestToast());
		tabs.getChildAt(1).performClick();
		TestBackend.waitFor(() -> left.getChildCount() + right.getChildCount() == 2);

		left.getChildAt(0).performClick();
		ActivityPicture viewer = start(ActivityPicture.class, shadowOf(wall).getNextStartedActivity());
		Gallery gallery = viewer.findViewById(R.id.id_GalleryImage);
		TextView likes = viewer.findViewById(R.id.zan);
		assertEquals(2, gallery.getCount());
		// The label is 喜爱 followed by the selected picture's praise and follows the gallery
		// selection.
		assertEquals("喜爱" + item("721").get("praise"), likes.getText());
		gallery.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("喜爱" + item("722").get("praise"), likes.getText());
		String liked = Integer.parseInt(item("722").get("praise")) + 1 + "";
		viewer.findViewById(R.id.id_layoutZan).performClick();
		// The like is sent to the server, which then shows praise + 1 for item 722.
		TestBackend.waitFor(() -> likes.getText().equals("喜爱" + liked));
		assertEquals(liked, item("722").get("praise"));
		viewer.findViewById(R.id.id_layoutShare).performClick();
		TestBackend.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
		Intent share = shadowOf(viewer).getNextStartedActivity();
		// The shared image URL is the server's base followed by pics/722.png.
		assertEquals(mServer.getBaseId() + "pics/722.png", share.getStringExtra("imageurl"));
		assertTrue(share.getStringExtra("shareurl").endsWith("/722"));
	}

	@Test
	public void aPageOfTheTabLeftIsDroppedAndTheViewerLabelIsTheSelectedPicture() {
		ActivityPictures wall = start(ActivityPictures.class, tile("有图"));
		LinearLayout tabs = wall.findViewById(R.id.classifys);
		// Waiting until the first tab is shown white means it is selected and its page request has
		// started.
		TestBackend.waitFor(() -> tabs.getChildCount() == 2
				&& ((TextView) tabs.getChildAt(0)).getCurrentTextColor() == Color.WHITE);
		// 风景's first page is on its way when 静物 is tapped.
		tabs.getChildAt(1).performClick();
		ViewGroup left = (ViewGroup) ((ViewGroup) wall.findViewById(R.id.id_layoutMainScroll)).getChildAt(0);
		ViewGroup right = (ViewGroup) ((ViewGroup) wall.findViewById(R.id.id_layoutMainScroll)).getChildAt(1);
		// The wait is a fixed second, because what is checked is that nothing changes: the reply
		// for the tab left behind gets time to arrive.
		long end = System.currentTimeMillis() + 1000;
		TestBackend.waitFor(() -> System.currentTimeMillis() > end);
		// Two is the count for 静物, so the late page for 风景 was not added to the wall.
		assertEquals(2, left.getChildCount() + right.getChildCount());

		left.getChildAt(0).performClick();
		ActivityPicture viewer = start(ActivityPicture.class, shadowOf(wall).getNextStartedActivity());
		Gallery gallery = viewer.findViewById(R.id.id_GalleryImage);
		// A short drag brings the next picture's edge in while the first stays selected.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		int[] xs = { 200, 190, 150 };
		for (int i = 0; i < actions.length; i++)
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], xs[i], 100, 0));
		assertEquals(2, gallery.getChildCount());
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals("喜爱" + item("721").get("praise"), ((TextView) viewer.findViewById(R.id.zan)).getText());
	}

	@Test
	public void imageDetailFragmentShowsItsPictureOnThePictureScreenAndIsRebuilt() {
		// The viewer is built with no Intent, so only the added fragment is checked.
		ActivityController<ActivityPicture> viewer = Robolectric.buildActivity(ActivityPicture.class).setup();
		viewer.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
				ImageDetailFragment.newInstance(mServer.getBaseId() + "pics/711.png", null), "image").commitNow();
		View page = viewer.get().getSupportFragmentManager().findFragmentByTag("image").getView();
		TestBackend.waitFor(() -> page.findViewById(R.id.image).getVisibility() == View.VISIBLE);
		assertTrue(page.findViewById(R.id.image).hasOnClickListeners());
		// recreate destroys the activity and builds a new one; the fragment manager restores the
		// fragment under the same tag, so its new view is looked up again.
		viewer.recreate();
		View again = viewer.get().getSupportFragmentManager().findFragmentByTag("image").getView();
		TestBackend.waitFor(() -> again.findViewById(R.id.image).getVisibility() == View.VISIBLE);
	}

	private static List<MemosItem> memos() {
		// The app's own database is read through Afinal.getFDb, which setUp has reset for this
		// test.
		return Afinal.getFDb(RuntimeEnvironment.getApplication()).findAllByWhere(MemosItem.class, "");
	}

	@Test
	public void memosAreAddedEditedRenamedAndDeletedInTheDatabase() {
		Intent tile = tile("云笔记");
		ActivityMemos memos = start(ActivityMemos.class, tile);
		// With no memos stored, the list screen says so in a toast.
		assertEquals("您还没有笔记", ShadowToast.getTextOfLatestToast());
		memos.findViewById(R.id.add).performClick();
		ActivityMemo memo = start(ActivityMemo.class, shadowOf(memos).getNextStartedActivity());
		((EditText) memo.findViewById(R.id.fingerEditText)).setText("买牛奶");
		memo.findViewById(R.id.save).performClick();
		memo.findViewById(R.id.back).performClick();

		// A new list screen reads the database again, so it shows what the editor wrote.
		memos = start(ActivityMemos.class, tile);
		ListView list = memos.findViewById(R.id.memos);
		shadowOf(list).performItemClick(0);
		memo = start(ActivityMemo.class, shadowOf(memos).getNextStartedActivity());
		EditText text = memo.findViewById(R.id.fingerEditText);
		assertEquals("买牛奶", text.getText().toString());
		text.setText("买牛奶和面包");
		memo.findViewById(R.id.rename).performClick();
		Intent renameIntent = shadowOf(memo).getNextStartedActivity();
		RenameAct rename = start(RenameAct.class, renameIntent);
		((EditText) rename.findViewById(R.id.name)).setText("购物");
		click(rename, "确定");
		// The result of RenameAct is handed back to the memo screen by hand, since these
		// activities were built separately.
		shadowOf(memo).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		assertEquals("购物", text(memo.getWindow().getDecorView(), R.id.title));
		// Back alone stores the edited text: the content checked below was never saved with the
		// save button.
		memo.onBackPressed();

		memos = start(ActivityMemos.class, tile);
		list = memos.findViewById(R.id.memos);
		assertEquals("购物", text(list.getChildAt(0), R.id.name));
		assertEquals("买牛奶和面包", memos().get(0).getContent());
		shadowOf(list).performItemClick(0);
		start(ActivityMemo.class, shadowOf(memos).getNextStartedActivity()).findViewById(R.id.delete).performClick();
		// Delete removes the record from the database, not only from the list.
		assertEquals(0, memos().size());
	}

	/** The memo editor that the list's add button opens, with that text typed. */
	private static ActivityMemo newMemo(String content) {
		ActivityMemos memos = start(ActivityMemos.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMemos.class));
		memos.findViewById(R.id.add).performClick();
		ActivityMemo memo = start(ActivityMemo.class, shadowOf(memos).getNextStartedActivity());
		((EditText) memo.findViewById(R.id.fingerEditText)).setText(content);
		return memo;
	}

	@Test
	public void aNewMemoIsKeptOnBackStoredOnceAndDroppedWhenBlank() {
		// A memo of only blanks is not stored when Back is tapped.
		newMemo("  ").findViewById(R.id.back).performClick();
		assertEquals(0, memos().size());
		// The system Back key stores a new memo even without save.
		newMemo("不按保存").onBackPressed();
		ActivityMemo memo = newMemo("保存两次");
		memo.findViewById(R.id.save).performClick();
		((EditText) memo.findViewById(R.id.fingerEditText)).setText("保存两次，改过");
		memo.findViewById(R.id.save).performClick();
		memo.findViewById(R.id.back).performClick();
		// Saving twice and then going back updates one record, so two memos exist, the second
		// holding the last text.
		assertEquals(2, memos().size());
		assertEquals("不按保存", memos().get(0).getContent());
		assertEquals("保存两次，改过", memos().get(1).getContent());
	}

	@Test
	public void questionsShowTheirAnswerQuizRowsOpenTheQuizAndPagingStopsAtTotal() {
		ActivityCommonList questions = start(ActivityCommonList.class, tile("考考你"));
		ListView list = questions.findViewById(R.id.list);
		TestBackend.waitFor(() -> list.getCount() == 2);
		list.getChildAt(0).findViewById(R.id.id_layoutXiaohua).performClick();
		ShadowLooper.idleMainLooper();
		// Tapping a question row reveals its answer in the same row.
		assertEquals("水", text(list.getChildAt(0), R.id.answer));
		pullUp(questions.findViewById(R.id.main_pull_refresh_view));
		TestBackend.waitFor(() -> list.getCount() == 3);
		pullUp(questions.findViewById(R.id.main_pull_refresh_view));
		// This list reports its end with a different toast from the news screen.
		assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());

		// the list of a 趣味测试 category, with the type, id and name the category screen gives it
		ActivityCommonList tests = start(ActivityCommonList.class, new Intent(RuntimeEnvironment.getApplication(),
				ActivityCommonList.class).putExtra("type", "13").putExtra("id", "1301").putExtra("name", "性格测试"));
		ListView rows = tests.findViewById(R.id.list);
		TestBackend.waitFor(() -> rows.getCount() == 2);
		// Row 1 of this category is a quiz, and tapping it starts ActivityTasteTest with the
		// quiz's id.
		rows.getChildAt(1).findViewById(R.id.id_layoutXiaohua).performClick();
		Intent it = shadowOf(tests).getNextStartedActivity();
		assertEquals(ActivityTasteTest.class.getName(), it.getComponent().getClassName());
		assertEquals("1312", it.getStringExtra("id"));
	}

	@Test
	public void categoryRowsBetweenHeaderAndFooterOpenTheirOwnItemAndBackClosesTheTopLevel() {
		ActivityCommonCategoryList dreams = categories(new Intent(RuntimeEnvironment.getApplication(),
				ActivityCommonCategoryList.class).putExtra("type", "16").putExtra("id", "0").putExtra("name", "周公解梦"));
		ListView list = dreams.findViewById(R.id.list);
		// The top level has three rows; rows 1 and 2 are the two categories.
		assertEquals(3, list.getCount());
		assertEquals("自然类", name(list, 1));
		assertEquals("人物类", name(list, 2));
		shadowOf(list).performItemClick(1);
		TestBackend.waitFor(() -> name(list, 0).equals("梦见下雨"));
		// Back from a second level returns to the top level without closing the screen.
		dreams.onBackPressed();
		shadowOf(list).performItemClick(2);
		TestBackend.waitFor(() -> name(list, 0).equals("梦见老师"));
		shadowOf(list).performItemClick(1);
		// Row 1 of the level for 人物类 opens item 1632.
		assertEquals("1632", shadowOf(dreams).getNextStartedActivity().getStringExtra("id"));
		dreams.onBackPressed();
		// The first Back leaves the level for 人物类; the second, on the top level, finishes the
		// activity.
		dreams.onBackPressed();
		assertTrue(dreams.isFinishing());
	}
}
