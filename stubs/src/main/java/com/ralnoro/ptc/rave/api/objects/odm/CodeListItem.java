/* Stand-in for the study server client library's ODM CodeListItem: a coded value and its decodes (not the real library). */
package com.ralnoro.ptc.rave.api.objects.odm;

import java.util.ArrayList;
import java.util.List;

public class CodeListItem {
    private final String codedValue;
    private final List<TranslatedText> decodedValues = new ArrayList<TranslatedText>();

    public CodeListItem(String codedValue) {
        this.codedValue = codedValue;
    }

    public String getCodedValue() {
        return codedValue;
    }

    public List<TranslatedText> getDecodedValues() {
        return decodedValues;
    }
}
