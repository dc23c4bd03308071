/*
 * Lays out a rack of tiles in a grid and keeps their content refreshed. Callers add tiles with
 * AddItem, which inflates a view for each RackItem and records it in an ordered list and in a map.
 * onMeasure then places the tiles into rows, each split into eight columns and two sub-rows, and
 * onLayout applies the stored rectangles. startAutoRefresh runs a Handler loop that periodically
 * asks each tile's view to fetch weather, stock, astro or knowledge data. Tile clicks come back
 * through the MetroItem callback and go to one optional listener.
 */
package com.obrovel.wisdomtreasury.major;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;
import com.cyvevel.util.Encryptor;

import entity.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MetroRack extends ViewGroup implements MetroItem.OnMetroItemClick {
	private LayoutInflater mInflater = null;
	/**
	 * Tiles in the order they were added. Layout fills the grid in this order, and shortcut
	 * numbering follows it as well.
	 */
	public Vector<RackItem> mVecItems = new Vector<RackItem>(); 
	/**
	 * Links each RackItem to its inflated view, and measuring and layout skip any tile missing
	 * here. RackItem does not override equals or hashCode, so keys match by identity.
	 */
	private Map<RackItem, MetroItem> mMapItem = new HashMap<RackItem, MetroItem>();
	/**
	 * Number of rows the height is split into. Each row holds two sub-rows of small tiles.
	 */
	private int nRowNum = 5;
	/**
	 * Gap in pixels between tiles. Half of it is also the margin at the left and top edges.
	 */
	private int mInterSpace = 7;
	
	/**
	 * Shared by every refresh loop. The flag asks for a refresh on the next tick, and the counter
	 * counts ticks since the last refresh, with 0 meaning none yet.
	 */
	private boolean mTimerWakeup = false;
	private int mTimeCounter = 0;
	
	public interface OnMetroItemClickedListener
	{
		public void onItemClicked(MetroRack mr, MetroItem mi);
	}
	/**
	 * Holds at most one listener: setting another replaces it, and null turns forwarding off.
	 */
	private OnMetroItemClickedListener mOnMetroItemClicked = null;	
	public void setOnMetroItemClickedListener(OnMetroItemClickedListener ref)
	{
		mOnMetroItemClicked = ref;
	}

	private Context mContext = null;

	public MetroRack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public MetroRack(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Sends requests for each tile according to its type; tiles without a view are skipped. Weather
	 * and stock tiles move on to the next tile, astro and knowledge tiles also check the minor type,
	 * and other major types are skipped.
	 */
	private void doRefresh() throws Exception {
		for (int k = 0; mVecItems != null && k < mVecItems.size(); k++) {
			RackItem ri = mVecItems.get(k);
			if (ri.mMetroItem == null)
				continue;
			// strRon carries the hex form of the encrypted login id. If encryption throws, the
			// request still goes out with an empty string.
			String strRon = "";
			
			switch (ri.mMetroItem.mMajorType) {
			case MetroItem.ST_WEATHER: {
				strRon = "";
				try {
					byte[] b = Encryptor.encrypt(User.loginid, Parameters.mIv, Parameters.mKey);
					strRon = Encryptor.toHexString(b);
				} catch (Exception e) {
					e.printStackTrace();
				}

				ri.mMetroItem.doGetWeather(
						User.id,
						Parameters.mIv,
						strRon,
						Parameters.mLocation,
						Ver_Util.getCurrentVersion(mContext),
						mContext);
				// continue skips the minor-type switch below, so only astro and knowledge tiles
				// reach it.
				continue;
			}
			case MetroItem.ST_STOCK: {
				strRon = "";
				try {
					byte[] b = Encryptor.encrypt(User.loginid, Parameters.mIv, Parameters.mKey);
					strRon = Encryptor.toHexString(b);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Two stock codes are requested in turn with the same encrypted id.
				ri.mMetroItem.doGetStock(
						User.id,
						Parameters.mIv,
						strRon,
						"sh000001",
						Ver_Util.getCurrentVersion(ActivityWelcome.ma),
						mContext);
				ri.mMetroItem.doGetStock(
						User.id,
						Parameters.mIv,
						strRon,
						"sz399001",
						Ver_Util.getCurrentVersion(ActivityWelcome.ma),
						mContext);				
				
				continue;
			}
			case MetroItem.ST_ASTRO:
			{
				strRon = "";
				try {
					byte[] b = Encryptor.encrypt(User.loginid, Parameters.mIv, Parameters.mKey);
					strRon = Encryptor.toHexString(b);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ri.mMetroItem.doGetAstro(
						User.id,
						Parameters.mIv,
						strRon,
						Parameters.mAstro,
						Ver_Util.getCurrentVersion(ActivityWelcome.ma),
						mContext);
				break;
			}
			case MetroItem.ST_KNOWLEDGE:
				break;
			default:
				continue;
			}
			
			// Only the listed knowledge minor types send a request here, and any other minor type
			// does nothing.
			switch (ri.mMetroItem.mMinorType) {
			case MetroItem.KNOWLEDGE_STORY:
			case MetroItem.KNOWLEDGE_NEWS:
			case MetroItem.KNOWLEDGE_PHILOSOPHY:
			case MetroItem.KNOWLEDGE_BELLRING:
			case MetroItem.KNOWLEDGE_JOKE:
			case MetroItem.KNOWLEDGE_SENTENCE:
			case MetroItem.KNOWLEDGE_PICTURE:
			case MetroItem.KNOWLEDGE_COMMONTEL:
			case MetroItem.KNOWLEDGE_SMS:
			case MetroItem.KNOWLEDGE_LIFESENSE:
			case MetroItem.KNOWLEDGE_TEST:
			case MetroItem.KNOWLEDGE_TASTETEST:
			case MetroItem.KNOWLEDGE_OCEAN:
				strRon = "";
				try {
					byte[] b = Encryptor.encrypt(User.loginid, Parameters.mIv, Parameters.mKey);
					strRon = Encryptor.toHexString(b);
				} catch (Exception e) {
					e.printStackTrace();
				}
				ri.mMetroItem.doGetKnowledge(
						User.id,
						Parameters.mIv,
						strRon, 
						ri.mMetroItem.mMinorType, 
						Ver_Util.getCurrentVersion(ActivityWelcome.ma),
						mContext);
				break;
			}
			}			
	}
	
	/**
	 * new Handler() needs a Looper on the calling thread. The first run comes after 2 s and
	 * refreshes at once because the counter is 0. After that it ticks once a second and refreshes
	 * every 300 ticks, or on the next tick after forceAutoRefresh. Each call starts another loop,
	 * which stops once the rack has left its window, and all loops share the counter and flag.
	 */
	public void startAutoRefresh() {
		// The Handler is bound to the calling thread's Looper, so every tick and refresh runs on
		// that thread.
		final Handler handler = new Handler();   
        Runnable runnable = new Runnable(){  
            @Override  
            public void run() { 
            	// A rack taken off the screen (its view or activity closed) neither refreshes
            	// nor ticks again.
            	if (getWindowToken() == null)
            		return;
            	// Ticks once a second; refreshes after 300 ticks or when woken up
            	if (!mTimerWakeup && mTimeCounter != 0) {
            		// The counter is compared before it is incremented. After a refresh it is 1,
            		// ticks at counts 1 to 299 just repost, and the tick that finds 300 falls
            		// through, so refreshes come 300 seconds apart.
            		if (mTimeCounter++ < 300) {
            			handler.postDelayed(this, 1000);
            			return;
            		}
            	} 
            	
        		// Resetting to 1 rather than 0 makes the next tick count instead of refreshing
        		// again at once.
        		mTimerWakeup = false;
        		mTimeCounter = 1;

            	try {
					doRefresh();
				}catch (Exception e) {
					e.printStackTrace();
				}

            	// Reposts whatever doRefresh did; its exceptions are caught above, so one failure
            	// does not end the loop.
            	handler.postDelayed(this, 1000);
            }  
        };  
        
        handler.postDelayed(runnable, 2000);		
	}
	
	/**
	 * Only sets the flag. A running loop picks it up within about a second, and if no loop was
	 * started nothing happens.
	 */
	public void forceAutoRefresh() {
		mTimerWakeup = true;
	}
	
	/**
	 * Forwards a tile click with this rack as the source; with no listener set, the click is
	 * dropped.
	 */
	public void onMetroItemClick(MetroItem mi) {
		if (mOnMetroItemClicked != null) {
			mOnMetroItemClicked.onItemClicked(this, mi);
		}
	}
	
	/**
	 * The height is divided by this count when measuring, so it must be at least 1. A new value
	 * takes effect at the next measure pass.
	 */
	public void setRowNum(int iNum) {
		nRowNum = iNum;
	}
	
	public void setInterSpace(int iSpace) {
		mInterSpace = iSpace;
	}
	
	/**
	 * Maps a tile style to its layout resource. Knowledge tiles reuse the l3 layout, and an
	 * unknown style returns 0.
	 */
	private int GetInflaterLayoutID(int iStyle) {
		int nID = 0;
		switch (iStyle) {
		case RackItem.STYLE_SIZE_S:
			nID = R.layout.metro_item_style_s; break;
		case RackItem.STYLE_SIZE_M:
			nID = R.layout.metro_item_style_m; break;
		case RackItem.STYLE_SIZE_L_1:
			nID = R.layout.metro_item_style_l1; break;
		case RackItem.STYLE_SIZE_L_3:
			nID = R.layout.metro_item_style_l3; break;
		case RackItem.STYLE_SIZE_L_2:
			nID = R.layout.metro_item_style_l2; break;
		case RackItem.STYLE_SIZE_L_4:
			nID = R.layout.metro_item_style_l4; break;
		case RackItem.STYLE_SIZE_XL:
			nID = R.layout.metro_item_style_xl; break;
		case RackItem.STYLE_SIZE_L_WEATHER:
			nID = R.layout.metro_item_style_l_weather; break;
		case RackItem.STYLE_SIZE_L_STOCK:
			nID = R.layout.metro_item_style_l_stock; break;
		case RackItem.STYLE_SIZE_L_ASTRO:
			nID = R.layout.metro_item_style_l_astro; break; 
		case RackItem.STYLE_SIZE_L_KNOWLEDGE:
			nID = R.layout.metro_item_style_l3; break;
		case RackItem.STYLE_SIZE_L_FILM:
			nID = R.layout.metro_item_style_l_film; break;
		}
		return nID;
	}

	/**
	 * Builds the view for a tile and links the two both ways, through the view's tag and
	 * ri.mMetroItem. The layout's root must be a MetroItem for the cast to hold.
	 */
	public void AddItem(RackItem ri) {
		if (mInflater != null) {
			MetroItem mi = (MetroItem)mInflater.inflate(GetInflaterLayoutID(ri.mType), null);
			if (mi != null) {
				// Types are copied once here, so later changes to the RackItem do not reach the
				// view.
				mi.mMajorType = ri.mMajorType;
				mi.mMinorType = ri.mMinorType;
				
				mi.setTag(ri);
				ri.mMetroItem = mi;
				mi.setOnMetroItemClick(this);
				
				if (ri.mBkgImgRes != 0) {
					mi.setBackgroundResource(ri.mBkgImgRes);
				}
				
				// The image is read from the app's assets by path. Any field missing from the
				// layout is skipped.
				ImageView iv = (ImageView)mi.findViewById(R.id.metroitem_img);
				if(iv!=null && ri.mImagePath!=null && !ri.mImagePath.equals("")){
					try {
						InputStream is =
								mContext.getResources().getAssets().open(ri.mImagePath);
						Bitmap b = BitmapFactory.decodeStream(is);
						is.close();
						iv.setImageBitmap(b);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				
				TextView tv = (TextView)mi.findViewById(R.id.metroitem_name);
				if (tv != null) {
					tv.setText(ri.mName);
				}
				
	
				TextView tv1 = (TextView)mi.findViewById(R.id.metroitem_title);
				if (tv1 != null) {
					// "||" in the title becomes a line break, and the converted text is stored
					// back into the RackItem.
					ri.mStrTitle = ri.mStrTitle.replace("||", "\r\n");
					tv1.setText(ri.mStrTitle);
				}
				
				// The view is added before the map and list entries. Add order decides where the
				// tile lands in the grid.
				addView(mi);
				
				if (mMapItem != null) {
					mMapItem.put(ri, mi);
				}
				if (mVecItems != null) {
					mVecItems.add(ri);
				}
			}
		}
	}
	
	/**
	 * Applies saved shortcuts to small tiles in list order: the n-th small tile with a view takes
	 * shortcut n. The index advances even when no shortcut exists, which leaves that tile as it
	 * was. The background, image and name are redrawn; caption and link change in the item alone.
	 */
	public void UpdateShortcutItem() {
		for (int k = 0,sizeM=0; mVecItems != null && k < mVecItems.size(); k++) {
			RackItem ri = mVecItems.get(k);
			if (ri.mType != RackItem.STYLE_SIZE_S)
				continue;
			if (ri.mMetroItem != null) {
				// sizeM counts only small tiles that have a view, so shortcut numbers run 0, 1, 2
				// across them.
				RackItem shortcut = ActivitySetting.getShortcut(sizeM++, this.mContext);
				if (shortcut != null) {
					ri.mBkgImgRes = shortcut.mBkgImgRes;
					ri.mName = shortcut.mName;
					ri.mCaption = shortcut.mCaption;
					ri.mImagePath = shortcut.mImagePath;
					ri.mUrlLink = shortcut.mUrlLink;
				
					// A zero background leaves the tile's current background in place.
					if (ri.mBkgImgRes != 0) {
						ri.mMetroItem.setBackgroundResource(ri.mBkgImgRes);
					}
					TextView tv = (TextView) ri.mMetroItem.findViewById(R.id.metroitem_name);
					if (tv != null) {
						tv.setText(ri.mName);
					}
	
					ImageView iv = (ImageView) ri.mMetroItem.findViewById(R.id.metroitem_img);
					if (iv != null && ri.mImagePath != null	&& !ri.mImagePath.equals("")) {
						try {
							InputStream is = mContext.getResources()
									.getAssets().open(ri.mImagePath);
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							Drawable drawable = new BitmapDrawable(bitmap);
							iv.setImageDrawable(drawable);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
	
					}
				}
			}
		}
	}

	public boolean RemoveItem(RackItem ri) {
		return true;
	}

	/**
	 * Fits the tiles into a grid of nRowNum rows, 8 columns and 2 sub-rows per row. Each slot
	 * takes the first remaining tile that fits it. Tiles still unplaced after the last row are not
	 * measured and keep their old rectangle.
	 */
	private void MeasureMetroItems(int l, int t, int r, int b) {
		if (r - l <= 0 || b - t <= 0) {
			return;
		}
		
		// Example: a 720x500 rack, 5 rows, gap 7 gives XL 713 wide, L 353, M 173, small 83x43.
		// Each column step is 90 and each sub-row step is 50, so column 4 starts at 363.
		final int INTER_SPACE = mInterSpace;
		final int X_ITEM_WIDTH =  r - l - INTER_SPACE;
		final int X_ITEM_HEIGHT = (b - t) / nRowNum - INTER_SPACE;
		final int B_ITEM_WIDTH = (r - l) / 2 - INTER_SPACE;
		final int B_ITEM_HEIGHT = X_ITEM_HEIGHT;
		final int M_ITEM_WIDTH = (B_ITEM_WIDTH - INTER_SPACE) / 2;
		final int M_ITEM_HEIGHT = X_ITEM_HEIGHT;
		final int S_ITEM_WIDTH = (M_ITEM_WIDTH - INTER_SPACE) / 2;
		final int S_ITEM_HEIGHT = (X_ITEM_HEIGHT - INTER_SPACE) / 2;

		// Works on a copy that shrinks as tiles are placed, so mVecItems keeps its order for
		// layout and shortcuts.
		Vector<RackItem> vecItems = new Vector<RackItem>();
		for (int k = 0; mVecItems != null && k < mVecItems.size(); k++) {
			vecItems.add(mVecItems.get(k));
		}

		for (int iRow = 0; iRow < nRowNum; iRow++) {
			for (int iCol = 0; iCol < 8; iCol++) {
				int iRow1 = 0;
				int iCol1 = 0;
				for (iRow1 = 0; iRow1 < 2; iRow1++) {
					iCol1 = 0;
					// A tile that cannot fit this slot is passed over, so it does not block later
					// tiles.
					for (int k = 0; k < vecItems.size(); k++) {
						RackItem ri = vecItems.get(k);
						boolean bFound = false;
						switch (ri.mType) {
						case RackItem.STYLE_SIZE_XL: {
							// XL fits only at column 0 of the top sub-row. iRow1 = 2 ends the
							// sub-row loop, and iCol += 7 plus the loop step ends the row.
							if (iRow1 == 0 && iCol == 0) {
								ri.mRect.left = (S_ITEM_WIDTH + INTER_SPACE)
										* (iCol + iCol1) + INTER_SPACE / 2;
								ri.mRect.top = (S_ITEM_HEIGHT + INTER_SPACE)
										* (iRow * 2 + iRow1) + INTER_SPACE / 2;
								ri.mRect.right = ri.mRect.left + X_ITEM_WIDTH;
								ri.mRect.bottom = ri.mRect.top + X_ITEM_HEIGHT;
								MeasureMetroItem(ri);
								vecItems.remove(k);
								iRow1 = 2;
								iCol += 7;
								bFound = true;
							}
							break;
						}
						case RackItem.STYLE_SIZE_L_1:
						case RackItem.STYLE_SIZE_L_2:
						case RackItem.STYLE_SIZE_L_3:
						case RackItem.STYLE_SIZE_L_4:
						case RackItem.STYLE_SIZE_L_WEATHER:
						case RackItem.STYLE_SIZE_L_FILM:
						case RackItem.STYLE_SIZE_L_STOCK:
						case RackItem.STYLE_SIZE_L_ASTRO:	
						case RackItem.STYLE_SIZE_L_KNOWLEDGE: {
							// Large tiles start at column 0 or 4. Adding 3 plus the loop step
							// moves to the next multiple of 4.
							if (iRow1 == 0 && (iCol % 4) == 0) {
								ri.mRect.left = (S_ITEM_WIDTH + INTER_SPACE)
										* (iCol + iCol1) + INTER_SPACE / 2;
								ri.mRect.top = (S_ITEM_HEIGHT + INTER_SPACE)
										* (iRow * 2 + iRow1) + INTER_SPACE / 2;
								ri.mRect.right = ri.mRect.left
										+ B_ITEM_WIDTH;
								ri.mRect.bottom = ri.mRect.top
										+ B_ITEM_HEIGHT;
								MeasureMetroItem(ri);
								vecItems.remove(k);
								iRow1 = 2;
								
								iCol += 3;
								
								bFound = true;
							}
							break;
						}
						case RackItem.STYLE_SIZE_M: {
							// Medium tiles start at even columns and span two.
							if (iRow1 == 0 && (iCol % 2) == 0) {
								ri.mRect.left = (S_ITEM_WIDTH + INTER_SPACE)
										* (iCol + iCol1) + INTER_SPACE / 2;
								ri.mRect.top = (S_ITEM_HEIGHT + INTER_SPACE)
										* (iRow * 2 + iRow1) + INTER_SPACE / 2;
								ri.mRect.right = ri.mRect.left
										+ M_ITEM_WIDTH;
								ri.mRect.bottom = ri.mRect.top
										+ M_ITEM_HEIGHT;
								MeasureMetroItem(ri);
								vecItems.remove(k);
								iRow1 = 2;

								iCol += 1;
								
								bFound = true;
							}
							break;
						}
						case RackItem.STYLE_SIZE_S: {
							// Small tiles fit any slot and leave iRow1 alone, so the lower sub-row
							// of the same column can take another small tile. Larger tiles need
							// iRow1 == 0, so only small tiles fill lower sub-rows.
							if (true) {
								ri.mRect.left = (S_ITEM_WIDTH + INTER_SPACE)
										* iCol + INTER_SPACE / 2;
								ri.mRect.top = (S_ITEM_HEIGHT + INTER_SPACE)
										* (iRow * 2 + iRow1) + INTER_SPACE / 2;
								ri.mRect.right = ri.mRect.left
										+ S_ITEM_WIDTH;
								ri.mRect.bottom = ri.mRect.top
										+ S_ITEM_HEIGHT;
								MeasureMetroItem(ri);
								// Removing at k is safe because the scan breaks right after.
								vecItems.remove(k);

								bFound = true;
							}
							break;
						}
						default:
							break;
						}

						if (bFound)
							break;
					}
				}
			}
		}
	}

	/**
	 * Measures the tile's view at exactly its rectangle's size. Tiles not in the map are skipped.
	 */
	private void MeasureMetroItem(RackItem ri) {
		if (mMapItem != null && mMapItem.containsKey(ri)) {
			MetroItem mi = mMapItem.get(ri);
			int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					ri.mRect.width(), MeasureSpec.EXACTLY);
			int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					ri.mRect.height(), MeasureSpec.EXACTLY);
			mi.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Places each view at the rectangle from the last measure pass. Those rectangles are relative
	 * to the rack, since measuring used (0, 0) as the origin.
	 */
	private void LayoutMetroItems() {
		for (int k = 0; mVecItems != null && k < mVecItems.size(); k++) {
			RackItem ri = mVecItems.get(k);
			if (mMapItem != null && mMapItem.containsKey(ri)) {
				MetroItem mi = mMapItem.get(ri);
				mi.layout(ri.mRect.left, ri.mRect.top, ri.mRect.right,
						ri.mRect.bottom);
			}
		}
	}

	/**
	 * Both specs must be EXACTLY or this throws, so the rack needs a fixed or match_parent size
	 * from its parent. super.onMeasure records the measured size first.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		if (wMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(" only can run at EXACTLY mode!");
		}

		int height = MeasureSpec.getSize(heightMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		if (hMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(" only can run at EXACTLY mode!");
		}

		MeasureMetroItems(0, 0, width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Ignores the given bounds and relies on the rectangles computed in onMeasure.
		LayoutMetroItems();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
