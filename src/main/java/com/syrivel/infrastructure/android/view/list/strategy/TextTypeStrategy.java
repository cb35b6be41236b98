/*
 * Fills a row with an optional icon and a title, which may carry a count. The count comes from the
 * node's "count" attribute. A valid URL is fetched asynchronously by RemoteCountTask, which
 * updates the title later on the UI thread. Any other value is run as a local database query on
 * the calling thread.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

class TextTypeStrategy extends BaseTypeStrategy implements ITypeViewStrategy {

  TextTypeStrategy(Context context) {
    super(context);
  }

  @Override
  public void populateView(ImageView icon, TextView textView, XMLNode node) {
    String iconPath = resolveIconPath(node);
    buildIcon(icon, iconPath);
    buildTextView(node, textView);
  }

  private void buildTextView(XMLNode node, TextView textView) {
    String title = node.getAttribute("title");
    String countQuery = node.getAttribute("count");

    if (StringUtils.isNotNullAndNotEmpty(countQuery)) {
      int count = 0;

      // On the URL path count stays 0, so the title first appears without a count and the task
      // replaces it once a positive result arrives.
      if (URLUtil.isValidUrl(countQuery)) {
        setURLCountValue(countQuery, textView, title);
      } else {
        count = SQLiteQueryFactory.buildShowDataQuery(getContext(), countQuery)
            .execForInt();
      }

      // Example: title "Agenda" with a query returning 3 formats text_type_cell_title with
      // ("Agenda", 3); a count of 0 or less leaves the plain title.
      if (count > 0) {
          title = getContext().getString(R.string.text_type_cell_title, title, count);
      }
    }

    // Also runs when there is no count attribute, in which case the raw title is shown.
    textView.setText(title);

  }

  private void setURLCountValue(String url, TextView textView, String title) {
    new RemoteCountTask(textView, title).execute(url);
  }

  private class RemoteCountTask extends AsyncTask<String, Void, Integer> {

    private TextView textView;
    private String title;


    private RemoteCountTask(TextView textView, String title) {
      this.textView = textView;
      this.title = title;
    }

    /**
     * Runs off the UI thread and uses only the first URL passed to execute.
     */
    @Override
    protected Integer doInBackground(String... urls) {
      BadgeCountWebService countWebService = new BadgeCountWebService(getContext());
      return countWebService.getCount(urls[0]);
    }

    @Override
    protected void onPostExecute(Integer count) {
      // A count of zero or less leaves the row's current text unchanged.
      if (count > 0) {
        title = getContext().getString(R.string.text_type_cell_title, title, count);
        textView.setText(title);
      }
    }
  }

}
