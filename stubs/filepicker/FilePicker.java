// Stand-in for the online background catalogue (a picker screen served from a server, whose
// module is not available here). It offers the images of one local folder, the app's external
// files dir "backgrounds", and returns the chosen one as a file: URL under the extra "ImagePath",
// which the caller downloads like a web image.
package filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePicker {

    /** The font asset the picker screen's title uses. */
    static String fileName;

    public static void setFileName(String name) {
        fileName = name;
    }

    /** The catalogue's file filter; every image of the folder is offered here. */
    public static void setExtension(String extension) {
    }

    /** One image is always returned here. */
    public static void setMultiSelect(boolean multiSelect) {
    }

    public static void startPicker(Activity activity, String packageName, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }
}
