/*
 * Runs on the UI thread to create the owner's EditText, which createEditText polls for until the
 * field is non-null.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.widget.EditText;
import javax.microedition.midlet.AppCtrl;

class EditTextCreator
  implements Runnable
{
  final TextInputField owner;

  EditTextCreator(TextInputField owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.textField = new EditText(AppCtrl.activity);
  }
}
