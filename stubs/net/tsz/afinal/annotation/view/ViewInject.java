package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of the small working replacement of the afinal library, written for this project from its
 * callers. Marks a field of a FinalActivity that setContentView fills with the view of {@code id};
 * {@code click} names a public {@code method(View)} of the activity that the view's clicks call.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	String click() default "";
}
