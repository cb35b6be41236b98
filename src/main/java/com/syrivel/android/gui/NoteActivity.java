/*
 * Screen for writing, editing and deleting a note about one target, identified by an id and a type
 * read from the launching intent. onCreate loads any stored note into the editor and builds the
 * toolbar; onCreateOptionsMenu then attaches a text watcher that keeps the save and delete icons
 * in step with the edited text. The back key, the toolbar cancel icon and the menu icons all go
 * through the same save, delete and confirmation dialogs, and every exit path hides the keyboard
 * before finishing. The flags isNoteStored and isNoteChanged, with originalNoteText, decide which
 * path is taken.
 */
package com.syrivel.android.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

public class NoteActivity extends AppCompatActivity {

	public static final String NOTE_ID = "id";
	public static final String NOTE_TYPE = "NOTE_TYPE";

	private EditText noteEditor;
	private boolean isNoteChanged = false;
	/**
	 * Set once in initNoteEditor; chooses insert or update on save and whether delete touches
	 * storage.
	 */
	private boolean isNoteStored;
	private UserNote note;
	private TargetType targetType;
	private Integer targetID;

	private MenuItem deleteIcon;
	private MenuItem saveIcon;
	/**
	 * Baseline text the editor is compared against to set isNoteChanged.
	 */
	String originalNoteText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.note_activity);

		noteEditor = (EditText) findViewById(R.id.note);

		// A missing id extra makes parseInt throw, so this path also covers a launch without
		// extras; the early return stops initNoteEditor from running with a null targetID.
		try {
			targetID = Integer.parseInt(getIntent().getStringExtra(NOTE_ID));
			targetType = TargetType.fromString(getIntent().getStringExtra(NOTE_TYPE));
		} catch (Exception e) {
			Toast.makeText(this, R.string.note_not_found, Toast.LENGTH_SHORT).show();
			ATouchApplication.asAtouchApp(this).sendException( e );
			finish();
			return;
		}

		initNoteEditor();
		initToolBar();
	}

	/**
	 * Builds a note keyed by target; when a stored one exists it is loaded into the same instance,
	 * so later saves update that record.
	 */
	private void initNoteEditor() {
		note = new UserNote();
		note.setTargetID(targetID);
		note.setTargetType(targetType);
		isNoteStored = UserDataProvider.containUserData(this, targetID, targetType, note);
		if (isNoteStored) {
			UserDataProvider.getEntityByTarget(this, targetID, targetType, note);
		}
		// A non-empty intent extra takes precedence over the stored content as both the shown text
		// and the baseline; for example, with stored "abc" and extra "xyz", the editor shows "xyz"
		// and typing back "abc" counts as a change.
		originalNoteText = getIntent().getStringExtra("activ_touch_note_content");
		if (TextUtils.isEmpty(originalNoteText)) {
			originalNoteText = note.getContent();
		}
		noteEditor.setText(originalNoteText);
		noteEditor.requestFocus();
	}

	public void initToolBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.note_toolbar);
		String subject = EntityService.resolveEntityTargetName(this, targetID, targetType);
		toolbar.setTitle(subject);
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));
		// The last-edit subtitle appears only for a stored note that has a date; otherwise an
		// empty subtitle is set.
		if (isNoteStored && note.getLastEdit() != null) {
			String formattedDate = DateUtils.formatShortDayShortMonthAndHour(this, note.getLastEdit());
			toolbar.setSubtitle(formattedDate);
			toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));
		}
		else {
			toolbar.setSubtitle(Constants.EMPTY_STRING);
		}
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.cancel_ta);
		toolbar.setContentInsetStartWithNavigation(0);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboardWhenGoingToPreviousActivity();
				onCancelOrBackButtonPressed();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboardWhenGoingToPreviousActivity();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_note_activity, menu);

		deleteIcon = menu.findItem(R.id.action_note_delete);
		saveIcon = menu.findItem(R.id.action_note_save);

		// Runs here rather than in onCreate because the icon fields are only assigned just above;
		// the watcher is also attached only now, so text changes before the menu exists do not
		// touch the null icons.
		updateToolbarIconsVisibility();
		setNoteChangeListener();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_note_delete) {
			hideKeyboardWhenGoingToPreviousActivity();
			showDeleteDialog();
		} else if (id == R.id.action_note_save) {
			hideKeyboardWhenGoingToPreviousActivity();
			saveNote();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void setNoteChangeListener() {
		noteEditor.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				updateToolbarIconsVisibility();
			}
		});
	}

	private void updateToolbarIconsVisibility() {
		// Exact comparison, so whitespace counts: baseline "abc" and text "abc " mark the note
		// changed and show save.
		isNoteChanged = !noteEditor.getText().toString().equals(originalNoteText);
		if (isNoteChanged) {
			// A changed note that is blank after trimming hides both icons, so the user cannot
			// save an empty note from the menu. When the text matches the baseline again, only
			// save is hidden and the delete icon keeps its current state.
			if (isNoteEmpty()) {
				saveIcon.setVisible(false);
				deleteIcon.setVisible(false);
			} else {
				if (isNoteStored) {
					deleteIcon.setVisible(true);
				}
				saveIcon.setVisible(true);
			}
		} else {
			saveIcon.setVisible(false);
		}
	}

	private void showDeleteDialog() {
		DialogBuilderFactory.newAlertDialogBuilder(this)
				.setMessage(getString(R.string.delete_note))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteNote();
					}
				})
				.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noteEditor.requestFocus();
					}
				})
				.create()
				.show();
	}

	/**
	 * Shown when a stored note has been emptied: yes deletes it, no leaves without saving, cancel
	 * returns to editing.
	 */
	private void showDeleteDialogOnEmptyNote() {
		DialogBuilderFactory.newAlertDialogBuilder(this)
				.setMessage(getString(R.string.delete_empty_note))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteNote();
					}
				})
				.setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noteEditor.requestFocus();
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitNoteActivity();
					}
				})
				.create()
				.show();
	}

	/**
	 * Shown when back or cancel is used on a changed, non-empty note: yes saves, no discards the
	 * edits, cancel returns to editing.
	 */
	private void showCancelDialog() {
		DialogBuilderFactory.newAlertDialogBuilder(this)
				.setMessage(getString(R.string.save_note))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveNote();
					}
				})
				.setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noteEditor.requestFocus();
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitNoteActivity();
					}
				})
				.create()
				.show();
	}

	/**
	 * The edit time is stamped on every save; the ADD_NOTE statistic is sent for both insert and
	 * update before the screen closes.
	 */
	private void saveNote() {
		note.setContent(noteEditor.getText().toString());
		note.setLastEdit(new Date());
		if (!isNoteStored) {
			UserDataProvider.insert(getBaseContext(), note);
		} else {
			UserDataProvider.update(getBaseContext(), note);
		}
		sendStat(EventStatType.ADD_NOTE);
		exitNoteActivity();
	}

	/**
	 * A note never stored has nothing to remove, so it only closes the screen and sends no
	 * statistic.
	 */
	private void deleteNote() {
		if (isNoteStored) {
			UserDataProvider.delete(this, note);
			sendStat(EventStatType.REMOVE_NOTE);
		}
		exitNoteActivity();
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	private boolean isNoteEmpty() {
		return TextUtils.isEmpty(noteEditor.getText().toString().trim());
	}

	private void hideKeyboardWhenGoingToPreviousActivity() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with the forced flag.
		manager.hideSoftInputFromWindow(noteEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void sendStat(EventStatType eventStatType) {
		StatisticSender.send(this, eventStatType, note.getTargetType().toString(), String.valueOf(note.getTargetID()));
	}

	@Override
	public void onBackPressed() {
		hideKeyboardWhenGoingToPreviousActivity();
		onCancelOrBackButtonPressed();
	}

	/**
	 * Unchanged text exits at once. Changed text that is blank exits quietly when nothing was
	 * stored, asks about deletion when a note was stored, and otherwise asks whether to save.
	 */
	private void onCancelOrBackButtonPressed() {
		if (isNoteChanged) {
			if (isNoteEmpty() && !isNoteStored) {
				exitNoteActivity();
			} else if (isNoteEmpty() && isNoteStored) {
				showDeleteDialogOnEmptyNote();
			} else {
				showCancelDialog();
			}
		} else {
			exitNoteActivity();
		}
	}

	private void exitNoteActivity() {
		hideKeyboardWhenGoingToPreviousActivity();
		finish();
	}

}
