package com.obrovel.ydq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class History_UtilTest {

	@Test
	public void bookmarkIsReadBackOnlyAfterInit() {
		Context context = RuntimeEnvironment.getApplication();
		History_Util.init(context);
		assertFalse(History_Util.hasHistory(context));

		History_Util.save(context, 3, "42");
		assertFalse(History_Util.hasHistory(context));

		History_Util.init(context);
		assertTrue(History_Util.hasHistory(context));
		assertEquals("42", History_Util.pid);
		assertEquals(3, History_Util.index);
	}
}
