/*
 * Settings screen that shows the chosen constellation, the chosen UI-spec effect and eight
 * shortcut slots, and lets the user change each one through ActivitySettingSelect. A click starts
 * that picker for a result, passing a request code (0–7 for the slots, 11 and 12 for the two
 * settings) and the text currently shown. onActivityResult takes the returned "index" and stores
 * it, either through SP_Util or as a comma-joined shortcut record in the default SharedPreferences
 * under "Shortcut" plus the slot number. getSlotShortcut and getShortcut read those records back,
 * and onDestroy asks FragmentMain to refresh its shortcut tiles.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.ydq.util.SP_Util;

import java.util.Vector;

public class ActivitySetting extends Activity implements View.OnClickListener {

    private static final String TAG="ActivitySetting";
    private static final String SHORTCUT = "Shortcut";
    private static final String ASTRO_INDEX = "Astro_Index";

    private static final String[] ASTRO_NAME= { "白羊座：3月21日～4月20日",
            "金牛座：4月21日～5月21日",
            "双子座：5月22日～6月21日",
            "巨蟹座：6月22日～7月22日",
            "狮子座：7月23日～8月23日",
            "处女座：8月24日～9月23日",
            "天秤座：9月24日～10月23日",
            "天蝎座：10月24日～11月22日",
            "射手座：11月23日～12月21日",
            "魔羯座：12月22日～1月20日",
            "水瓶座：1月21日～2月19日",
            "双鱼座：2月20日～3月20日"
            };
    private static final String[] UISPEC_NAME={"立方体旋转","层叠滑动","平面滑动"};
    
    /**
     * Default item name for each slot, used by getIndexByName when a slot has no stored record;
     * its eight entries line up with ids.
     */
    private static final String[] assets_name = { "度假旅游", "订机票", "订酒店", "火车票", "学英语","快递查询", "节目预告",
            "地图交通" };

    private Vector<RackItem> mVecItems = new Vector<RackItem>();
    /**
     * Slot views; the array position is the slot number, which is also used in the preference key,
     * the request code and the "position" extra.
     */
    private int[] ids = { R.id.cut0, R.id.cut1, R.id.cut2, R.id.cut3,
            R.id.cut4, R.id.cut5, R.id.cut6, R.id.cut7 };
    /**
     * Names of mVecItems in the same order, so an index into mVecItems is also an index here.
     */
    private String[] name;
    /**
     * Maps a display position to a stored slot for getShortcut: position 1 reads "Shortcut4" and
     * position 2 reads "Shortcut1".
     */
    private static final int[] SHORTCUT_ORDER = { 0, 4, 1, 5, 2, 6, 3, 7 };
    private TextView mTvConstellation;
    private TextView mTvEffect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mTvConstellation = (TextView) findViewById(R.id.constellation);
        mTvEffect = (TextView) findViewById(R.id.effect);

        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.goback).setOnTouchListener(Parameters.touchDarkEffect);

        mTvConstellation.setOnClickListener(this);
        mTvEffect.setOnClickListener(this);
        // The stored indexes are used directly as array positions, so they must stay within 0–11
        // for the constellation and 0–2 for the effect.
        mTvConstellation.setText(ASTRO_NAME[SP_Util.getCurrentAstroIndex(getApplicationContext())]);
        mTvEffect.setText(UISPEC_NAME[SP_Util.getCurrentUISpecIndex(getApplicationContext())]);

        try {
            mVecItems = FragmentMain.GetAllRackItems();
        } catch (Exception e) {
            Log.v("test", "设置界面获取rack失败");
        }

    
            
        // At least one element is kept so that name[0], the fallback of getIndexByName, always
        // exists; with no items, every slot shows an empty label.
        if (mVecItems != null && mVecItems.size()>0) {
        	name=new String[mVecItems.size()];
        }else{
        	name=new String[1];
        	name[0]="";
        }
        
        for (int k = 0; k < mVecItems.size(); k++) {

            name[k] = mVecItems.get(k).mName;
        }
        int size = ids.length;
        // Each slot shows the item named by its stored record, or else its default from
        // assets_name, or else item 0 if neither name is found among the current items.
        for (int i = 0; i < size; i++) {
            findViewById(ids[i]).setOnClickListener(this);
            ((TextView) findViewById(ids[i])).setText(name[getIndexByName(i)]);
        }
           
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Runs once as the screen closes, after any number of slot changes.
        FragmentMain.UpdateShortcutMetros();
    }
    /**
     * Returns the position in mVecItems of the item a slot refers to, matching first on the stored
     * record's name or, if the slot has none, on the slot's default name; returns 0 when nothing
     * matches.
     */
    int getIndexByName(int i) {
        RackItem ri=getSlotShortcut(i, this);
        if(ri==null){
            for (int k = 0; k < mVecItems.size(); k++) {
                if (mVecItems.get(k).mName.equals(assets_name[i])) {
                    return k;
                }
            }
        }else{
            for (int k = 0; k < mVecItems.size(); k++) {
                if (mVecItems.get(k).mName.equals(ri.mName)) {
                    return k;}
            }            
        }
        return 0;
    }

    /**
     * Rebuilds a slot's record as a small-style RackItem, using the slot number directly as the
     * key suffix; returns null when nothing is stored or the value does not split into exactly
     * five parts.
     */
    public static RackItem getSlotShortcut(int index, Context c) {
        RackItem ri = null;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(c);
        String shortcut = sp.getString(SHORTCUT + Integer.toString(index), "");
        if (!shortcut.equals("")) {
            // The -1 limit keeps trailing empty fields, so a record with an empty URL still counts
            // five parts.
            String[] parts = shortcut.split(",", -1);
            if (parts.length == 5) {
                ri = new RackItem();
                ri.mName = parts[0];
                ri.mCaption = parts[1];
                ri.mMajorType = 0;
                ri.mMinorType = 0;
                ri.mType = RackItem.STYLE_SIZE_S;
                // parts[2] holds the stored background id; a non-numeric value here throws
                // NumberFormatException.
                ri.mBkgImgRes = Integer.valueOf(parts[2]);
                ri.mImagePath = parts[3];
                ri.mStrTitle = "";
                ri.mStrIntro = "";
                ri.mUrlLink = parts[4];
            }
        }
        return ri;
    }
    
    /**
     * Decodes the same way as getSlotShortcut, but the index is a display position mapped through
     * SHORTCUT_ORDER (so it must be 0–7), and the stored background is replaced by mi_bkg_green.
     */
    public static RackItem getShortcut(int index, Context c) {
        RackItem ri = null;
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(c);
        String shortcut = sp.getString(
                SHORTCUT + Integer.toString(SHORTCUT_ORDER[index]), "");
        if (!shortcut.equals("")) {
            String[] parts = shortcut.split(",", -1);
            if (parts.length == 5) {
                ri = new RackItem();
                ri.mName = parts[0];
                ri.mCaption = parts[1];
                ri.mMajorType = 0;
                ri.mMinorType = 0;
                ri.mType = RackItem.STYLE_SIZE_S;
                ri.mBkgImgRes = R.drawable.mi_bkg_green;
                ri.mImagePath = parts[3];
                ri.mStrTitle = "";
                ri.mStrIntro = "";
                ri.mUrlLink = parts[4];
            }
        }
        return ri;
    }

    /**
     * Changes the passed item itself: its background becomes mi_bkg_green, and a STYLE_SIZE_L_STOCK
     * item also gets a fixed image path. No field may contain a comma, or the readers will count
     * more than five parts and return null. commit() writes synchronously.
     */
    public static void setShortcut(int index, RackItem ri, Context c) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sp.edit();
        ri.mBkgImgRes=R.drawable.mi_bkg_green;
        if (ri.mType==RackItem.STYLE_SIZE_L_STOCK){
            ri.mImagePath="metroitems/mi_xiaoshuo.png";
        }
        // The field order matches parts[0] to parts[4] in the readers, and a null field is written
        // as the text "null". Example: slot 3 is saved under the key "Shortcut3".
        String shortcut = ri.mName + "," + ri.mCaption + "," + ri.mBkgImgRes + ","
                + ri.mImagePath + "," + ri.mUrlLink;
        editor.putString(SHORTCUT + Integer.toString(index), shortcut);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, such as the back key or the picker's goback, leaves everything
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // The index is the picker's ListView position and is used unchanged as the position in
            // mVecItems, name, ASTRO_NAME or UISPEC_NAME, so both screens must build their lists
            // in the same order.
            int index = data.getIntExtra("index", 0);
            Log.v("test", "requestCode="+requestCode+"获取返回的index"+index);
            switch (requestCode) {
            case 0:
                // Has the same effect as cases 1–7, applied to slot 0.
                setShortcut(0, mVecItems.get(index), this);
                ((TextView) findViewById(R.id.cut0)).setText(name[index]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                setShortcut(requestCode, mVecItems.get(index), this);
                ((TextView) findViewById(ids[requestCode])).setText(name[index]);
                break;
            case 11:
                SP_Util.setCurrentAstroIndex(index, this);
                mTvConstellation.setText(ASTRO_NAME[index]);
                // The static copies in com.obrovel.ydq.util.Parameters are updated alongside the
                // stored value; the constellation is kept there as a string and the effect as an
                // int.
                com.obrovel.ydq.util.Parameters.mAstro=String.valueOf(index);
                break;
            case 12:
                SP_Util.setCurrentUISpecIndex(index, this);
                mTvEffect.setText(UISPEC_NAME[index]);
                com.obrovel.ydq.util.Parameters.mUISpec=index;
                break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and used only for the picker cases. The "name" extra lets
        // the picker mark the current choice, and the "position" extra always equals the request
        // code.
        Intent it = new Intent(getApplicationContext(),
                ActivitySettingSelect.class);
        switch (v.getId()) {
        case R.id.goback:
            finish();
            break;
        case R.id.constellation:
            it.putExtra("position", 11);
            it.putExtra("name", mTvConstellation.getText().toString());
            startActivityForResult(it, 11);
            break;
        case R.id.effect:
            it.putExtra("name", mTvEffect.getText().toString());
            it.putExtra("position", 12);
            startActivityForResult(it, 12);
            break;
        case R.id.cut0:
            Log.v("test", "name="+name[getIndexByName(0)]);
            it.putExtra("name", name[getIndexByName(0)]);
            it.putExtra("position", 0);
            startActivityForResult(it, 0);
            break;
        case R.id.cut1:
            it.putExtra("name", name[getIndexByName(1)]);
            it.putExtra("position", 1);
            startActivityForResult(it, 1);
            break;
        case R.id.cut2:
            it.putExtra("name", name[getIndexByName(2)]);
            it.putExtra("position", 2);
            startActivityForResult(it, 2);
            break;
        case R.id.cut3:
            it.putExtra("name", name[getIndexByName(3)]);
            it.putExtra("position", 3);
            startActivityForResult(it, 3);
            break;
        case R.id.cut4:
            it.putExtra("name", name[getIndexByName(4)]);
            it.putExtra("position", 4);
            startActivityForResult(it, 4);
            break;
        case R.id.cut5:
            it.putExtra("name", name[getIndexByName(5)]);
            it.putExtra("position", 5);
            startActivityForResult(it, 5);
            break;
        case R.id.cut6:
            it.putExtra("name", name[getIndexByName(6)]);
            it.putExtra("position", 6);
            startActivityForResult(it, 6);
            break;
        case R.id.cut7:
            it.putExtra("name", name[getIndexByName(7)]);
            it.putExtra("position", 7);
            startActivityForResult(it, 7);
            break;

        default:
            break;
        }

    }

}
