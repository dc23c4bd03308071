/*
 * Shows the signed-in user's profile and sends each edit to the server. On create, a POST with
 * serv "11" returns XML that is parsed into the static User fields, which then fill the text views
 * and start the portrait download. Text and choice rows open other activities for a result.
 * Location and birthday changes are resubmitted with the whole profile under serv "10", and User
 * is updated only when the reply's ret is zero or more. A new portrait comes from the gallery or
 * the camera, passes through the system crop screen, gets rounded corners and is uploaded as a
 * string under serv "26". The User fields and the temp file name are the state shared between the
 * launching and result-handling steps.
 */
package com.obrovel.wisdomtreasury.major.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.lhj.util.GetBitmapThread;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.wisdomtreasury.major.mymap.SelectCityAct;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.BitmapHelper;
import com.obrovel.ydq.util.Ver_Util;

import entity.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 个人信息
 */
public class ActivityEditPersonalInformation extends FinalActivity implements View.OnClickListener {
	/**
	 * For this request code, onActivityResult reads nothing from the result Intent and only
	 * re-reads the static User fields, so the refreshed rows show whatever values the launched
	 * screen left in User.
	 */
	private final static int EDITMESSAGE = 0;
	/**
	 * A result for this code must carry "province" and "city" string extras, which are submitted
	 * as they are.
	 */
	private final static int SELECTMESSAGE = 1;
	private DatePickerDialog mDateDialog;
	@ViewInject(id = R.id.rl_portrait)
	RelativeLayout mRlP;
	@ViewInject(id = R.id.rl_xingbie)
	RelativeLayout mRlXB;
	@ViewInject(id = R.id.rl_xuexing)
	RelativeLayout mRlXX;
	@ViewInject(id = R.id.rl_nicheng)
	RelativeLayout mRlNC;
	@ViewInject(id = R.id.rl_youxiang)
	RelativeLayout mRlYX;
	@ViewInject(id = R.id.rl_shoujihao)
	RelativeLayout mRlSJH;
	@ViewInject(id = R.id.rl_shengri)
	RelativeLayout mRlSR;
	@ViewInject(id = R.id.rl_qqhao)
	RelativeLayout mRlQQ;
	@ViewInject(id = R.id.rl_msnhao)
	RelativeLayout mRlMSN;
	@ViewInject(id = R.id.rl_suozaidi)
	RelativeLayout mRlSzd;
	@ViewInject(id = R.id.rl_gexingqianming)
	RelativeLayout mRlGxqm;
	@ViewInject(id = R.id.shengri)
	TextView mTvSR;
	@ViewInject(id = R.id.qqhao)
	TextView mTvQQ;
	@ViewInject(id = R.id.msnhao)
	TextView mTvMSN;
	@ViewInject(id = R.id.suozaidi)
	TextView mTvSzd;
	@ViewInject(id = R.id.gexingqianming)
	TextView mTvGxqm;
	@ViewInject(id = R.id.shoujihao)
	TextView mTvSJH;
	@ViewInject(id = R.id.youxiang)
	TextView mTvYX;
	@ViewInject(id = R.id.xuexing)
	TextView mTvXX;
	@ViewInject(id = R.id.nicheng)
	TextView mTvNC;
	@ViewInject(id = R.id.xingbie)
	TextView mTvXB;
	@ViewInject(id = R.id.portrait)
	ImageView mIvPortrait;
	/**
	 * The click attribute names the handler by its string, so btnBack must keep that name and its
	 * public (View) signature.
	 */
	@ViewInject(id = R.id.back, click = "btnBack")
	Button mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected fields are filled from this layout, so the listener wiring below must
		// follow this call.
		setContentView(R.layout.activity_editpersonalinformation);

		mBtnBack.setOnTouchListener(Parameters.touchDarkEffect);
		mRlP.setOnClickListener(this);
		mRlXB.setOnClickListener(this);
		mRlXX.setOnClickListener(this);
		mRlNC.setOnClickListener(this);
		mRlYX.setOnClickListener(this);
		mRlSJH.setOnClickListener(this);
		mRlSR.setOnClickListener(this);
		mRlQQ.setOnClickListener(this);
		mRlMSN.setOnClickListener(this);
		mRlSzd.setOnClickListener(this);
		mRlGxqm.setOnClickListener(this);

