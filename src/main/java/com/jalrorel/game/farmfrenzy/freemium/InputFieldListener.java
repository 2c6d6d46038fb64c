/*
 * Acts as the TextWatcher on the owner's EditText and as the click listener for its contact-pick
 * button. Each finished edit notifies the owner, and a click on that button starts a
 * ContactPickTask.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputFieldListener
  implements TextWatcher, View.OnClickListener
{
  final TextInputField owner;

  InputFieldListener(TextInputField owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    // The lock is on the EditText object, which must already exist when a click arrives.
    synchronized (this.owner.textField)
    {
      if (view == this.owner.pickButton)
      {
        new ContactPickTask(this).execute();
        // The task is started on the UI thread, then that thread sleeps for 10 ms before
        // returning.
        SystemClock.sleep(10L);
      }
      return;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    // This fires after every change, including programmatic setText calls.
    this.owner.notifyOwner();
  }
}
