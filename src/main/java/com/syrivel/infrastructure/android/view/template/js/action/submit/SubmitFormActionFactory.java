package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * Registry of the actions that handle template forms, by form type. Register, survey and default
 * are known from the start; login is registered by the login provider when it shows its form. A
 * survey form that carries an "altemail" field adds an alternate e-mail to the logged-in user.
 */
public final class SubmitFormActionFactory {

	private static final String ALTERNATE_EMAIL_FIELD = "altemail";

	private static final SubmitFormActionFactory INSTANCE = new SubmitFormActionFactory();

	private final Map<SubmitFormActionType, JSSubmitActionFactory> factories =
			new EnumMap<SubmitFormActionType, JSSubmitActionFactory>(SubmitFormActionType.class);

	private SubmitFormActionFactory() {
		registerFactory(SubmitFormActionType.REGISTER, new JSSubmitActionFactory() {
			@Override
			public JSAction createAction(Context context) {
				return new SubmitRegisterFormAction();
			}
		});
		registerFactory(SubmitFormActionType.SURVEY, new JSSubmitActionFactory() {
			@Override
			public JSAction createAction(Context context) {
				return new SubmitSurveyFormAction();
			}
		});
		registerFactory(SubmitFormActionType.DEFAULT, new JSSubmitActionFactory() {
			@Override
			public JSAction createAction(Context context) {
				return new DefaultSubmitFormAction();
			}
		});
	}

	public static SubmitFormActionFactory getSubmitFormActionFactoryInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces any factory registered for the type.
	 */
	public synchronized void registerFactory(SubmitFormActionType type, JSSubmitActionFactory factory) {
		factories.put(type, factory);
	}

	/**
	 * The action for the sent form, from the scheme of its formAction. A type with no factory
	 * (login before any login was asked) gets the default action.
	 */
	public synchronized JSAction createAction(Context context, JSONObject form) {
		SubmitFormActionType type = SubmitFormActionType.fromFormAction(form.optString(SubmitForm.FORM_ACTION_NAME));
		if (type == SubmitFormActionType.SURVEY && hasField(form, ALTERNATE_EMAIL_FIELD)) {
			return new AltEmailSubmitFormAction();
		}
		JSSubmitActionFactory factory = factories.get(type);
		if (factory == null) {
			factory = factories.get(SubmitFormActionType.DEFAULT);
		}
		return factory.createAction(context);
	}

	/**
	 * True when an element of the "form" array is named (by name or id) as given.
	 */
	private static boolean hasField(JSONObject form, String fieldName) {
		JSONArray fields = form.optJSONArray("form");
		if (fields == null) {
			return false;
		}
		for (int i = 0; i < fields.length(); i++) {
			JSONObject field = fields.optJSONObject(i);
			if (field != null && (fieldName.equalsIgnoreCase(field.optString("name"))
					|| fieldName.equalsIgnoreCase(field.optString("id")))) {
				return true;
			}
		}
		return false;
	}
}
