/*
 * Callback that gets the asset name of a font picked on a font page.
 */
package app.editor;

public interface OnFontSelectedListener {
    void onFontSelected(String name);
}
