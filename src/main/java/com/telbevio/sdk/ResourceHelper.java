/*
 * Gathers static helpers used across the SDK. Resources are looked up by name in the host app's
 * package, and streams are copied or read as UTF-8. Dialogs are built and shown, links are opened
 * only when some activity can take them, and ad-server headers are read as text or numbers. The
 * inflater factory ties the framework's view classes to the language pack: it replaces a
 * TextView's android:text with the localized string from ResourcesCache for LocaleLoader's current
 * version.
 */
package com.telbevio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * The SDK looks its resources up by name, since it ships inside the app's package; helpers for
 * that, for files, dialogs and links.
 */
public final class ResourceHelper {
    /**
     * The namespace used to read android:text from a layout's attributes.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Packages tried in order when a layout names a view without a package. For example,
     * "TextView" becomes android.widget.TextView.
     */
    private static final String[] VIEW_PACKAGES = {"android.widget.", "android.view.", "android.webkit."};

    private ResourceHelper() {
    }

    /**
     * Returns 0 when no resource of that type and name exists in the host app's package, so
     * callers must check the id before using it.
     */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A view id by name.
     */
    public static int getIdentifier(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    public static String getString(Context context, String name) {
        // A missing name gives id 0, and getString(0) throws Resources.NotFoundException.
        return context.getString(getIdentifier(context, "string", name));
    }

    /**
     * Closes both streams even when the copy fails, so the caller hands over ownership of in and
     * out.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            IOUtils.copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The file a raw resource (a font) is copied to at start-up.
     */
    public static File getRawResourceFile(Context context, String name) {
        // Resolves inside the app's private files directory; for example, "font.ttf" gives
        // filesDir/font.ttf. The file is not checked for existence.
        return new File(context.getFilesDir(), name);
    }

    public static String getFontPath(Context context, String name) {
        return getRawResourceFile(context, name).getPath();
    }

    public static String streamToString(InputStream in) throws IOException {
        return IOUtils.toString(in, "UTF-8");
    }

    /**
     * Compares with Build.VERSION.SDK_INT; for example, asking for 11 is true on a device running
     * API 14.
     */
    public static boolean isApiLevelAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // True when at least one activity resolves the intent. openLink relies on this to avoid
        // starting an activity nobody can handle.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until it reaches an Activity. An application or service
        // context ends the loop and yields null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the link open from a non-activity context, such as the one
        // startRegistration uses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle the URL, nothing happens and no error is reported.
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * A dialog with the SDK's text for the response's error.
     */
    public static AlertDialog buildErrorDialog(Context context, ApiResponse response) {
        // The message text comes from ErrorMessages, built from the response's code and message.
        // OK has no listener, so it just dismisses.
        return new AlertDialog.Builder(context)
                .setMessage(ErrorMessages.getErrorMessage(response.getErrorCode(), response.getErrorMessage(), context))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static void handleError(Activity activity, ApiResponse response) {
        ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), activity);
    }

    /**
     * Looks the method up in the class and its superclasses, whatever its access.
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // Walks from the given class up to Object. The first declaration found wins, so a
        // subclass's method hides the superclass's.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                // setAccessible lets private and protected methods be invoked.
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        // Reached only when no class in the chain declares the method with these parameter types.
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    /**
     * A factory that creates the framework's views and gives text views the language pack's
     * text for their android:text string.
     */
    public static LayoutInflater.Factory createInflaterFactory(final Context context) {
        return new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
                View view = null;
                LayoutInflater inflater = LayoutInflater.from(viewContext);
                // A name with a dot is a custom or fully qualified view. Returning null lets the
                // inflater create it by its default path.
                if (name.indexOf('.') >= 0) {
                    return null;
                }
                for (String prefix : VIEW_PACKAGES) {
                    try {
                        // createView throws ClassNotFoundException when the class is not in this
                        // package, so the loop moves on. A name found in none of the three
                        // packages leaves view null, and the default inflater takes over.
                        view = inflater.createView(name, prefix, attrs);
                        break;
                    } catch (ClassNotFoundException e) {
                        // try the next package
                    } catch (InflateException e) {
                        // Any other failure to build the view also falls back to the inflater's
                        // default creation.
                        return null;
                    }
                }
                if (view instanceof TextView) {
                    // Only a resource reference such as @string/title gives a nonzero id. Literal
                    // text gives 0 and is left as inflated.
                    int textId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
                    // The id is looked up in the localized resources for the current pack version,
                    // so a pack change shows on the next inflation.
                    if (textId != 0) {
                        ((TextView) view).setText(ResourcesCache.getInstance().getLocalizedResources(
                                context.getResources(), LocaleLoader.getInstance().getVersion()).getText(textId));
                    }
                }
                return view;
            }
        };
    }

    // --- dialogs, registration and ad HTTP helpers (the screens and the ad layer call these) ---

    public static AlertDialog showConfirmDialog(Context context, String title, String message, ValueCallback callback) {
        // Shows the dialog before returning it. Yes and no each go through their own listener, and
        // both listeners wrap the same callback.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogPositiveListener(callback))
                .setNegativeButton(android.R.string.no, new DialogNegativeListener(callback))
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showSingleChoiceDialog(Context context, int titleRes, String[] items, int checked,
            ResultCallback callback) {
        // Cancel only dismisses the dialog; a choice reaches the callback through
        // DialogItemClickListener.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titleRes)
                .setSingleChoiceItems(items, checked, new DialogItemClickListener(callback))
                .setNegativeButton(android.R.string.cancel, new DismissClickListener())
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showListDialog(Context context, int titleRes, String[] items, int checked,
            ValueCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titleRes)
                .setItems(items, new DialogItemClickListener(callback))
                .create();
        dialog.show();
        return dialog;
    }

    /** Opens the server's registration page (called from a worker thread). */
    public static void startRegistration(final Context context) {
        // Posts to the main looper because openLink starts an activity and the caller runs on a
        // worker thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // "register" is appended to the base URL with no separator added.
                openLink(context, RequestManager.getBaseUrl() + "register");
            }
        });
    }

    public static String getHeader(org.apache.http.HttpResponse response, ResponseHeader header) {
        // Only the first header with that name is used, and the result is null when the header is
        // absent.
        org.apache.http.Header h = response.getFirstHeader(header.getKey());
        return h == null ? null : h.getValue();
    }

    public static Integer getIntegerHeader(org.apache.http.HttpResponse response, ResponseHeader header) {
        try {
            // Trims whitespace before parsing, so " 30 " gives 30. A missing header or a
            // non-number such as "30s" lands in the catch and returns null.
            return Integer.valueOf(getHeader(response, header).trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static int getIntHeader(org.apache.http.HttpResponse response, ResponseHeader header, int defaultValue) {
        Integer value = getIntegerHeader(response, header);
        // Falls back to defaultValue for a missing or unparsable header; for example, an absent
        // X-Refreshtime with default 60 gives 60.
        return value == null ? defaultValue : value.intValue();
    }

    /** Whether the app may write external storage: the ad server's device status. */
    public static String getDeviceStatus(Context context) {
        int granted = context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sent as the string "1" when the permission is granted and "0" otherwise.
        return granted == android.content.pm.PackageManager.PERMISSION_GRANTED ? "1" : "0";
    }

    public static void shutdownHttpClient(org.apache.http.client.HttpClient client) {
        // Shutting down the connection manager closes its connections. A null client or a null
        // manager is ignored.
        if (client != null && client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
        }
    }

    /** Told by AdIdFetcher when the advertising id look-up has ended. */
    void onFetchFinished() {
    }
}
