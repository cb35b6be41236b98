package com.syrivel.infrastructure.android.view.map.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syrivel.infrastructure.android.io.BitmapLoader;

import java.util.List;

/**
 * One check box per layer, checked while the layer is visible. Toggling a box changes the layer,
 * then tells the listener.
 */
public class LayersListView extends ScrollView {

    /**
     * Told after a layer was shown or hidden by the user.
     */
    public interface LayersChangedListener {

        void onLayerChange(Layer layer);
    }

    private final LayersChangedListener listener;

    public LayersListView(Context context, List<Layer> layers, LayersChangedListener listener) {
        super(context);
        this.listener = listener;

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (Layer layer : layers) {
            rows.addView(createRow(context, layer));
        }
        addView(rows);
    }

    private CheckBox createRow(Context context, final Layer layer) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setChecked(layer.isVisible());
        Drawable icon = loadIcon(context, layer.getImageName());
        if (icon != null) {
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layer.setVisible(isChecked);
                listener.onLayerChange(layer);
            }
        });
        return checkBox;
    }

    /**
     * Same lookup order as the map images: drawable, then release folder, then assets. Null when
     * none has the image.
     */
    private static Drawable loadIcon(Context context, String imageName) {
        int drawableID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        if (drawableID != 0) {
            return ContextCompat.getDrawable(context, drawableID);
        }
        Bitmap bitmap = BitmapLoader.loadFromReleaseDirectory(context, imageName);
        if (bitmap == null) {
            bitmap = BitmapLoader.loadFromAssetsByName(context, imageName);
        }
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
