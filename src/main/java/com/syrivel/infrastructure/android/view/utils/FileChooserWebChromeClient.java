/*
 * Answers HTML file inputs by launching a system chooser and passing the picked Uri back to the
 * page. Both entry points, openFileChooser for Android 4.x and onShowFileChooser for Lollipop,
 * store a single Uri[] callback in uploadFileCallback. Each then launches through FragmentUtils
 * with a request code that marks its path, and both end in sendUserChoiceToWebpage. On Lollipop a
 * capture intent is added when a camera app exists, a temp file can be made and CAMERA permission
 * is granted. That file is kept in photoFile and cameraPhotoPath for results that carry no data.
 * The ICanDestroyOnStopEvent is told false while a chooser is open and true when its result
 * arrives.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FileChooserWebChromeClient extends WebChromeClient {
    /**
     * The two request codes let resolveUriByAndroidVersion pick the matching way to turn the
     * result into a Uri.
     */
    private static final int ANDROID_5up_INPUT_FILE_REQUEST_CODE = 1;
    private static final int ANDROID_4x_INPUT_FILE_REQUEST_CODE = 2;
    private static final String DEFAULT_MIME_TYPE = "image/*";
    /**
     * Only one pending callback is held; each new chooser request replaces it, and delivery sets
     * it back to null.
     */
    private ValueCallback<Uri[]> uploadFileCallback;
    private final Context context;
    private final ICanDestroyOnStopEvent canDestroyImpl;
    /**
     * Set by createCameraIntent before the chooser opens and read by resolveUriFromLollipop when
     * the result comes back.
     */
    private File photoFile;
    private String cameraPhotoPath;

    public FileChooserWebChromeClient(Context context, ICanDestroyOnStopEvent canDestroyImpl) {
        this.context = context;
        this.canDestroyImpl = canDestroyImpl;
    }

    // Android 4.x support
    public void openFileChooser(ValueCallback<Uri> uploadFile,
                                String acceptType,
                                String capture) {
        // Blocks destruction of the host while the external chooser activity is in front; the
        // result callback allows it again.
        if (canDestroyImpl != null) {
            canDestroyImpl.canDestroy(false);
        }

        // Wrapping the single-Uri callback lets both paths share the Uri[] delivery code.
        uploadFileCallback = createCallbackBridge(uploadFile);

        Intent intent;

        // Older versions use GET_CONTENT. From KitKat, OPEN_DOCUMENT with a single pick and a
        // persistable grant lets resolveUriForKitkatAndOlder take the permission later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }

        intent.setType(StringUtils.isNullOrEmpty(acceptType) ? DEFAULT_MIME_TYPE : acceptType);

        startActivityForResult(
                Intent.createChooser(intent, context.getString(R.string.internal_webview_file_browser_title)),
                ANDROID_4x_INPUT_FILE_REQUEST_CODE
        );
    }

    private ValueCallback<Uri[]> createCallbackBridge(final ValueCallback<Uri> uploadFile) {
        return new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                // Only the first Uri is forwarded; a null or empty result is forwarded as null.
                uploadFile.onReceiveValue(value != null && value.length > 0 ? value[0] : null);
            }
        };
    }

    // Android 5+ support
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        if (canDestroyImpl != null) {
            canDestroyImpl.canDestroy(false);
        }

        // An earlier request still waiting is completed with null before it is replaced.
        if (uploadFileCallback != null) {
            uploadFileCallback.onReceiveValue(null);
        }

        uploadFileCallback = filePathCallback;

        createFileChooserForLollipop(webView.getContext(), fileChooserParams.getAcceptTypes());

        // Returning true tells WebView this client owns the request and will call
        // filePathCallback.
        return true;
    }

    private void createFileChooserForLollipop(final Context context, final String[] acceptTypes) {
        final Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType(acceptTypes.length == 0 ? DEFAULT_MIME_TYPE : acceptTypes.length == 1 ? acceptTypes[0] : "*/*");

        // Video capture replaces photo capture when the joined accept types contain "video/".
        final Intent cameraIntent = createCameraIntent(context, TextUtils.join(",", acceptTypes).toLowerCase().contains("video/"));

        // With no usable camera intent, the chooser opens at once and no permission is requested.
        if (cameraIntent == null) {
            startChooserForLollipop(context, contentSelectionIntent, null, acceptTypes);

        } else {
            // The camera is offered only if CAMERA permission is granted. A denial still opens the
            // chooser without it. The code must match the case below.
            FragmentUtils.requestPermissionsResult(
                    (FragmentActivity) context,
                    new String[] {Manifest.permission.CAMERA},
                    PermissionCallbacks.CAMERA_PERMISSION_REQUEST_CODE,
                    new FragmentUtils.RequestPermissionsResultCallback() {
                        @Override
                        public void onResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            // An empty grant array, as in an interrupted request, still opens the
                            // chooser, without the camera.
                            if (grantResults.length > 0) {
                                switch (requestCode) {
                                    case PermissionCallbacks.CAMERA_PERMISSION_REQUEST_CODE:
                                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                            startChooserForLollipop(context, contentSelectionIntent, cameraIntent, acceptTypes);
                                        } else {
                                            startChooserForLollipop(context, contentSelectionIntent, null, acceptTypes);
                                        }
                                        break;
                                } // end switch
                            } else {
                                startChooserForLollipop(context, contentSelectionIntent, null, acceptTypes);
                            } // end if
                        }
                    }
            );
        }
    }

    @Nullable
    private Intent createCameraIntent(Context context, boolean captureVideo) {
        // The joined accept types choose video or photo capture.
        Intent takePictureIntent = new Intent(captureVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);

        // Capture is offered only when some installed activity can handle the intent.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;

            try {
                photoFile = createImageFile(context, captureVideo);
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Unable to create output file for camera", e);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix lets resolveUriFromLollipop turn the path back into a file
                // Uri with Uri.parse.
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile)
                );

            } else {
                // When the file could not be made, no camera is offered, so a capture never has
                // nowhere to write.
                takePictureIntent = null;
            }

        } else {
            takePictureIntent = null;
        }

        return takePictureIntent;
    }

    private File createImageFile(Context context, boolean captureVideo) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "CAMERA_" + timeStamp + "_";
        File storageDir = context.getExternalCacheDir();
        return File.createTempFile(
                imageFileName,  /* prefix */
                captureVideo ? ".mp4" : ".jpg", /* suffix */
                storageDir      /* directory */
        );
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void startChooserForLollipop(Context context,
                                         Intent contentSelectionIntent,
                                         Intent cameraIntent,
                                         String[] acceptTypes) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

        if (acceptTypes.length > 1) {
            contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }

        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.internal_webview_file_browser_title));

        if (cameraIntent != null) {
            // The camera intent appears as an extra choice next to the content pickers.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ cameraIntent });
        }

        startActivityForResult(chooserIntent, ANDROID_5up_INPUT_FILE_REQUEST_CODE);
    }

    /**
     * The context must be a FragmentActivity, since the cast is unconditional. For a
     * PageFragmentActivity, onInit takes its pending reload list and resets it. onResult delivers
     * the choice first, then hands the saved list back through notifyPostponeReloadContent, then
     * allows destruction again.
     */
    private void startActivityForResult(Intent chooserIntent, final int requestCode) {
        FragmentUtils.startActivityForResult((FragmentActivity) context, chooserIntent, requestCode, new FragmentUtils.ActivityResultCallback() {
            private PageFragmentActivity pageFragmentActivity;
            private ArrayList<Boolean> contentReload;

            @Override
            public void onInit() {
                if (context instanceof PageFragmentActivity) {
                    pageFragmentActivity = (PageFragmentActivity) context;
                    contentReload = pageFragmentActivity.getReloadContent();
                    pageFragmentActivity.resetReloadContent();
                }
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                sendUserChoiceToWebpage(requestCode, resultCode, data);

                if (pageFragmentActivity != null) {
                    pageFragmentActivity.notifyPostponeReloadContent(contentReload);
                }

                if (canDestroyImpl != null) {
                    canDestroyImpl.canDestroy(true);
                }
            }
        });
    }

    /**
     * Cancel sends null. An OK result with no resolvable Uri also sends null. Either way the
     * callback is cleared, so the next chooser starts fresh.
     */
    private void sendUserChoiceToWebpage(int requestCode, int resultCode, Intent data) {
        // With no callback pending the result is ignored.
        if (uploadFileCallback != null) {

            if (resultCode == Activity.RESULT_OK) {
                Uri[] results = resolveUriByAndroidVersion(requestCode, resultCode, data);

                if (results.length > 0) {
                    uploadFileCallback.onReceiveValue(results);
                } else {
                    uploadFileCallback.onReceiveValue(null);
                }

            } else {
                uploadFileCallback.onReceiveValue(null);
            }

            uploadFileCallback = null;
        }
    }

    private Uri[] resolveUriByAndroidVersion(int requestCode, int resultCode, Intent data) {
        Uri targetUri;

        // The 4.x code uses the media store lookup; every other code, meaning the Lollipop path,
        // uses resolveUriFromLollipop.
        if (requestCode == ANDROID_4x_INPUT_FILE_REQUEST_CODE) {
            targetUri = resolveUriForKitkatAndOlder(data);
        } else { // ANDROID_5up_INPUT_FILE_REQUEST_CODE
            targetUri = resolveUriFromLollipop(data);
        }

        // Empty array when nothing resolved, so the caller sends null.
        return targetUri == null ? new Uri[0] : new Uri[] {targetUri};
    }

    private Uri resolveUriForKitkatAndOlder(Intent data) {
        Uri originalUri = data.getData();
        String id;

        // Before KitKat the id is the last path segment. From KitKat it is the part after the
        // first ':', or the whole segment when there is none, e.g. "image:42" gives "42". Only
        // the read/write flags granted in the result are
        // persisted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            id = originalUri.getLastPathSegment();

        } else {
            final int takeFlags = data.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.getContentResolver().takePersistableUriPermission(originalUri, takeFlags);
            String lastSegment = originalUri.getLastPathSegment();
            id = lastSegment.substring(lastSegment.indexOf(':') + 1);
        }

        // Queries the chosen images table for the DATA column of the row whose _ID equals the
        // parsed id, e.g. selection _id=? with {"42"}.
        final String[] imageColumns = { MediaStore.Images.Media.DATA };
        final String imageOrderBy = null;
        Uri uri = getUri();
        // The path keeps this value when the cursor is null or has no rows, and is still wrapped
        // in a file Uri below.
        String selectedImagePath = Constants.EMPTY_STRING;

        try {
            Cursor imageCursor = context.getContentResolver().query(uri, imageColumns, MediaStore.Images.Media._ID + "=?", new String[] { id }, imageOrderBy);

            if(imageCursor != null) {
                if (imageCursor.moveToFirst()) {
                    selectedImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                imageCursor.close();
            }

        } catch (Exception e) {
            // A failed query shows the exception message and returns null, which reaches the page
            // as null.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }

        File originalFile = new File(selectedImagePath);
        return Uri.fromFile(originalFile);
    }

    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        // The external images table is used only when external storage is mounted; otherwise the
        // internal one is used.
        return !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.INTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private Uri resolveUriFromLollipop(Intent data) {
        Uri uri;
        // A capture that writes to EXTRA_OUTPUT can return no data, so the saved cameraPhotoPath
        // is used then. Otherwise the result's data string is parsed, falling back to photoFile.
        if (data == null && cameraPhotoPath != null) {
            uri = Uri.parse(cameraPhotoPath);

        } else {
            String dataString = data == null ? null : data.getDataString();
            uri = dataString != null ? Uri.parse(dataString) : Uri.fromFile(photoFile);
        }

        return uri;
    }

    /**
     * BaseWebView implements this, so the chooser can stop its host from being destroyed while a
     * pick is in progress.
     */
    public interface ICanDestroyOnStopEvent {
        void canDestroy(boolean canDestroy);
    }
}
