/*
 * Renders a page flip in OpenGL ES from three textured quads for the previous, current and next
 * page. Horizontal drags become a flip angle held within [-90, 90], positive toward the next page
 * and negative toward the previous one. Each draw call first uploads any pending bitmaps from the
 * GFlipViewGroup. It then advances a small state machine (touch, auto-rotate, tip) and draws the
 * current page together with the neighbour the angle leans toward. When auto-rotate reaches ±90 or
 * falls back to 0, OnTurnPageListener is told whether the page turned or the turn was cancelled.
 */
package com.cyvevel.flip;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import javax.microedition.khronos.opengles.GL10;

public class GFlipPages {
	private GFlipViewGroup mFlipContent;
	private GTexture mTexturePrev = null;
	private GTexture mTextureCurr = null;
	private GTexture mTextureNext = null;

	private GPage mPagePrev = null;
	private GPage mPageCurr = null;
	private GPage mPageNext = null;

	float xrot = 0.0f;
	float yrot = 0.0f;
	float xspeed;
	float yspeed;

	/**
	 * A float, so that the small steps of a slow drag add up instead of truncating to zero.
	 */
	private float angle = 0;

	private final static int STATE_TIP = 0;
	private final static int STATE_TOUCH = 1;
	private final static int STATE_AUTO_ROTATE = 2;
	private final static int STATE_NORMAL = 3;
	/**
	 * Auto-rotate adds 0.618 times the frame count each frame, so every step is larger than the
	 * last. Going from 45 to 90 takes 12 frames: 0.618 × (1 + … + 12) = 48.2 covers the 45
	 * degrees, while 11 frames reach only 40.8.
	 */
	private final static float ACCELERATION = 0.618f;
	private final static float TIP_SPEED = 1.0f;

	private final static float MOVEMENT_RATE = 1.5f; 
	/**
	 * Release speed, in pixels per second, above which a flick turns the page whatever the angle.
	 */
	private final static int SNAP_VELOCITY = 600;
	
	private final int FROMTO = 0; // be back
	private final int FROM45TO90 = 1; // next
	private final int FROM_45TO_90 = 2; // prev
	private final int FROM45TO0 = 3; // current
	private final int FROM_45TO_0 = 4; // current

	private int forward = FROMTO;
	private int animatedFrame = 0;
	/**
	 * -1 matches no case, so draw only paints the unturned current page until a state is set.
	 */
	private int state = -1;

	private OnTurnPageListener mOnTurnPageListener;

	public GFlipPages(GFlipViewGroup flipVG) {
		mFlipContent = flipVG;

		mPagePrev = new GPage();
		mPageCurr = new GPage();
		mPageNext = new GPage();
	}

	public void setOnTurnPageListener(OnTurnPageListener ref) {
		mOnTurnPageListener = ref;
	}

	public void setMetroType(int type) {
		mPagePrev.setMetroType(type);
		mPageCurr.setMetroType(type);
		mPageNext.setMetroType(type);
	}

	/**
	 * The clamp keeps a long drag or a fast auto-rotate from going past ±90, the angle at which a
	 * turn completes.
	 */
	public void rotateBy(float delta) {
		angle += delta;
		if (angle > 90) {
			angle = 90;
		} else if (angle < -90) {
			angle = -90;
		}
	}

	public void setState(int state) {
		// The frame counter restarts only when the state really changes, so setting the same state
		// again keeps auto-rotate's acceleration going.
		if (this.state != state) {
			this.state = state;
			animatedFrame = 0;
		}
	}

	public void calcDirect() {
		// Exactly ±45 already counts as a turn; only an angle of exactly 0 gives FROMTO.
		if (angle >= 45) {
			forward = FROM45TO90;
		} else if (angle <= -45) {
			forward = FROM_45TO_90;
		} else if (angle < 45 && angle > 0) {
			forward = FROM45TO0;
		} else if (angle > -45 && angle < 0) {
			forward = FROM_45TO_0;
		} else {
			forward = FROMTO;
		}
	}

