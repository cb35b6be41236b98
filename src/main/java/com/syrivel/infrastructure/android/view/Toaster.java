/*
 * Builds a custom toast from an inflated layout holding an image and a message. The constructor
 * starts with a short duration and empty text. The static factories preset the message and a long
 * duration, and the failure ones also set an icon. Setters return this for chaining. The layout
 * and a vertically centered gravity are applied only in show, so every setting must be made before
 * that call.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

/**
 * classe permettant d'ajouter facilement un toast.
 */
public class Toaster {

    private final Toast toast;
    private final Context context;

    private final View layout;

    public Toaster(Context context) {
        this.context = context;
        toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.rich_toast_layout, null, false);
        // Fixed width of 100 pixels, not density-scaled, with height wrapping the content.
        layout.setLayoutParams(new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setDuration(Toast.LENGTH_SHORT);

        this.setMessage("");

    }

    public static Toaster newFailedMessage(Context context, int stringMessageId) {
        // Builds the failure toast with empty text, then replaces it with the resource string.
        return Toaster.newFailedMessage(context, "").setMessage(stringMessageId);
    }

    public static Toaster newFailedMessage(Context context, String message) {
        // Failure toasts always use the long duration and the failure icon.
        return new Toaster(context).setMessage(message).setDuration(Toast.LENGTH_LONG).setImage(R.string.icon_rich_toast_failure);
    }

    public static Toaster newInfoToast(Context context, int stringMessageId, int stringId) {
        // The second id names the image resource that the bitmap cache loads.
        return newInfoToast(context, stringMessageId).setImage(stringId);
    }

    public static Toaster newInfoToast(Context context, int stringMessageId) {
        return Toaster.newInfoToast(context, "").setMessage(stringMessageId);
    }

    public static Toaster newInfoToast(Context context, String message) {
        return new Toaster(context).setMessage(message).setDuration(Toast.LENGTH_LONG);
    }

    public Toaster setImage(final int stringId) {
        // The image id goes to the application's bitmap cache instead of being loaded here.
        Bitmap bitmap = ATouchApplication.asAtouchApp(context).bitmapCache.loadBitmap(context, stringId);
        setImage(bitmap);
        return this;
    }

    private Toaster setImage(Bitmap b) {
        ImageView image = (ImageView) layout.findViewById(R.id.toastImage);
        image.setImageBitmap(b);
        return this;
    }

    public Toaster setDuration(int duration) {
        toast.setDuration(duration);
        return this;
    }

    public Toaster setMessage(int stringId) {
        return setMessage(context.getString(stringId));
    }

    public Toaster setMessage(String msg) {
        TextView text = (TextView) layout.findViewById(R.id.toastMessage);
        text.setText(msg);
        return this;
    }

    public void show() {
        // Gravity and view are set on each show, so calling show again reuses the same layout.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.show();
    }

}
