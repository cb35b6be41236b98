/*
 * Background IntentService that turns each incoming action into a bit set of steps (full or
 * partial sync, database update, delete) and runs those steps in a fixed order. onHandleIntent
 * resolves the steps with getRequestType and may skip a full sync that comes too soon after the
 * last one. The sync steps upload JSON from DataToJsonSerializer through sendRequestSync, and
 * processResponse flattens the reply into SQL statements. updateDatabase replays those statements
 * in one transaction, and a logout or clear removes user data and reminders. Nothing is done for a
 * null intent or while synchronization is blocked; otherwise a main-thread
 * OnUserDataSyncFinishedEvent is posted, and a SYNC_FINISHED or SYNC_FAILED broadcast is sent
 * whenever a step was chosen.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.android.infrastructure.content.DataToJsonSerializer;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataTableUpdatedEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.ThreadUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataService extends IntentService
{
	public static final String ACTION_FULL_SYNC = "com.syrivel.intent.action.ACTION_FULL_SYNC";
	public static final String ACTION_PARTIAL_SYNC = "com.syrivel.intent.action.ACTION_PARTIAL_SYNC";
	public static final String ACTION_LOGOUT = "com.syrivel.intent.action.ACTION_LOGOUT";
	public static final String ACTION_CLEAR_DATA = "com.syrivel.intent.action.ACTION_CLEAR_DATA";
	public static final String SYNC_FINISHED = "com.syrivel.event.SYNC_FINISHED";
	public static final String SYNC_FAILED = "com.syrivel.event.SYNC_FAILED";
	public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";

	private static final String PARAM_DATA = "data";
	private static final String PARAM_ORIGIN = "origin";
	private static final String ORIGIN_DROID = "device-droid";
	private static final String RESPONSE_SUCCESS = "success";
	private static final String JSON_RESPONSE_RESULT = "result";
	private static final String JSON_RESPONSE_TRANSACTIONS = "transactions";

	/**
	 * Distinct bits combined with OR, e.g. FULL_SYNC | UPDATE_DB = 4 | 1 = 5; includes tests them.
	 */
	private static final int NO_ACTION = 0;
	private static final int PARTIAL_SYNC = 2;
	private static final int FULL_SYNC = 4;
	private static final int UPDATE_DB = 1;
	private static final int DELETE = 8;

	private String urlFullSync;
	private String urlPartialSync;

	private String deleteUserData;
	private String deleteUserPreferences;

	private SherpaPreferences prefs;

	public UserDataService()
	{
		super("UserDataService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		initialize(this);
	}

	/**
	 * Called from onCreate, so the URLs and SQL statements are set before any intent is handled.
	 */
	protected void initialize(Context context)
	{
		urlFullSync = context.getString(R.string.full_sync_url);
		urlPartialSync = context.getString(R.string.partial_sync_url);
		deleteUserData = context.getString(R.string.sql_req_remove_user_data);
		deleteUserPreferences = context.getString(R.string.sql_req_remove_registration_demog_answer);
	}

	@Override
	public void onHandleIntent(final Intent intent)
	{
		if (intent != null)
		{
			// Preferences are opened on the first handled intent and reused afterwards.
			if (prefs == null)
			{
				prefs = SherpaPreferences.open(this);
			}

			if (!prefs.isSynchronizationBlocked())
			{
				List<String> contentToUpdate = null;
				int action = getRequestType(this, intent.getAction());

				if (action == NO_ACTION)
				{
					thriggerOnUserDataSyncFinished(intent, false);
				}
				else
				{
					try
					{
						// Throttle: if the configured minimum is 60000 and the last full sync was
						// 29000 ago, action becomes NO_ACTION. That also clears UPDATE_DB, yet the
						// code below still reports success and sends SYNC_FINISHED.
						if (includes(action, FULL_SYNC))
						{
							long lastFullSyncTime = SherpaPreferences.getLastFullSynchronisationTime(this);
							long currentTime = System.currentTimeMillis();

							if (currentTime - lastFullSyncTime < getResources().getInteger(R.integer.min_time_in_milisecond_between_two_sync))
							{
								action = NO_ACTION;
								Log.d(UserDataService.class.toString(), "The app full sync too much. Current full sync is skipped.");
							}
						}

						if (includes(action, FULL_SYNC) || includes(action, PARTIAL_SYNC))
						{
							contentToUpdate = synchronize(this, action);
						}

						// UPDATE_DB is only ever paired with a sync bit, so contentToUpdate holds
						// the statements returned by synchronize here.
						if (includes(action, UPDATE_DB))
						{
							updateDatabase(this, contentToUpdate);
							BaseEventBus.post(new OnUserDataTableUpdatedEvent());
						}

						// The time is recorded only after the sync and database update succeeded,
						// so a failed full sync does not throttle the next attempt.
						if (includes(action, FULL_SYNC))
						{
							SherpaPreferences.setLastFullSynchronisationTime(this, System.currentTimeMillis());
						}

						// On logout (PARTIAL_SYNC | DELETE), local data is uploaded by the partial
						// sync first and only then deleted; the returned statements are not
						// applied because UPDATE_DB is absent.
						if (includes(action, DELETE))
						{
							AgendaService.clearAgendaReminders(this);
							deleteUserData(this);
						}

						// && binds tighter than ||, so reminders are rebuilt after an applied full
						// sync or after any deletion.
						if (includes(action, FULL_SYNC) && includes(action, UPDATE_DB) || includes(action, DELETE))
						{
							AgendaService.updateAgendaReminders(this);
						}

						LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SYNC_FINISHED));

						thriggerOnUserDataSyncFinished(intent, true);
					}
					catch (Throwable throwable)
					{
						Logger.getLogger().w(getClass(), "Unable to process intent " + intent.getAction(), throwable);

						thriggerOnUserDataSyncFinished(intent, false);

						LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SYNC_FAILED));
					}
				}
			}
		}
	}

	/**
	 * The event is posted on the main thread and carries the intent's action and its TIMESTAMP
	 * extra.
	 */
	private void thriggerOnUserDataSyncFinished(final Intent intent, final boolean success)
	{
		ThreadUtils.runOnMainThread(this, new Runnable()
		{
			@Override
			public void run()
			{
				BaseEventBus.post(new OnUserDataSyncFinishedEvent(success, intent.getAction(), getTimestamp(intent)));
			}
		});
	}

	/**
	 * The reply must have "result" equal to "success", ignoring case, or a ConnectException
	 * carrying the body is thrown. "transactions" is an array of arrays of SQL strings, flattened
	 * in order: [["A","B"],["C"]] gives [A, B, C].
	 */
	private List<String> processResponse(String content) throws JSONException, ConnectException
	{
		Logger.getLogger().i(UserDataService.class, "process SyncData Response");
		JSONObject response = new JSONObject(content);

		if (!response.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS))
		{
			throw new ConnectException(content);
		}
		else
		{
			List<String> queries = new ArrayList<>();
			JSONArray transactions = response.getJSONArray(JSON_RESPONSE_TRANSACTIONS);

			if (transactions != null && transactions.length() > 0)
			{
				for (int pos = 0; pos < transactions.length(); pos++)
				{
					JSONArray transactionQuery = transactions.getJSONArray(pos);
					for (int i = 0; i < transactionQuery.length(); i++)
					{
						queries.add(transactionQuery.getString(i));
					}
				}
			}

			return queries;
		}
	}

	/**
	 * Both delete statements are run inside one SQLiteTransaction.
	 */
	private void deleteUserData(Context context)
	{
		Logger.getLogger().i(UserDataService.class, "delete UserData");

		SQLiteTransaction transaction = new SQLiteTransaction();
		transaction.execute(context, new SQLiteTransaction.SQLiteTransactionTemplate()
		{
			@Override
			public void exec(SQLiteDatabase db) throws Exception
			{
				db.execSQL(deleteUserData);
				db.execSQL(deleteUserPreferences);
			}
		});
	}

	private boolean includes(int action, int deltachangeState)
	{
		return (action & deltachangeState) == deltachangeState;
	}

	/**
	 * All statements run inside one SQLiteTransaction. On success a stat records how many ran; on
	 * failure a failure stat is sent and IllegalStateException is thrown, which onHandleIntent
	 * reports as a failed sync.
	 */
	private void updateDatabase(Context context, final List<String> queries)
	{
		Logger.getLogger().i(UserDataService.class, "UPDATE Database with UserData");

		SQLiteTransaction transaction = new SQLiteTransaction();

		transaction.execute(context, new SQLiteTransaction.SQLiteTransactionTemplate()
		{
			@Override
			public void exec(SQLiteDatabase db) throws Exception
			{
				for (String query : queries)
				{
					db.execSQL(query);
				}
			}
		});

		if (transaction.isSuccessFul())
		{
			sendStat(context, EventStatType.SYNC_USER_DATA_SUCCESS, Integer.toString(queries.size()));
			Logger.getLogger().i(UserDataService.class, "User data synchronization was successfull");
		}
		else
		{
			sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, "SQL transaction execution failed");
			Logger.getLogger().e(UserDataService.class, "User data synchronization wasn't successfull");
			throw new IllegalStateException("SQL transaction execution failed");
		}
	}

	private long getTimestamp(Intent intent)
	{
		return intent.getLongExtra(TIMESTAMP, 0);
	}

	/**
	 * Boot, connectivity change and an explicit full sync all map to FULL_SYNC | UPDATE_DB.
	 * Syncing requires a logged user and a network; logout needs only a network, and clear needs
	 * neither. Any other action, or an unmet condition, yields NO_ACTION.
	 */
	private int getRequestType(Context context, String action)
	{
		int result = NO_ACTION;

		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || ACTION_FULL_SYNC.equals(action))
		{
			if (LoginService.isUserLogged(context) && NetworkHelper.isNetworkAvailable(context))
			{
				result = (FULL_SYNC | UPDATE_DB);
			}
		}
		else if (ACTION_PARTIAL_SYNC.equals(action))
		{
			if (LoginService.isUserLogged(context) && NetworkHelper.isNetworkAvailable(context))
			{
				result = (PARTIAL_SYNC | UPDATE_DB);
			}
		}
		else if (ACTION_LOGOUT.equals(action))
		{
			if (NetworkHelper.isNetworkAvailable(context))
			{
				result = (PARTIAL_SYNC | DELETE);
			}
		}
		else if (ACTION_CLEAR_DATA.equals(action))
		{
			result = DELETE;
		}

		return result;
	}

	/**
	 * FULL_SYNC takes precedence over PARTIAL_SYNC; with neither bit set the content is an empty
	 * string.
	 */
	private String getContent(Context context, int syncTypes)
	{
		return includes(syncTypes, FULL_SYNC) ? DataToJsonSerializer.buildFullSync(context) : includes(syncTypes, PARTIAL_SYNC) ? DataToJsonSerializer
		        .buildPartialSync(context) : "";
	}

	/**
	 * The attempt stat is sent before the request. The body is read once, before the status check,
	 * so an HTTP error's body goes into both the failure stat and the thrown ConnectException.
	 */
	private List<String> synchronize(Context context, int syncTypes) throws IOException, JSONException
	{
		sendUserSynchronizationAttemptStat(context, syncTypes);

		String jsonData = getContent(context, syncTypes);
		Response response = sendRequestSync(syncTypes, LoginService.getLoggedUserLogin(context), LoginService.getLoggedUserPassword(context), jsonData);

		String responseContent = response.body().string();

		if (!response.isSuccessful())
		{
			sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, responseContent);

			Logger.getLogger().w(getClass(), "Response: " + responseContent);
			throw new ConnectException(responseContent);
		}

		return processResponse(responseContent);
	}

	/**
	 * The confirmationNumber and zipCode parameters receive the logged user's login and password
	 * from synchronize.
	 */
	private Response sendRequestSync(int syncTypes, String confirmationNumber, String zipCode, String jsonData) throws IOException
	{
		String query = new Uri.Builder()
		        .appendQueryParameter("confirmationNumber", confirmationNumber)
		        .appendQueryParameter("zipCode", zipCode)
		        .appendQueryParameter(PARAM_ORIGIN, ORIGIN_DROID)
		        .appendQueryParameter("version", "2")
		        .appendQueryParameter(PARAM_DATA, jsonData).toString();

		// A Uri.Builder holding only query parameters renders as "?a=b&..."; the leading "?" is
		// dropped to leave a plain form-encoded body.
		if (query.startsWith("?"))
		{
			query = query.substring(1);
		}

		// The endpoint is chosen by the FULL_SYNC bit; any other request goes to the partial-sync
		// URL.
		return HttpUtil.post(includes(syncTypes, FULL_SYNC) ? urlFullSync : urlPartialSync, query, 30_000);
	}

	private void sendUserSynchronizationAttemptStat(Context context, int syncTypes)
	{
		// The stat is labelled "full" only when FULL_SYNC is set, and "partial" otherwise.
		String syncType = (includes(syncTypes, FULL_SYNC)) ? "full" : "partial";
		sendStat(context, EventStatType.SYNC_USER_DATA_ATTEMPT, syncType);
	}

	/**
	 * Every stat from this service is sent under the "UserDataSynchronizer" label, with one extra
	 * parameter.
	 */
	private void sendStat(Context context, EventStatType eventStatType, String param1)
	{
		StatisticSender.send(context, eventStatType, "UserDataSynchronizer", param1);
	}
}
