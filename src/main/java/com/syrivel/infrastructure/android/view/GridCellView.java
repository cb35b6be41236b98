package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * One cell of the home grid: the node's icon ("icon", or else "ressourceId") above its title. The
 * cell takes an equal share of its row. A tap runs the node's target action, applied as a
 * behaviour; while a finger is down, {@link GridView} highlights the cell.
 */
public class GridCellView extends LinearLayout implements IView<View> {

	private static final int ICON_SIZE_DP = 56;
	private static final int PADDING_DP = 8;
	private static final int TITLE_SIZE_SP = 12;
	private static final int HIGHLIGHT_COLOR = 0x40FFFFFF;

	protected final FrameLayout iconFrame;
	protected final ImageView icon;
	protected final TextView title;
	protected ViewGroup viewGroup;

	public GridCellView(Context context, XMLNode node) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		int padding = dpToPx(PADDING_DP);
		setPadding(padding, padding, padding, padding);
		setClickable(true);

		int iconSize = dpToPx(ICON_SIZE_DP);
		iconFrame = new FrameLayout(context);
		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
		addView(iconFrame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		title = new TextView(context);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP);
		title.setMaxLines(2);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setText(node.getAttribute("title"));
		addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		loadIcon(context, node);
	}

	private void loadIcon(Context context, XMLNode node) {
		String iconPath = node.getAttribute("icon");
		if (!StringUtils.isNotNullAndNotEmpty(iconPath)) {
			iconPath = node.getAttribute("ressourceId");
		}
		if (StringUtils.isNotNullAndNotEmpty(iconPath)) {
			BitmapCache bitmapCache = ATouchApplication.asAtouchApp(context).bitmapCache;
			Bitmap bitmap = bitmapCache.loadBitmap(context, iconPath);
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			}
		}
	}

	private int dpToPx(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}

	/**
	 * Shows the cell as touched.
	 */
	public void highlight() {
		setBackgroundColor(HIGHLIGHT_COLOR);
	}

	/**
	 * Back to the plain look, once the touch ends or another cell is touched.
	 */
	public void darken() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Clears a highlight left over when the page was left with a finger down.
	 */
	public void cleanCell() {
		darken();
		setPressed(false);
	}

	// IView -------------------------------------------------------------------

	@Override
	public void register(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}

	@Override
	public void apply(IViewBehavior<View> strategy, XMLNode node) {
		strategy.apply(this, node);
	}

	@Override
	public void addTo(IViewGroup<View> parentView) {
		parentView.add(this);
	}
}
