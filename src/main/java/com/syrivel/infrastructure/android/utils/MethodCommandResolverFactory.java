package com.syrivel.infrastructure.android.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.commandresolver.StatisticEvent;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the resolvers used by the annotation proxies.
 */
public class MethodCommandResolverFactory {

    private MethodCommandResolverFactory() {
    }

    /**
     * A resolver that turns the calls of methods marked with {@link StatisticEvent} into the
     * sending of that statistic, from the current page, with the non-null call arguments as its
     * targets. Other methods give no command.
     */
    public static MethodCommandResolver createStatSenderCommandResolver(Context context) {
        final Context applicationContext = context.getApplicationContext();
        return new MethodCommandResolver() {
            @Override
            public Command resolve(Method method, Object[] args) {
                StatisticEvent statisticEvent = method.getAnnotation(StatisticEvent.class);
                if (statisticEvent == null) {
                    return null;
                }
                final EventStatType type = EventStatType.fromString(statisticEvent.value());
                final String[] targets = toStrings(args);
                return new Command() {
                    @Override
                    public void execute() {
                        StatisticSender.sendFromCurrentPage(applicationContext, type, targets);
                    }
                };
            }
        };
    }

    private static String[] toStrings(Object[] args) {
        List<String> values = new ArrayList<String>();
        if (args != null) {
            for (Object arg : args) {
                if (arg != null) {
                    values.add(arg.toString());
                }
            }
        }
        return values.toArray(new String[values.size()]);
    }
}
