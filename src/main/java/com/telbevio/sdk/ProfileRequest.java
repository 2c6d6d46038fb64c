/*
 * A base for profile requests whose setters each write one field into the inherited params under a
 * short key. A JSONException is only printed, leaving that field unset, and isValid always reports
 * true.
 */
package com.telbevio.sdk;

import org.json.JSONException;

public abstract class ProfileRequest extends ApiRequest2 {

	@Override
	public boolean isValid() {
		return true;
	}

	public final void setId(String id)
	{
		try {
			params.put("i", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void setOffset(int offset)
	{
		try {
			params.put("o", offset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void setCount(int count)
	{
		try {
			params.put("c", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void setName(String name)
	{
		try {
			params.put("n", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void setSurname(String surname)
	{
		try {
			params.put("s", surname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void setPhone(String phone)
	{
		try {
			params.put("ph", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the enum's ordinal, so female is 0, male 1 and other 2; reordering Gender changes the
	 * codes that are sent.
	 */
	public final void setGender(Gender gender)
	{
		setGenderCode(gender.ordinal());
	}

	public final void setGenderCode(int genderCode)
	{
		try {
			params.put("g", genderCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void setDate(DateInfo date)
	{
		// A null date leaves any earlier "b" value untouched.
		if (date != null)
		{
			try {
				params.put("b", date.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void setFlag(boolean flag)
	{
		try {
			params.put("f", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
