/*
 * Opens an article's detail page by broadcasting a sticky go-to-page intent after marking the
 * article read in user data. Both execute overloads end in the Bundle overload, which records the
 * read status before it sends the broadcast. The inbox badge is decremented only when no read
 * record existed yet, so opening the same article again leaves the badge count unchanged.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.ReadStatus;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OpenArticle implements SmartAction {

    private final String articleID;

    /**
     * One read-status record reused by every call; its target ID starts at -1 and is overwritten
     * before each lookup.
     */
    private final ReadStatus readStatus = new ReadStatus(-1, TargetType.ARTICLE);


    public OpenArticle(final String pArticleID) {

        articleID = pArticleID;
    }


    @Override
    public void execute(final Context context) {

        execute(context, Bundle.EMPTY);
    }


    @Override
    public void execute(final Context context, final Bundle extras) {

        updateArticleStatus(context);
        Intent intent = NavigationIntentFactory
                .buildStickyGoToPageIntent(context,
                        "articledetail", articleID);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }


    private void updateArticleStatus(final Context context) {

        // articleID must parse as an int; a non-numeric ID throws NumberFormatException here,
        // before any broadcast is sent.
        readStatus.setTargetID(Integer.parseInt(articleID));
        final boolean alreadyExists = UserDataProvider
                .containUserData(context,
                        readStatus.getTargetID(),
                        TargetType.ARTICLE,
                        readStatus);
        // Insert and badge decrement run together, so each article lowers the badge at most once.
        if (!alreadyExists) {
            UserDataProvider.insert(context, readStatus);
            final SherpaPreferences sharedPreferences = SherpaPreferences.
                    open(context);
            sharedPreferences.decrementInboxBadge();
        }

    }
}
