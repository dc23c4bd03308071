/*
 * A screen for editing one profile field, chosen by the "from" intent extra and prefilled from
 * "content". onCreate looks up the title and hint for that key, and HandleEditText sets the length
 * limit and layout. For the nickname it also attaches a watcher that strips certain symbols as
 * they are typed. btnCommit posts the whole profile, with only the chosen field replaced by the
 * trimmed input and every other value taken from User's static fields. It then parses the XML
 * reply: a non-negative ret updates User, sets RESULT_OK and closes the screen, while a msg tag
 * clears the input and shows the server's text.
 */
package com.obrovel.wisdomtreasury.major.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.lhj.util.CPublic;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;

import entity.EditData;
import entity.User;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *               
 * 类名称：ActivityEditPersonalInformationDetail  
 * 类描述：修改个人信息编辑界面   
 */
public class ActivityEditPersonalInformationDetail extends FinalActivity
{
	/*个人信息修改的key*/
	private static final String MAPKEY_NICHENG = "nicheng";       // 昵称
	/**
	 * Each key must match the "from" extra, and also selects which request parameter receives the
	 * edited text in btnCommit.
	 */
	private static final String MAPKEY_YOUXIANG = "youxiang";     // 邮箱
	private static final String MAPKEY_SHOUJIHAO = "shoujihao";   // 手机号
	private static final String MAPKEY_GSQM = "gexingqianming";   // 个性签名
	private static final String MAPKEY_QQ = "qq";
	private static final String MAPKEY_MSN = "msn";
	
