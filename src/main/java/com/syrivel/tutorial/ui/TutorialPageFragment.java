/*
 * Builds one tutorial page's view in code and loads its foreground image once layout has given the
 * image view a size. newInstance puts the page in the fragment arguments and stores the bitmap
 * cache in a static field shared by all instances. onCreateView stacks an optional title, a
 * weighted image view and optional HTML content, then posts the image load. When releaseCache has
 * cleared the static cache, the load decodes the asset directly on the calling thread instead of
 * handing it to a BitmapWorkerTask.
 */
package com.syrivel.tutorial.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.uicomponents.recycling.LRUBitmapCache;
import com.syrivel.tutorial.appdriver.repository.TutorialPage;

/**
 * One tutorial page in the pager: title, foreground image and content, in the page's fore color.
 * The background and buttons belong to TutorialActivity.
 */
public class TutorialPageFragment extends Fragment {

    /**
     * Key under which newInstance stores the page and onCreateView reads it back, including when
     * the fragment is recreated from saved state.
     */
    private static final String PAGE_ARGUMENT = "tutorialPage";

    private static final int PADDING_DP = 20;
    private static final int TITLE_TEXT_SIZE_SP = 22;
    private static final int CONTENT_TEXT_SIZE_SP = 16;

    /**
     * Shared by every page of the tutorial being shown; released when the tutorial closes.
     */
    private static LRUBitmapCache bitmapCache;

    public static TutorialPageFragment newInstance(TutorialPage page, LRUBitmapCache cache) {
        // Static, so each call replaces the cache for every instance, including pages created
        // earlier whose images have not loaded yet.
        bitmapCache = cache;

        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(PAGE_ARGUMENT, page);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * After this call, a page that loads its image takes the uncached branch in
     * loadImageAfterLayout.
     */
    public static void releaseCache() {
        bitmapCache = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The checks below call isEmpty on the title, content and foreground image, so these
        // strings must be non-null. TutorialPage's contract uses empty strings for absent values,
        // which keeps this safe.
        TutorialPage page = (TutorialPage) getArguments().getSerializable(PAGE_ARGUMENT);

        // applyDimension scales by screen density and the cast truncates the result: 20 dp at
        // density 1.5 gives 30 pixels, and at 2.0 gives 40.
        int padding = toPixels(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP);
        int foreColor = parseColor(page.getForeColor());

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        if (!page.getTitle().isEmpty()) {
            TextView title = new TextView(getActivity());
            title.setText(page.getTitle());
            title.setTextColor(foreColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            layout.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The image takes the room left by the texts.
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        // A height of 0 with weight 1 gives the image all the vertical room left after the wrapped
        // title and content. The top and bottom margins separate it from the texts.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        imageParams.setMargins(0, padding, 0, padding);
        // The view is added even when the page has no foreground image, so it still fills the
        // space between the title and the content.
        layout.addView(image, imageParams);

        if (!page.getContent().isEmpty()) {
            TextView content = new TextView(getActivity());
            // The content is parsed as HTML, so markup styles the text and entities appear
            // decoded.
            content.setText(Html.fromHtml(page.getContent()));
            content.setTextColor(foreColor);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, CONTENT_TEXT_SIZE_SP);
            content.setGravity(Gravity.CENTER);
            layout.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (!page.getForegroundImage().isEmpty()) {
            // The image view has no measured size yet, so the load waits for a posted runnable
            // that runs after layout.
            loadImageAfterLayout(image, page.getForegroundImage());
        }

        return layout;
    }

    /**
     * The image is decoded at the size the view gets, so it waits for the layout.
     */
    private void loadImageAfterLayout(final ImageView image, final String imagePath) {
        image.post(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the fragment has been detached. getActivity then
                // returns null, and both branches below need the activity.
                if (getActivity() == null) {
                    return;
                }
                // Reading the cache once means the null check and the use below see the same
                // value.
                LRUBitmapCache cache = bitmapCache;
                if (cache != null) {
                    new BitmapWorkerTask(getActivity().getApplicationContext(), image, cache).execute(imagePath);
                } else {
                    // A page restored after the tutorial released its cache decodes without it.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromAsset(getActivity(), imagePath,
                            image.getMeasuredWidth(), image.getMeasuredHeight());
                    // The decode returns null when the asset cannot be read. A zero measured size
                    // decodes the image at full size. On null the view stays empty.
                    if (bitmap != null) {
                        BitmapUtils.loadDrawable(image, new BitmapDrawable(getResources(), bitmap),
                                BitmapWorkerTask.TRANSITION_DURATION_MILLISECONDS);
                    }
                }
            }
        });
    }

    private int toPixels(int unit, int value) {
        return (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /**
     * A page without a fore color is drawn in white.
     */
    private static int parseColor(String color) {
        // An empty string, or one that Color.parseColor rejects such as "#12", falls back to
        // white.
        if (color.isEmpty()) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
