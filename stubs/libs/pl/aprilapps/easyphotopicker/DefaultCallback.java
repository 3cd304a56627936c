/*
 * Stand-in for EasyImage's DefaultCallback (pl.aprilapps.easyphotopicker, 1.x/2.x API), which no
 * registry here serves. Java, so that the app's overrides may take List or MutableList, and
 * nullable or non-null sources and exceptions. onImagesPicked must be written; the other two
 * do nothing unless overridden (the app calls super on them).
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {
    /** The picked files (copies in the app's cache), where they came from, and the caller's type. */
    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
