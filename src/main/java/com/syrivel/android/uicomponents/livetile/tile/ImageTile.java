/*
 * A tile that, on each bind, loads its background bitmap from the app assets by name and sets it
 * as the whole row view's background.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.syrivel.infrastructure.android.io.BitmapLoader;

class ImageTile extends AbstractTile {

    private final String backgroundImage;
    private final boolean titleExist;

    public ImageTile(String title, String label, String action, String backgroundImage) {
        super(title, label, action);
        titleExist = !title.isEmpty();
        this.backgroundImage = backgroundImage;
    }

    @Override
    protected void bindView(View convertView) {
        // Loaded again on every bind; nothing here caches the bitmap.
        Bitmap bitmap = BitmapLoader.loadFromAssetsByName(convertView.getContext(), backgroundImage);
        convertView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
}
