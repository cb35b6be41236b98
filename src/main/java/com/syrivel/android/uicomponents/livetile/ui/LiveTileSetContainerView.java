/*
 * A grid of tiles that sizes itself to show every row and turns a tap on a tile into a broadcast
 * of that tile's action. The constructor sets columns, dp-based spacing and bottom padding,
 * attaches an adapter over the same tile list, and precomputes the row count used by onMeasure.
 * Clicks look the tile up in that list by item id, which the adapter makes equal to the position.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syrivel.android.uicomponents.livetile.tile.Tile;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

public class LiveTileSetContainerView extends GridView implements IView<View> {

    private static final int DEFAULT_NUMBER_OF_COLUMN   = 2;
    private static final int DP_BETWEEN_TILE            = 2;

    private final double ratio;
    private final double nbRows;

    public LiveTileSetContainerView(Context context, List<Tile> tileItems, double ratio) {
        this(context, tileItems, ratio, DEFAULT_NUMBER_OF_COLUMN);
    }

    public LiveTileSetContainerView(Context context, List<Tile> tileItems, double ratio, int nbColumns) {
        super(context);

        setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        setNumColumns(nbColumns);
        // Converts the 2 dp gap to pixels; on a density-2.0 screen it is 4 px, truncated toward
        // zero.
        int space = (int) (context.getResources().getDisplayMetrics().density * DP_BETWEEN_TILE);
        setHorizontalSpacing(space);
        setVerticalSpacing(space);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        // Keeps the existing side and top padding but adds the gap below the last row.
        setPadding(paddingLeft, paddingTop, paddingRight, space);
        setAdapter(new TileViewAdapter(context, tileItems, ratio));
        setOnItemClickListener(new TileOnCLickListener(tileItems));

        this.ratio = ratio;
        // Rounds up so a partial last row counts. Example: 5 tiles over 2 columns gives ceil(2.5)
        // = 3 rows.
        this.nbRows = Math.ceil((double) tileItems.size() / nbColumns);
    }

    // Stretches the measured height by the row count so every row is laid out at once.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * nbRows));
    }

    @Override
    public void register(ViewGroup parent) {
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode options) {
        strategy.apply(this, options);
    }

    private class TileOnCLickListener implements AdapterView.OnItemClickListener {

        private final List<Tile> tiles;

        private TileOnCLickListener(List<Tile> tiles) {
            this.tiles = tiles;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // id equals position because TileViewAdapter.getItemId returns the position, so this
            // indexes the list the adapter also reads.
            Tile tile = tiles.get((int) id);
            String action = tile.getAction();
            broadcastSmartAction(view, action);
        }

        private void broadcastSmartAction(final View view, final String smartAction) {
            Context context = view.getContext();
            // The tile's action goes out as a broadcast intent; this view performs no navigation
            // itself.
            Intent actionIntent = NavigationIntentFactory.newSmartActionIntent(smartAction, context);
            context.sendBroadcast(actionIntent);
        }
    }
}
