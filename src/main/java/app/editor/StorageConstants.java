/*
 * Exposes the platform's standard pictures directory name, Environment.DIRECTORY_PICTURES, as a
 * constant set once.
 */
package app.editor;

import android.os.Environment;

public class StorageConstants {

	public static final String picturesDirectory;

	static {
		picturesDirectory = Environment.DIRECTORY_PICTURES;
	}


}
