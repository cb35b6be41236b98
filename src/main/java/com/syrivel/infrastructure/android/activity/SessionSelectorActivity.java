/*
 * Lets the user pick a session from a list and returns its details to the calling activity. An
 * optional "filter" extra in SQL date format is parsed and passed to SessionListView, and text
 * typed in the search bar filters the list on each change. A tap on a session copies its name,
 * location, start, end and id into fields. Those fields are put in the result intent with
 * RESULT_OK, the keyboard is hidden and the activity finishes.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.view.SessionListView;

import java.util.Date;

public class SessionSelectorActivity extends AppCompatActivity {

    public static final String SESSION_DATE_FILTER_KEY = "filter";
    public static final String LOCATION = "location";
    public static final String SESSION_NAME = "sessionName";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";
    public static final String SESSION_ID = "id";
    /**
     * Selection fields, empty or zero until a session is clicked; subclasses can read them because
     * they are protected.
     */
    protected String location = "";
    protected String sessionName = "";
    protected Date sessionStart;
    protected Date sessionEnd;
    protected Integer foreignObjectId = 0;
    private SessionListView sessionListView;
    private EditText boothLocationEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        LinearLayout viewContainer = (LinearLayout) findViewById(R.id.location_search_view_container);
        LinearLayout.LayoutParams viewContainerLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout searchBarLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.location_search_bar_layout, null);
        LinearLayout.LayoutParams searchBarLayoutLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins and the padding below are raw pixel values, so their size on screen
        // changes with the density.
        searchBarLayoutLinearLayoutParams.setMargins(10, 20, 10, 0);
        searchBarLayout.setPadding(0, 10, 0, 20);

        viewContainer.addView(searchBarLayout, searchBarLayoutLinearLayoutParams);

        Date filterDate = null;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The filter starts empty, so a bundle without the key, or with an empty or unparsable
            // value, leaves filterDate null.
            String filterString = "";
            if (b.containsKey(SESSION_DATE_FILTER_KEY))
                filterString = b.getString(SESSION_DATE_FILTER_KEY);
            if (StringUtils.isNotNullAndNotEmpty(filterString)) {
                try {
                    filterDate = SimpleDateFormatCache.getSQLDateFormat().parse(filterString);
                } catch (Exception e) {}
            }
        }

        // The list is created before the text watcher is attached, because the watcher calls
        // sessionListView on every change.
        sessionListView = new SessionListView(this, new SessionListView.SessionListOnClickListener() {
            @Override
            public void onClick(String sessionName, String location, Date start, Date end, Integer id) {
                SessionSelectorActivity.this.sessionName = sessionName;
                SessionSelectorActivity.this.location = location;
                SessionSelectorActivity.this.sessionStart = start;
                SessionSelectorActivity.this.sessionEnd = end;
                SessionSelectorActivity.this.foreignObjectId = id;
                returnSelectedSessionToParentActivity();
            }
        }, filterDate);

        boothLocationEditText = (EditText) findViewById(R.id.location_selection_search_editText);
        boothLocationEditText.addTextChangedListener(filterTextWatcher);

        viewContainer.addView(sessionListView, viewContainerLinearLayoutParams);
    }

    /**
     * Created as a field initializer, so it exists before onCreate attaches it to the search
     * field.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sessionListView.filter(s);
        }
    };

    protected void returnSelectedSessionToParentActivity() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(LOCATION, location);
        resultIntent.putExtra(SESSION_NAME, sessionName);
        // Dates go in as Serializable extras and may be null if the list passed null for them.
        resultIntent.putExtra(START_DATE, sessionStart);
        resultIntent.putExtra(END_DATE, sessionEnd);
        resultIntent.putExtra(SESSION_ID, foreignObjectId);
        // Hides the keyboard using the list's window token before the result is set and the
        // activity closes.
        hideKeyboard();
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sessionListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
