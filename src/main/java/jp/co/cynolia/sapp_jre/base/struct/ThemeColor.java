/*
 * Describes one theme colour by code, name, label and hex text, and turns the hex text into an
 * Android colour int.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import android.graphics.Color;

public class ThemeColor {
    private String colorHex;
    private String code;
    private String label;
    private String name;

    public String getColorHex() {
        return this.colorHex;
    }

    public String getLabel() {
        return this.label;
    }

    public int getColor() {
        // Adds the '#' itself, so colorHex must be six or eight hex digits without it; for example
        // FF0000 gives 0xFFFF0000, while anything else, including null, makes parseColor throw
        // IllegalArgumentException.
        return Color.parseColor("#" + this.colorHex);
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
