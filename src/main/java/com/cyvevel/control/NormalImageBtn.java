/*
 * An ImageButton that darkens its background while a finger is down and plays a short pulse of
 * scale and fade on each click. A single static touch listener puts a darkening colour filter on
 * the background at ACTION_DOWN and restores the identity filter at ACTION_UP or ACTION_CANCEL.
 * The constructor builds the pulse animations once, and performClick restarts them before passing
 * the click on.
 */
package com.cyvevel.control;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

public class NormalImageBtn extends ImageButton implements Animation.AnimationListener{
	/**
	 * Identity matrix with an offset of -70 on red, green and blue, so each colour channel of the
	 * background drops by 70 (floored at 0) while alpha is kept.
	 */
	public static final ColorMatrixColorFilter cmColorFilterSelected = new ColorMatrixColorFilter(new float[] {
		1.0f, 0.0f, 0.0f, 0.0f, -70.0f,
		0.0f, 1.0f, 0.0f, 0.0f, -70.0f,
		0.0f, 0.0f, 1.0f, 0.0f, -70.0f,
		0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
	/**
	 * Identity matrix, which gives the background its own colours back once the touch ends.
	 */
	public static final ColorMatrixColorFilter cmColorFilterNotSelected = new ColorMatrixColorFilter(new float[] {
		1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
		0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
		0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
	/**
	 * One instance serves every button; it works only through the View it is handed and keeps no
	 * state of its own.
	 */
	private static final OnTouchListener buttonOnTouchListener = new OnTouchListener(){ 
		@Override
		public boolean onTouch(View v, MotionEvent event) {  
			int flag = event.getAction();
			if ( flag == MotionEvent.ACTION_DOWN)
			{
				Drawable bkg = v.getBackground();
				if (null != bkg)
				{
					bkg.setColorFilter(cmColorFilterSelected);
					v.setBackgroundDrawable(bkg);
					v.postInvalidate();
				}
				
			}
			else if ( flag == MotionEvent.ACTION_CANCEL || flag == MotionEvent.ACTION_UP)
			{
				Drawable bkg = v.getBackground();
				if (null != bkg)
				{
					bkg.setColorFilter(cmColorFilterNotSelected);
					v.setBackgroundDrawable(bkg);
					v.postInvalidate();
				}
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs and clicks still fire.
			return false;
	    }     
	};
	
	/**
	 * Every constructor goes through the three-argument one, which installs this listener.
	 */
	private static final void setButtonFocusChanged(View inView){
		inView.setOnTouchListener(buttonOnTouchListener);
	}
	
	private Animation mAlphaAnimation;
	private Animation mScaleAnimation;
	private AnimationSet mAnimationSet;
	
	public NormalImageBtn(Context context) {
		this(context, null, android.R.attr.imageButtonStyle);
	}

	public NormalImageBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	} 

	public NormalImageBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setButtonFocusChanged(this);
		
		// Fades to 70% opacity in 60 ms and, with one reversed repeat, back to full, about 120 ms
		// in all.
		mAlphaAnimation = new AlphaAnimation(1.0f, 0.7f);
		mAlphaAnimation.setAnimationListener(this);
		mAlphaAnimation.setRepeatMode(Animation.REVERSE);
		mAlphaAnimation.setDuration(60);
		mAlphaAnimation.setRepeatCount(1);
		
		// Grows by 3% around the view's centre, with the pivot at half its own width and height.
		mScaleAnimation = new ScaleAnimation(1.0f, 1.03f, 1.0f, 1.03f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setAnimationListener(this);
		mAlphaAnimation.setRepeatMode(Animation.REVERSE);
		mScaleAnimation.setDuration(60);
		mScaleAnimation.setRepeatCount(1);
		// Passing true makes the set's DecelerateInterpolator drive both child animations.
		mAnimationSet = new AnimationSet(true);
		DecelerateInterpolator in = new DecelerateInterpolator();
		mAnimationSet.setInterpolator(in);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mAlphaAnimation);
		mAnimationSet.setRepeatMode(Animation.REVERSE);
		mAnimationSet.setRepeatCount(1);
	}
	
	@Override
	public boolean performClick() {
		// Clearing first stops a pulse left over from an earlier click, so the new pulse starts
		// from its first frame.
		this.clearAnimation();
		this.startAnimation(mAnimationSet);
		return super.performClick();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
