/*
 * Shows a paged tutorial, loaded by the id in the launch intent, with one fragment per page in a
 * ViewPager and a circle indicator. Each page change replaces the shared background, rebuilds the
 * row of buttons and recolors the indicator using that page's fore color. Leaving the tutorial (by
 * back press, by a button without a smart action, or because there are no pages) processes the
 * carried decorated intent, if there is one, and closes. An open statistic is sent on create and a
 * close statistic at most once.
 */
package com.syrivel.tutorial.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.recycling.LRUBitmapCache;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.tutorial.R;
import com.syrivel.tutorial.TutorialPreference;
import com.syrivel.tutorial.appdriver.repository.TutorialButton;
import com.syrivel.tutorial.appdriver.repository.TutorialLoader;
import com.syrivel.tutorial.appdriver.repository.TutorialPage;
import com.syrivel.tutorial.appdriver.repository.TutorialPageCollection;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class TutorialActivity extends FragmentActivity implements ApplicationEventListener {

    /**
     * Extra key for the Parcelable DecoratedIntent that should run after the tutorial.
     */
    public static final String DECORATED_INTENT = "decoratedIntent";

    /**
     * Fade duration, in milliseconds, for backgrounds and buttons.
     */
    private static final int TRANSITION_DURATION = 300;

    /**
     * The margin and padding values below are passed as raw pixels. Only RADIUS is converted from
     * dp, for the corners.
     */
    private static final int BOTTOM_MARGIN = 15;
    private static final int TOP_MARGIN = 10;
    private static final int RIGHT_MARGIN = 20;
    private static final int LEFT_MARGIN = 0;

    private static final int BOTTOM_BUTTON_PADDING = 10;
    private static final int TOP_BUTTON_PADDING = 0;
    private static final int LEFT_BUTTON_PADDING = 25;
    private static final int RIGHT_BUTTON_PADDING = 25;
    private static final int RADIUS = 25;

    /**
     * One cache is handed to the page fragments. The other serves only the shared background image
     * view.
     */
    private LRUBitmapCache bitmapCache;
    private LRUBitmapCache bitmapCacheBackground;

    private ViewPager tutorialPager;
    private DecoratedIntent decoratedIntent;

    /**
     * Set whenever the decorated intent is processed. If processing it pauses this activity, the
     * activity finishes on its next resume instead of showing again.
     */
    private boolean closeOnNextResume;

    /**
     * Guards sendClosedTutorialStats, which both onBackPressed and onDestroy call.
     */
    private boolean closedStatsSent;

    /**
     * Starts as EMPTY so the getters used for statistics never meet null.
     */
    private TutorialPageCollection tutorialPageCollection = TutorialPageCollection.EMPTY;
    /**
     * Index of the last selected page, reported in the close statistic.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bitmapCache = new LRUBitmapCache(RADIUS);
        bitmapCacheBackground = new LRUBitmapCache(RADIUS);

        setContentView(R.layout.activity_tutorial);

        // Both launchers in this code put extras on the intent. An intent without extras would
        // make getExtras() return null and throw here.
        String tutorialId = getIntent().getExtras().getString("tutorialID", Constants.EMPTY_STRING);

        // Null when the tutorial is launched from the broadcast receiver. In that case leaving the
        // tutorial simply finishes the activity.
        decoratedIntent = getIntent().getExtras().getParcelable(DECORATED_INTENT);

        tutorialPageCollection = new TutorialLoader(this).load(tutorialId);

        // Sent after loading so the event carries the loaded id. An empty tutorial still gets an
        // open event, and its close event is then sent from onDestroy.
        sendOpenTutorialStats();

        // With no pages there is nothing to show, so control passes to the decorated intent at
        // once and the activity closes.
        if (tutorialPageCollection.isEmpty()) {
            processDecoratedIntent();

            finish();
        } else {
            // The tutorial is flagged only when it has pages, so an empty tutorial still counts as
            // never displayed for TutorialDecorationStrategy.
            TutorialPreference.flagTutorialAsDisplayed(this, tutorialId);
            // The pager must have its adapter before the indicator, which reads the pager's
            // current item and attaches to it.
            initViewPagerView();
            initPageIndicatorView();
        }
    }

    /**
     * With a decorated intent, that intent does the processing and this activity finishes on its
     * next resume. With none, the activity finishes right away.
     */
    private void processDecoratedIntent() {
        closeOnNextResume = true;

        if (decoratedIntent != null) {
            decoratedIntent.processIntent(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reached when the user comes back from whatever the decorated intent started.
        if (closeOnNextResume) {
            finish();
        }
    }

    private void initViewPagerView() {
        tutorialPager = (ViewPager) findViewById(R.id.tutorial_pager);
        TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        tutorialPager.setAdapter(tutorialPagerAdapter);
    }

    private void initPageIndicatorView() {
        OnPageChangeTutorialListener pageChangeListener = new OnPageChangeTutorialListener(tutorialPager.getCurrentItem());

        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setOnPageChangeListener(pageChangeListener);
        pageIndicator.setViewPager(tutorialPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cache that TutorialPageFragment keeps, before the close statistic is sent.
        TutorialPageFragment.releaseCache();
        sendClosedTutorialStats();
    }

    @Override
    public void onBackPressed() {
        // Close stats are sent only once, here or from onDestroy, whichever runs first.
        processDecoratedIntent();
        sendClosedTutorialStats();
        finish();
    }

    @Override
    public void registerTo(Context applicationContext) {
        BaseEventBus.register(this);
    }

    private void loadBackground(int position) {

        final ImageView backgroundImage = (ImageView) findViewById(R.id.image_view);

        final TutorialPage page = tutorialPageCollection.get(position);

        // Posting defers this work behind messages already queued for the view, such as pending
        // layout, so BitmapWorkerTask is more likely to read a measured size than zero.
        backgroundImage.post(new Runnable() {
            @Override
            public void run() {

                // An image takes precedence over a color. A page with neither leaves the previous
                // page's background in place.
                if (!page.getBackgroundImage().isEmpty()) {
                    loadBackgroundAsynchronously(page.getBackgroundImage(), backgroundImage);
                } else if (!page.getBackgroundColor().isEmpty()) {
                    // The color must be in a form Color.parseColor accepts, such as "#RRGGBB";
                    // otherwise it throws IllegalArgumentException.
                    BitmapUtils.loadDrawable(backgroundImage,
                                             new ColorDrawable(Color.parseColor(page.getBackgroundColor())),
                                             TRANSITION_DURATION);
                }
            }
        });
    }

    private void loadBackgroundAsynchronously(String imagePath, ImageView backgroundImage) {
        // The application context is passed so the background task holds no strong reference to
        // this activity.
        BitmapWorkerTask task = new BitmapWorkerTask(getApplicationContext(), backgroundImage, bitmapCacheBackground);
        task.execute(imagePath);
    }

    private void loadButtons(int tutorialPagePosition) {

        TutorialPage tutorialPage = tutorialPageCollection.get(tutorialPagePosition);

        List<TutorialButton> buttonList = tutorialPage.getButtonList();

        loadButtons(buttonList, tutorialPage);
    }

    private void loadButtons(List<TutorialButton> buttonList, final TutorialPage tutorialPage) {

        LinearLayout buttonHolder = (LinearLayout) findViewById(R.id.buttons_holder);

        // The holder is cleared first so the previous page's buttons never stay on screen. A page
        // without buttons leaves it empty.
        buttonHolder.removeAllViews();

        // One animation instance is shared by every button on the page, so they all fade in
        // together.
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        fadeInAnimation.setDuration(TRANSITION_DURATION);

        // The same layout params object is reused for every button on the page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(LEFT_MARGIN, TOP_MARGIN, RIGHT_MARGIN, BOTTOM_MARGIN);

        for (final TutorialButton button : buttonList) {

            Button buttonView = createButton(fadeInAnimation, tutorialPage.getForeColor(), button.getTitle());

            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    broadcastSmartActionIfNecessary(v, button.getSmartAction());
                }
            });

            buttonHolder.addView(buttonView, params);
        }
    }

    /**
     * Builds an outlined, rounded button in the fore color. It has a transparent fill normally and
     * the press color when pressed or focused, with a 1-pixel stroke and RADIUS dp corners in both
     * states.
     */
    private Button createButton(Animation fadeInAnimation, String foreColor, String buttonCaption) {
        int buttonColor = parseForeColor(foreColor);
        int pressColor = getResources().getColor(R.color.tutorial_button_press_color);

        Button buttonView = (Button) getLayoutInflater().inflate(R.layout.button_template, null);

        int[] gradientColors = new int[2];
        gradientColors[0] = Color.TRANSPARENT;
        gradientColors[1] = Color.TRANSPARENT;
        Drawable notSelectedShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);

        ((GradientDrawable)notSelectedShape).setStroke(1, buttonColor);
        ((GradientDrawable)notSelectedShape).setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS, getResources().getDisplayMetrics()));

        gradientColors = new int[2];
        gradientColors[0] = pressColor;
        gradientColors[1] = pressColor;

        Drawable pressedShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
        ((GradientDrawable)pressedShape).setStroke(1, buttonColor);
        ((GradientDrawable)pressedShape).setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS, getResources().getDisplayMetrics()));

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the empty catch-all state must
        // be added last.
        states.addState(new int[] {android.R.attr.state_pressed}, pressedShape);
        states.addState(new int[] {android.R.attr.state_focused}, pressedShape);
        states.addState(new int[] { }, notSelectedShape);

        setBackground(buttonView, states);
        buttonView.setText(buttonCaption);
        buttonView.setTextColor(buttonColor);
        buttonView.startAnimation(fadeInAnimation);
        buttonView.setPadding(LEFT_BUTTON_PADDING,
                              TOP_BUTTON_PADDING,
                              RIGHT_BUTTON_PADDING,
                              BOTTOM_BUTTON_PADDING);
        return buttonView;
    }

    private static void setBackground(View buttonView, Drawable drawable) {

        // View.setBackground exists only from API 16; older devices need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            buttonView.setBackgroundDrawable(drawable);
        } else {
            buttonView.setBackground(drawable);
        }
    }

    private void broadcastSmartActionIfNecessary(View view, String smartAction) {

        // A button with a smart action broadcasts it and does not finish this activity. A button
        // without one leaves the tutorial through the decorated intent.
        if (StringUtils.isNotNullAndNotEmpty(smartAction)) {
            Context context = view.getContext();
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
        } else {
            processDecoratedIntent();
        }
    }

    private void refreshIndicatorColor(int currentItem) {
        TutorialPage tutorialPage = tutorialPageCollection.get(currentItem);

        // The indicator uses the same color as the buttons, which is white when the page has no
        // fore color.
        int color = parseForeColor(tutorialPage.getForeColor());

        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setStrokeColor(color);
        pageIndicator.setFillColor(color);
    }

    private void sendOpenTutorialStats() {
        sendStats(EventStatType.STATS_ACTION_OPEN_HELP, tutorialPageCollection.getTutorialId(), null);
    }

    /**
     * A page without foreColor is drawn in white; any other foreColor must be accepted by
     * Color.parseColor, or IllegalArgumentException is thrown.
     */
    private static int parseForeColor(String foreColor) {
        return foreColor.isEmpty() ? Color.WHITE : Color.parseColor(foreColor);
    }

    private void sendClosedTutorialStats() {
        // For example, if the user presses back and the activity is then destroyed, the first call
        // sets the flag and sends the statistic, and the second returns here.
        if (closedStatsSent) {
            return;
        }
        closedStatsSent = true;
        // The page index is zero-based, so closing on the first page reports "0".
        sendStats(EventStatType.STATS_ACTION_CLOSE_HELP, tutorialPageCollection.getTutorialId(), Integer.toString(currentPage));
    }

    public void sendStats(EventStatType eventStatType, @NonNull String tutorialId, @Nullable String pageNumber) {

        StatisticSender.sendFromCurrentPage(this, eventStatType, tutorialId, pageNumber);
    }

    /**
     * FragmentStatePagerAdapter may destroy fragments for off-screen pages and keep only their
     * saved state. getItem then creates a new fragment for the page when it is needed again.
     */
    private class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        private TutorialPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            TutorialPage tutorialPage = tutorialPageCollection.get(position);

            return TutorialPageFragment.newInstance(tutorialPage, bitmapCache);
        }

        @Override
        public int getCount() {
            return tutorialPageCollection.size();
        }
    }

    private class OnPageChangeTutorialListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * The constructor decorates the initial page immediately, because onPageSelected is only
         * called when the selection changes.
         */
        private OnPageChangeTutorialListener(int currentItem) {
            currentPage = currentItem;
            loadBackground(currentItem);
            loadButtons(currentItem);
            refreshIndicatorColor(currentItem);
        }

        @Override
        public void onPageSelected(int position) {
            // currentPage is updated on every selection, so the close statistic reports the page
            // the user was last on.
            currentPage = position;
            loadBackground(position);
            loadButtons(position);
            refreshIndicatorColor(position);
        }
    }
}