		// The request is asynchronous, so the rows stay as laid out until the reply has been
		// parsed.
		getUserInformation();
	}

	public void btnBack(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code, so none of the branches
		// below run unless the launched screen returned RESULT_OK.
		if (resultCode == Activity.RESULT_OK)

		{
			switch (requestCode) {
			// Birthday and location are not refreshed here, because they change only through the
			// btnCommit callbacks.
			case EDITMESSAGE:
				mTvNC.setText(User.nick);
				mTvYX.setText(User.email);
				mTvSJH.setText(User.phonenumber);
				mTvQQ.setText(User.qq);
				mTvMSN.setText(User.msn);
				mTvGxqm.setText(User.gxqm);
				mTvXB.setText(User.xb);
				mTvXX.setText(User.xx);
				break;
			case SELECTMESSAGE:
				// data must be non-null here; SelectCityAct is expected to return both extras.
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				btnCommit(province, city);
				break;
				
			case PHOTOHRAPH:
				// temp holds the name chosen in createPickPortrait just before the camera started,
				// so the photo written by the camera is found at the root of external storage and
				// sent on to the crop screen.
				File picture = new File(Environment.getExternalStorageDirectory() + "/" + temp);  
		        startPhotoZoom(Uri.fromFile(picture));
				break;
			case PHOTORESOULT:
				// Because the crop intent sets return-data to true, the cropped image comes back
				// as a Bitmap under the "data" extra rather than as a file.
				Bundle extras = data.getExtras();  
	            if (extras != null) {  
	                photo = extras.getParcelable("data");  
	                // The cropped bitmap is written as PNG over the same temp file name, which
	                // also covers gallery picks, where temp keeps its last value.
	                File file=new File(Environment.getExternalStorageDirectory(), "/" + temp);  
	                FileOutputStream b = null;
					try { 
						//定义输出流
						b = new FileOutputStream(file);  
	                    if(photo.compress(Bitmap.CompressFormat.PNG, 100, b)){
	                    	b.flush();  
	                        b.close();
	                    }  
	                    
	                } catch (FileNotFoundException e) {  
	                    e.printStackTrace();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }
	                // The upload is built from the in-memory bitmap with a corner radius of 20,
	                // not from the file written above.
	                photo = BitmapHelper.getRoundedCornerBitmap(photo, 20f);
	                btnUpdatePortrait(BitmapHelper.bitmaptoString(photo));
	                // The temp file is deleted whether or not the write succeeded, so the camera
	                // capture does not remain on storage.
	                file.delete();
	            }
				break;
				
			case PHOTOZOOM:  
	            // Gallery picks go straight to the crop screen with the selected content URI.
	            startPhotoZoom(data.getData());  
	            break; 
			}

		}

	}
	
	/** 
	 * 裁剪图片方法实现 
	 *  
	 * @param uri 
	 */  
	public void startPhotoZoom(Uri uri) {  
	    // Requests a 1:1 crop returned as a 104 by 103 pixel bitmap; the result arrives under
	    // PHOTORESOULT and is handled in onActivityResult.
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
	    // crop为true是设置在开启的intent中设置显示的view可以剪裁  
	    intent.putExtra("crop", "true");  
	    // aspectX aspectY 是宽高的比例  
	    intent.putExtra("aspectX", 1);  
	    intent.putExtra("aspectY", 1);  
	    // outputX outputY 是裁剪图片宽高  
	    intent.putExtra("outputX", 104);  
	    intent.putExtra("outputY", 103);  
	    intent.putExtra("return-data", true);  
	    startActivityForResult(intent, PHOTORESOULT);  
	}  


	/**
	 * 获取用户信息
	 */
	private void getUserInformation() {
		// serv selects the server operation, and user plus type identify the account for this
		// profile query.
		AjaxParams params = new AjaxParams();
		params.put("serv", "11");
		params.put("user", User.email);
		params.put("type", User.landtype + "");
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// The failure text from the HTTP layer is appended so that the user sees the
				// cause.
				Toast.makeText(getApplicationContext(), "获取个人信息失败" + strMsg, Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				// 解析返回的xml报文
				Log.v("test", "个人信息" + (String) t);
				super.onSuccess(t);
				try {
					XmlPullParser xpp = Xml.newPullParser();
					// The response body is expected to be an XML string; the cast fails on any
					// other type.
					xpp.setInput(new StringReader((String) t));
					int eventType = xpp.getEventType();

					// On each START_TAG, nextText reads the element's text and moves to its end
					// tag, so <nick> Tom </nick> sets User.nick to "Tom". Tags not listed here,
					// and listed ones with empty bodies such as vip, are skipped.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String tagName = xpp.getName().trim();

							if (tagName.equals("nick")) {
								User.nick = xpp.nextText().toString().trim();
							}
							// This overwrites User.email, which every later request in this class
							// sends as the user key.
							if (tagName.equals("email")) {
								User.email = xpp.nextText().toString().trim();
							}
							if (tagName.equals("mobile")) {
								User.phonenumber = xpp.nextText().toString().trim();
							}
							if (tagName.equals("icon")) {
								User.icon = xpp.nextText().toString().trim();
							}
							if (tagName.equals("sex")) {
								User.xb = xpp.nextText().toString().trim();
							}
							if (tagName.equals("birth")) {
								User.birth = xpp.nextText().toString().trim();
							}
							if (tagName.equals("blood")) {
								User.xx = xpp.nextText().toString().trim();
							}
							if (tagName.equals("province")) {
								User.provinence = xpp.nextText().toString().trim();
							}
							if (tagName.equals("name")) {
								User.name = xpp.nextText().toString().trim();
							}
							if (tagName.equals("idtype")) {
								User.idtype = xpp.nextText().toString().trim();
							}
							if (tagName.equals("idcard")) {
								User.idcard = xpp.nextText().toString().trim();
							}
							if (tagName.equals("city")) {
								User.city = xpp.nextText().toString().trim();
							}
							if (tagName.equals("qq")) {
								User.qq = xpp.nextText().toString().trim();
							}
							if (tagName.equals("msn")) {
								User.msn = xpp.nextText().toString().trim();
							}
							if (tagName.equals("vip")) {
							}
							if (tagName.equals("vipover")) {
							}
							if (tagName.equals("lev")) {
								User.level = xpp.nextText().toString().trim();
							}
							if (tagName.equals("logintimes")) {
							}
							if (tagName.equals("intro")) {
								User.gxqm = xpp.nextText().toString().trim();
							}
							if (tagName.equals("invite")) {
							}
							if (tagName.equals("score")) {
								User.score = xpp.nextText().toString().trim();
							}
							if (tagName.equals("gap")) {
								User.gap = xpp.nextText().toString().trim();
							}
							break;
						}
						eventType = xpp.next();
					}
					// 赋值
					mTvNC.setText(User.nick);
					mTvGxqm.setText(User.gxqm);
					mTvMSN.setText(User.msn);
					mTvQQ.setText(User.qq);
					mTvSJH.setText(User.phonenumber);
					mTvSR.setText(User.birth);
					// Province and city are joined without a separator, so "A" and "B" display as
					// "AB".
					mTvSzd.setText(User.provinence + User.city);
					mTvXB.setText(User.xb);
					mTvXX.setText(User.xx);
					mTvYX.setText(User.email);
					// The zero position and index arguments are not used by this callback, which
					// only sets the returned drawable when the image view exists.
					new GetBitmapThread(User.icon, 0, 0, 0, new GetBitmapThread.CallBack_GetBitmapThread() {

						@Override
						public void getBitmapDrawable(Drawable v_drawable, int v_position, int v_index) {
							if (mIvPortrait != null) {
								mIvPortrait.setImageDrawable(v_drawable);
							}
						}
					});

				} catch (XmlPullParserException e) {
					// Parse failures are logged only, and no message is shown to the user.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void createPickPortrait() {
		// The dialog passes the index of the chosen item, so this array's order decides the
		// branch: 0 opens the gallery and anything else opens the camera.
		String[] items = { "相册上传", "在线拍照" };

		AlertDialog selectPortrait = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {// 相册
					Intent intent = new Intent(Intent.ACTION_PICK, null);
			        // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
			        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED); 
			        startActivityForResult(intent, PHOTOZOOM);

				} else {// 拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					
					// A fresh name per capture, "temp" plus the current milliseconds plus ".png",
					// is stored in the field so onActivityResult can find the same file later.
					temp = "temp"+System.currentTimeMillis()+".png";
					// 指定调用相机拍照后照片的储存路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), File.separator + temp)));
					startActivityForResult(intent, PHOTOHRAPH);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();

		selectPortrait.show();
	}
	//用于保存获取到的头像bitmap
	Bitmap photo=null;
	public static final int NONE = 2;  
	/**
	 * These request codes share one switch with EDITMESSAGE and SELECTMESSAGE, so all of them must
	 * stay distinct.
	 */
	public static final int PHOTOHRAPH = 3;// 拍照   
	public static final int PHOTOZOOM = 4; //缩放  
	public static final int PHOTORESOULT = 5;// 结果   
	public static final String IMAGE_UNSPECIFIED = "image/*";  
	/**
	 * This default name is used for the crop output when no camera capture has set temp yet.
	 */
	private String temp = "temp.png";
	@Override
	public void onClick(View v) {
		// Text rows pass the current value as "content" and a "from" key naming the field. Choice
		// rows pass only "from". Birthday opens a local date dialog, and location opens the city
		// picker under SELECTMESSAGE.
		switch (v.getId()) {
		case R.id.rl_portrait:// 头像
			createPickPortrait();
			break;
		case R.id.rl_nicheng:// 昵称
			Intent it1 = new Intent(getApplicationContext(), ActivityEditPersonalInformationDetail.class);
			it1.putExtra("content", User.nick);
			it1.putExtra("from", "nicheng");
			startActivityForResult(it1, EDITMESSAGE);
			break;
		case R.id.rl_youxiang:// 邮箱
			Intent it2 = new Intent(getApplicationContext(), ActivityEditPersonalInformationDetail.class);
			it2.putExtra("content", User.email);
			it2.putExtra("from", "youxiang");
			startActivityForResult(it2, EDITMESSAGE);
			break;
		case R.id.rl_shoujihao:// 手机号
			Intent it3 = new Intent(getApplicationContext(), ActivityEditPersonalInformationDetail.class);
			it3.putExtra("content", User.phonenumber);
			it3.putExtra("from", "shoujihao");
			startActivityForResult(it3, EDITMESSAGE);
			break;
		case R.id.rl_qqhao:// QQ号
			Intent it4 = new Intent(getApplicationContext(), ActivityEditPersonalInformationDetail.class);
			it4.putExtra("content", User.qq);
			it4.putExtra("from", "qq");
			startActivityForResult(it4, EDITMESSAGE);
			break;
		case R.id.rl_msnhao:// MSN号
			Intent it5 = new Intent(getApplicationContext(), ActivityEditPersonalInformationDetail.class);
			it5.putExtra("content", User.msn);
			it5.putExtra("from", "msn");
			startActivityForResult(it5, EDITMESSAGE);
			break;
		case R.id.rl_xingbie:// 性别
			Intent it6 = new Intent(getApplicationContext(), ActivitySelectPersonalInformationDetail.class);
			it6.putExtra("from", "xingbie");
			startActivityForResult(it6, EDITMESSAGE);
			break;
		case R.id.rl_shengri:// 生日
			GetDate(User.birth);
			break;
		case R.id.rl_xuexing:// 血型
			Intent it8 = new Intent(getApplicationContext(), ActivitySelectPersonalInformationDetail.class);
			it8.putExtra("from", "xuexing");
			startActivityForResult(it8, EDITMESSAGE);
			break;
		case R.id.rl_suozaidi:// 所在地
			Intent it9 = new Intent(getApplicationContext(), SelectCityAct.class);
			it9.putExtra("from", "suozaidi");
			startActivityForResult(it9, SELECTMESSAGE);//选择城市
			break;
		case R.id.rl_gexingqianming:// 个性签名
			Intent it10 = new Intent(getApplicationContext(), ActivityEditPersonalInformationDetail.class);
			it10.putExtra("content", User.gxqm);
			it10.putExtra("from", "gexingqianming");
			startActivityForResult(it10, EDITMESSAGE);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param protrait
	 *            图像编码后的字符串
	 */
	public void btnUpdatePortrait(final String protrait) {
		// serv "26" uploads the portrait string under "icon", together with the account key and
		// the mobile number.
		AjaxParams params = new AjaxParams();
		params.put("serv", "26");
		params.put("user", User.email);
		params.put("type", User.landtype + "");
		params.put("icon", protrait);
		params.put("mobile", User.phonenumber);
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				Toast.makeText(getApplicationContext(), "提交失败" + strMsg, Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// 解析返回的xml报文
				try {
					XmlPullParser xpp = Xml.newPullParser();
					xpp.setInput(new StringReader((String) t));
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String tagName = xpp.getName().trim();// 当前标签
							// ret is parsed as a decimal int, and zero or more counts as success:
							// 0 shows the success toast, while -1 shows nothing from this tag.
							if (tagName.equals("ret")) {// 返回值
								int ret = Integer.parseInt(xpp.nextText().trim());
								if (ret >= 0) {
									Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
								}
							}
							// The displayed portrait changes only to the URL the server returns,
							// so a failed upload leaves the old image in place.
							if (tagName.equals("icon")) {// 提交成功后再显示图片，如果提交失败则不显示
								User.icon = xpp.nextText().toString().trim();
								Afinal.getFb(getApplicationContext()).display(mIvPortrait, User.icon);
							}
							// A msg tag always shows a failure toast with the server text, even
							// when a ret of zero or more appeared in the same reply.
							if (tagName.equals("msg")) {// 返回消息
								Toast.makeText(getApplicationContext(), "修改失败：" + xpp.nextText().trim(), Toast.LENGTH_LONG).show();
							}
							break;
						}
						eventType = xpp.next();
					}

				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resubmits the full profile from User under serv "10" and replaces only province and city,
	 * which are copied into User after the server accepts them.
	 */
	public void btnCommit(final String province, final String city) {
		AjaxParams params = new AjaxParams();
		params.put("serv", "10");
		params.put("user", User.email);
		params.put("nick", User.nick);
		params.put("email", User.email);
		params.put("mobile", User.phonenumber);
		params.put("name", User.name);
		params.put("idtype", User.idtype);
		params.put("idcard", User.idcard);
		params.put("blood", User.xx);
		params.put("sex", User.xb);
		params.put("birth", User.birth);
		params.put("province", province);
		params.put("city", city);
		params.put("qq", User.qq);
		params.put("msn", User.msn);
		params.put("intro", User.gxqm);
		params.put("type", User.landtype + "");
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {

				Toast.makeText(getApplicationContext(), "提交失败" + strMsg, Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// 解析返回的xml报文
				try {
					XmlPullParser xpp = Xml.newPullParser();
					xpp.setInput(new StringReader((String) t));
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String tagName = xpp.getName().trim();// 当前标签
							if (tagName.equals("ret")) {// 返回值
								int ret = Integer.parseInt(xpp.nextText().trim());
								if (ret >= 0) {
									// User is updated only inside the success branch, so a
									// rejected change leaves both the stored and displayed
									// location unchanged.
									User.provinence = province;
									User.city = city;
									mTvSzd.setText(User.provinence + User.city);
									Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
								}
							}
							if (tagName.equals("msg")) {// 返回消息
								Toast.makeText(getApplicationContext(), "修改失败：" + xpp.nextText().trim(), Toast.LENGTH_LONG).show();
							}
							break;
						}

						eventType = xpp.next();
					}

				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same full-profile submit as the location overload, but birth is replaced by the chosen date
	 * and the other fields come from User.
	 */
	public void btnCommit(final String time) {
		Toast.makeText(this.getApplicationContext(), "正在提交…", Toast.LENGTH_SHORT).show();
		AjaxParams params = new AjaxParams();
		params.put("serv", "10");
		params.put("user", User.email);
		params.put("nick", User.nick);
		params.put("email", User.email);
		params.put("mobile", User.phonenumber);
		params.put("name", User.name);
		params.put("idtype", User.idtype);
		params.put("idcard", User.idcard);
		params.put("blood", User.xx);
		params.put("sex", User.xb);
		params.put("birth", time);
		params.put("province", User.provinence);
		params.put("city", User.city);
		params.put("qq", User.qq);
		params.put("msn", User.msn);
		params.put("intro", User.gxqm);
		params.put("type", User.landtype + "");
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {

				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// 解析返回的xml报文
				try {
					XmlPullParser xpp = Xml.newPullParser();
					xpp.setInput(new StringReader((String) t));
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String tagName = xpp.getName().trim();// 当前标签
							if (tagName.equals("ret")) {// 返回值
								int ret = Integer.parseInt(xpp.nextText().trim());
								if (ret >= 0) {
									// Birth is committed to User and to the view only after the
									// server returns a ret of zero or more.
									User.birth = time;
									mTvSR.setText(time);
									Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
								}
							}
							if (tagName.equals("msg")) {// 返回消息
								// Unlike the other handlers, this one shows a generic failure
								// message without the server text.
								Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
							}
							break;
						}
						eventType = xpp.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@SuppressLint("DefaultLocale") 
	private void GetDate(String v_strDirth){
		if(v_strDirth!=null){
			try{
				v_strDirth = v_strDirth.replaceAll("-", "");
				Calendar t_cal = Calendar.getInstance();
				t_cal.setTimeInMillis(System.currentTimeMillis());
				int t_year =v_strDirth.equals("")?t_cal.get(Calendar.YEAR):Integer.valueOf(v_strDirth.substring(0, 4));
				int t_month =v_strDirth.equals("")?t_cal.get(Calendar.MONTH):Integer.valueOf(v_strDirth.substring(4, 6))-1;
				int t_day = v_strDirth.equals("")?t_cal.get(Calendar.DAY_OF_MONTH):Integer.valueOf(v_strDirth.substring(6, v_strDirth.length()));
				AlertDialog.Builder builderDate = new AlertDialog.Builder(this);
				final DatePicker t_datePicker = new DatePicker(this);
				builderDate.setTitle("设置生日日期");
				builderDate.setView(t_datePicker);
				// The listener is null because the picker's value is read only when the confirm
				// button is pressed.
				t_datePicker.init(t_year,t_month, t_day, null);
				builderDate.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							@SuppressLint("DefaultLocale") 
							public void onClick(DialogInterface dialog, int which) {
								try {									
									int t_setYear = t_datePicker.getYear();
									int t_monthTemp = t_datePicker.getMonth();
									// The picker's zero-based month is shifted back and both parts
									// are zero-padded, so year 1990, month 4 and day 7 produce
									// "1990-05-07", which parses back to the same date in this
									// method.
									String t_strMonth = String.format("%d", t_monthTemp+1);
									if((t_monthTemp+1)<10){
										t_strMonth = "0"+t_strMonth;
									}
									int t_dayTemp = t_datePicker.getDayOfMonth();
									String t_strDay = String.format("%d", t_dayTemp);
									if(t_dayTemp<10){
										t_strDay = "0"+t_strDay;
									}
									String t_resultDate = String.format("%d-%s-%s", t_setYear,t_strMonth,t_strDay);
									// The commit is asynchronous, so the dialog closes before the
									// server replies, and User.birth changes only in the callback.
									btnCommit(t_resultDate);
								} catch (Exception e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						});
				builderDate.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builderDate.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
