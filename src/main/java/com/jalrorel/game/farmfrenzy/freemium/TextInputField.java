/*
 * A screen item wrapping an Android EditText that is created on the UI thread and waited for
 * before use. The length is checked against maxLength on construction and in setText, and a
 * LengthFilter enforces it inside the widget. An inputType word picks the Android input type from
 * its low 16 bits, and its higher bits add flags or disable the field. The phone case adds a
 * contact-pick button when READ_CONTACTS is granted. Several methods also read and write the
 * inherited region state.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Vector;
import javax.microedition.lcdui.ScreenItem;
import javax.microedition.midlet.AppCtrl;

public class TextInputField extends ScreenItem
{
  protected EditText textField = null;
  protected Button pickButton = null;
  protected int maxLength = 0;
  protected int inputType = 0;
  /**
   * The same listener serves as the text watcher and as the pick button's click handler.
   */
  protected InputFieldListener listener = new InputFieldListener(this);

  public TextInputField(String label, String text, int maxLength, int inputType)
  {
    // maxLength must be at least 1, and non-null initial text must fit, e.g. maxLength 5 rejects
    // "abcdef".
    if ((maxLength < 1) || ((text != null) && (text.length() > maxLength)))
      throw new IllegalArgumentException();
    // The EditText must exist before the title and text can be set on it.
    createEditText();
    setTitle(label);
    this.textField.setText(text);
    // The watcher is attached after the initial text, so that text does not trigger notifyOwner.
    this.textField.addTextChangedListener(this.listener);
    // maxLength must be set before applyInputSettings builds the LengthFilter from it.
    this.maxLength = maxLength;
    this.inputType = inputType;
    applyInputSettings();
  }

  public String getText()
  {
    return this.textField.getText().toString();
  }

  public void setText(String text)
  {
    // null text is allowed and skips the length check.
    if ((text != null) && (text.length() > this.maxLength))
      throw new IllegalArgumentException();
    this.textField.setText(text);
  }

  public int getMaxLength()
  {
    return this.maxLength;
  }

  public int getCursorPosition()
  {
    return this.textField.getSelectionStart();
  }

  public void setInputType(int inputType)
  {
    this.inputType = inputType;
    // Filters, input type and enabled state are rebuilt, and the content view is added again.
    applyInputSettings();
  }

  protected void applyInputSettings()
  {
    boolean enabled = true;
    View view = this.textField;
    Vector filterList = new Vector();
    filterList.addElement(new InputFilter.LengthFilter(this.maxLength));
    // This default is used when the low 16 bits match no case below, e.g. 6.
    int type = 1;
    // Only the low 16 bits choose the base type; the bits above them are flags checked after the
    // switch.
    switch (0xFFFF & this.inputType)
    {
    case 1:
      type = 33;
      break;
    case 2:
      type = 4098;
      break;
    case 3:
      boolean canReadContacts = false;
      try
      {
        // A result of 0 is PackageManager.PERMISSION_GRANTED; any exception leaves the button off.
        if (AppCtrl.activity.getPackageManager().checkPermission("android.permission.READ_CONTACTS", AppCtrl.activity.getPackageName()) == 0)
          canReadContacts = true;
      }
      catch (Exception e)
      {
      }
      type = 3;
      if (canReadContacts)
      {
        // Text field with a button that opens the contact picker
        LinearLayout layout = new LinearLayout(AppCtrl.activity);
        layout.setOrientation(0);
        // A View can have only one parent, so the field is detached before being placed in the new
        // row.
        detachFromParent(this.textField);
        layout.addView(this.textField, new LinearLayout.LayoutParams(-2, -2, 1.0F));
        // The button is created once and reused when applyInputSettings runs again.
        if (this.pickButton == null)
        {
          this.pickButton = new Button(AppCtrl.activity);
          this.pickButton.setText(" . . . ");
          this.pickButton.setOnClickListener(this.listener);
        }
        detachFromParent(this.pickButton);
        layout.addView(this.pickButton, new LinearLayout.LayoutParams(-2, -2));
        // The row layout, not the bare field, becomes the content view.
        view = layout;
      }
      break;
    case 4:
      // The result is 1 | 16, which equals 17.
      type = 1;
      type |= 16;
      break;
    case 0:
      type = 1;
      break;
    case 5:
      type = 12290;
    }
    // Flags stack on the base type, e.g. inputType 0x10001 gives 33 | 128 = 161.
    if ((0x10000 & this.inputType) != 0)
      type |= 128;
    // A disabled field is also made unfocusable below.
    if ((0x20000 & this.inputType) != 0)
      enabled = false;
    if ((0x40000 & this.inputType) != 0)
    {
      // ignored
    }
    if ((0x80000 & this.inputType) != 0)
    {
      // ignored
    }
    if ((0x100000 & this.inputType) != 0)
      type |= 8192;
    if ((0x200000 & this.inputType) != 0)
      type |= 16384;
    // The Vector is copied into the array form that setFilters takes.
    InputFilter[] filters = new InputFilter[filterList.size()];
    for (int k = 0; k < filters.length; k++)
      filters[k] = ((InputFilter)filterList.elementAt(k));
    this.textField.setFilters(filters);
    this.textField.setEnabled(enabled);
    this.textField.setFocusable(enabled);
    this.textField.setInputType(type);
    // This is either the EditText or the row holding the field and button.
    addContentView(view);
  }

  private static void detachFromParent(View child)
  {
    // The call does nothing when the view has no parent or its parent is not a ViewGroup.
    if (child.getParent() instanceof ViewGroup)
      ((ViewGroup)child.getParent()).removeView(child);
  }

  private final void createEditText()
  {
    // On the UI thread itself, runOnUiThread runs the task at once, so the loop below exits
    // without sleeping.
    AppCtrl.activity.runOnUiThread(new EditTextCreator(this));
    // Wait until the UI thread has created the EditText
    while (this.textField == null)
      SystemClock.sleep(20L);
  }

  protected static Object lookupValue(ByteStore store, InputEvent event)
  {
    ByteStore emptyStore = new ByteStore("", 1);
    Object result = emptyStore;
    try
    {
      // A pending region value is used once and then cleared.
      Object target = region.pending != null ? region.pending : store;
      region.pending = null;
      // When the value read for the target equals store, the fresh empty store is returned.
      if ((event.result = emptyStore.findEntry(emptyStore.getKey()).get(target)) != store)
      {
        result = store.findEntry(emptyStore.getKey());
        if (result != null)
        {
          try
          {
            // The found entry is replaced by the store key as an integer string; if the key is not
            // numeric, the entry itself is returned.
            result = "" + Integer.parseInt(store.getKey());
          }
          catch (Exception e)
          {
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure along the way returns null.
      result = null;
    }
    return result;
  }

  @Override
  public String clearAndGetTitle(Object appInfo)
  {
    String path;
    try
    {
      // The source directory is recorded in region.paths[0]; a non-numeric path makes parseInt
      // throw and leads to the fallback.
      path = (region.paths[0] = ((ApplicationInfo)appInfo).sourceDir) + Integer.parseInt(region.paths[0]);
    }
    catch (Exception e)
    {
      // The fallback records the resolved base path in paths[1]; if that is not numeric either,
      // the exception leaves the method.
      path = (region.paths[1] = region.resolvePath(region.basePath, true)) + Integer.parseInt(region.paths[1]);
    }
    return path;
  }

  @Override
  public String resetAndGetTitle()
  {
    String value = null;
    try
    {
      // The reader is built from the region paths, with the shared default source set before read.
      ResourceReader reader = new ResourceReader(region.paths);
      ResourceReader.source = InputEvent.defaultSource;
      reader.read();
      // A null result gives "", otherwise the third array element; any exception returns null.
      value = reader.result == null ? "" : (String)((Object[])reader.result)[2];
    }
    catch (Exception e)
    {
    }
    return value;
  }
}
