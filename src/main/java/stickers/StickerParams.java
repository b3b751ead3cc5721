/*
 * Fields are package-private so ImageSticker.load reads them directly, while the setters fill them
 * from other packages. x and y become the starting translation, and width and height the layout
 * size.
 */
package stickers;

/** Where and what an ImageSticker shows: its box (px), rotation and drawable. */
public class StickerParams {
    float x, y, rotation;
    int width, height, resId;
    String type;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
