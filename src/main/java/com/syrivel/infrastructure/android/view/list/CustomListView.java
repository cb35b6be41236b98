/*
 * A ListView that shows already-built views as its rows. add() appends each view to an
 * ArrayAdapter whose getView returns that stored view, so rows are never inflated or recycled
 * here. The constructor sets layout, id and divider, builds the adapter through the overridable
 * buildAdapter, and installs a scroll listener. That listener calls refreshList, which re-notifies
 * the adapter on every scroll callback unless the node's itemLayoutRef is "searchResultLayout".
 * apply, register and onCompositionComplete do nothing.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class CustomListView extends ListView implements IViewGroup<View> {

  protected ArrayAdapter<View> listAdapter;

  public CustomListView(Context context, XMLNode node) {
    super(context);

    // Height 0 with weight 1 makes the list take the remaining space of a vertical LinearLayout
    // parent instead of sizing to its content.
    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    setId(R.id.custom_list_view_id);
    setDivider(getResources().getDrawable(R.drawable.divider));

    // Built before the scroll listener and setAdapter, so refreshList and add always find a
    // non-null adapter; subclasses can supply their own by overriding buildAdapter.
    listAdapter = buildAdapter(context);
    final boolean isSearchResultLayout = node.getAttribute("itemLayoutRef").equals("searchResultLayout");

    setOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) { }

      @Override
      public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // refreshList should not happen if the custom layout is a searchResultLayout.
        if (!isSearchResultLayout) {
          refreshList();
        }
      }
    });

    setAdapter(listAdapter);
  }


  protected void refreshList() {
    listAdapter.notifyDataSetChanged();
  }

  protected ArrayAdapter<View> buildAdapter(Context context) {
    return new ListViewAdapter(context, R.layout.datatype_listview_layout);
  }

  @Override
  public void addTo(IViewGroup<View> parentView) {
    parentView.add(this);
  }

  @Override
  public void apply(IViewBehavior<View> strategy, XMLNode node) {

  }

  @Override
  public void register(ViewGroup viewGroup) {

  }

  @Override
  public void add(View view) {
    listAdapter.add(view);
  }

  @Override
  public void onCompositionComplete() {

  }

  /**
   * Simple ArrayAdapter implementation whose items are the views themselves.
   */
  private class ListViewAdapter extends ArrayAdapter<View> {

    public ListViewAdapter(Context context, int itemLayoutResId) {
      // The layout and text-view ids only feed ArrayAdapter's own inflation path, which the
      // getView override below bypasses.
      super(context, itemLayoutResId, R.id.item_container_title);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
      // Returns the stored view itself and ignores convertView, so a position always shows the
      // same View instance it was added with.
      return getItem(position);
    }
  }
}
