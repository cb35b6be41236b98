/*
 * Shows deal rows in a recycler list, using the same list_products layout as products. The
 * constructor resolves the show's resource URL once. Each bound row's holder then writes the
 * exhibitor name. When the deal has no image path, the holder hides the image view; otherwise it
 * joins that resource URL and the path and hands the result to ImageLoader. Colour styling runs
 * inside populate, and a subtitle colour from the entity overrides the exhibitor name colours
 * captured from the layout.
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

public class DealViewAdapter extends AbstractRecyclerViewAdapter {
    private static final String SUGGESTED_DEAL_LAYOUT = "suggestedDealLayout";

    private final String resourceUrl;

    public DealViewAdapter(Context context, XMLNode listViewNode) {
        super(context, listViewNode, SUGGESTED_DEAL_LAYOUT);
        // This is resolved once per adapter and reused for every row. Image URLs are built by
        // plain concatenation, so any separator between this URL and a path has to be part of one
        // of them.
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemLayout(getLayoutId());
        return new ViewHolder(itemView);
    }

    @Override
    public Class getEntityClass() {
        return Deal.class;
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

            exhibitorName = (TextView)itemView.findViewById(R.id.db_exhibitor);
            // The layout's original colours are kept so a recycled holder can be reset when a
            // later deal has no subtitle colour.
            defaultExhibitorNameColors = exhibitorName.getTextColors();
            productImage = (ImageView)itemView.findViewById(R.id.db_path);
        }

        @Override
        public void populate(AbstractEntity ae) {
            super.populate(ae);
            applyColorStyle(ae);

            Deal deal = (Deal)ae;

            exhibitorName.setText(deal.exhibitorName);
            // A null or empty path hides the image. The else branch sets VISIBLE again because a
            // reused holder may still be GONE from an earlier row.
            if(TextUtils.isEmpty(deal.imagePath)) {
                productImage.setVisibility(View.GONE);
            }
            else {
                final String absoluteImagePath=resourceUrl+deal.imagePath;
                // Display options are derived from the dimensions read for this absolute path, and
                // displayImage then loads the image into this row's view.
                final DisplayImageOptions options = BitmapLoader.getImageLoaderOption(BitmapLoader.readBitmapDimensionsFromFile(absoluteImagePath));
                ImageLoader.getInstance().displayImage(absoluteImagePath, productImage, options);
                productImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);

            String subtitleColorString = entity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtitleColorString)) {
                // Color.parseColor accepts forms such as #RRGGBB or a colour name and throws
                // IllegalArgumentException on anything else.
                int subtitleColor = Color.parseColor(subtitleColorString);

                exhibitorName.setTextColor(subtitleColor);
            } else {
                exhibitorName.setTextColor(defaultExhibitorNameColors);
            }
        }
    }
}
