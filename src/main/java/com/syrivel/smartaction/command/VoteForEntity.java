/*
 * Casts a vote for one entity. Execute first runs the login flow, and only on success starts a
 * background task. That task collects the user's locale, UDID and id and hands them, with the
 * entity id, to the VotingStrategy. The strategy's returned text, or a failure message, is then
 * shown as a short toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.service.UserLoginService;
import com.syrivel.smartaction.R;
import com.syrivel.smartaction.command.voting.VotingStrategy;

import java.io.IOException;

class VoteForEntity implements SmartAction {

    private final String entityId;
    private final VotingStrategy votingStrategy;


    public VoteForEntity(String entityId, VotingStrategy votingStrategy) {
        this.entityId = entityId;
        this.votingStrategy = votingStrategy;

    }

    @Override
    public void execute(final Context context) {
        LoginDSL.login(context, new LoginListener() {

            // After a failed login no vote is sent and nothing is shown to the user here.
            @Override
            public void onError() {
                // Nothing
            }

            @Override
            public void onSuccess() {
                sendVote(context);
            }
        });
    }

    @Override
    public void execute(Context ctx, Bundle extra) {
        execute(ctx);
    }

    private void sendVote(final Context context) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    UserLoginService userLoginService = UserLoginService.fromContext(context);
                    String locale = userLoginService.getUserLocale();
                    String udid = userLoginService.getUserUDID();
                    String userID = userLoginService.getUserId();
                    // The strategy's reply string becomes the task result and is displayed
                    // unchanged by onPostExecute.
                    return votingStrategy.performVote(entityId, locale, udid, userID);

                } catch (IOException e) {
                    // Cancelling makes AsyncTask deliver this failure text to onCancelled instead
                    // of onPostExecute, so the message still reaches the user; exceptions other
                    // than IOException are not caught.
                    cancel(true);
                    return context.getString(R.string.html_form_sent_failed);
                }
            }

            // Like onPostExecute, this runs on the main thread, where displayMessage can show its
            // toast.
            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
                displayMessage(s);
            }

            private void displayMessage(String s) {
                android.widget.Toast.makeText(context, s, android.widget.Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                displayMessage(s);
            }
        }.execute();
    }
}
