package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the navigation consumer chain and copies broadcast extras into the intents it starts.
 */
public class NavigationIntentReceiverUtil {

    private NavigationIntentReceiverUtil() {
    }

    /**
     * The chain that processes the navigation broadcasts: home, page, chat, note, onboarding,
     * agenda, then the activ_touch actions.
     */
    public static AbstractIntentConsumer buildNavigationIntentConsumerChain() {
        AbstractIntentConsumer first = new GotoHomePageConsumer();
        first.setNext(new GotoPageConsumer())
                .setNext(new GotoChatConsumer())
                .setNext(new GotoNoteActivityConsumer())
                .setNext(new GotoOnboardingConsumer())
                .setNext(new GotoAgendaIntentConsumer())
                .setNext(new ActiveTouchConsumer());
        return first;
    }

    /**
     * Copies extras of the broadcast intent into the target intent: the given keys that the
     * broadcast holds, or every extra when no key is given. Existing target extras with the same
     * keys are replaced.
     */
    public static void copyBroadcastedIntentExtrasInIntent(Intent broadcastedIntent, Intent intent, String... keys) {
        Bundle extras = broadcastedIntent.getExtras();
        if (extras == null) {
            return;
        }
        if (keys == null || keys.length == 0) {
            intent.putExtras(extras);
            return;
        }
        List<String> wanted = Arrays.asList(keys);
        Bundle selected = new Bundle(extras);
        for (String key : extras.keySet()) {
            if (!wanted.contains(key)) {
                selected.remove(key);
            }
        }
        intent.putExtras(selected);
    }
}
