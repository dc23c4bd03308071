/*
 * Shows a share panel at the bottom of a transparent full-screen activity: a divider, a title, a
 * grid of cells built from CPublic_ShareData.SHAREITEMS and an exit button, all created in code in
 * onCreate. Each clickable view carries an Integer tag. onClick finishes the activity for
 * CLICKID_BACKGROUND, used by both the backdrop and the exit button. Otherwise it hands the view
 * to an OnClickItemListener if one is set, or calls the CPublic_ShareData helper for the tag with
 * the Bundle that startShareView put in the intent.
 */
package com.obrovel.lhj.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.lhj.util.CPublic;
import com.obrovel.wisdomtreasury.major.R;

public class Activity_Share extends Activity implements View.OnClickListener {

	/**
	 * When set, replaces the built-in share dispatch for every cell click; the view passed carries
	 * the cell's click id as its tag.
	 */
	public interface OnClickItemListener{
		void onClickItem(View p_view);
	}
	private OnClickItemListener m_onClickItemListener=null;
	public void SetOnClickItemListener(OnClickItemListener v_onClickItemListener){
		m_onClickItemListener=v_onClickItemListener;
	}
	
	
	/**
	 * Not constant: InitShareItem lowers it to the item count when there are three or fewer items.
	 */
	private int COLUMNSNUMBER=3;//每行的列数
	/**
	 * Tag for views that close the activity; onClick tests it before the share ids, so no
	 * ShareItem may use the same value.
	 */
	private final int CLICKID_BACKGROUND=100;	
	private Bundle m_bundleShare=null;
	private RelativeLayout m_LayoutContentview=null;
	private LinearLayout m_layoutShareView=null;
	
