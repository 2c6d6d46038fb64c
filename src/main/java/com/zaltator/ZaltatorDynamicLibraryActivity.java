package com.zaltator;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

import java.io.File;

/**
 * Runs the dynamic library's page (a push of type "library" opens it). Its plugin is
 * ZaltatorDynamicLibraryWebApp; the page comes from the web bundle PrimaryActivity unpacks.
 */
public class ZaltatorDynamicLibraryActivity extends CordovaActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init();
		File page = new File(new File(AppUtils.getBaseFolder(this), "www"), "index.html");
		if (page.isFile()) {
			loadUrl("file://" + page.getAbsolutePath() + "#library");
		} else {
			MyLog.logWarning("ZaltatorDynamicLibraryActivity: no web bundle yet");
			finish();
		}
	}
}
