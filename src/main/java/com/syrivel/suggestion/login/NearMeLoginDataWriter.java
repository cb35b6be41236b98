/*
 * Decorates another login result writer. After delegating, it reads the registration id and the
 * demographic answer ids from the result's "user" object, then inserts one row per answer with a
 * stored SQL statement. decorate wraps a given writer in a new instance, while the no-argument
 * constructor wraps LoginResultWriter.NULL. Each answer is reduced to a string carrying
 * "answerId":" followed by digits, so one regex can pull out the id whether the JSON held a single
 * object or an array.
 */
package com.syrivel.suggestion.login;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.atouch.domain.login.AbstractLoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterDecorator;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearMeLoginDataWriter extends AbstractLoginResultWriter implements LoginResultWriterDecorator {

   public static final String ANSWER_ID_TOKEN = ":answerId";
   public static final String REGISTRATION_ID_TOKEN = ":registrationId";

   private final LoginResultWriter decoratedWriter;

   public NearMeLoginDataWriter() {
      this.decoratedWriter = LoginResultWriter.NULL;
   }

   @Override
   public LoginResultWriter decorate(LoginResultWriter decoratedWriter) {
      return new NearMeLoginDataWriter(decoratedWriter);
   }

   public NearMeLoginDataWriter(LoginResultWriter decoratedWriter) {
      this.decoratedWriter = decoratedWriter;
   }

   @Override
   public void write(Context context, JSONObject result) throws JSONException {
      // The wrapped writer runs first, so its work is already done if the parsing below throws
      // JSONException.
      decoratedWriter.write(context, result);

      JSONObject userData = result.getJSONObject("user");
      String registrationId = readRegistrationId(userData);

      JSONObject registrationDemogAnswers = userData.getJSONObject("registrationDemogAnswers");
      // The count alone decides whether answers are parsed, and a count of 0 skips them. The
      // registrationDemogAnswers object must still be present, because getJSONObject above throws
      // when it is missing.
      int totalResponses = userData.getInt("registrationDemogAnswersCount");
      List<String> answers = readAnswers(registrationDemogAnswers, totalResponses);

      saveAnswers(context, registrationId, answers);
   }

   private String readRegistrationId(JSONObject userData) throws JSONException {
      return userData.getJSONObject("registration").getString("id");
   }

   private List<String> readAnswers(JSONObject registrationDemogAnswers, int totalResponses) throws JSONException {
      List<String> answers;
      if (totalResponses > 0) {
         answers = readAnswers(registrationDemogAnswers);
      } else {
         answers = new ArrayList<String>();
      }
      return answers;
   }

   private List<String> readAnswers(JSONObject registrationDemogAnswers) throws JSONException {
      // The field may hold one object or an array. optJSONObject returns null when it is not an
      // object, which selects the array branch.
      JSONObject registrationDemogAnswerObject = registrationDemogAnswers.optJSONObject("registrationDemogAnswer");

      List<String> answers;

      if (registrationDemogAnswerObject != null) {
         answers = new ArrayList<String>();
         String answerId = registrationDemogAnswerObject.getString("answerId");
         // Builds exactly the prefix the extractAnswerId regex looks for. For example, answerId 42
         // becomes "answerId":"42, from which 42 is extracted.
         answers.add("\"answerId\":\"" + answerId);
      } else {
         answers = JSONUtils.toStringList(registrationDemogAnswers
               .getJSONArray("registrationDemogAnswer"));
      }

      return answers;
   }

   private void saveAnswers(Context context, String registrationId, List<String> answers) throws JSONException {
      SQLiteQuery query;
      for (String answer : answers) {
         // A new query is built for each answer, binding its extracted id together with the shared
         // registration id. An empty list inserts nothing.
         query = SQLiteQueryFactory
            .buildShowDataQuery(context, R.string.sql_insert_demog_answers);
         query.addStringParam(ANSWER_ID_TOKEN, extractAnswerId(answer))
              .addStringParam(REGISTRATION_ID_TOKEN, registrationId)
              .exec();
      }
   }

   private String extractAnswerId(String answerId) {
      // The lookbehind requires "answerId":" right before the digits, so only the digit run itself
      // is returned.
      return StringUtil.extract(answerId, "(?<=\"answerId\":\")[0-9]+");
   }

}