	@ViewInject(id = R.id.et)
	EditText mEt;
	@ViewInject(id = R.id.name)
	TextView mTvName;
	@ViewInject(id = R.id.back, click = "btnBack")
	Button   mBtnBack;
	@ViewInject(id = R.id.commit, click = "btnCommit")
	Button   mBtnCommit;
	/*从第一个界面传递过来的数据*/
	private String mStrFrom = "";
	private String mStrContent = "";
	/**
	 * Maps each key to its title and input hint; the third EditData argument is not read in this
	 * class.
	 */
	private HashMap<String, EditData> data = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpersonalinformation_detail);
		try
		{
			// 初始化提示信息
			data = new HashMap<String, EditData>();
			data.put(MAPKEY_NICHENG, new EditData("昵称", "请输入您的昵称…", 1));
			data.put(MAPKEY_YOUXIANG, new EditData("邮箱", "请输入您的邮箱…", 1));
			data.put(MAPKEY_SHOUJIHAO, new EditData("手机号", "请输入您的手机号…", 3));
			data.put(MAPKEY_QQ, new EditData("qq", "请输入您的qq号…", 2));
			data.put(MAPKEY_MSN, new EditData("msn", "请输入您的msn号…", 2));
			data.put(MAPKEY_GSQM, new EditData("个性签名", "请输入您的个性签名…", 1));
			// 获取传递过来的参数列表
			mStrFrom     = getIntent().getStringExtra("from");
			mStrContent = getIntent().getStringExtra("content");
			// 设置标题
			mTvName.setText(data.get(mStrFrom).getName());
			// 给输入框赋值
			mEt.setText(mStrContent);
			// Puts the cursor after the prefilled text.
			mEt.setSelection(mStrContent.length());
			mEt.setHint(data.get(mStrFrom).getHint());
			// 根据传递过来的来源，给控件设置过滤器
			HandleEditText(mEt, mStrFrom);
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "初始化失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	/**
	 * Description: 根据来源，设置输入框的长度限制和布局
	 */
	private void HandleEditText(EditText v_eidt, String v_strFrom)
	{
		if(v_strFrom != null)
		{	
			// 临时使用的变量
			int t_margin = CPublic.dip2px(getApplicationContext(), 15);
			int t_padding = CPublic.dip2px(getApplicationContext(), 10);
			LinearLayout.LayoutParams t_lpEdit;
			// 个性签名最多30个字，超过30个字的不能输入
			if(v_strFrom.equals(MAPKEY_GSQM))
			{
				// The signature gets a taller box, aligned to the top left for multi-line text.
				// Every other field is capped at 18 characters on one centred line.
				v_eidt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
				t_lpEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.editpersondata_gxqm));
				v_eidt.setGravity(Gravity.TOP | Gravity.LEFT);
			
			}
			// 其他字段最大18个字符
			else
			{
				v_eidt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
				t_lpEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.editpersondata_normal));
				v_eidt.setGravity(Gravity.CENTER_VERTICAL);
			}
			// Margins of 15dp and padding of 10dp apply to every field, using the dip2px values
			// computed above.
			t_lpEdit.setMargins(t_margin, t_margin, t_margin, t_margin);
			v_eidt.setPadding(t_padding, t_padding, t_padding, t_padding);
			v_eidt.setLayoutParams(t_lpEdit);
			v_eidt.requestFocus();
			// 昵称特殊控制
			if(v_strFrom.equals(MAPKEY_NICHENG))
				v_eidt.addTextChangedListener(m_conTextWatcher);
		}
	}
	
	/**
	 * beforeTextChanged stores the old length and the edit position, and afterTextChanged reads
	 * them. The fields carry state between the two calls of one edit.
	 */
	private TextWatcher m_conTextWatcher = new TextWatcher()
	{
		int m_num = 0;
		int m_tempLength = 0;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{}

		@Override
		public void beforeTextChanged(CharSequence v_strString, int start, int count, int after)
		{
			m_tempLength = v_strString.length();
			m_num = start;
		}
		
		@Override
		public void afterTextChanged(Editable v_edit)
		{
			// Only growth is checked, so deletions pass. The delete below fires the callbacks
			// again, but beforeTextChanged then records the current length, the text does not
			// grow, and the check stops there.
			if (v_edit.length() > m_tempLength)
			{
				// Only the character at the insertion point is examined. A paste of "ab/" at
				// position 0 checks just 'a' and keeps the '/'.
				if ((v_edit.charAt(m_num) == '/') || (v_edit.charAt(m_num) == '\\')
						|| (v_edit.charAt(m_num) == ':') || (v_edit.charAt(m_num) == '*')
						|| (v_edit.charAt(m_num) == '?') || (v_edit.charAt(m_num) == '"')
						|| (v_edit.charAt(m_num) == '<') || (v_edit.charAt(m_num) == '>')
						|| (v_edit.charAt(m_num) == '|')) 
				{
				    v_edit.delete(m_num, m_num + 1); // 禁止输入特殊字符
				}
			}
		}
	};
	/**
	 * Description: 返回按钮
	 * @param view 
	 */
	public void btnBack(View view)
	{
		// Hides the soft keyboard first, so it does not stay open over the previous screen.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 删除软键盘
		if (mEt != null)
			imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
		// 关闭当前界面
		this.finish();
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
	};
	
	public void btnCommit(View v)
	{
		// Trimmed before the length rule. For example, "ab " becomes "ab", length 2, and is
		// rejected as a nickname.
		mStrContent = this.mEt.getText().toString().trim();
		// Every profile field is sent each time; a field not being edited carries its current
		// value from User, so the server receives a complete profile.
		AjaxParams params = new AjaxParams();
		params.put("serv", "10");//协议号
		params.put("user", User.email);//邮箱
		// 如果是昵称，则要判断字数,字数不能小于3个字
		if(mStrFrom.equals(MAPKEY_NICHENG) && mStrContent.length() < 3)
		{
			Toast.makeText(getApplicationContext(), "昵称不能小于3个字", Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			// 判断是否为修改昵称，如果不是，则直接把原来用户的原内容填上去
			if(mStrFrom.equals(MAPKEY_NICHENG))
				params.put("nick", mStrContent);//昵称
			else
				params.put("nick", User.nick);
			
			// 判断是否是邮箱，不是则填写用户原内容
			if(mStrFrom.equals(MAPKEY_YOUXIANG))
				params.put("email", mStrContent);//邮箱
			else
				params.put("email", User.email);
			
			// 判断是否为手机号，如果不是，则填写用户原来的信息
			if(mStrFrom.equals(MAPKEY_SHOUJIHAO))
				params.put("mobile", mStrContent);
			else
				params.put("mobile", User.phonenumber);
			
			// 其他个人信息填入用户的原内容
			params.put("name",User.name);//真实姓名
			params.put("idtype",User.idtype);//证件类型
			params.put("idcard", User.idcard);//证件号
			params.put("blood", User.xx);//血型

			params.put("sex", User.xb);//性别
			params.put("birth", User.birth);//生日
			params.put("province", User.provinence);//所在省
			params.put("city", User.city);//所在市
			
			if(mStrFrom.equals(MAPKEY_QQ))
				params.put("qq",mStrContent);//qq
			else
				params.put("qq", User.qq);
			
	        if(mStrFrom.equals(MAPKEY_MSN))
	        	params.put("msn",mStrContent);//msn
	        else
	        	params.put("msn", User.msn);
	        
			// 个性签名
			if(mStrFrom.equals(MAPKEY_GSQM))
				params.put("intro", mStrContent);
			else
				params.put("intro", User.gxqm);
			
			// 登录类型
			params.put("type",User.landtype+"");
			// 版本号
			params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
			// 调用接口
			Afinal.getFh().post(Parameters.BASE_URL, params, new AjaxCallBack<Object>()
			{
				public void onFailure(Throwable t, String strMsg)
				{
					// On failure the screen stays open and the typed text is kept, so the user can
					// resubmit.
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
					super.onFailure(t, strMsg);
				}

				public void onStart()
				{
					super.onStart();
				}
	
				public void onSuccess(Object t)
				{
					super.onSuccess(t);
					try
					{
						// The reply is read as XML; only the ret and msg start tags are acted on.
						XmlPullParser xpp = Xml.newPullParser();
			            xpp.setInput(new StringReader((String)t));
			            int eventType = xpp.getEventType();
			            while (eventType != XmlPullParser.END_DOCUMENT)
			            {
			                switch (eventType)
			                {
			                case XmlPullParser.START_TAG:
			                    String strKey = xpp.getName().trim();
			                    if (strKey.equals("ret"))
			                    {
			                    	int ret = Integer.parseInt(xpp.nextText().trim());
			                    	// A negative ret changes nothing by itself; any error text
			                    	// comes from a msg tag.
			                    	if (ret >= 0)				
			                    	{
			                    		// 修改昵称成功
			                    		if(mStrFrom.equals(MAPKEY_NICHENG))
			                    		{
			                    			// The local User copy changes only after the server
			                    			// confirms, so other screens that read User see the
			                    			// new value.
			                    			User.nick = mStrContent;
			                    		}
			                    		// 修改邮箱成功
			                    		if(mStrFrom.equals(MAPKEY_YOUXIANG))
			                    			User.email = mStrContent;
			                    		// 修改手机号成功
			                    		if(mStrFrom.equals(MAPKEY_SHOUJIHAO))
			                    			User.phonenumber = mStrContent;
			                    		// 修改qq成功
			                    		if(mStrFrom.equals(MAPKEY_QQ))
			                    			User.qq = mStrContent;
			                    		// 修改msn成功  
			                    		if(mStrFrom.equals(MAPKEY_MSN))
			                    			User.msn = mStrContent;
			                    		// 个性签名修改
			                    		if(mStrFrom.equals(MAPKEY_GSQM))
			                    			User.gxqm = mStrContent;
										Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
										// setResult comes before finish so the calling screen
										// receives RESULT_OK.
										setResult(RESULT_OK);
										InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
										// 删除软键盘
										if (mEt != null)
											imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
										ActivityEditPersonalInformationDetail.this.finish();
			                    	}
			                    }
			                    if (strKey.equals("msg"))
			                    {
			                    	// A msg tag is handled independently of ret. When present, it
			                    	// clears the input and shows the server's message after
			                    	// "修改失败：".
			                    	mEt.setText(""); // 清空当前EditText
			                    	Toast.makeText(getApplicationContext(), "修改失败：" + xpp.nextText().trim(), Toast.LENGTH_LONG).show();
			                    }
			                    break;
					 		}
			                 eventType = xpp.next();
			             }
					}
					catch (XmlPullParserException e)
					{
						e.printStackTrace();
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
}
