package com.telbevio.sdk;

/**
 * The languages the SDK has packs for
 */
public class LanguagesResponse extends ApiResponse {
    private CategoryCollection<Language> languages = new CategoryCollection<Language>();

    public CategoryCollection<Language> getLanguages() {
        return languages;
    }
}
