/*
 * Lays out cell views in a table whose rows hold three cells at the display's natural rotation and
 * five at any other, and re-flows them when the rotation changes. Cells arrive through add, which
 * fills the current row and opens a new row once it is full. onCompositionComplete then attaches
 * touch handling and pads the last row. The grid registers on the event bus with its owning view
 * group and listens for layout passes only between that group's resume and pause events. On a
 * layout pass where the rotation differs from the one it was built for, it rebuilds its rows from
 * the cells it already holds.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.utils.MotionEventUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class GridView extends TableLayout
		implements IViewGroup<View>, View.OnTouchListener {

	/**
	 * Compared by identity with each bus event's group, so only this group's lifecycle events act
	 * on the grid.
	 */
	private ViewGroup viewGroup;

	/**
	 * Cells already placed in currentRow; once this reaches numberOfColumns, the next add opens a
	 * new row.
	 */
	private int columnIndex;

	private int numberOfColumns;

	private TableRow currentRow = null;

	/**
	 * Cell highlighted by the latest ACTION_DOWN, or null when no press is in progress.
	 */
	private GridCellView highlightedCell;
	
	/**
	 * Rotation the current rows were laid out for; the layout listener compares it with the live
	 * rotation.
	 */
	int builtScreenOrientation;
	
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

	public GridView(Context context, XMLNode node) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1));
		setPadding(0, 15, 0, 15);
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.background_gradient));

		numberOfColumns = resolveNumberOfColumns();
		columnIndex = 0;
		
		builtScreenOrientation = getScreenOrientation();
		setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.home_grid_padding_bottom));
	}
	
	/**
	 * Collects every GridCellView in row order and drops all rows, including the placeholder views
	 * in them. It then re-adds each cell through add, so the rows are refilled using the current
	 * numberOfColumns. Example: 7 cells going from 3 to 5 columns become rows of 5 and 2, and the
	 * last row gets 3 placeholders.
	 */
	private void buildGrid() {
		List<View> views = new ArrayList<View>();
		// Resetting both makes the first add below start a fresh row.
		currentRow = null;
		columnIndex = 0;
		
		for (int i = 0; i != getChildCount(); i++) {
			View child = getChildAt(i);
			
			if (child instanceof TableRow) {
				TableRow row = (TableRow) child;
				for (int j = 0; j != row.getChildCount(); j++) {
					View cell = row.getChildAt(j);
					if (cell instanceof GridCellView) {
						views.add(cell);
					}
				}
			}
		}
		
		removeAllViews();
		
		for (View view : views) {
			((ViewGroup) view.getParent()).removeView(view);
			add(view);
		}
		
		alignTableCellsLeft();
	}

	private int resolveNumberOfColumns() {
		// ROTATION_0 gives 3 columns; the 90, 180 and 270 degree rotations all give 5.
		return getScreenOrientation() == Surface.ROTATION_0 ? 3 : 5;
	}
	
	private int getScreenOrientation() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getOrientation();
	}
	
	// IViewGroup --------------------------------------------------------------

	@Override
	public void addTo(IViewGroup<View> parentView) {
		// The grid itself, not its cells, becomes a child of the parent.
		parentView.add(this);
	}

	@Override
	public void apply(IViewBehavior<View> strategy, XMLNode node) {
		// Unsupported action of strategy
	}

	@Override
	public void add(View view) {
		TableRow row = getCurrentRow();
		row.addView(view);
		// Counted after the row lookup. With 3 columns, the fourth add finds columnIndex at 3,
		// opens a new row, resets to 0 and leaves the count at 1.
		columnIndex++;
	}

	private TableRow getCurrentRow() {
		if (currentRow == null || columnIndex == numberOfColumns) {
			currentRow = new TableRow(getContext());
			currentRow.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
			this.addView(currentRow);
			columnIndex = 0;
		}
		return currentRow;
	}

	/**
	 * Each call stores a new listener in the field, so the pause handler removes the one added by
	 * the latest resume.
	 */
	private void bindGlobalLayout() {
		onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if (getScreenOrientation() != builtScreenOrientation) {
					builtScreenOrientation = getScreenOrientation();
					numberOfColumns = resolveNumberOfColumns();
					// Rebuilding moves the same cell objects, so touch listeners set on them
					// earlier stay attached.
					buildGrid();
				}
			}
		};
		
		getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
	}
	
	// Event Bus ---------------------------------------------------------------

	@Override
	public void register(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
		BaseEventBus.register(this);
	}

	@SuppressWarnings("deprecation")
	@Subscribe
	public void onLocalPauseEvent(OnLocalPauseEvent onPauseEvent) {
		if (onPauseEvent.getViewGroup() == viewGroup) {
			// builtScreenOrientation is left as is, so a rotation during the pause is caught on
			// the first layout pass after resume.
			getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
		}
	}
	
	@Subscribe
	public void onLocalResumeEvent(OnLocalResumeEvent event) {
		if (event.getViewGroup() == viewGroup) {
			bindGlobalLayout();
			cleanGridCellBackground();
		}
	}

	@Subscribe
	public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
		// The grid stops receiving bus events when its own group is destroyed.
		if (event.getViewGroup() == viewGroup) {
			BaseEventBus.unregister(this);
		}
	}

	private void cleanGridCellBackground() {
		for (int i = 0; i != getChildCount(); i++) {
			View child = getChildAt(i);
			
			if (child instanceof TableRow) {
				TableRow row = (TableRow) child;
				for (int j = 0; j != row.getChildCount(); j++) {
					View cell = row.getChildAt(j);
					if (cell instanceof GridCellView) {
						((GridCellView) cell).cleanCell();
					}
				}
			}
		}
	}
	
	// IViewGroup --------------------------------------------------------------

	@Override
	public void onCompositionComplete() {
		// Runs after all cells are added, because both steps walk the finished rows and padding
		// needs the full cell count.
		attachTouchListenerToCells();
		alignTableCellsLeft();
	}

	private void attachTouchListenerToCells() {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) instanceof TableRow) {
				TableRow row = (TableRow) this.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					if (row.getChildAt(j) instanceof GridCellView) {
						GridCellView cell = (GridCellView) row.getChildAt(j);
						cell.setOnTouchListener(this);
					}
				}
			}
		}
	}

	private void alignTableCellsLeft() {
		TableRow lastRow = getLastRow();
		int childrenCount = getTableCellCount();
		// The column count comes from the live rotation, not from numberOfColumns.
		int columnCount = resolveNumberOfColumns();

		insertMockChildren(lastRow, childrenCount, columnCount);
	}

	private void insertMockChildren(TableRow lastRow, int childrenCount,
			int columnCount) {
		// A full last row needs no padding, and with zero cells 0 % n is 0, so a null last row is
		// never touched. Example: 7 cells in 3 columns give 7 % 3 = 1, so 2 placeholders are
		// added.
		if (childrenCount % columnCount != 0) {
			int columnsLeft = columnCount - childrenCount % columnCount;
			// Weighted placeholders fill the empty column slots, so the short row's cells are not
			// centered by the row's gravity.
			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, 1, 1f);

			for (int i = 0; i < columnsLeft; i++) {
				View holder = new View(getContext());
				holder.setLayoutParams(params);
				lastRow.addView(holder);
			}
		}
	}

	private TableRow getLastRow() {
		TableRow lastRow = null;
		for (int i = 0; i != getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TableRow) {
				lastRow = (TableRow) child;
			}
		}
		// Null when the table holds no rows.
		return lastRow;
	}

	private int getTableCellCount() {
		int childrenCount = 0;
		for (int i = 0; i != getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TableRow) {
				TableRow row = (TableRow) child;
				for (int j = 0; j != row.getChildCount(); j++) {
					View cell = row.getChildAt(j);
					if (cell instanceof GridCellView) {
						// Only GridCellView children are counted, so placeholders never affect the
						// padding arithmetic.
						childrenCount++;
					}
				}
			}
		}
		return childrenCount;
	}
	
	// OnTouchListener ---------------------------------------------------------

	/*
	 * Darken all unclicked cells
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v instanceof GridCellView) {
			GridCellView cell = (GridCellView) v;

			int action = MotionEventUtils.getFilteredEvent(event);

			if (action == MotionEvent.ACTION_DOWN) {
				// Only one cell stays highlighted: a new press darkens the previous cell first.
				if (highlightedCell != null) {
					highlightedCell.darken();
				}
				highlightedCell = cell;
				highlightedCell.highlight();
			}

			// Up or cancel ends the press; the null check skips such events when no press was
			// recorded.
			if (highlightedCell != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
				highlightedCell.darken();
				highlightedCell = null;
			}
		}
		// Returning false leaves the event unconsumed, so the cell's own touch and click handling
		// still runs.
		return false;
	}
}