	/**
	 * The context is cast to Activity, so it must be one; a null context starts nothing. The
	 * bundle becomes the intent extras that onCreate reads back into m_bundleShare.
	 */
	public static void startShareView(Context v_context,Bundle v_bundle){
		if(v_context!=null){
			Intent t_intent=new Intent(v_context,Activity_Share.class);
			t_intent.putExtras(v_bundle);
			((Activity)v_context).startActivity(t_intent);
		 }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			// m_bundleShare stays null when the intent has no extras and is then passed as null to
			// the share helpers.
			m_bundleShare=getIntent().getExtras();
		}
		m_LayoutContentview=new RelativeLayout(this);
		m_LayoutContentview.setBackgroundColor(Color.TRANSPARENT);
		m_LayoutContentview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));		
		m_LayoutContentview.setTag(CLICKID_BACKGROUND);
		// The full-screen transparent root is tagged CLICKID_BACKGROUND, so a tap outside the
		// panel closes the activity.
		m_LayoutContentview.setOnClickListener(this);
		this.setContentView(m_LayoutContentview);
	    
		m_layoutShareView=new LinearLayout(this);
		m_layoutShareView.setOrientation(LinearLayout.VERTICAL);
		m_layoutShareView.setBackgroundColor(Color.rgb(240, 240, 240));
		RelativeLayout.LayoutParams t_lpShareView=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the panel to the bottom of the screen while its height wraps its content.
		t_lpShareView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		m_layoutShareView.setLayoutParams(t_lpShareView);
		m_LayoutContentview.addView(m_layoutShareView);
		
		LinearLayout t_layoutLine=new LinearLayout(this);
		t_layoutLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CPublic.dip2px(this, 1)));
		t_layoutLine.setBackgroundColor(Color.rgb(200, 200, 200));
		m_layoutShareView.addView(t_layoutLine);
		
		TextView t_TextViewTitle=new TextView(this);
		int t_padding=CPublic.dip2px(this, 8);
		t_TextViewTitle.setText("分享给：");
		t_TextViewTitle.setTextColor(Color.BLACK);
		t_TextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		t_TextViewTitle.setPadding(t_padding*2, t_padding, t_padding*2, t_padding);
		t_TextViewTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		m_layoutShareView.addView(t_TextViewTitle);
		
		// Cells are added after the title and before the exit button, which fixes their order in
		// the vertical panel.
		InitShareItem();
		
		
		Button t_buttonBack=new Button(this);
		t_buttonBack.setText("退        出");
		t_buttonBack.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		t_buttonBack.setTextColor(Color.WHITE);
		t_buttonBack.setBackgroundResource(R.drawable.bg_green);
		t_buttonBack.setPadding(t_padding, t_padding/4, t_padding, t_padding/4);
		LinearLayout.LayoutParams t_lpButton=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		t_lpButton.setMargins(t_padding, t_padding, t_padding, t_padding);
		t_buttonBack.setLayoutParams(t_lpButton);
		t_buttonBack.setOnClickListener(this);
		// Sharing the background tag lets the exit button close the activity through the same
		// branch in onClick.
		t_buttonBack.setTag(CLICKID_BACKGROUND);
		m_layoutShareView.addView(t_buttonBack);				
	}
	
	/**分享项：名称、图标、点击ID*/
	public static class ShareItem{
	  String m_strName="";
	  int m_iconId=0;
	  int m_clickId=0;
	  public ShareItem(String v_strName, int v_iconId, int v_clickId) {
		m_strName=v_strName;
		m_iconId=v_iconId;
		m_clickId=v_clickId;
	  }	  
	}
		
	/**
	 * Lays out SHAREITEMS in rows of COLUMNSNUMBER cells, each row preceded by a 1 dp divider,
	 * with one closing divider after the loop. Example: 7 items give 3 columns and rows of 3, 3
	 * and 1; t_rowNumber comes out as 3, since 7/3=2 and 2*3<7 adds one.
	 */
	private void InitShareItem() {
		if(COLUMNSNUMBER>=CPublic_ShareData.SHAREITEMS.length){
			COLUMNSNUMBER=CPublic_ShareData.SHAREITEMS.length;
		}else {
			COLUMNSNUMBER=3;
		}
		int t_rowNumber=CPublic_ShareData.SHAREITEMS.length/COLUMNSNUMBER;
		if(COLUMNSNUMBER*t_rowNumber<CPublic_ShareData.SHAREITEMS.length){
			t_rowNumber++;
		}
		int t_colorFenge=Color.rgb(200, 200, 200);
		int t_index=0;
		while(t_index<CPublic_ShareData.SHAREITEMS.length){
			LinearLayout t_layoutRow=new LinearLayout(this);
			t_layoutRow.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout t_layoutTopFeng=new LinearLayout(this);
			t_layoutTopFeng.setBackgroundColor(t_colorFenge);
			t_layoutTopFeng.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CPublic.dip2px(this, 1)));
						
			LinearLayout.LayoutParams t_lpItem=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1);
			t_layoutRow.setLayoutParams(t_lpItem);
			// weightSum equals the column count and each cell has weight 1, so every cell gets
			// 1/COLUMNSNUMBER of the width left after the 1 dp dividers; a short last row keeps
			// that cell width and leaves blank space.
			t_layoutRow.setWeightSum(COLUMNSNUMBER);
			
			// t_index advances with the column, so the outer loop resumes at the first item of the
			// next row.
			for(int t_column=0;(t_column<COLUMNSNUMBER&&t_index<CPublic_ShareData.SHAREITEMS.length);t_column++,t_index++){	
				View t_childView=null;
				t_childView=CreateShareItem(CPublic_ShareData.SHAREITEMS[t_index]);
			    
				LinearLayout t_layoutLeftFeng=new LinearLayout(this);
				t_layoutLeftFeng.setBackgroundColor(t_colorFenge);
				t_layoutLeftFeng.setLayoutParams(new LinearLayout.LayoutParams(CPublic.dip2px(this, 1),LinearLayout.LayoutParams.MATCH_PARENT));
			
				if(t_childView!=null){
					t_layoutRow.addView(t_childView);	
					// A 1 dp vertical divider follows every cell, including the last one in a row.
					t_layoutRow.addView(t_layoutLeftFeng);		
				}
			}		
			m_layoutShareView.addView(t_layoutTopFeng);
			m_layoutShareView.addView(t_layoutRow);
		}
		LinearLayout t_layoutTopFeng=new LinearLayout(this);
		t_layoutTopFeng.setBackgroundColor(t_colorFenge);
		t_layoutTopFeng.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CPublic.dip2px(this, 1)));
	    m_layoutShareView.addView(t_layoutTopFeng);
	}
	
	/**
	 * Builds a cell of weight 1, tagged with the item's click id, holding a centred column of a 36
	 * dp icon and a single-line name ellipsized at the end. An exception while building is printed
	 * and the cell is still returned as far as it got, so a failure yields a partial cell rather
	 * than none.
	 */
	private View CreateShareItem(ShareItem v_item) {
		RelativeLayout t_resultLayout=new RelativeLayout(this);		
		try {
			t_resultLayout.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1));
			t_resultLayout.setOnClickListener(this);
			t_resultLayout.setTag(v_item.m_clickId);
			t_resultLayout.setBackgroundResource(R.drawable.bg_shareitem);
			int t_padding=CPublic.dip2px(this, 12);			
			LinearLayout t_LayoutItem=new LinearLayout(this);
			t_LayoutItem.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams t_lpItem=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			t_lpItem.addRule(RelativeLayout.CENTER_IN_PARENT);
			t_LayoutItem.setGravity(Gravity.CENTER);
			t_LayoutItem.setPadding(t_padding, t_padding, t_padding, t_padding);
			t_LayoutItem.setLayoutParams(t_lpItem);
			t_resultLayout.addView(t_LayoutItem);
			
			int t_widthImg=CPublic.dip2px(this, 36);			
			ImageView t_imgView=new ImageView(this);
			t_imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			t_imgView.setImageResource(v_item.m_iconId);
			t_imgView.setLayoutParams(new LinearLayout.LayoutParams(t_widthImg,t_widthImg));
			t_LayoutItem.addView(t_imgView);
		
			TextView t_textName=new TextView(this);;
			t_textName.setSingleLine(true);
			t_textName.setText(v_item.m_strName);
			t_textName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			t_textName.setTextColor(Color.BLACK);
			t_textName.setGravity(Gravity.CENTER);
			t_textName.setEllipsize(TextUtils.TruncateAt.END);
			t_textName.setPadding(0, CPublic.dip2px(this, 6), 0, 0);
			t_textName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			t_LayoutItem.addView(t_textName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t_resultLayout;
	}

	@Override
	public void onClick(View v_view) {
		// Every view given this listener is tagged with an Integer, which the unboxing cast relies
		// on. The background tag is checked first, then an external listener, which takes over all
		// cells; only without one does the built-in switch run.
		int t_tag=(Integer)v_view.getTag();
		if(t_tag==CLICKID_BACKGROUND){
		   this.finish();
		}else if(m_onClickItemListener!=null) {
			m_onClickItemListener.onClickItem(v_view);
		}else {
			switch (t_tag) {
			case CPublic_ShareData.CLICKID_WXFRIENT:
				//微信好友
				 CPublic_ShareData.ShareMessage_WXFrient(getApplicationContext(), m_bundleShare);
				break;
			case CPublic_ShareData.CLICKID_WXFRIENTQUAN:
				//微信朋友圈
				CPublic_ShareData.ShareMessage_WXFrientQuan(getApplicationContext(), m_bundleShare);
				break;
			case CPublic_ShareData.CLICKID_QQ:
				//手机QQ好友
				 CPublic_ShareData.QQShare_Message(this, m_bundleShare);
				break;
			case CPublic_ShareData.CLICKID_XINLANGWEIBO:
				//新浪微博
				CPublic_ShareData.XinLangShare_Message(this,m_bundleShare);
				break;
			case CPublic_ShareData.CLICKID_MESSAGE:
				//短信
				 CPublic_ShareData.SMSShare_Message(this, m_bundleShare,0);
				break;
			case CPublic_ShareData.CLICKID_EMAIL:
				//邮件分享
				CPublic_ShareData.EmailShare_Message(this, m_bundleShare);
				break;
			case CPublic_ShareData.CLICKID_OTHER:
				//其他分享
				 CPublic_ShareData.OtherShare_Message(this, m_bundleShare);
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when an intent is delivered to this existing instance rather than creating a new
		// one; the intent is passed on together with this activity.
		CPublic_ShareData.onNewIntent_weiBo(this, intent);
	}
}
