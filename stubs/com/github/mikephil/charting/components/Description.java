// Stand-in for MPAndroidChart's Description (not served by any registry): a text in the chart's
// bottom right corner, drawn while enabled and not empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
    }
}
