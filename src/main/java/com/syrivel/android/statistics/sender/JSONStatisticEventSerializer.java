/*
 * Turns a batch of StatisticEvent objects into one JSON document of the form {"stat_events":
 * [...]} and writes it to a stream the caller owns. Most fields come from each event, while device
 * family, name, screen size and device id are read from StatisticsPreferences during
 * serialization. The push alias is read once, when the serializer is constructed. The stream is
 * written but neither flushed nor closed, so closing it is left to the caller.
 */
package com.syrivel.android.statistics.sender;

import android.text.TextUtils;

import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.StatisticsPreferences;

import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONStatisticEventSerializer {

	private static final String JSON_LOCALE = "locale";
	private static final String JSON_USER_ID = "user_id";
	private static final String STAT_EVENTS = "stat_events";
	private static final String JSON_INTERNET_ACCESS_TYPE = "internet_access_type";
	private static final String JSON_APPLICATION_VERSION_NUMBER = "application_version_number";
	private static final String JSON_APPLICATION_VERSION = "application_version";
	private static final String JSON_DEVICE_SCREEN_SIZE = "device_screen_size";
	private static final String JSON_DEVICE_OS_VERSION = "device_os_version";
	private static final String JSON_CREATION_TIME = "creation_time";
	private static final String JSON_EVENT_TIME = "event_time";
	private static final String JSON_ACTION_FROM = "action_from";
	private static final String JSON_ACTION_PARAM_2 = "action_parameter2";
	private static final String JSON_ACTION_PARAM_1 = "action_parameter1";
	private static final String JSON_ACTION = "action";
	private static final String JSON_SESSION_ID = "session_id";
	private static final String JSON_DEVICE_NAME = "device_name";
	private static final String JSON_DEVICE_FAMILY = "device_family";
	private static final String JSON_UUID = "udid";
	private static final String JSON_PUSH_ALIAS = "push_alias";

	private StatisticsPreferences statisticsPreferences;
	/**
	 * Because the alias is captured in the constructor, a serializer reused after the alias
	 * changes still sends the old value.
	 */
	private final String push_alias;

	public JSONStatisticEventSerializer(StatisticsPreferences statisticsPreferences) {
		this.statisticsPreferences = statisticsPreferences;
		this.push_alias = statisticsPreferences.getPushAlias();
	}

	/**
	 * serialize always passes the statisticsPreferences field here.
	 */
	private JSONObject toJSON(StatisticEvent event, StatisticsPreferences preferences) throws JSONException {
		// org.json removes a key when put is given null, so getters that return null leave their
		// keys out of the object. creation_time and event_time both carry getEventTime().
		JSONObject result = new JSONObject()
			.put(JSON_ACTION, event.getAction())
			.put(JSON_ACTION_PARAM_1, event.getActionParameter1())
			.put(JSON_ACTION_PARAM_2, event.getActionParameter2())
			.put(JSON_ACTION_FROM, event.getActionFrom())
			.put(JSON_EVENT_TIME, event.getEventTime())
			.put(JSON_CREATION_TIME, event.getEventTime())
			.put(JSON_DEVICE_FAMILY, preferences.getDeviceFamily())
			.put(JSON_DEVICE_NAME, preferences.getDeviceName())
			.put(JSON_DEVICE_OS_VERSION, event.getDeviceOsVersion())
			.put(JSON_DEVICE_SCREEN_SIZE, preferences.getDeviceScreenSize())
			.put(JSON_APPLICATION_VERSION, event.getApplicationVersion())
			.put(JSON_APPLICATION_VERSION_NUMBER, event.getApplicationVersionNumber())
			.put(JSON_INTERNET_ACCESS_TYPE, event.getInternetAccessType())
			.put(JSON_LOCALE, event.getLocale())
			.put(JSON_SESSION_ID, event.getSessionId())
			.put(JSON_UUID, preferences.getDeviceUuid());

		// Events without a user id carry no user_id key at all.
		if (event.getUserId() != null) {
			result.put(JSON_USER_ID, event.getUserId());
		}
		// TextUtils.isEmpty treats null as empty, so a missing or empty alias leaves out
		// push_alias.
		if (!TextUtils.isEmpty(push_alias)) {
			result.put(JSON_PUSH_ALIAS, push_alias);
		}
		return result;
	}

	public void serialize(List<StatisticEvent> event, OutputStream outputStream) throws Exception {
		JSONObject result = new JSONObject();
		JSONArray array = new JSONArray();
		// The array is attached before it is filled, and the object holds a reference to it, so
		// later puts appear in the output. An empty list yields {"stat_events":[]}.
		result.put(STAT_EVENTS, array);

		for (StatisticEvent statisticEvent : event) {
			// A JSONException from any event aborts the whole batch, and nothing has been written
			// to the stream yet because writing happens after the loop.
			array.put(toJSON(statisticEvent, statisticsPreferences));
		}
		String outputMessage = result.toString();

		// getBytes() uses the platform default charset, which on Android is UTF-8. That matches
		// the sender's UTF-8 decoding.
		outputStream.write(outputMessage.getBytes());

	}

}
