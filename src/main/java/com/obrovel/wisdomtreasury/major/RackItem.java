/*
 * Holds one tile's data for MetroRack: its style code, which picks the layout and grid footprint,
 * its types, which pick what auto refresh fetches, and its text, image and link. MetroRack writes
 * mMetroItem when the view is inflated and mRect when measuring. The background constants refer to
 * drawable resources.
 */
package com.obrovel.wisdomtreasury.major;

import android.graphics.Rect;

public class RackItem {
	/**
	 * In the grid, S is one column and half a row, M is two columns, the L styles are four
	 * columns, and XL is the full row. The values only need to be distinct.
	 */
	public static final int STYLE_SIZE_S = 1;
	public static final int STYLE_SIZE_M = 2;
	public static final int STYLE_SIZE_L_1 = 3;
	public static final int STYLE_SIZE_L_2 = 4;
	public static final int STYLE_SIZE_L_3 = 5;
	public static final int STYLE_SIZE_L_4 = 6;
	public static final int STYLE_SIZE_L_WEATHER = 10;
	public static final int STYLE_SIZE_L_FILM 	= 11;
	public static final int STYLE_SIZE_L_STOCK = 12;
	public static final int STYLE_SIZE_L_KNOWLEDGE = 13;
	public static final int STYLE_SIZE_L_ASTRO = 14;
	public static final int STYLE_SIZE_XL = 20;
    
    public static final int BKG_COLOR_BLUE = R.drawable.mi_bkg_blue;
    public static final int BKG_COLOR_PURPLE = R.drawable.mi_bkg_purple;
    public static final int BKG_COLOR_GR = R.drawable.mi_bkg_gr;
    public static final int BKG_COLOR_GREEN = R.drawable.mi_bkg_green;
    public static final int BKG_COLOR_ORANGE = R.drawable.mi_bkg_orange;
    public static final int BKG_COLOR_AZURE = R.drawable.mi_bkg_azure;
    public static final int BKG_COLOR_MAZARINE = R.drawable.mi_bkg_mazarine;
    public static final int BKG_COLOR_WHITE = R.drawable.mi_bkg_white;
    public static final int BKG_COLOR_BLACK = R.drawable.mi_bkg_black;
    
    public static final int BKG_COLOR_PICTURE2=R.drawable.aimeilv;
    public static final int BKG_COLOR_PURPLE1 = R.drawable.mi_bkg_purple1;
    
    public int mIndex = 0;
	public String mName = "";
	public String mCaption = "";
	public int mMajorType = 0;
	public int mMinorType = 0;
	public String mCategaryType = "USE_MORE";
	public int mType = 0;
	
    /**
     * A drawable resource id, where 0 means no background is set.
     */
    public int mBkgImgRes = 0;
    /**
     * Path inside the app's assets, where an empty string means no image.
     */
    public String mImagePath="";
	
    /**
     * "||" in this text is turned into a line break when the tile is added.
     */
    public String mStrTitle = "";
	public String  mStrIntro = "";
	public String  mUrlLink = "";
	
	public MetroItem mMetroItem = null;
	
	/**
	 * Set during measuring, relative to the rack's top-left corner.
	 */
	public Rect mRect = new Rect();
	
}
