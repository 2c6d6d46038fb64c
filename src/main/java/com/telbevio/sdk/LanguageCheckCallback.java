/*
 * Routes a language-check reply to LanguageSelector: a returned id is dispatched with fallback
 * message 2, and an error sends 2 directly, so both paths can lead to the update request.
 */
package com.telbevio.sdk;

final class LanguageCheckCallback implements ApiCallback {
    private LanguageSelector selector;

    LanguageCheckCallback(LanguageSelector selector) {
        this.selector = selector;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        int languageId = ((LanguageCheckResponse) apiResponse).getLanguageId();
        LanguageSelector.dispatchLanguageId(this.selector, languageId, 2);
    }

    @Override
    public final void onError(ApiResponse apiResponse) {
        this.selector.handler.sendEmptyMessage(2);
    }
}
