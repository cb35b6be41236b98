/*
 * Binds Product rows into the list_products layout. Each row shows the exhibitor name. When the
 * product has an image path, the image is loaded through ImageLoader from the show's resource URL
 * followed by that path; otherwise the image view is hidden. The exhibitor name takes the entity's
 * subtitle colour when one is set, and the layout's original colours otherwise.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.plist.XMLNode;

public class ProductViewAdapter extends AbstractRecyclerViewAdapter {

    private static final String SUGGESTED_PRODUCT_LAYOUT = "suggestedProductLayout";

    private final String resourceUrl;

    public ProductViewAdapter(Context context, XMLNode listViewNode) {
        super(context, listViewNode, SUGGESTED_PRODUCT_LAYOUT);
        // This is looked up once in the constructor and shared by every row.
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemLayout(getLayoutId());
        return new ViewHolder(itemView);
    }

    @Override
    public Class getEntityClass() {
        return Product.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_products;
    }

    private class ViewHolder extends AbstractViewHolder
    {
        private TextView exhibitorName;
        private final ColorStateList defaultExhibitorNameColors;
        private ImageView productImage;

        public ViewHolder(View itemView)  {
            super(itemView);

            exhibitorName = (TextView) itemView.findViewById(R.id.db_exhibitor);
            // These are saved from the inflated layout before any row changes them, for the reset
            // in applyColorStyle.
            defaultExhibitorNameColors = exhibitorName.getTextColors();
            productImage = (ImageView) itemView.findViewById(R.id.db_path);
        }

        @Override
        public void populate(AbstractEntity ae) {
            super.populate(ae);

            applyColorStyle(ae);

            Product product = (Product) ae;

            exhibitorName.setText(product.exhibitorName);
            // imagePath is "" rather than null when the row had no path, and isEmpty covers both.
            if(TextUtils.isEmpty(product.imagePath)) {
                productImage.setVisibility(View.GONE);
            }
            else {
                final String absoluteImagePath = resourceUrl + product.imagePath;
                // Dimensions are read for the absolute path and turned into display options before
                // displayImage starts loading into this view.
                final DisplayImageOptions options = BitmapLoader.getImageLoaderOption(BitmapLoader.readBitmapDimensionsFromFile(absoluteImagePath));
                ImageLoader.getInstance().displayImage(absoluteImagePath, productImage, options);
                // This is set explicitly because the view may be reused from a row that hid it.
                productImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);

            String subtitleColorString = entity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtitleColorString)) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse,
                // such as a hex value without its leading #.
                int subtitleColor = Color.parseColor(subtitleColorString);

                exhibitorName.setTextColor(subtitleColor);
            } else {
                exhibitorName.setTextColor(defaultExhibitorNameColors);
            }
        }

    }

}
