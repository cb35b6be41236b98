/*
 * A scrolling container for composed views. An Android ScrollView holds one direct child, so the
 * constructor wraps a vertical LinearLayout once and add routes every child into that layout
 * rather than into the scroll view. Scroll bars are hidden and the background comes from a color
 * resource. The register and completion hooks are empty.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class ScrollView extends android.widget.ScrollView implements IViewGroup<View> {

    private LinearLayout content;

    public ScrollView(Context context, XMLNode node) {
        super(context);
        // Weight 1 with WRAP_CONTENT height; the weight applies only when the parent is a
        // LinearLayout.
        applyLayoutParams();
        content = buildContent(context);
        // super.addView attaches the one direct child; add must not call this again, because a
        // ScrollView accepts only one child.
        super.addView(this.content);
    }

    private void applyLayoutParams() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        this.setLayoutParams(linearLayoutParams);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    private LinearLayout buildContent(Context context) {
        LinearLayout scrollLayout = new LinearLayout(context);
        scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        // Sets the background on the scroll view itself, not on the returned inner layout, even
        // though the call sits inside buildContent.
        this.setBackgroundColor(context.getResources().getColor(R.color.monocolor_bg));
        return scrollLayout;
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void add(View view) {
        // Children stack vertically inside the wrapped layout, which is what scrolls.
        this.content.addView(view);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
        strategy.apply(this, node);
    }

    @Override
    public void register(ViewGroup parent) {
    }

    @Override
    public void onCompositionComplete() {
    }
}
