/*
 * Builds a JSON array describing the activity's contacts and sends it as an OK plugin result on
 * the web app's stored callback. For each ContactItem it looks up a display name from the phone
 * number, then a photo URI from that name through the content resolver. It records the name,
 * phone, photo URI and Zaltator ID.
 */
package com.zaltator;

import android.net.Uri;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetAssociatedContactsTask implements Runnable {

    final ZaltatorWebApp webApp;
    final PrimaryActivity activity;

    GetAssociatedContactsTask(ZaltatorWebApp webApp, PrimaryActivity activity) {
        this.webApp = webApp;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            List<ContactItem> contacts = activity.contacts;
            JSONArray jArray = new JSONArray();
            // An empty contacts list yields an empty array, which is still sent as OK.
            for (ContactItem contact : contacts) {
                JSONObject jObj = new JSONObject();
                String contactPhone = contact.getPhone();
                // The photo lookup below takes the resolved name, not the phone, so a failed name
                // lookup also affects the photo.
                String contactName = ContactItem.lookupContactName(activity.getContentResolver(), contactPhone);
                Uri contactPhotoUri = ContactItem.lookupPhotoUri(activity.getContentResolver(), contactName);
                // When no photo is found the value is null, and org.json's put with a null value
                // leaves the contactPhotoUri key out.
                String contactPhotoUriString = (contactPhotoUri == null) ? null : contactPhotoUri.toString();
                jObj.put("contactName", contactName);
                jObj.put("contactPhone", contactPhone);
                jObj.put("contactPhotoUri", contactPhotoUriString);
                jObj.put("contactZaltatorId", contact.getZaltatorId());
                jArray.put(jObj);
            }
            webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jArray));
        }
        catch (JSONException e) {
            MyLog.logError("ZaltatorWebApp: getAssociatedParents error", e);
            webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }

}
