package com.syrivel.infrastructure.android.view.template.js.action.submit;

import java.util.Locale;

/**
 * The kind of a template form, told by the scheme of its action: a form whose action is
 * "survey://forms/survey.php" is a survey, posted to base_url + "forms/survey.php". An action with
 * no known scheme is DEFAULT.
 */
public enum SubmitFormActionType {

	LOGIN("login://"),
	REGISTER("register://"),
	SURVEY("survey://"),
	DEFAULT("");

	private final String prefix;

	SubmitFormActionType(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * The type whose scheme starts the form action, compared ignoring case; DEFAULT when none
	 * does or the action is null.
	 */
	public static SubmitFormActionType fromFormAction(String formAction) {
		if (formAction != null) {
			String action = formAction.trim().toLowerCase(Locale.US);
			for (SubmitFormActionType type : values()) {
				if (type.prefix.length() > 0 && action.startsWith(type.prefix)) {
					return type;
				}
			}
		}
		return DEFAULT;
	}

	/**
	 * The URL without this type's scheme, so that it can follow base_url. A URL that does not start
	 * with it is returned unchanged.
	 */
	public String normalizeURL(String url) {
		String trimmed = url.trim();
		if (prefix.length() > 0 && trimmed.regionMatches(true, 0, prefix, 0, prefix.length())) {
			return trimmed.substring(prefix.length());
		}
		return trimmed;
	}
}
