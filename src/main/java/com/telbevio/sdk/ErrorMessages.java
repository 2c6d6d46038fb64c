/*
 * Turns numeric error codes into user-facing text. A server-supplied message wins; otherwise the
 * code maps to a string resource name resolved through ResourceHelper. showError then shows the
 * result as a short Toast for every code except three.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

public final class ErrorMessages {
    private static final SparseArray<String> errorKeys;

    static {
        errorKeys = new SparseArray<String>();
        errorKeys.append(-256, "zee_http_invalid_response");
        errorKeys.append(-257, "zee_malformed_url");
        errorKeys.append(-258, "zee_io_error");
        errorKeys.append(-259, "zee_json_error");
        errorKeys.append(-260, "zee_connection_problem");
        errorKeys.append(-261, "zee_wrong_password");
        errorKeys.append(-262, "zee_wrong_auth");
        errorKeys.append(-268435477, "zee_wrong_email");
        errorKeys.append(-268435479, "zee_wrong_game");
    }

    public static String getErrorMessage(int errorCode, String serverMessage, Context context) {
        if (serverMessage == null) {
            // For example, code -259 with no server message gives the key zee_json_error, and a
            // code absent from the table falls back to zee_code_unknown.
            String key = errorKeys.get(errorCode);
            if (key == null) {
                key = "zee_code_unknown";
            }
            int id = ResourceHelper.getIdentifier(context, "string", key);
            return context.getString(id);
        } else {
            return serverMessage;
        }
    }

    public static void showError(int errorCode, String serverMessage, Context context) {
        // Codes 4097, 4098 and -256 produce no Toast at all, even when a server message is given.
        boolean skippedCode = (errorCode == 4097) || (errorCode == 4098);
        boolean invalidResponse = (errorCode == -256);
        if (!skippedCode && !invalidResponse) {
            Toast.makeText(context, getErrorMessage(errorCode, serverMessage, context), Toast.LENGTH_SHORT).show();
        }
    }
}
