/*
 * Reads every contact, with its phone numbers and emails, from the contacts provider into
 * ContactInfo objects. It can also create a new contact from one object and serialize a list of
 * them as repeated item elements. getInstance hands out one shared instance, made on first use.
 * That instance holds no state, so every call stands alone. The serialized form carries the same
 * Phone and Email type integers the provider uses.
 */
package com.obrovel.ydq.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录: reads and adds the phone's contacts, and writes them as the item XML that the backup
 * sends and the restore reply gives back.
 */
public class Contact_Util {

	private static Contact_Util mInstance = null;

	public static Contact_Util getInstance() {
		if (mInstance == null)
			mInstance = new Contact_Util();
		return mInstance;
	}

	/**
	 * A plain holder: the outer class reads and writes its private fields directly, and the
	 * setters store the given lists themselves.
	 */
	public static class ContactInfo {
		private String name;
		private List<PhoneInfo> phoneList;
		private List<EmailInfo> emailList;

		public void setName(String name) {
			this.name = name;
		}

		public void setPhoneList(List<PhoneInfo> phoneList) {
			this.phoneList = phoneList;
		}

		public void setEmail(List<EmailInfo> emailList) {
			this.emailList = emailList;
		}

		/** type is a ContactsContract Phone.TYPE_* value. */
		public static class PhoneInfo {
			public int type;
			public String number;
		}

		/** type is a ContactsContract Email.TYPE_* value. */
		public static class EmailInfo {
			public int type;
			public String email;
		}
	}

	/**
	 * 读取所有联系人
	 */
	public List<ContactInfo> getContactInfo(Context context) {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		ContentResolver cr = context.getContentResolver();
		// A null cursor gives an empty list instead of an exception.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur == null)
			return list;
		while (cur.moveToNext()) {
			// _ID keys the second query, which fetches this contact's Data rows.
			String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
			ContactInfo info = new ContactInfo();
			info.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// Both lists are created even when empty, so contacts read here never reach getString
			// or addContacts with null lists.
			info.phoneList = new ArrayList<ContactInfo.PhoneInfo>();
			info.emailList = new ArrayList<ContactInfo.EmailInfo>();
			// 电话和邮箱 are the contact's Data rows of those two kinds.
			Cursor c = cr.query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = ?", new String[] { id }, null);
			// One query runs per contact; rows of other kinds, such as the name row, are skipped.
			while (c != null && c.moveToNext()) {
				String mimeType = c.getString(c.getColumnIndex(Data.MIMETYPE));
				if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
					ContactInfo.PhoneInfo phone = new ContactInfo.PhoneInfo();
					phone.type = c.getInt(c.getColumnIndex(Phone.TYPE));
					phone.number = c.getString(c.getColumnIndex(Phone.NUMBER));
					info.phoneList.add(phone);
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
					ContactInfo.EmailInfo email = new ContactInfo.EmailInfo();
					email.type = c.getInt(c.getColumnIndex(Email.TYPE));
					email.email = c.getString(c.getColumnIndex(Email.ADDRESS));
					info.emailList.add(email);
				}
			}
			// The inner cursor is closed after each contact, and the outer one after the loop.
			if (c != null)
				c.close();
			list.add(info);
		}
		cur.close();
		return list;
	}

	/**
	 * 添加联系人 with its name, phones and emails.
	 */
	public void addContacts(Context context, ContactInfo info) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		// An empty raw contact is inserted first to get the id that every Data row must carry.
		Uri rawContactsUri = cr.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		long rawContactsId = ContentUris.parseId(rawContactsUri);

		// The ContentValues used for the empty insert is reused here to build the name row.
		values.put(Data.RAW_CONTACT_ID, rawContactsId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, info.name);
		cr.insert(Data.CONTENT_URI, values);
		// A null list adds nothing; each number becomes its own row under the new raw contact.
		for (int i = 0; info.phoneList != null && i < info.phoneList.size(); i++)
			insert(cr, rawContactsId, Phone.CONTENT_ITEM_TYPE, info.phoneList.get(i).number, info.phoneList.get(i).type);
		for (int i = 0; info.emailList != null && i < info.emailList.size(); i++)
			insert(cr, rawContactsId, Email.CONTENT_ITEM_TYPE, info.emailList.get(i).email, info.emailList.get(i).type);
	}

	/**
	 * A phone or email row: DATA1 is Phone.NUMBER or Email.ADDRESS, DATA2 is Phone.TYPE or Email.TYPE.
	 */
	private static void insert(ContentResolver cr, long rawContactsId, String mimeType, String value, int type) {
		// Each row gets fresh values, so no column from an earlier row carries over.
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactsId);
		values.put(Data.MIMETYPE, mimeType);
		values.put(Data.DATA1, value);
		values.put(Data.DATA2, type);
		cr.insert(Data.CONTENT_URI, values);
	}

	/**
	 * One item per contact: name, phonelist of phoneitem (phonetype, phone) and emaillist of
	 * emailitem (emailtype, email), text XML-escaped.
	 */
	public String getString(List<ContactInfo> list) {
		StringBuilder str = new StringBuilder();
		for (ContactInfo info : list) {
			// Items are concatenated with no declaration or root element, and an empty list gives
			// an empty string. For example, a contact A with a type-2 phone 123 and no email gives
			// <item><name>A</name><phonelist><phoneitem><phonetype>2</phonetype><phone>123</phone></phoneitem></phonelist><emaillist></emaillist></item>.
			str.append("<item><name>").append(escape(info.name)).append("</name><phonelist>");
			for (int i = 0; info.phoneList != null && i < info.phoneList.size(); i++) {
				str.append("<phoneitem><phonetype>").append(info.phoneList.get(i).type)
						.append("</phonetype><phone>").append(escape(info.phoneList.get(i).number))
						.append("</phone></phoneitem>");
			}
			str.append("</phonelist><emaillist>");
			for (int i = 0; info.emailList != null && i < info.emailList.size(); i++) {
				str.append("<emailitem><emailtype>").append(info.emailList.get(i).type)
						.append("</emailtype><email>").append(escape(info.emailList.get(i).email))
						.append("</email></emailitem>");
			}
			str.append("</emaillist></item>");
		}
		return str.toString();
	}

	private static String escape(String text) {
		// Null becomes empty element text; htmlEncode replaces ampersands, angle brackets, quotes
		// and apostrophes with entities.
		return text == null ? "" : TextUtils.htmlEncode(text);
	}
}
