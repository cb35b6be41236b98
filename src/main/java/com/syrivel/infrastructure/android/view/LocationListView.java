/*
 * Lists locations from a SQLite query in an alphabetically indexed, fast-scrolling list,
 * optionally headed by a my-position row, and reports taps to one of two listeners. The
 * constructor picks one of two query resources and a matching parameter count, then opens a cursor
 * in which every parameter is the single string %. filter passes the typed text to the adapter's
 * filter, which queries again on a background thread with parameters built from that text. The new
 * cursor reaches the section indexer through changeCursor. Rows of type user report to
 * userLocationListener; every other row, and the header, reports to listener.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

public class LocationListView extends ListView implements IExhibitorListProvider {

	/**
	 * Receives a tapped row's zone type and id, its title, a foreign id, a photo path or null, and
	 * a profile address that is empty when there is none.
	 */
	public interface onItemClickListener {
		void onClick(ZoneInfo zoneInfo, String title, String foreignid, String photoPath,
				String profileUrl);

		class ZoneInfo {
			public final String geoZoneType;
			public final String geoZoneID;

			ZoneInfo(String geoZoneType, String geoZoneID) {
				this.geoZoneType = geoZoneType;
				this.geoZoneID = geoZoneID;
			}
		};
	}

	/**
	 * Loaded from a string resource; every filter run reuses it with a new parameter array.
	 */
	private final String query;

	private onItemClickListener listener;

	private onItemClickListener userLocationListener;

	/**
	 * Number of parameters sent with the chosen query; the constructor sets it to 4 or 5 to match
	 * the empty parameter array.
	 */
	private int queryParameterCount = 4;

	private String[] emptyParameters;

	private class GeoZoneHolder {
		TextView title;
		TextView subtitle;
		TextView hallName;
		ImageView icon;
		RelativeLayout hallLayout;
	}

	private class LocationListViewAdapter extends CursorAdapter implements
			ICursorSectionIndexer {

		private static final String GEOZONE_TITLE_COLUMN = "title";
		private static final String GEOZONE_FOREIGN_ID_COLUMN = "foreignid";
		private static final String GEOZONE_TYPE_COLUMN = "type";
		private static final String HALL_NAME_COLUMN = "hallName";
		private static final String GEOZONE_SUBTITLE_COLUMN = "subtitle";
		private static final String ID_COLUMN = "_id";

		static final String ZONE_TYPE_USER = "user";

		private ICursorSectionIndexer indexer;
		private LayoutInflater layoutInflater;

		LocationListViewAdapter(Context context, Cursor c,
				boolean mylocationAvailable) {
			// true turns on automatic requery for the cursor.
			super(context, c, true);
			layoutInflater = LayoutInflater.from(context);

			// Sections are built from the title column, which drives fast-scroll positions.
			indexer = SectionIndexerFactory.createAlphabetIndexer(c,
					c.getColumnIndex(GEOZONE_TITLE_COLUMN));

			// The header is added only when a stored position type other than NONE exists.
			if (MapPositionPersistentStorage.getType(context) != GeolocationConstants.PositionType.NONE) {
				LinearLayoutInterceptTouchEvent myPositionLayout = (LinearLayoutInterceptTouchEvent) View
						.inflate(context, R.layout.my_position_layout, null);
				final TextView myPositionTextView = (TextView) myPositionLayout
						.findViewById(R.id.position_textview);
				// The adapter is created before setAdapter, so this header is added first; older
				// ListView versions reject headers added after an adapter is set.
				LocationListView.this.addHeaderView(myPositionLayout);
				myPositionLayout.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every action other than ACTION_UP is consumed. On ACTION_UP the tap is
						// reported with empty zone info and the header's text as title, then false
						// lets normal handling continue.
						boolean returnValue = true;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							returnValue = false;
							// listener is read at tap time, so it must be set by then; the
							// two-argument constructor leaves it null until
							// setOnLocationClickListener.
							LocationListView.this.listener
									.onClick(
											new onItemClickListener.ZoneInfo(
													Constants.EMPTY_STRING,
													Constants.EMPTY_STRING),
											myPositionTextView.getText()
													.toString(),
											Constants.EMPTY_STRING, null,
											Constants.EMPTY_STRING);
						}
						return returnValue;
					}
				});
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View newView = this.layoutInflater.inflate(R.layout.booth_item, null);
			GeoZoneHolder holder = new GeoZoneHolder();
			holder.icon = (ImageView) newView.findViewById(R.id.iconView);
			holder.title = (TextView) newView.findViewById(R.id.title);
			holder.subtitle = (TextView) newView.findViewById(R.id.subtitle);
			holder.hallName = (TextView) newView.findViewById(R.id.hallName);
			holder.hallLayout = (RelativeLayout) newView.findViewById(R.id.boothNumberLayout);
			// The holder is kept in the tag so recycled rows skip the view lookups in bindView.
			newView.setTag(holder);
			return newView;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			GeoZoneHolder holder = (GeoZoneHolder) view.getTag();

			final String geoZoneType = cursor.getString(cursor.getColumnIndex(GEOZONE_TYPE_COLUMN));

			resolveImageView(holder.icon, geoZoneType);

			final String title = cursor.getString(cursor.getColumnIndex(GEOZONE_TITLE_COLUMN));
			holder.title.setText(title);
			final String subtitle = cursor.getString(cursor.getColumnIndex(GEOZONE_SUBTITLE_COLUMN));
			if (StringUtils.isNotNullAndNotEmpty(subtitle)) {
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(subtitle);
			} else {
				holder.subtitle.setVisibility(View.GONE);
				// Text is cleared as well as hidden because rows are recycled and could show an
				// earlier row's subtitle.
				holder.subtitle.setText(Constants.EMPTY_STRING);
			}

			final String hallName = cursor.getString(cursor.getColumnIndex(HALL_NAME_COLUMN));
			if (StringUtils.isNotNullAndNotEmpty(hallName)) {
				holder.hallLayout.setVisibility(View.VISIBLE);
				holder.hallName.setVisibility(View.VISIBLE);
				holder.hallName.setText(hallName);
			} else {
				holder.hallLayout.setVisibility(View.GONE);
				holder.hallName.setVisibility(View.GONE);
				holder.hallName.setText(Constants.EMPTY_STRING);
			}

			final String id = cursor.getString(cursor.getColumnIndex(ID_COLUMN));
			final String foreignID = cursor.getString(cursor.getColumnIndex(GEOZONE_FOREIGN_ID_COLUMN));
			
			// For user rows the foreignid column holds JSON from which the sharer's photo and
			// profile addresses are read.
			if (geoZoneType.equals(ZONE_TYPE_USER)) {
				String photoURL =  JSONUtils.getFieldFromJSON(foreignID, "sharer_photo_url");

				final String photo;

				// The text null also counts as no photo.
				if (StringUtils.isNotNullAndNotEmpty(photoURL) && !photoURL.equalsIgnoreCase("null")) {
					// The photo path joins the shared-location folder name with the MD5 hash of
					// the photo address, so each address maps to one file name.
					photo = FileUtil.concatFileName(context.getString(R.string.shared_location_folder_name),HashUtil.hashMD5(photoURL));
				} else {
					photo = Constants.EMPTY_STRING;
				}

				final String profileURL = JSONUtils.getFieldFromJSON(foreignID, "sharer_profile_url");

				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// User rows report their row id as both the zone id and the foreign id.
						userLocationListener.onClick(
								new onItemClickListener.ZoneInfo(geoZoneType,
										id), title, id, photo, profileURL);
					}
				});
			} else {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Other rows report the foreignid column, a null photo and an empty
						// profile address.
						listener.onClick(new onItemClickListener.ZoneInfo(
								geoZoneType, id), title, foreignID, null,
								Constants.EMPTY_STRING);
					}
				});
			}
		}

		private void resolveImageView(ImageView imageView, String boothType) {
			// Matching ignores case, and a type outside these four sets no image.
			if (boothType.equalsIgnoreCase("geo_zone")) {
				imageView.setImageResource(R.drawable.locate_arrow_m);
			} else if (boothType.equalsIgnoreCase("exhibitor")) {
				imageView.setImageResource(R.drawable.easel_yellow_l);
			} else if (boothType.equalsIgnoreCase("session")) {
				imageView.setImageResource(R.drawable.hat_green_l);
			} else if (boothType.equalsIgnoreCase(ZONE_TYPE_USER)) {
				imageView.setImageResource(R.drawable.people_finder_list_m);
			}
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			Cursor cursor;
			// Example: filter("ab") arrives here as %ab, and every parameter becomes %ab%. An
			// empty constraint uses the all-% array instead.
			if (constraint.length() > 0) {
				String[] parameters = createParameterArray(constraint);
				cursor = SQLiteQueryFactory.buildShowDataCursor(
						LocationListView.this.getContext(),
						LocationListView.this.query, parameters);
			} else {
				cursor = SQLiteQueryFactory.buildShowDataCursor(
						LocationListView.this.getContext(),
						LocationListView.this.query,
						LocationListView.this.emptyParameters);
			}
			return cursor;
		}

		String[] createParameterArray(CharSequence constraint) {
			// One slot per query parameter, each filled with the same text.
			String[] parameters = new String[LocationListView.this.queryParameterCount];
			for (int i = 0; i < LocationListView.this.queryParameterCount; i++) {
				parameters[i] = constraint.toString() + "%";
			}
			return parameters;
		}

		@Override
		public int getPositionForSection(int section) {
			return indexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			int section = 0;
			try {
				section = indexer.getSectionForPosition(position);
			} catch (IndexOutOfBoundsException e) {
				// fall back to the first section
			}
			return section;
		}

		@Override
		public Object[] getSections() {
			return indexer.getSections();
		}

		@Override
		public void setCursor(Cursor cursor) {
			// Only the section indexer takes the cursor here; the list's own cursor changes
			// through changeCursor.
			indexer.setCursor(cursor);
		}

		@Override
		public void changeCursor(Cursor cursor) {
			// The indexer is updated first so its sections describe the cursor the list is about
			// to show; filter results arrive through this method.
			indexer.setCursor(cursor);
			super.changeCursor(cursor);
		}
	}

	public LocationListView(Context context, onItemClickListener listener, onItemClickListener userLocationListener, boolean mylocationAvailable, final boolean selectUserLocation) {
		this(context, null, mylocationAvailable, selectUserLocation);
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT, 1));
		this.listener = listener;
		this.userLocationListener = userLocationListener;
	}

	public LocationListView(Context context, AttributeSet attrs,
			boolean mylocationAvailable, boolean selectUserLocation) {
		super(context, attrs);
		
		Cursor cursor;

		if (selectUserLocation) {
			this.query = getContext().getString(R.string.sql_req_select_geozone_booth_list);
			// Each all-% array has one entry per parameter of its query.
			emptyParameters = EMPTY_4PARAMETERS;
			queryParameterCount = 4;
			
		} else {
			this.query = getContext().getString(R.string.sql_req_select_booths_sharedLocations_list);
			emptyParameters = EMPTY_5PARAMETERS;
			queryParameterCount = 5;
		}
		
		cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), query, emptyParameters);
		
		LocationListViewAdapter adapter = new LocationListViewAdapter(getContext(), cursor, mylocationAvailable);

		this.setAdapter(adapter);

		this.setFastScrollEnabled(true);
		this.setDivider(getResources().getDrawable(R.drawable.divider));
		this.setBackgroundResource(R.color.white);
	}

	public LocationListView(Context context, AttributeSet attrs) {
		// Defaults to the query used when selectUserLocation is true; both listeners stay null
		// until their setters are called.
		this(context, attrs, false, true);
	}
	
	public void setOnLocationClickListener(onItemClickListener listener) {
		this.listener = listener;
	}

	// setting onUserLocationClickListener
	public void setOnUserLocationClickListener(
			onItemClickListener userLocationListener) {
		this.userLocationListener = userLocationListener;
	}

	private static final String[] EMPTY_4PARAMETERS = { "%", "%", "%", "%" };
	private static final String[] EMPTY_5PARAMETERS = { "%", "%", "%", "%",
			"%" };

	@Override
	public void filter(CharSequence constraint) {
		// Null becomes an empty constraint, which restores the all-% query. Otherwise a leading %
		// is added, and runQueryOnBackgroundThread appends the trailing one.
		String s = (constraint == null ? "" :"%"+constraint);
		Filterable filter = (Filterable) getAdapter();
		filter.getFilter().filter(s);
	}

}
