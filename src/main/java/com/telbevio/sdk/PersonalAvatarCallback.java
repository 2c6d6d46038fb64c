/*
 * Runs after a Boolean result. On true, it loads the image at the given Uri scaled to 110 by 110,
 * compresses it to JPEG, Base64-encodes the bytes, and sends them with the "jpg" type through the
 * SDK's signUp, whose reply goes to PersonalAvatarUploadListener. Any failure in these steps shows
 * the photo-not-found toast.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.telbevio.sdk.activity.PersonalActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

public final class PersonalAvatarCallback implements ResultCallback
{
	final PersonalActivity activity;
	private final Uri uri;
	
	public PersonalAvatarCallback(PersonalActivity personalactivity, Uri uri)
	{
		activity = personalactivity;
		this.uri = uri;
	}
	
	public final void onResult(Object obj)
	{
		// A false result ends the call without any upload.
		if(((Boolean)obj).booleanValue() == true) {
			try {
				Bitmap bitmap = PersonalActivity.loadScaledBitmap(activity, uri, 110, 110);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				// Recycled once the JPEG bytes are in the stream, since only the bytes are needed
				// for the upload.
				bitmap.recycle();
				byte data[] = bos.toByteArray();
				bos.close();
				
				// Base64.DEFAULT wraps the encoded text with line breaks every 76 characters.
				String encoded = Base64.encodeToString(data, Base64.DEFAULT);
				ZeeSdk sdk = ZeeSdk.getInstance();
				sdk.signUp("jpg", encoded, new PersonalAvatarUploadListener(this));
			} catch(FileNotFoundException e) {	
    			Context context = PersonalActivity.getActivityContext(activity);
    			String s = ResourceHelper.getString(context, "toast_foto_not_found");
        		Toast toast = Toast.makeText(activity.getApplicationContext(), s, Toast.LENGTH_LONG);
        		toast.show();	
			} catch(Exception e) {	
    			Context context = PersonalActivity.getActivityContext(activity);
    			String s = ResourceHelper.getString(context, "toast_foto_not_found");
        		Toast toast = Toast.makeText(activity.getApplicationContext(), s, Toast.LENGTH_LONG);
        		toast.show();	
			}
		}
	}
}
