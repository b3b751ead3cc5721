/*
 * Carries a crop between screens as a Parcelable: the image Uri plus the four edges copied out of
 * a RectF. The parcel constructor must read the same fields in the same order that writeToParcel
 * writes them.
 */
package editor;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A crop chosen on CropActivityBg: the image and the crop as fractions of its size.
 */
public class CropResult implements Parcelable {
    public Uri uri;
    public float left, top, right, bottom;

    public CropResult(Uri uri, RectF rect) {
        this.uri = uri;
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;
    }

    protected CropResult(Parcel in) {
        // Java evaluates arguments left to right, so the four readFloat calls fill left, top,
        // right and bottom in write order. Reordering either side would swap edges.
        this(in.readParcelable(Uri.class.getClassLoader()), new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