	public void draw(GL10 gl) {
		// Runs before the null check so that the first pending update can create the textures;
		// nothing is drawn until the previous page's texture exists.
		applyTexture(gl);

		if (mTexturePrev == null) {
			return;
		}

		switch (state) {
		// While the page is touched, only handleTouchEvent changes the angle; draw just paints it.
		case STATE_TOUCH:

			break;

		case STATE_AUTO_ROTATE:
			animatedFrame++;
			if (forward == FROM45TO90 || forward == FROM_45TO_0) {
				// 45~90 goes on to 90 (next page), -45~0 falls back to 0
				rotateBy((ACCELERATION * animatedFrame));
			} else if (forward == FROM_45TO_90 || forward == FROM45TO0) {
				// -45~-90 goes on to -90 (prev page), 45~0 falls back to 0
				rotateBy((-ACCELERATION * animatedFrame));
			} else if (forward == FROMTO) {

				// At 0 there is nothing to animate, so the state ends at once and a cancel is
				// reported.
				setState(STATE_NORMAL);
				angle = 0;
				// be back
				if (mOnTurnPageListener != null) {
					mOnTurnPageListener.onCancelPage();
				}
			}

			if (forward == FROM45TO90) {
				// The turn is complete: the next page is drawn unturned in place of the current
				// one, the turn is reported and the angle reset; returning skips the drawing below
				// for this frame.
				if (angle >= 90) {
					mPageNext.setAxis(0, 0);
					mPageNext.setAngle(0.0f);
					mPageNext.draw(gl);

					if (mOnTurnPageListener != null) {
						mOnTurnPageListener.onTurnPage(false); // next
					}
					setState(STATE_NORMAL);
					angle = 0;
					return;
				}
			} else if (forward == FROM_45TO_90) {
				if (angle <= -90) {
					mPagePrev.setAxis(0, 0);
					mPagePrev.setAngle(0.0f);
					mPagePrev.draw(gl);

					if (mOnTurnPageListener != null) {
						mOnTurnPageListener.onTurnPage(true); // prev
					}
					setState(STATE_NORMAL);
					angle = 0;
					return;
				}
			} else if (forward == FROM_45TO_0) {
				if (angle >= 0) {
					setState(STATE_NORMAL);
					angle = 0;
					if (mOnTurnPageListener != null) {
						mOnTurnPageListener.onCancelPage();
					}
				}
			} else if (forward == FROM45TO0) {
				if (angle <= 0) {
					setState(STATE_NORMAL);
					angle = 0;
					if (mOnTurnPageListener != null) {
						mOnTurnPageListener.onCancelPage();
					}
				}
			}

			break;

		case STATE_TIP:
			// Recomputed every frame: below 45 degrees the page creeps back toward 0 by 1 degree a
			// frame, and from 45 on it moves toward ±90 and rests there at the clamp.
			calcDirect();
			// If the page is heading toward a larger angle...
			if ((forward == FROM45TO90 || forward == FROM_45TO_0)) {
				// ...increase the angle
				rotateBy(TIP_SPEED);
			} else if ((forward == FROM_45TO_90 || forward == FROM45TO0)) {
				// Otherwise reduce the angle
				rotateBy(-TIP_SPEED);
			}

			break;
		default:
			break;
		}

		// A negative angle shows the previous page beside the current one, a positive angle the
		// next page, and 0 only the current page.
		if (angle < 0) {
			mPageCurr.setAxis(1, 1);
			mPageCurr.setAngle(angle);
			mPageCurr.draw(gl);

			mPagePrev.setAxis(0, 1);
			mPagePrev.setAngle(angle);
			mPagePrev.draw(gl);
		} else if (angle > 0) {
			mPageCurr.setAxis(0, 0);
			mPageCurr.setAngle(angle);
			mPageCurr.draw(gl);

			mPageNext.setAxis(1, 0);
			mPageNext.setAngle(angle);
			mPageNext.draw(gl);
		} else {
			mPageCurr.setAxis(0, 0);
			mPageCurr.setAngle(0.0f);
			mPageCurr.draw(gl);
		}

	}

