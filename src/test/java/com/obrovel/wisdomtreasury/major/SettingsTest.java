package com.obrovel.wisdomtreasury.major;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.obrovel.ydq.util.Parameters;

/**
 * Settings, about, help, sharing the app and the web pages, started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SharedPreferences mPrefs;

	@Before
	public void setUp() {
		TestBackend.server();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		mPrefs.edit().clear().commit();
	}

	/** TestBackend.waitFor flushes the legacy background scheduler, which the default paused looper refuses. */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** ActivityMain with the more tab shown; it is never destroyed (its onDestroy ends the process). */
	private ActivityMain openMoreTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.btn_more).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Clicks a row of the settings, picks row position in the picker it opens, and hands the result back. */
	private ActivitySettingSelect pick(ActivitySetting setting, int row, int position) {
		setting.findViewById(row).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(setting).getNextStartedActivityForResult();
		ActivitySettingSelect select = Robolectric.buildActivity(ActivitySettingSelect.class, request.intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(position), position, 0);
		ShadowActivity shadow = Shadows.shadowOf(select);
		assertTrue(select.isFinishing());
		Shadows.shadowOf(setting).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
		return select;
	}

	@Test
	public void settingsAreSavedShownAndUsed() throws Exception {
		ActivityMain main = openMoreTab();
		main.findViewById(R.id.set).performClick();
		ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class,
				Shadows.shadowOf(main).getNextStartedActivity()).setup();
		ActivitySetting setting = controller.get();
		TextView cut0 = (TextView) setting.findViewById(R.id.cut0);
		assertEquals("度假旅游", cut0.getText().toString());

		ActivitySettingSelect select = pick(setting, R.id.constellation, 5);
		assertEquals(View.VISIBLE, select.findViewById(R.id.list).findViewById(R.id.image).getVisibility());
		assertEquals(5, mPrefs.getInt("Astro_Index", 0));
		assertTrue(((TextView) setting.findViewById(R.id.constellation)).getText().toString().startsWith("处女座"));
		pick(setting, R.id.effect, 1);
		assertEquals(1, mPrefs.getInt("UISpec_Index", 0));
		assertEquals("层叠滑动", ((TextView) setting.findViewById(R.id.effect)).getText().toString());
		assertEquals(1, Parameters.mUISpec);
		pick(setting, R.id.cut0, 6);
		assertEquals("云笔记", cut0.getText().toString());

		controller.pause().stop().destroy();
		MetroRack rack = (MetroRack) main.findViewById(R.id.metroRack1);
		MetroItem first = rack.mVecItems.get(4).mMetroItem;
		assertEquals("云笔记", ((TextView) first.findViewById(R.id.metroitem_name)).getText().toString());
		first.performClick();
		assertEquals(ActivityMemos.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the horoscope tile's next refresh asks for the chosen sign
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final TextView astro = (TextView) rack.mVecItems.get(2).mMetroItem.findViewById(R.id.metroitem_name);
		waitUntil(() -> astro.getText().toString().contains("处女座"));
	}
}
