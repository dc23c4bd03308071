/*
 * Backs up the device contacts to the server, restores them from it, and shows the time of the
 * last backup. onCreate wires the buttons and asks the server for that time. doBackup shows the
 * progress dialog and runs BackupAsyn, which reads and serializes the contacts off the UI thread
 * and then posts them. doRestore posts a request, parses the XML answer into ContactInfo objects
 * and hands them to RestoreAsyn, which writes them into the device contacts. All three requests
 * carry the user id, the encrypted login id and the app version, differ in their serv value, and
 * get XML answers that are read with a pull parser.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Contact_Util;
import com.obrovel.ydq.util.Contact_Util.ContactInfo;
import com.obrovel.ydq.util.DialogUtil;
import com.obrovel.ydq.util.Ver_Util;
import com.cyvevel.util.Encryptor;

import entity.User;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityContactsBackup extends FinalActivity
{

	/**
	 * Serialized contacts written by BackupAsyn.doInBackground and read by its onPostExecute,
	 * which runs after it on the UI thread.
	 */
	private String contactsString;
	/**
	 * Contacts parsed from the latest restore answer; each RestoreAsyn takes the list that is
	 * current when it is created.
	 */
	private List<ContactInfo> contactList = new ArrayList<ContactInfo>();

	/**
	 * Shared progress dialog created in onCreate; it is shown before the backup and restore
	 * requests and dismissed by their callbacks.
	 */
	private ProgressDialog dialog = null;

	@ViewInject(id=R.id.back,click="doBack")
    Button mBtnBack;
	@ViewInject(id=R.id.backup,click="doBackup")
    Button mBtnBackup;
	@ViewInject(id=R.id.restore,click="doRestore")
    Button mBtnRestore;
	@ViewInject(id=R.id.lastbackuptime)
	TextView mTvLastBackupTime;
	/**
	 * getContact appends its XML to this buffer, and nothing in this class clears it.
	 */
	StringBuilder str  = new StringBuilder();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactsbackup);
		mBtnBackup.setOnTouchListener(Parameters.touchDarkEffect);
		mBtnRestore.setOnTouchListener(Parameters.touchDarkEffect);		
		// The dialog must exist before doBackup or doRestore can show it.
		dialog = DialogUtil.getDialog(this);
		// Fetches the last backup time at once; when the user is not logged in, this only shows a
		// toast.
		doGetTime();
	}

	public void doBack(View v)
	{
		finish();
	}
	/**
	 * Posts a request with serv 22 and writes the text of any date element in the answer into
	 * mTvLastBackupTime; the rest of the answer is ignored and no dialog is shown.
	 */
	public void doGetTime()
	{
		if(User.IFLANDED)
		{
		AjaxParams params = new AjaxParams();
		params.put("serv", "22");
		params.put("user", User.id);
		
		// Reset first, so that if encryption throws, the request goes out with an empty ron value
		// rather than one left from an earlier request.
		strRon = "";
		try
		{
			// The login id is encrypted with the shared iv and key, then hex-encoded; the iv
			// itself is also sent as the key field.
			byte[] b = Encryptor.encrypt(User.loginid,
					com.obrovel.ydq.util.Parameters.mIv,
					com.obrovel.ydq.util.Parameters.mKey);
			strRon = Encryptor.toHexString(b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		params.put("key", com.obrovel.ydq.util.Parameters.mIv);
		params.put("ron", strRon);
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));

		Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL, params, new AjaxCallBack<Object>()
		{
			@Override
			public void onLoading(long count, long current)
			{
			}

			@Override
			public void onSuccess(Object t)
			{
				try
				{
					// The answer body is cast to String, so any other type throws
					// ClassCastException here.
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader((String) t));
					int event = parser.getEventType();

					String strKey = null;
					while (event != XmlPullParser.END_DOCUMENT)
					{
						switch (event)
						{
							case XmlPullParser.START_DOCUMENT:
								break;

							case XmlPullParser.START_TAG:
								strKey = parser.getName().trim();
								// nextText returns the element's text and leaves the parser on its
								// end tag, so the following next call moves past the date element.
								if (strKey.equals("date"))
								{
									mTvLastBackupTime.setText("上次备份时间"+parser.nextText());
								}
								break;

							case XmlPullParser.END_TAG:
							{
								break;
							}

							default:
								break;
						}
						event = parser.next();
					}
				} catch (XmlPullParserException e)
				{
					// Parse errors are only logged, and the label keeps its earlier text.
					e.printStackTrace();
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}

				super.onSuccess(t);
			}
		});
		}else{
			 Toast.makeText(getApplicationContext(), "请先登陆,再使用", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Shows the dialog before the background read starts; BackupAsyn dismisses it when the upload
	 * answers or fails, or when the user is not logged in.
	 */
	public void doBackup(View v)
	{
		DialogUtil.showDialog(dialog);
		new BackupAsyn().execute("");

	}

	/**
	 * Hex-encoded encrypted login id shared by the three requests; each one resets and fills it
	 * right before putting it into its parameters.
	 */
	private String strRon;

	/**
	 * Requests the stored backup with serv 21 and imports it if the answer holds at least one
	 * item; the dialog is shown from onStart and dismissed on success or failure.
	 */
	public void doRestore(View v)
	{
		if(User.IFLANDED)
		{
		AjaxParams params = new AjaxParams();
		params.put("serv", "21");
		params.put("user", User.id);
		
		strRon = "";
		try
		{
			byte[] b = Encryptor.encrypt(User.loginid,
					com.obrovel.ydq.util.Parameters.mIv,
					com.obrovel.ydq.util.Parameters.mKey);
			strRon = Encryptor.toHexString(b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		params.put("key", com.obrovel.ydq.util.Parameters.mIv);
		params.put("ron", strRon);
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));

		Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL, params, new AjaxCallBack<Object>()
		{
			@Override
			public void onStart()
			{
				DialogUtil.showDialog(dialog);
				super.onStart();
			}

			@Override
			public void onSuccess(Object t)
			{
				// The dialog is dismissed before parsing, so it is not on screen while RestoreAsyn
				// imports.
				dialog.dismiss();
				try
				{
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader((String) t));
					int event = parser.getEventType();

					String strKey = null;
					ContactInfo item = null;
					List<ContactInfo.PhoneInfo> itemPhonelist = null;
					List<ContactInfo.EmailInfo> itemEmaillist = null;
					ContactInfo.PhoneInfo itemPhone = null;
					ContactInfo.EmailInfo itemEmail = null;
					// A new list, so that an import still running keeps its own.
					contactList = new ArrayList<ContactInfo>();
					while (event != XmlPullParser.END_DOCUMENT)
					{
						// getName is null for text and document events, so strKey is compared only
						// inside the tag cases below.
						strKey = parser.getName();
						switch (event)
						{
							case XmlPullParser.START_DOCUMENT:
								break;

							case XmlPullParser.START_TAG:
								// A msg element carries the server's error text and is shown in a
								// toast; parsing continues after it.
								if (strKey.equals("msg"))
									Toast.makeText(getApplicationContext(),
											"提交失败" + parser.nextText().toString(),
											Toast.LENGTH_LONG).show();

								if (strKey.equals("date"))
								{
									 mTvLastBackupTime.setText("上次备份时间"+parser.nextText());
								}
								// An item start tag begins a new contact with fresh phone and
								// email lists; the break skips the child-name checks for this tag.
								if (strKey.equals("item"))
								{
									item = new ContactInfo();
									itemPhonelist = new ArrayList<ContactInfo.PhoneInfo>();
									itemEmaillist = new ArrayList<ContactInfo.EmailInfo>();
									break;
								}
								// Child elements are read only after the first item has started;
								// matching tags before it are ignored.
								if (item != null)
								{
									if (strKey.equals("name"))
										item.setName(parser.nextText());

									// A phoneitem starts a new PhoneInfo, which the following
									// phonetype and phone elements fill; the type text goes
									// through Integer.parseInt, so "2" becomes 2.
									if (strKey.equals("phoneitem"))
									{
										itemPhone = new ContactInfo.PhoneInfo();
									}
									if (strKey.equals("phonetype"))
									itemPhone.type = Integer.parseInt(parser.nextText());

									if (strKey.equals("phone"))
									itemPhone.number = parser.nextText();

									// An emailitem likewise starts an EmailInfo, which emailtype
									// and email fill.
									if (strKey.equals("emailitem"))
									{
										itemEmail = new ContactInfo.EmailInfo();
									}
									if (strKey.equals("emailtype"))
										itemEmail.type = Integer.parseInt(parser.nextText());

									if (strKey.equals("email"))
										itemEmail.email = parser.nextText();
								}
								break;

							case XmlPullParser.END_TAG:
								{
									// When an item end tag is reached, the finished contact is
									// added to contactList.
									if (strKey.equals("item"))
										if (item != null)
											contactList.add(item);
									// Each closed phoneitem or emailitem joins the current list;
									// itemPhone and itemEmail are not reset afterwards.
									if (strKey.equals("phoneitem"))
										if (itemPhone != null)
											itemPhonelist.add(itemPhone);

									if (strKey.equals("emailitem"))
										if (itemEmail != null)
											itemEmaillist.add(itemEmail);

									// The lists are attached to the contact on the phonelist and
									// emaillist end tags, and only if a phoneitem or emailitem has
									// been read earlier in this answer. Trace: item, phonelist,
									// phoneitem, phonetype 2, phone 123, then the closing tags,
									// gives one contact with one phone of type 2.
									if (strKey.equals("phonelist"))
										if (itemPhone != null)
											item.setPhoneList(itemPhonelist);

									if (strKey.equals("emaillist"))
										if (itemEmail != null)
											item.setEmail(itemEmaillist);
									break;
								}

							default:
								break;
						}
						event = parser.next();
					}
					// The import runs only when at least one item was parsed; an answer with no
					// items leaves the device contacts untouched.
					if (!contactList.isEmpty())
						new RestoreAsyn().execute("");
				} catch (XmlPullParserException e)
				{
					e.printStackTrace();
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				// On a request failure the dialog closes and the library's message is shown.
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "失败：" + strMsg,
						Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}
		});
		}else{
			 Toast.makeText(getApplicationContext(), "请先登陆", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes each parsed contact into the device contacts off the UI thread, with one
	 * Contact_Util.addContacts call per entry, then shows a toast on the UI thread.
	 */
	private class RestoreAsyn extends AsyncTask<String, String, String>
	{
		/** The contacts of the answer that started this import. */
		private List<ContactInfo> mList = contactList;

		@Override
		protected String doInBackground(String... params)
		{

			int size = mList.size();

			for (int i = 0; i < size; i++)
			{
				Contact_Util.getInstance().addContacts(ActivityContactsBackup.this, mList.get(i));
			}

			// Always returns ok once the loop ends, so the success toast appears whenever the loop
			// finishes without throwing.
			return "ok";
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result.equals("ok"))
				Toast.makeText(getApplicationContext(), "成功导入", Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

	}

	/**
	 * Reads and serializes the device contacts off the UI thread, then uploads them from
	 * onPostExecute.
	 */
	private class BackupAsyn extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{

			Contact_Util c = Contact_Util.getInstance();
			List<ContactInfo> list = c.getContactInfo(ActivityContactsBackup.this);
			// The result goes through a field because onPostExecute receives only the empty string
			// this method returns.
			contactsString = c.getString(list);

			return "";
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// The login check comes after the contacts have been read; when the user is not logged
			// in, the read result is dropped and only the dialog is closed.
			if(User.IFLANDED)
			{
			AjaxParams params = new AjaxParams();
			params.put("serv", "20");
			params.put("user", User.id);
			
			strRon = "";
			try
			{
				byte[] b = Encryptor.encrypt(User.loginid,
						com.obrovel.ydq.util.Parameters.mIv,
						com.obrovel.ydq.util.Parameters.mKey);
				strRon = Encryptor.toHexString(b);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The key and ron fields are sent only when User.name is non-empty; contacts and ver
			// are sent in every case.
			if (User.name.length() > 0)
			{			
			params.put("key", com.obrovel.ydq.util.Parameters.mIv);
			params.put("ron", strRon);
			}
			params.put("contacts", contactsString);
			params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));

			Afinal.getFh().post(com.obrovel.ydq.util.Parameters.BASE_URL, params, new AjaxCallBack<Object>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onSuccess(Object t)
				{
					// The dialog shown by doBackup is closed here or in onFailure.
					dialog.dismiss();

					try
					{
						XmlPullParser parser = Xml.newPullParser();
						parser.setInput(new StringReader((String) t));
						int event = parser.getEventType();

						String strKey = null;

						while (event != XmlPullParser.END_DOCUMENT)
						{
							switch (event)
							{
								case XmlPullParser.START_DOCUMENT:
									break;

								case XmlPullParser.START_TAG:
									strKey = parser.getName().trim();
									// A ret of 1 gets a success toast; any other ret value shows
									// nothing, and a msg element shows the failure text.
									if (strKey.equals("ret"))
									{
										String str = parser.nextText().toString();

										if (str.equals("1"))
											Toast.makeText(getApplicationContext(), "备份成功", Toast.LENGTH_LONG).show();
									}
									if (strKey.equals("msg"))
									{
										String str = parser.nextText().toString();
										Toast.makeText(getApplicationContext(), "备份失败" + str, Toast.LENGTH_LONG).show();

									}
									break;

								case XmlPullParser.END_TAG:
									break;

								default:
									break;
							}
							event = parser.next();
						}

					} catch (XmlPullParserException e)
					{
						e.printStackTrace();
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					}

					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, String strMsg)
				{
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "失败：" + strMsg,
							Toast.LENGTH_LONG).show();
					super.onFailure(t, strMsg);
				}
			});
		}else{
			dialog.dismiss();
			Toast.makeText(getApplicationContext(), "请先登陆", Toast.LENGTH_LONG).show();
		}
		}
	}
	
	/**
	 * Builds in str an XML document with one item per device contact. Each item holds the display
	 * name and, if the contact has any, only its first phone number, both in CDATA sections.
	 */
	public void getContact()
    {
    	str.append("<?xml version=\"1.0\" encoding=\"gb2312\" ?>");
    	str.append("<result>");
        Cursor cur = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);
        // The closing result tag is appended only when the query returns at least one contact.
        if (cur.moveToFirst())
        {

            int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
            int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            do
            {
                // 获得联系人的ID号
                String contactId = cur.getString(idColumn);
                // 获得联系人姓名
                String disPlayName = cur.getString(displayNameColumn);
                str.append("<item>");
                str.append("<name><![CDATA["+disPlayName+"]]></name>");
                // 查看该联系人是否有电话号码，没有则为0
                int phoneCount = cur
                        .getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER is 0 for contacts without numbers, so the phone query is
                // skipped for them.
                if (phoneCount > 0)
                {
                    // 获得联系人的电话号码列表
                    Cursor phonesCursor = this
                            .getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                            + contactId, null, null);

                    if (phonesCursor.moveToFirst())
                    {
                    	int count=0;
                        do
                        {count++;
                            // 遍历所有的电话号码，只写入第一个
                            String phoneNumber = phonesCursor
                                    .getString(phonesCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Every number is read and printed, but only the first one (count 1)
                            // is written; a contact with numbers A and B gets only a number
                            // element for A.
                            if(count==1)
                            str.append("<number><![CDATA["+phoneNumber+"]]></number>");
                            System.out.println(phoneNumber);
                        } while (phonesCursor.moveToNext());
                    }
                }
                str.append("</item>");
            } while (cur.moveToNext());
            str.append("</result>");
        }
    }
	/**
	 * 添加联系人
	 */
	private void addContacts(String name, String num)
	{
		ContentValues values = new ContentValues();
		Uri rawContactsUri = this.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
		// The new raw contact's id is parsed from the returned URI and links the data rows below
		// to it.
		long rawContactsId = ContentUris.parseId(rawContactsUri);
		// values is reused for each insert, so it is cleared first; otherwise keys from the
		// previous row would be inserted again.
		values.clear();

		// 生成联系人姓名
		values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactsId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();

		// 生成电话号码
		values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactsId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, num);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

}
