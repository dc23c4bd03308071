/*
 * Runs a quiz fetched from the server by the "id" intent extra. getContent posts the request and
 * parses the XML reply into a TasteTestItem of questions, options and answers, then doShowUi shows
 * the first question. AddItem fills mLlQ with one tappable row per option, and MyOnClickListener
 * moves on according to the item's p4 value. When p4 is 0, an option's num is the 1-based next
 * question, or 0 for an end answer; otherwise nums are points summed until the last question, and
 * the total picks an answer by score range. mIndexs and mOptionIndexs record the path, so doLast
 * can step back and doRedo can start over.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.DialogUtil;
import com.obrovel.ydq.util.Ver_Util;

import entity.TasteTestItem;
import entity.TasteTestItem.Answer;
import entity.TasteTestItem.Option;
import entity.TasteTestItem.Question;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActivityTasteTest extends FinalActivity
{
	@ViewInject(id = R.id.ll_q)
	LinearLayout mLlQ;
	@ViewInject(id = R.id.ll_a)
	LinearLayout mLlA;
	@ViewInject(id = R.id.a_s)
	TextView mTvAs;
	@ViewInject(id = R.id.a_b)
	TextView mTvAb;
	@ViewInject(id = R.id.tv_q)
	TextView mTvQ;
	@ViewInject(id = R.id.name)
	TextView mTvName;
	@ViewInject(id = R.id.time)
	TextView mTvTime;
	@ViewInject(click = "doBack", id = R.id.back)
	Button mBtnBack;
	 @ViewInject(click = "doLast", id = R.id.last)
	 Button mBtnLast;
	@ViewInject(click = "doRedo", id = R.id.redo)
	Button mBtnRedo;
    private ProgressDialog dialog=null;
    protected TasteTestItem tastetestitem=null;
    /**
     * Index of the question on screen; in score mode, after the last question it is one past the
     * end of the list.
     */
    private int mIndex=0;
    private int mtotalScore=0;
    /**
     * Question indexes visited, starting with the first; its last entry equals mIndex.
     */
    private Vector<Integer> mIndexs=new Vector<Integer>();
    /**
     * Option positions chosen on each visited question but the current one, so it holds one entry
     * fewer than mIndexs.
     */
    private Vector<Integer> mOptionIndexs=new Vector<Integer>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tastetest);
	
        mBtnLast.setOnTouchListener(Parameters.touchScaleEffect);
        mBtnRedo.setOnTouchListener(Parameters.touchScaleEffect);
		dialog=DialogUtil.getDialog(this);
		// The item is parsed and shown asynchronously; until then tastetestitem is null, which
		// doRedo checks for.
		getContent(getIntent().getStringExtra("id"));
	}
	public void doBack(View v)
	{
       	finish();
	}
	 /**
	  * Steps back to the previous question. Only reachable while mIndex > 0, so mIndexs has at
	  * least two entries; with fewer, get(-1) throws. The points of the option chosen on that
	  * question are taken off the score, and the result text is cleared.
	  */
	 public void doLast(View v){
		 // The undone choice was made on the second-to-last history entry, the question being
		 // returned to, so its points come off the score together with the option record.
		 if(mOptionIndexs.size()==mIndexs.size()-1){
		    mtotalScore-=tastetestitem.getQlist().get(mIndexs.get(mIndexs.size()-2)).getList().get(mOptionIndexs.get(mOptionIndexs.size()-1)).getNum();
		    mOptionIndexs.remove(mOptionIndexs.size()-1);
		 }
	   	 // Drops the current question so the new last entry is shown again; e.g. history [0, 1, 2]
	   	 // becomes [0, 1] and mIndex becomes 1.
	   	 mIndexs.remove(mIndexs.size()-1);
	      mIndex=mIndexs.get(mIndexs.size()-1);
		  AddItem(mIndex);  	 
		  mTvQ.setText(tastetestitem.getQlist().get(mIndex).getName());
		  mTvAs.setText("");
		  mTvAb.setText("");
	   ifShowLAST();
	 }
	 public void doRedo(View v){
		 // Before the test has loaded, or when it could not be loaded, there is nothing to redo.
		 if(tastetestitem==null||tastetestitem.getName()==null)return;
	   	 mIndex=0;
	   	 // 重新开始时清空得分和答题记录
	   	 mtotalScore=0;
	   	 mIndexs.clear();
	   	 mIndexs.add(mIndex);
	   	 mOptionIndexs.clear();
			AddItem(mIndex);  	 
			mTvQ.setText(tastetestitem.getQlist().get(mIndex).getName());
			mTvAs.setText("");
			mTvAb.setText("");
			if (mBtnLast != null)
				{
					mBtnLast.setVisibility(View.GONE);
				}
	 }
	private void  getContent(String id)
	{
		   final AjaxParams params = new AjaxParams();
		   params.put("serv", "23");
		   params.put("id", id);
		   params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		   // The reply body arrives as a String in onSuccess; the progress dialog is cancelled on
		   // both success and failure.
		   Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL,params,new AjaxCallBack<Object>(){
		    	@Override
		    	public void onStart() {
		    		DialogUtil.showDialog(dialog);
		    		super.onStart();
		    	}
		    	@Override
		    	public void onSuccess(Object t) {
		    		dialog.cancel();
		    		Log.v("test",(String)t);
		    		XmlPullParser parser=Xml.newPullParser();
		    		try {
		    			parser.setInput(new StringReader((String)t));
		    			int event=parser.getEventType();
		    			ArrayList<Question> ql=null;
		    			ArrayList<Option> ol=null;
		    			ArrayList<Answer> al=null;
		    			Question q=null;
		    			Option o=null;
		    			Answer a=null;
						// Start tags create objects and read leaf text, and end tags attach
						// finished objects to their parent. The shared q, o, a and list variables
						// therefore only point at the right objects when item comes first, oitem
						// sits in options in qitem in questions, and aitem sits in answers.
						while(event!=XmlPullParser.END_DOCUMENT){
                               String strKey="";
						   switch (event) {
						   case XmlPullParser.START_DOCUMENT:
							   break;
						   case XmlPullParser.START_TAG:
							    strKey=parser.getName();

                                // A msg tag shows a failure toast but parsing goes on; with no
                                // item tag, tastetestitem stays null and doShowUi shows nothing.
                                if(strKey.equals("msg")){
                                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                                }
								if(strKey.equals("item")){
									tastetestitem=new TasteTestItem();
								}
								if(strKey.equals("name")){
									tastetestitem.setName(parser.nextText());
								}
								if(strKey.equals("content")){
									tastetestitem.setContent(parser.nextText());
								}
								if(strKey.equals("regdate")){
									tastetestitem.setTime(parser.nextText());
								}
								if(strKey.equals("param4")){
									// param4 picks the mode used by MyOnClickListener: 0 for
									// branching questions, anything else for summed scores.
									tastetestitem.setP4(Integer.parseInt(parser.nextText().trim()));
								}
								if(strKey.equals("questions")){
									ql=new ArrayList<TasteTestItem.Question>();
								}
								if(strKey.equals("qitem")){
									q=new Question();
								}
								if(strKey.equals("question")){
									q.setName(parser.nextText());
								}
								if(strKey.equals("options")){
									ol=new ArrayList<TasteTestItem.Option>();
								}
								if(strKey.equals("oitem")){
									o=new Option();
								}
								if(strKey.equals("option")){
									o.setContent(parser.nextText().trim().replaceAll("　| ", ""));
								}
								if(strKey.equals("num")){
									// In branching mode num is the 1-based next question, or 0 for
									// an end answer; in score mode it is the option's points.
									o.setNum(Integer.parseInt(parser.nextText()));
								}
								if(strKey.equals("answers")){
									al=new ArrayList<TasteTestItem.Answer>();
								}
								if(strKey.equals("aitem")){
									a=new Answer();
								}
								if(strKey.equals("answer")){
									a.setName(parser.nextText());
								}
								if(strKey.equals("desc")){
									a.setContent(parser.nextText());
								}
								if(strKey.equals("qnum")){
									// qnum and onum are the 1-based question and option leading to
									// this answer in branching mode, and the lower and upper score
									// bounds in score mode.
									a.setQnum(Integer.parseInt(parser.nextText()));
								}
								if(strKey.equals("onum")){
									a.setOnum(Integer.parseInt(parser.nextText()));
								}
								break;
							case XmlPullParser.END_TAG:
								strKey=parser.getName();

								if(strKey.equals("questions")){
									tastetestitem.setQlist(ql);
								}
								if(strKey.equals("qitem")){
									ql.add(q);
								}
								if(strKey.equals("options")){
									q.setList(ol);
								}
								if(strKey.equals("oitem")){
									ol.add(o);
								}
								if(strKey.equals("answers")){
									tastetestitem.setAlist(al);
								}
								if(strKey.equals("aitem")){
									al.add(a);
								}
								break;
							}
						  event=parser.next();
						}
		    			// A parse or read error skips this call, so no question is shown.
		    			doShowUi();
		    			
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		    		super.onSuccess(t);
		    	}
		    	@Override
		    	public void onFailure(Throwable t, String strMsg) {
		    		dialog.cancel();
		    		super.onFailure(t, strMsg);
		    	}
		   });
	}
	protected void doShowUi() {
		if(tastetestitem==null||tastetestitem.getName()==null)return;
		mTvName.setText(tastetestitem.getName());
		mTvTime.setText(tastetestitem.getTime());
		mTvQ.setText(tastetestitem.getQlist().get(0).getName());
		mIndexs.add(mIndex);
		AddItem(mIndex);  
	}
	private void ifShowLAST(){
		if(mIndex>0){
           mBtnLast.setVisibility(View.VISIBLE);
		}else{
		   mBtnLast.setVisibility(View.GONE);
		   findViewById(R.id.last).setVisibility(View.GONE);
		}
		
	}
  /**
   * Rebuilds the option rows for question v_index; any exception is printed and leaves whatever
   * rows were added before it.
   */
  private void  AddItem(int v_index)
  {
     try {
			if (mLlQ != null)
				{
					// 清空所有的View视图
					mLlQ.removeAllViews();
					int t_size = tastetestitem.getQlist().get(v_index).getList().size();
					// 列表项的布局参数
					LinearLayout.LayoutParams t_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					// 循环添加列表项视图
					for (int i = 0; i < t_size; i++)
						{
							// 获取列表项的布局
							View t_viewLayout = LayoutInflater.from(this).inflate(R.layout.testoption_item,null);
							// 绑定文本
							TextView name = (TextView) t_viewLayout.findViewById(R.id.name);
							name.setText(tastetestitem.getQlist().get(v_index).getList().get(i).getContent());
							// 获取列表项的视图
							View t_viewItem = t_viewLayout.findViewById(R.id.id_layoutTest);
							// 添加Tag
							t_viewItem.setTag(i);
							// 添加点击事件
							t_viewItem.setOnClickListener(new MyOnClickListener(v_index));
							// 添加至所有项的父视图中
							mLlQ.addView(t_viewLayout, t_lp);
						}
				}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
     
       	
  }
  
 
  
 
  private class MyOnClickListener implements OnClickListener {

		/**
		 * Question index the rows were built for; getItem reads from it, while onClick otherwise
		 * uses mIndex, which every AddItem call passes in.
		 */
		private int m_index = -1;

		public MyOnClickListener(int v_index) {
			m_index = v_index;
		}

		private TasteTestItem.Option getItem(int v_position) {
			TasteTestItem.Option option = null;
			try {
				option = tastetestitem.getQlist().get(m_index).getList().get(v_position);
			} catch (Exception e) {
				
			}
			return option;
		}

		@Override
		public void onClick(View v) {
// Any exception, such as a null answer list, is swallowed and the rest of the tap is skipped.
try {
			Log.v("test","tastetestitem.getP4()="+tastetestitem.getP4());
			int t_position = (Integer) v.getTag();
			if(tastetestitem.getP4()==0){
				// Branching mode: num 0 ends the path and shows the answer whose qnum and onum are
				// the 1-based current question and option. E.g. the second option of the first
				// question looks for qnum 1, onum 2. History is unchanged, so the question stays
				// on screen.
				if(getItem(t_position).getNum()==0){
					int size = tastetestitem.getAlist().size();
				   for(int i=0;i<size;i++){
					   if(tastetestitem.getAlist().get(i).getQnum()==mIndex+1&&tastetestitem.getAlist().get(i).getOnum()==t_position+1){
						   mTvAs.setText(tastetestitem.getAlist().get(i).getName());
						   mTvAb.setText(tastetestitem.getAlist().get(i).getContent());
						   break;
					   }
				   }
				}else{
				 // A nonzero num jumps to question num - 1; e.g. num 4 shows index 3, which need
				 // not follow the current one.
				 mIndex=tastetestitem.getQlist().get(mIndex).getList().get(t_position).getNum()-1;
				 AddItem(mIndex);
				 mTvQ.setText(tastetestitem.getQlist().get(mIndex).getName());
				 mIndexs.add(mIndex);
				 mOptionIndexs.add(t_position);
				}
				
			}else{
				// Score mode: each tap adds the option's points and moves to the next question in
				// list order.
				if (mIndex == tastetestitem.getQlist().size() - 1)
				{
					mtotalScore+=tastetestitem.getQlist().get(mIndex).getList().get(t_position).getNum();
					// Moves past the last question, so later taps match neither branch and the
					// final score is not added again; the history keeps the step, so back returns
					// to the last question.
					mIndex++;
					mIndexs.add(mIndex);
					mOptionIndexs.add(t_position);
					int size = tastetestitem.getAlist().size();
					Log.v("test", "mtotalScore="+mtotalScore);
					for (int i = 0; i < size; i++)
						{
							
							// Both bounds are inclusive and the first matching range wins; e.g.
							// picks worth 2, 3 and 1 give 6, which matches an answer with bounds 5
							// and 8.
							if (mtotalScore >= tastetestitem.getAlist().get(i).getQnum() && mtotalScore <= tastetestitem.getAlist().get(i).getOnum())
								{
									Log.v("test",i+"下限="+tastetestitem.getAlist().get(i).getQnum()+"上限="+tastetestitem.getAlist().get(i).getOnum());
									mTvAs.setText(tastetestitem.getAlist().get(i).getName());
									mTvAb.setText(tastetestitem.getAlist().get(i).getContent());
									break;
								}
						}
				}else 
				if (mIndex < tastetestitem.getQlist().size() - 1)
				{
					mtotalScore+=tastetestitem.getQlist().get(mIndex).getList().get(t_position).getNum();
					mIndex++;
					AddItem(mIndex);
					mTvQ.setText(tastetestitem.getQlist().get(mIndex).getName());
					mIndexs.add(mIndex);
					mOptionIndexs.add(t_position);
				}
			}
			// Refreshes the Last button after every tap, including end-answer taps that do not
			// move.
			ifShowLAST();

} catch (Exception e) {
	
}
			
		
		}

	}
	
	
}
