/*
 * Downloads an RSS or Atom document on a background task and pulls up to 50 entries out of it with
 * a pull parser. Each entry becomes a row with a bold title, an optional grey date and, when it
 * has a link, a tap that opens that link in a web view. The constructor starts the first read.
 * register stores the page's view group and joins the event bus; after that, resume events for
 * that group start a new read, and the destroy event cancels any read and leaves the bus.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the entries of the RSS 2.0 or Atom feed at the node's "src" URL, newest first as the feed
 * orders them: each row gives the entry's title and date. A tap opens the entry's link in the
 * internal web view. The feed is read when the page is built and again on each resume; a failed
 * read keeps the rows already shown.
 */
public class FeedReaderView extends LinearLayout implements IView<View> {

	/**
	 * parseFeed stops reading once this many entries are kept, even if the document holds more.
	 */
	private static final int MAX_ENTRIES = 50;
	private static final int ROW_PADDING_DP = 12;

	private final String feedUrl;
	private ViewGroup viewGroup;
	/**
	 * The running read, or null once it has finished or been cancelled; loadFeed and
	 * onLocalDestroyEvent cancel through it.
	 */
	private AsyncTask<String, Void, List<FeedEntry>> loadTask;

	public FeedReaderView(Context context, XMLNode node) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		feedUrl = node.getAttribute("src");
		loadFeed();
	}

	private void loadFeed() {
		// With a missing or empty "src" attribute nothing is read and the view stays empty.
		if (!StringUtils.isNotNullAndNotEmpty(feedUrl)) {
			return;
		}
		if (loadTask != null) {
			// A cancelled AsyncTask does not reach onPostExecute, so an older read cannot
			// overwrite the rows of a newer one.
			loadTask.cancel(true);
		}
		loadTask = new LoadFeedTask().execute(feedUrl);
	}

	private void showEntries(List<FeedEntry> entries) {
		// Clearing first makes a reload replace the rows instead of appending after them.
		removeAllViews();
		for (FeedEntry entry : entries) {
			addView(buildRow(entry));
		}
	}

	private View buildRow(final FeedEntry entry) {
		Context context = getContext();
		// Converts 12 dp to pixels for the current screen, e.g. 24 px at a density of 2.0.
		int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PADDING_DP, getResources().getDisplayMetrics()));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(VERTICAL);
		row.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(context);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setText(entry.title);
		row.addView(title);

		if (!TextUtils.isEmpty(entry.date)) {
			TextView date = new TextView(context);
			date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			date.setTextColor(Color.GRAY);
			date.setText(entry.date);
			row.addView(date);
		}

		// Rows whose entry has no link stay non-clickable.
		if (!TextUtils.isEmpty(entry.link)) {
			row.setClickable(true);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.getContext().startActivity(NavigationIntentFactory.buildOpenWebViewIntent(v.getContext(), entry.link));
				}
			});
		}
		return row;
	}

	// IView -------------------------------------------------------------------

	@Override
	public void register(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
		BaseEventBus.register(this);
	}

	@Override
	public void apply(IViewBehavior<View> strategy, XMLNode node) {
		strategy.apply(this, node);
	}

	@Override
	public void addTo(IViewGroup<View> parentView) {
		parentView.add(this);
	}

	// Event Bus ---------------------------------------------------------------

	@Subscribe
	public void onLocalResumeEvent(OnLocalResumeEvent event) {
		// Only events carrying the view group passed to register concern this view; events for
		// other groups are ignored.
		if (event.getViewGroup() == viewGroup) {
			loadFeed();
		}
	}

	@Subscribe
	public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
		if (event.getViewGroup() == viewGroup) {
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			// Leaving the bus stops later resume events from starting reads for a page that is
			// gone.
			BaseEventBus.unregister(this);
		}
	}

	// Feed --------------------------------------------------------------------

	private static final class FeedEntry {
		String title = "";
		String link = "";
		String date = "";
	}

	/**
	 * Null when the feed cannot be read.
	 */
	private class LoadFeedTask extends AsyncTask<String, Void, List<FeedEntry>> {

		@Override
		protected List<FeedEntry> doInBackground(String... urls) {
			try {
				// urls[0] is the feed URL given to execute in loadFeed.
				return parseFeed(HttpUtil.get(urls[0]));
			} catch (IOException | XmlPullParserException e) {
				Logger.getLogger().w(FeedReaderView.class, "Unable to read the feed " + urls[0], e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<FeedEntry> entries) {
			// Cleared before showing so a later loadFeed finds no task to cancel; a null result
			// leaves the current rows untouched.
			loadTask = null;
			if (entries != null) {
				showEntries(entries);
			}
		}
	}

	/**
	 * Reads RSS "item" and Atom "entry" elements: title, link (text, or the href of an Atom link
	 * that is not rel="self"/"enclosure") and pubDate, published or updated. Markup in titles is
	 * removed.
	 */
	private static List<FeedEntry> parseFeed(String xml) throws XmlPullParserException, IOException {
		List<FeedEntry> entries = new ArrayList<FeedEntry>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));

		FeedEntry current = null;
		int event = parser.getEventType();
		// Ends at the end of the document or as soon as 50 entries have been kept.
		while (event != XmlPullParser.END_DOCUMENT && entries.size() < MAX_ENTRIES) {
			if (event == XmlPullParser.START_TAG) {
				String name = localName(parser.getName());
				// Names are compared after dropping any namespace prefix and without regard to
				// case.
				if ("item".equalsIgnoreCase(name) || "entry".equalsIgnoreCase(name)) {
					current = new FeedEntry();
				} else if (current != null) {
					readField(parser, name, current);
				}
			} else if (event == XmlPullParser.END_TAG && current != null) {
				String name = localName(parser.getName());
				if ("item".equalsIgnoreCase(name) || "entry".equalsIgnoreCase(name)) {
					// An entry with neither a title nor a link is dropped, since its row would be
					// empty and do nothing.
					if (!TextUtils.isEmpty(current.title) || !TextUtils.isEmpty(current.link)) {
						entries.add(current);
					}
					current = null;
				}
			}
			// After readField has consumed a field's text the parser stands on that field's
			// END_TAG, so this step moves past it.
			event = parser.next();
		}
		return entries;
	}

	private static void readField(XmlPullParser parser, String name, FeedEntry entry) throws XmlPullParserException, IOException {
		if ("title".equalsIgnoreCase(name)) {
			entry.title = Html.fromHtml(readText(parser)).toString().trim();
		} else if ("link".equalsIgnoreCase(name)) {
			// An Atom link keeps its URL in href; an RSS link has no href and carries the URL as
			// its text.
			String href = parser.getAttributeValue(null, "href");
			String rel = parser.getAttributeValue(null, "rel");
			if (href != null) {
				// Only the first qualifying Atom link is kept, so later links in the same entry do
				// not replace it.
				if (TextUtils.isEmpty(entry.link) && !"self".equals(rel) && !"enclosure".equals(rel)) {
					entry.link = href.trim();
				}
			} else {
				// An RSS text link replaces any link read earlier for the same entry.
				entry.link = readText(parser).trim();
			}
		} else if ("pubDate".equalsIgnoreCase(name) || "published".equalsIgnoreCase(name)
				|| ("updated".equalsIgnoreCase(name) && TextUtils.isEmpty(entry.date))) {
			// published and pubDate always overwrite the date, while updated only fills an empty
			// one, so published wins over updated whichever comes first.
			entry.date = readText(parser).trim();
		}
	}

	/**
	 * The text up to the end of the current element; the parser is left on its END_TAG.
	 */
	private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		// Depth counts open elements, so text inside nested child elements is appended too, and
		// the loop ends when the current element closes.
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				// A document that ends early stops the loop with the text read so far.
				break;
			}
		}
		return text.toString();
	}

	private static String localName(String name) {
		int colon = name.indexOf(':');
		// For example, "atom:link" becomes "link"; a name with no colon is returned unchanged.
		return colon >= 0 ? name.substring(colon + 1) : name;
	}
}
