/*
 * Reads a counter definition node from menu XML, records it in CounterList and starts counting.
 * The node's id attribute names the counter, and its children choose the kind. A sum child lists
 * the ids to add. A sql or url child stores its text and picks the first registered factory that
 * can handle the id. The chosen factory's new counter then counts with the given context.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.atouch.domain.notification.NotificationCounter;
import com.syrivel.atouch.domain.notification.NotificationCounterFactory;
import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;
import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CounterStrategyResolver {

    public static void resolveCountingNotification(ImplementationCollection<NotificationCounterFactory> notificationCounterFactories, Node contextItem, Context context){
        String counterId = XMLParser.getNodeAttributeValue(contextItem, "id");
        NotificationCounterFactory result = NotificationCounterFactory.NULL;
        // Starting from the NULL factory means a node with only a sum child, or with no recognised
        // child, still yields a counter to call.
        NotificationCounter notificationCounter = createNewNotificationCounter(notificationCounterFactories, contextItem, result, counterId);
        notificationCounter.count(context);
    }

    private static NotificationCounter createNewNotificationCounter(ImplementationCollection<NotificationCounterFactory> notificationCounterFactories,
                                                                    Node contextItem,
                                                                    NotificationCounterFactory result,
                                                                    String counterId) {
        NodeList childNodes = contextItem.getChildNodes();

        // Children are read in order, so with several sql or url children the last one decides
        // both the stored entity and the factory. A sum child after them replaces the stored
        // entity but keeps the factory already chosen.
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childItem = childNodes.item(i);
            String nodeName = childItem.getNodeName();
            String nodeTextContent = XMLParser.getNodeTextContent(childItem);
            switch (nodeName){
                case "sum" :
                    CounterList.put(counterId, new CounterEntity(nodeName, ""));
                    // Replaces the shared list rather than appending, so only the latest sum
                    // definition counts; "a , b,c" splits into a, b and c.
                    CounterList.sumElements = new ArrayList<>(Arrays.asList(nodeTextContent.split("\\s*,\\s*")));//allows spaces around comas
                    break;
                case "sql" :
                    //no break here
                case "url" :
                    // The entity is stored under the id before the factory search runs.
                    result = getLoadResolverHandling(notificationCounterFactories, nodeName, nodeTextContent, counterId);
                    break;
            }
        }

        return result.newCounter();
    }

    /**
     * A menu item names the counter its badge shows through its counterId attribute.
     */
    public static String resolveCountingMenuItem(Node contextItem) {
        return XMLParser.getNodeAttributeValue(contextItem,"counterId");
    }

    private static NotificationCounterFactory getLoadResolverHandling(ImplementationCollection<NotificationCounterFactory> notificationCounterFactories,
                                                                      String counterType,
                                                                      String counterTypeData,
                                                                      String counterId){

        CounterEntity counterEntity = new CounterEntity(counterType, counterTypeData);
        CounterList.put(counterId, counterEntity);

        return loadResolverHandling(notificationCounterFactories, counterId);
    }

    private static NotificationCounterFactory loadResolverHandling(ImplementationCollection<NotificationCounterFactory> notificationCounterFactories, final String counterId) {
        // Takes the first factory whose canHandle accepts the id, or NULL when none does.
        return notificationCounterFactories.select(allFactoriesHandling(counterId)).first(NotificationCounterFactory.NULL);
    }

    private static SelectFunction<NotificationCounterFactory> allFactoriesHandling(final String counterId) {
        return new SelectFunction<NotificationCounterFactory>() {
            @Override
            public boolean select(NotificationCounterFactory notificationCounterCountStrategy) {
                return notificationCounterCountStrategy.canHandle(counterId);
            }
        };
    }
}
