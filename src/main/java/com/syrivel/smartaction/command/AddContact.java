/*
 * Opens the system contact editor prefilled from a URL-encoded JSON contact. execute stores the
 * Context and then calls AddToContact. parseJson reads nine fields into a private Contact,
 * buildAddContactIntent maps them onto ContactsContract insert extras, and the intent is started.
 * The notes field takes the "shortname" column from a database query.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.smartaction.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContact implements SmartAction {

	private final String jsonContact;
	/**
	 * Set by execute and read by AddToContact and getApplicationShortName, so those helpers depend
	 * on execute having run first.
	 */
	private Context context;

	public AddContact(String jsonContact) {
		this.jsonContact = jsonContact;
	}

	@Override
	public void execute(Context _context) {
		execute(_context, Bundle.EMPTY);
	}

	@Override
	public void execute(Context _context, Bundle extra) {
		context = _context;
		AddToContact(jsonContact);
	}

	private Contact parseJson(String jsonToParse) throws JSONException, UnsupportedEncodingException {

		// The string is URL-decoded as UTF-8 and then every backslash is removed before parsing,
		// so a decoded {\"a\":\"b\"} becomes {"a":"b"}.
		JSONObject json = new JSONObject(URLDecoder.decode(jsonToParse, "UTF-8").replace("\\", ""));

		Contact contactToReturn = new Contact();
		// A missing key makes getString throw JSONException, which aborts the whole action.
		// Android's JSONObject returns a JSON null as the text "null".
		contactToReturn.firstName = json.getString("firstName");
		contactToReturn.lastName = json.getString("lastName");
		contactToReturn.title = json.getString("title");
		contactToReturn.company = json.getString("company");
		contactToReturn.email = json.getString("email");
		contactToReturn.phone = json.getString("phone");
		contactToReturn.city = json.getString("city");
		contactToReturn.state = json.getString("state");
		contactToReturn.country = json.getString("country");

		return contactToReturn;
	}

	private void AddToContact(String jsonContact) {
		try {

			Contact contact = parseJson(jsonContact);
			Intent intent = buildAddContactIntent(contact);
			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent buildAddContactIntent(Contact contact) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		putContactValue(intent, ContactsContract.Intents.Insert.EMAIL, contact.email);
		putContactValue(intent, ContactsContract.Intents.Insert.NAME, contact.getName());
		putContactValue(intent, ContactsContract.Intents.Insert.PHONE, contact.phone);
		putContactValue(intent, ContactsContract.Intents.Insert.COMPANY, contact.company);
		putContactValue(intent, ContactsContract.Intents.Insert.JOB_TITLE, contact.title);
		putContactValue(intent, ContactsContract.Intents.Insert.POSTAL, contact.getAddress());
		putContactValue(intent, ContactsContract.Intents.Insert.NOTES, getApplicationShortName());
		return intent;
	}

	private void putContactValue(Intent intent, String tag, String value) {
		// A field whose value is the text "null", which is what getString gives for JSON null, is
		// left out of the intent rather than stored as that word.
		if ( !value.equals("null") ) {
			intent.putExtra(tag, value);
		}
	}

	private String getApplicationShortName() {
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_edition);
		Cursor cursor = query.execForCursor();
		try {
			// Only the first row's "shortname" is read, and the finally block closes the cursor
			// even if reading throws.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex("shortname");
			return cursor.getString(columnIndex);
		} finally {
			cursor.close();
		}
	}

	private class Contact {
		String firstName;
		String lastName;
		String title;
		String company;
		String email;
		String phone;
		String city;
		String state;
		String country;

		public String getName() {
			// firstName "Ann" and lastName "Lee" give "Lee, Ann".
			return lastName + ", " + firstName;
		}

		public String getAddress() {
			// Joins the non-empty parts with ", ": city "", state "CA" and country "US" give "CA,
			// US", and three empty parts give "".
			String address = "";
			if ( !city.isEmpty() ) {
				address = address.concat(city);
			}
			if ( !state.isEmpty() ) {
				address = address.concat((address.isEmpty() ? "" : ", ") + state);
			}
			if ( !country.isEmpty() ) {
				address = address.concat((address.isEmpty() ? "" : ", ") + country);
			}

			return address;
		}
	}
}
