/*
 * A list row that inflates an icon-and-title layout into itself and fills it through a strategy
 * chosen from the XML node's type. It styles itself as a header or a plain row according to
 * itemLayoutRef. After register stores the owning ViewGroup and subscribes to the event bus,
 * resume events for that same group re-run the strategy so the icon and text are refreshed. The
 * matching destroy event unsubscribes the row. addTo passes the row to its parent only while it is
 * visible.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.list.strategy.ITypeViewStrategy;
import com.syrivel.infrastructure.android.view.list.strategy.TypeViewStrategyResolver;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public class ListItemView extends LinearLayout implements IView<View> {

  private final ITypeViewStrategy strategy;
  private final XMLNode node;
  private TextView textView;
  protected ViewGroup viewGroup;

  public ListItemView(Context context, XMLNode node) {
    super(context);
    this.node = node;

    // Inflation must come first, because the icon and title lookups below search this inflated
    // layout.
    inflateViewFromXML(context, R.layout.custom_list_item);
    ImageView icon = (ImageView) findViewById(R.id.icon);
    textView = (TextView) findViewById(R.id.title);

    strategy = TypeViewStrategyResolver.resolve(context, node);
    // Runs once here with the freshly found views; onLocalResumeEvent reuses the same strategy
    // instance.
    strategy.populateView(icon, textView, this.node);

    // "layoutHeader" rows get inverted colours, left padding and 14sp text; every other row only
    // gets the light grey background.
    if (node.getAttribute("itemLayoutRef").equals("layoutHeader")) {
      setBackgroundColor(ContextCompat.getColor(context, R.color.ton7));
      textView.setTextColor(ContextCompat.getColor(context, R.color.ton1));
      textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.here_and_now_header_padding_left), 0, 0, 0);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    } else {
      setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton0));
    }
  }

  @Subscribe
  public void onLocalResumeEvent(OnLocalResumeEvent event) {
    // Events arrive only after register, which also sets viewGroup; comparing by reference keeps
    // this row from reacting to events for other view groups.
    if (event.getViewGroup() == viewGroup) {
      ImageView icon = (ImageView) findViewById(R.id.icon);
      strategy.populateView(icon, textView, node);
    }
  }

  @Subscribe
  public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
    if (event.getViewGroup() == viewGroup) {
      // Pairs with the subscription made in register(); after this the row no longer receives
      // resume events.
      BaseEventBus.unregister(this);
    }
  }

  private void inflateViewFromXML(Context context, int res) {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutInflater.inflate(res, this, true);
  }

  public void setText(String text) {
    textView.setText(text);
  }

  @Override
  public void addTo(IViewGroup<View> parentView) {
    // A row that is INVISIBLE or GONE at this point is never added to the parent.
    if (getVisibility() == View.VISIBLE) {
      parentView.add(this);
    }
  }

  @Override
  public void apply(IViewBehavior<View> strategy, XMLNode node) {
    // The behaviour works on this row using the node passed in, not the node kept from
    // construction.
    strategy.apply(this, node);
  }

  @Override
  public void register(ViewGroup viewGroup) {
    this.viewGroup = viewGroup;
    BaseEventBus.register(this);
  }
}
