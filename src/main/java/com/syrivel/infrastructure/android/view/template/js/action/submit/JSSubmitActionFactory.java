package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

/**
 * Creates the action for one {@link SubmitFormActionType}, once per sent form.
 */
public interface JSSubmitActionFactory {

	JSAction createAction(Context context);
}
