package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field with a clear button at its end, shown while the field holds text. A tap on the
 * button empties the field and tells the {@link TextClearedListener}s, which get the text that
 * was removed; emptying the field any other way does not. In a layout it takes the usual text
 * attributes (hint, text, textColor, textColorHint, textSize, inputType, imeOptions).
 */
public class ClearableEditText extends LinearLayout {

	/**
	 * Told when the user empties the field with its clear button.
	 */
	public interface TextClearedListener {

		/**
		 * @param content the text the field held before
		 */
		void textCleared(String content);
	}

	private static final int[] TEXT_ATTRIBUTES = {
			android.R.attr.textSize,
			android.R.attr.textColor,
			android.R.attr.textColorHint,
			android.R.attr.text,
			android.R.attr.hint,
			android.R.attr.inputType,
			android.R.attr.imeOptions
	};

	private final List<TextClearedListener> textClearedListeners = new ArrayList<TextClearedListener>();
	private EditText editText;
	private ImageButton clearButton;

	public ClearableEditText(Context context) {
		super(context);
		init(context, null);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		editText = new EditText(context);
		editText.setSingleLine(true);
		applyTextAttributes(context, attrs);
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		clearButton = new ImageButton(context);
		clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		clearButton.setBackgroundColor(Color.TRANSPARENT);
		clearButton.setContentDescription(context.getString(android.R.string.cancel));
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
			}
		});
		addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateClearButton();
	}

	/**
	 * The indexes follow TEXT_ATTRIBUTES, which is in ascending attribute id order as
	 * obtainStyledAttributes requires.
	 */
	private void applyTextAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray values = context.obtainStyledAttributes(attrs, TEXT_ATTRIBUTES);
		try {
			if (values.hasValue(0)) {
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, values.getDimensionPixelSize(0, 0));
			}
			ColorStateList textColor = values.getColorStateList(1);
			if (textColor != null) {
				editText.setTextColor(textColor);
			}
			ColorStateList hintColor = values.getColorStateList(2);
			if (hintColor != null) {
				editText.setHintTextColor(hintColor);
			}
			CharSequence text = values.getText(3);
			if (text != null) {
				editText.setText(text);
			}
			CharSequence hint = values.getText(4);
			if (hint != null) {
				editText.setHint(hint);
			}
			if (values.hasValue(5)) {
				editText.setInputType(values.getInt(5, editText.getInputType()));
			}
			if (values.hasValue(6)) {
				editText.setImeOptions(values.getInt(6, editText.getImeOptions()));
			}
		} finally {
			values.recycle();
		}
	}

	private void updateClearButton() {
		clearButton.setVisibility(editText.length() > 0 ? VISIBLE : GONE);
	}

	private void clear() {
		String content = getText();
		editText.setText("");
		for (TextClearedListener listener : textClearedListeners) {
			listener.textCleared(content);
		}
	}

	public void addTextClearedListener(TextClearedListener listener) {
		textClearedListeners.add(listener);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public void setSelection(int index) {
		editText.setSelection(index);
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}

	public void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}

	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setEllipsize(TextUtils.TruncateAt where) {
		editText.setEllipsize(where);
	}

	/**
	 * Focus goes to the text field, so the listener hears its focus changes.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		editText.setOnFocusChangeListener(listener);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return editText.requestFocus(direction, previouslyFocusedRect);
	}
}
