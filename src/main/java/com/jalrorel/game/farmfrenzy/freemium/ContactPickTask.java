/*
 * An AsyncTask that opens the contact picker from a background thread, reads the "number" column
 * of the chosen row, and puts it into the owning field's EditText on the UI thread.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Contacts;
import javax.microedition.midlet.AppCtrl;

class ContactPickTask extends AsyncTask
{
  final InputFieldListener owner;

  ContactPickTask(InputFieldListener owner)
  {
    this.owner = owner;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    String number = null;
    try
    {
      Intent result = AppCtrl.startActivityForResultSync(new Intent("android.intent.action.PICK", Contacts.Phones.CONTENT_URI));
      // A null Intent means no contact came back, so number stays null.
      if (result != null)
      {
        Cursor cursor = AppCtrl.activity.getContentResolver().query(result.getData(), null, null, null, null);
        // A null cursor or one with no rows yields null instead of reading a column.
        number = (cursor != null) && (cursor.moveToFirst()) ? cursor.getString(cursor.getColumnIndex("number")) : null;
        if (cursor != null)
          cursor.close();
      }
      else
      {
        number = null;
      }
    }
    catch (Exception e)
    {
      // After an exception, number keeps whatever it held, null unless the column read had already
      // succeeded.
      e.printStackTrace();
    }
    return number;
  }

  @Override
  protected void onPostExecute(Object result)
  {
    // A null result leaves the field's current text untouched.
    if (result != null)
    {
      try
      {
        // The text is written to the EditText itself, so the registered TextWatcher fires and
        // notifies the owner.
        this.owner.owner.textField.setText((String)result);
      }
      catch (Exception e)
      {
      }
    }
  }
}
