/* Stand-in for the study server client library's ODM TranslatedText: a text and its language (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

public class TranslatedText {
    private final String lang;
    private final String value;

    public TranslatedText(String lang, String value) {
        this.lang = lang;
        this.value = value;
    }

    public String getLang() {
        return lang;
    }

    public String getValue() {
        return value;
    }
}