	private void applyTexture(GL10 gl) {
		synchronized (mFlipContent.mLockUpdate) {
			// Each pending update uses up one entry and refreshes all three pages; with no entry
			// the old textures stay as they are.
			if (mFlipContent.mVecUpdate.size() > 0) {
				mFlipContent.mVecUpdate.remove(0);
			} else {
				return;
			}
		}

		synchronized (mFlipContent.mLockPrev) {
			// Each bitmap is read under its own lock, and a null bitmap keeps the page's old
			// texture. The old texture is destroyed before its replacement is created.
			if (mFlipContent.prevBitmap != null) {
				if (mTexturePrev != null)
					mTexturePrev.destroy(gl);
				mTexturePrev = GTexture.createTexture(mFlipContent.prevBitmap, gl);
				mPagePrev.setTexture(mTexturePrev);

				float w = mFlipContent.prevBitmap.getWidth();
				float h = mFlipContent.prevBitmap.getHeight();
				// A w by h quad in the z = 0 plane, with corners at (0,h), (0,0), (w,0) and (w,h).
				float vertices[] = { 0.0f, h, 0.0f, 0.0f, 0.0f, 0.0f, w, 0.0f, 0.0f, w, h, 0.0f };

				mPagePrev.setCardVertices(vertices);

				// Bitmap size divided by texture size, so only the bitmap's part of a larger
				// texture is sampled: a 480 px wide bitmap in a 512 px texture gives 0.9375.
				float textures[] = { 0.0f, 0.0f, 0.0f, h / mTexturePrev.getHeight(), w / mTexturePrev.getWidth(),
						h / mTexturePrev.getHeight(), w / mTexturePrev.getWidth(), 0.0f };

				mPagePrev.setTextureCoordinates(textures);
			}
		}

		synchronized (mFlipContent.mLockCurr) {
			if (mFlipContent.currentBitmap != null) {
				if (mTextureCurr != null)
					mTextureCurr.destroy(gl);

				mTextureCurr = GTexture.createTexture(mFlipContent.currentBitmap, gl);
				mPageCurr.setTexture(mTextureCurr);

				float w = mFlipContent.currentBitmap.getWidth();
				float h = mFlipContent.currentBitmap.getHeight();
				float vertices[] = { 0.0f, h, 0.0f, 0.0f, 0.0f, 0.0f, w, 0.0f, 0.0f, w, h, 0.0f };

				mPageCurr.setCardVertices(vertices);

				float textures[] = { 0.0f, 0.0f, 0.0f, h / mTextureCurr.getHeight(), w / mTextureCurr.getWidth(),
						h / mTextureCurr.getHeight(), w / mTextureCurr.getWidth(), 0.0f };

				mPageCurr.setTextureCoordinates(textures);

			}
		}

		synchronized (mFlipContent.mLockNext) {
			if (mFlipContent.nextBitmap != null) {
				if (mTextureNext != null)
					mTextureNext.destroy(gl);

				mTextureNext = GTexture.createTexture(mFlipContent.nextBitmap, gl);
				mPageNext.setTexture(mTextureNext);

				float w = mFlipContent.nextBitmap.getWidth();
				float h = mFlipContent.nextBitmap.getHeight();
				float vertices[] = { 0.0f, h, 0.0f, 0.0f, 0.0f, 0.0f, w, 0.0f, 0.0f, w, h, 0.0f };

				mPageNext.setCardVertices(vertices);

				float textures[] = { 0.0f, 0.0f, 0.0f, h / mTextureNext.getHeight(), w / mTextureNext.getWidth(),
						h / mTextureNext.getHeight(), w / mTextureNext.getWidth(), 0.0f };

				mPageNext.setTextureCoordinates(textures);

			}
		}
	}

	private VelocityTracker mVelocityTracker;

	/**
	 * Starts tracking from a down event, like the ACTION_DOWN case below, but without waiting for
	 * the previous page's texture.
	 */
	public void ActionDownStart(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		lastX = event.getX();
		setState(STATE_TOUCH);
	}

	private float lastX = -1;

	public boolean handleTouchEvent(final MotionEvent event) {
		int action = event.getAction();

		// Until the textures exist, touches are ignored and false is returned; the drag is scaled
		// by the texture's content width.
		if (mTexturePrev != null) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(event);

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				setState(STATE_TOUCH);
				return true;
			case MotionEvent.ACTION_MOVE:
				float delta = lastX - event.getX();
				// A left drag raises the angle: 160 px at content width 480 gives 90*160/480*1.5 =
				// 45 degrees.
				rotateBy(90 * delta / mTexturePrev.getContentWidth() * MOVEMENT_RATE);
				lastX = event.getX();
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				// The last movement before lift-off still counts toward the angle.
				float delta2 = lastX - event.getX();
				rotateBy(90 * delta2 / mTexturePrev.getContentWidth() * MOVEMENT_RATE);

				final VelocityTracker velocityTracker = mVelocityTracker;
				// A unit of 1000 gives pixels per second, the unit SNAP_VELOCITY is in.
				velocityTracker.computeCurrentVelocity(1000);

				int velocityX = (int) velocityTracker.getXVelocity();

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				// A fast flick to the right (positive velocity) goes to the previous page and one
				// to the left goes to the next; slower releases are decided by the angle through
				// calcDirect.
				if (velocityX > SNAP_VELOCITY) {
					// to prev page
					forward = FROM_45TO_90;
				} else if (velocityX < -SNAP_VELOCITY) {
					// to next page
					forward = FROM45TO90;
				} else {
					calcDirect();
				}
				setState(STATE_AUTO_ROTATE);
				return true;
			default:
				break;
			}
		}
		return false;
	}

	public interface OnTurnPageListener {
		public void onTurnPage(boolean bIsPrev);

		public void onCancelPage();
	}

}
