/*
 * Gson-mapped backend reply carrying a numeric response code and a detail text, which toException
 * turns into a typed backend exception or null.
 */
package com.zaltator;

import com.google.gson.annotations.SerializedName;

class BackendResponse {

    @SerializedName("response_code")
    protected int responseCode;
    @SerializedName("response_details")
    protected String responseDetails;

    private static final int SUCCESS_CODE = 0;
    private static final int INVALID_TOKEN_CODE = 6;
    private static final int USER_NOT_EXIST_CODE = 5;

    private int getResponseCode() {
        return responseCode;
    }

    private String getResponseDetails() {
        return responseDetails;
    }

    /**
     * Only codes 5 and 6 yield an exception, and the lower-cased detail text picks the subtype by
     * substring. For example, code 6 with "Token is invalid" gives InvalidTokenException. Any
     * other code, including 0, returns null. With code 5 or 6 a null responseDetails throws
     * NullPointerException.
     */
    public BackendErrors.GenericBackendException toException() {
        if ((responseCode == USER_NOT_EXIST_CODE) || (responseCode == INVALID_TOKEN_CODE)) {
            if (responseDetails.toLowerCase().contains("user unique id does not exist")) {
                return new BackendErrors.UserNotExistException(responseDetails);
            }
            else if (responseDetails.toLowerCase().contains("token is invalid")) {
                return new BackendErrors.InvalidTokenException(responseDetails);
            }
            else {
                return new BackendErrors.GenericBackendException(responseDetails);
            }
        }
        return null;
    }

}
