/*
 * Prepares an e-mail intent for an ad report. It sets the subject and a text body with the ad
 * unit, type, clickthrough URL and creative id. When a screenshot can be taken, it saves it as a
 * PNG and adds the file's Uri to attachments.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * An ad report by e-mail: a screenshot of the ad view and its configuration as attachments
 */
public final class DataStream {
    final Intent intent;
    final ArrayList<Uri> attachments = new ArrayList<Uri>();
    final Context context;

    public DataStream(Context context, View view, AdConfig adConfig) {
        this.context = context;
        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Ad report");
        StringBuilder body = new StringBuilder();
        // Without a config the body is an empty string.
        if (adConfig != null) {
            body.append("ad unit: ").append(adConfig.getAdUnitId())
                .append("\nad type: ").append(adConfig.getAdType())
                .append("\nclickthrough: ").append(adConfig.getClickthroughUrl())
                .append("\ncreative: ").append(adConfig.getDspCreativeId());
        }
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        // A view that is not laid out yet has zero size, so no screenshot is tried.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            try {
                // The root view is drawn, so the shot covers the whole window, not just the ad
                // view.
                View root = view.getRootView();
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new android.graphics.Canvas(shot));
                // The same file name is used each time, so a new report overwrites the last
                // screenshot.
                File file = new File(context.getExternalCacheDir(), "ad_report.png");
                FileOutputStream out = new FileOutputStream(file);
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                attachments.add(Uri.fromFile(file));
            } catch (Exception e) {
                // the report goes without a screenshot
            }
        }
    }
}
