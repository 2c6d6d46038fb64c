/*
 * Routes a language-update reply to LanguageSelector: a returned id is dispatched with fallback
 * message 3, and an error sends 3, so the selector quits without loading unless an id other than 1
 * came back.
 */
package com.telbevio.sdk;

final class LanguageUpdateCallback implements ApiCallback {
    private LanguageSelector selector;

    LanguageUpdateCallback(LanguageSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        int languageId = ((LanguageUpdateResponse) apiResponse).getLanguageId();
        LanguageSelector.dispatchLanguageId(this.selector, languageId, 3);
    }

    @Override
    public final void onError(ApiResponse apiResponse) {
        this.selector.handler.sendEmptyMessage(3);
    }
}
