/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker, the 1.x/2.x API), which no registry here
 * serves. Only the members the app calls:
 *  - configuration(ctx).setImagesFolderName(name): the Pictures sub-folder for camera shots;
 *  - openCamera / openGallery / openDocuments(Activity or Fragment, type): start the system camera
 *    (shot written to a new MediaStore image in Pictures/<folder>), the gallery (ACTION_PICK of
 *    images) or the document picker (ACTION_GET_CONTENT, any type); `type` is the caller's own
 *    code, kept until the result comes back;
 *  - handleActivityResult(requestCode, resultCode, data, activity, callback): for the three
 *    requests above, copies the picked content into a file in the app's cache (keeping its
 *    extension) and calls onImagesPicked; a result other than RESULT_OK calls onCanceled, a
 *    failure onImagePickerError; any other request is left alone;
 *  - lastlyTakenButCanceledPhoto(ctx): the file of the last camera shot if one is left, else null.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {
    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA }

    private static final int REQ_DOCUMENTS = 7457;
    private static final int REQ_GALLERY = 7458;
    private static final int REQ_CAMERA = 7459;

    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_FOLDER = "folder_name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CAMERA_URI = "last_camera_uri";
    private static final String KEY_CAMERA_FILE = "last_camera_file";

    private EasyImage() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static class Configuration {
        private final Context context;

        Configuration(Context context) {
            this.context = context;
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs(context).edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }
    }

    // --- starting the pickers

    public static void openDocuments(Activity activity, int type) {
        activity.startActivityForResult(documentsIntent(activity, type), REQ_DOCUMENTS);
    }

    public static void openDocuments(Fragment fragment, int type) {
        fragment.startActivityForResult(documentsIntent(fragment.requireContext(), type), REQ_DOCUMENTS);
    }

    public static void openGallery(Activity activity, int type) {
        activity.startActivityForResult(galleryIntent(activity, type), REQ_GALLERY);
    }

    public static void openGallery(Fragment fragment, int type) {
        fragment.startActivityForResult(galleryIntent(fragment.requireContext(), type), REQ_GALLERY);
    }

    public static void openCamera(Activity activity, int type) {
        activity.startActivityForResult(cameraIntent(activity, type), REQ_CAMERA);
    }

    public static void openCamera(Fragment fragment, int type) {
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), type), REQ_CAMERA);
    }

    private static Intent documentsIntent(Context ctx, int type) {
        prefs(ctx).edit().putInt(KEY_TYPE, type).apply();
        // Any type of file can be picked here, not only images, while the library's document
        // picker asks for images; so extensionOf can meet non-image content and falls back on
        // "bin" for it.
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    private static Intent galleryIntent(Context ctx, int type) {
        prefs(ctx).edit().putInt(KEY_TYPE, type).apply();
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    private static Intent cameraIntent(Context ctx, int type) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Below API 29 no RELATIVE_PATH is set, so the folder name saved by setImagesFolderName
        // has no effect and MediaStore chooses where the shot goes; the library writes camera
        // shots into that folder on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            String folder = prefs(ctx).getString(KEY_FOLDER, "EasyImage");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
        }
        Uri output = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        prefs(ctx).edit()
                .putInt(KEY_TYPE, type)
                .putString(KEY_CAMERA_URI, output == null ? null : output.toString())
                .putString(KEY_CAMERA_FILE, new File(cacheFolder(ctx), name).getAbsolutePath())
                .apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    // --- results

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        ImageSource source;
        if (requestCode == REQ_DOCUMENTS) source = ImageSource.DOCUMENTS;
        else if (requestCode == REQ_GALLERY) source = ImageSource.GALLERY;
        else if (requestCode == REQ_CAMERA) source = ImageSource.CAMERA;
        else return;

        int type = 0;
        try {
            SharedPreferences p = prefs(activity);
            type = p.getInt(KEY_TYPE, 0);
            if (resultCode != Activity.RESULT_OK) {
                if (source == ImageSource.CAMERA) dropCameraShot(activity, p);
                callback.onCanceled(source, type);
                return;
            }
            File picked;
            if (source == ImageSource.CAMERA) {
                picked = new File(p.getString(KEY_CAMERA_FILE, new File(cacheFolder(activity), "camera.jpg").getPath()));
                String stored = p.getString(KEY_CAMERA_URI, null);
                Uri shot = data != null && data.getData() != null ? data.getData()
                        : stored != null ? Uri.parse(stored) : null;
                if (shot != null) {
                    copy(activity, shot, picked);
                } else {
                    Bitmap thumb = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                    if (thumb == null) throw new IOException("The camera returned no photo");
                    try (OutputStream out = new FileOutputStream(picked)) {
                        thumb.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                }
            } else {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) throw new IOException("Nothing was picked");
                picked = new File(cacheFolder(activity),
                        System.currentTimeMillis() + "." + extensionOf(activity, uri, source));
                copy(activity, uri, picked);
            }
            callback.onImagesPicked(Collections.singletonList(picked), source, type);
        } catch (Exception e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_FILE, null);
        if (path == null) return null;
        File f = new File(path);
        return f.exists() ? f : null;
    }

    private static void dropCameraShot(Context ctx, SharedPreferences p) {
        String stored = p.getString(KEY_CAMERA_URI, null);
        if (stored != null) {
            try {
                ctx.getContentResolver().delete(Uri.parse(stored), null, null);
            } catch (RuntimeException ignored) {
                // Nothing was written for it.
            }
        }
        p.edit().remove(KEY_CAMERA_URI).apply();
    }

    private static File cacheFolder(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return dir;
    }

    private static void copy(Context ctx, Uri from, File to) throws IOException {
        try (InputStream in = ctx.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) throw new IOException("Cannot read " + from);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    /** From the picked item's name, else its MIME type; "jpg" for an image of unknown type. */
    private static String extensionOf(Context ctx, Uri uri, ImageSource source) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                    null, null, null)) {
                if (c != null && c.moveToFirst()) name = c.getString(0);
            } catch (RuntimeException ignored) {
                // No name to be had; fall back on the path and type.
            }
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name != null && name.lastIndexOf('.') > 0 && name.lastIndexOf('.') < name.length() - 1) {
            return name.substring(name.lastIndexOf('.') + 1);
        }
        String mime = ctx.getContentResolver().getType(uri);
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext != null) return ext;
        return source == ImageSource.DOCUMENTS ? "bin" : "jpg";
    }
}
