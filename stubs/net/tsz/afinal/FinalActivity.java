package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * A small working replacement of the afinal library (package net.tsz.afinal), written for this
 * project from its callers, with only the members they call: FinalActivity, @ViewInject,
 * FinalHttp with AjaxParams, AjaxCallBack and HttpHandler, FinalBitmap and FinalDb.
 *
 * FinalActivity: setContentView fills each field of the activity marked @ViewInject with the view
 * of that id and makes the view's clicks call the public method(View) that {@code click} names.
 */
public class FinalActivity extends Activity {

	/**
	 * Only this form injects views here; setContentView(View) stays Activity's own, while afinal's
	 * FinalActivity injects after every setContentView form.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		try {
			for (Field field : getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = findViewById(inject.id());
				field.setAccessible(true);
				field.set(this, view);
				if (inject.click().length() > 0) {
					final Method method = getClass().getMethod(inject.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(FinalActivity.this, v);
							} catch (ReflectiveOperationException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
