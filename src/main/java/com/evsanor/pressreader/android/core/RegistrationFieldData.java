/*
 * Describes one registration or payment form field: its view id, an error code, whether it must be
 * non-empty, and the XML entry name its value goes under. readFieldValue reads the widget found
 * under that id and turns it into a string, depending on the widget type.
 */
package com.evsanor.pressreader.android.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsanor.pressreader.android.R;

public class RegistrationFieldData
{
	private String mXmlEntryName;
	private int mId;
	private int mErrorCode;
	private boolean mNotEmpty;
	private String mXmlEntryValue;

	public RegistrationFieldData(int id
			, int errorCode
			, boolean notEmpty
			, String xmlEntryName)
	{
		mId = id;
		mErrorCode = errorCode;
		mNotEmpty = notEmpty;
		mXmlEntryName = xmlEntryName;
	}

	public int getId()
	{
		return mId;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public boolean isNotEmpty()
	{
		return mNotEmpty;
	}

	public String getXmlEntryName()
	{
		return mXmlEntryName;
	}

	public String readFieldValue(View v)
	{
		// If no view has this id, none of the instanceof checks match and the result stays null.
		View view = v.findViewById(mId);
		String result = null;

		if (view instanceof EditText)
		{
			// The confirm-password field returns null and is never read as a value.
			if (mId != R.id.user_confrim_pwd)
			{
				result = ((EditText)view).getText().toString();
			}
		}
		else if (view instanceof Spinner)
		{
			if (mId == R.id.payment_credit_card_country)
			{
				// Gives "shown name;ISO code", taking the code from R.array.country_iso at the
				// same position as the selection.
				result = new StringBuilder(
						String.valueOf((String)((Spinner)view).getSelectedItem())).append(";")
						.append(v.getResources().getStringArray(R.array.country_iso)[((Spinner) view).getSelectedItemPosition()])
						.toString();
			}
			else if (mId == R.id.payment_credit_card_expire_month)
			{
				// Item ids start at 0, so the first month entry yields "1".
				result = String.valueOf((int) ((Spinner)view).getSelectedItemId() + 1);
			}
			else
			{
				result = ((Spinner)view).getSelectedItem().toString();
			}
		}
		else if (view instanceof CheckBox)
		{
			// Yields "true" or "false".
			result = String.valueOf(((CheckBox)view).isChecked());
		}

		return result;
	}

	public void setXmlEntryValue(String xmlEntryValue)
	{
		this.mXmlEntryValue = xmlEntryValue;
	}

	public String getXmlEntryValue()
	{
		return mXmlEntryValue;
	}
}
