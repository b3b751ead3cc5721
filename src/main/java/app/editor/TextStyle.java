/*
 * Mutable value holder for one text item's styling: placement, rotation, font, content, size,
 * color, stroke, scale, shadow and alpha. Getters and setters pass values through with no checks
 * or clamping, so callers are responsible for ranges. Defaults are set on the fields, so a new
 * instance is black, fully opaque and at 100 percent scale.
 */
package app.editor;

import android.graphics.Color;

public class TextStyle {

    /**
     * Offsets start at 0; rotation and textSize have no initializer and so start at 0 too.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float rotation;
    /**
     * Starts empty rather than null, so callers can read fontName and content without a null check
     * until a setter passes null.
     */
    private String fontName = "";
    private String content = "";
    private int textSize;
    private int textColor = Color.BLACK;
    private int strokeWidth;
    /**
     * Scale as a whole percentage, where 100 is the starting value.
     */
    private int scalePercent = 100;
    /**
     * All three shadow values start at 0.
     */
    private int shadowX = 0, shadowY = 0, shadowRadius = 0;
    /**
     * 255 is the upper end of an 8-bit alpha, the opaque default.
     */
    private int alpha = 255;

    /**
     * Stored as a string whose default is "0", not an empty string.
     */
    private String extraText = "0";

    public int getAlpha() {
        return alpha;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getFontName() {
        return fontName;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getRotation() {
        return rotation;
    }

    public int getShadowY() {
        return shadowY;
    }

    public int getShadowX() {
        return shadowX;
    }

    public String getContent() {
        return content;
    }

    public int getScalePercent() {
        return scalePercent;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * No range check; values outside 0 to 255 are stored as given.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScalePercent(int scalePercent) {
        this.scalePercent = scalePercent;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

}
