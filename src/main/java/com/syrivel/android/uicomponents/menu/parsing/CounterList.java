/*
 * Static registry of counters keyed by id, plus the list of ids that a SUM counter adds up.
 * Lookups never return null: unknown ids fall back to one shared entity of type NONE. reset
 * empties both the map and the sum list, and the resolver refills them while menu XML is read.
 */
package com.syrivel.android.uicomponents.menu.parsing;

import java.util.ArrayList;
import java.util.HashMap;

public class CounterList {

    private static HashMap<String, CounterEntity> counterEntities = new HashMap<>();
    private static CounterEntity NULL_ENTITY = new CounterEntity("","");
    /**
     * Package-visible so the resolver can swap in a whole new list.
     */
    static ArrayList<String> sumElements = new ArrayList<>();

    public enum CounterTypeEnum {

        SUM("sum"),
        SQL("sql"),
        URL("url"),
        NONE("");

        private String value;

        CounterTypeEnum(String value){
            this.value = value;
        }

        public String getValue(){
            return value;
        }

        public static CounterTypeEnum fromString(String text) {
            if (text != null) {
                for (CounterTypeEnum cte : CounterTypeEnum.values()) {
                    // Matching ignores case, so "SQL" and "sql" both give SQL.
                    if (text.equalsIgnoreCase(cte.value)) {
                        return cte;
                    }
                }
            }
            return CounterTypeEnum.NONE;
        }
    }

    public static void reset(){
        counterEntities.clear();
        sumElements.clear();
    }

    public static CounterEntity get(String counterId) {
        CounterEntity counterEntity = counterEntities.get(counterId);

        if( counterEntity == null )
            counterEntity = NULL_ENTITY;

        return counterEntity;
    }

    public static void put(String counterId, CounterEntity counterEntity) {
        counterEntities.put(counterId, counterEntity);
    }

    public static boolean counterTypeEquals(String counterId, CounterTypeEnum counterType){
        return get(counterId).getCounterType() ==  counterType;
    }

    public static int getTotalNumberOfCounterNotification() {

        int totalNumber = 0;
        // Same sum as the SUM case of getCounterResult, whatever counter is asked for.
        for(String counterIdEntity : sumElements)
            totalNumber += get(counterIdEntity).getCounterResult();
        return  totalNumber;
    }

    public static int getCounterResult(String counterId) {

        CounterEntity counterEntity = get(counterId);
        int result = 0;

        // A SUM counter ignores its own stored result and adds the results of every id in
        // sumElements, e.g. ids a=2 and b=5 give 7; ids missing from the map add zero.
        if( counterEntity.getCounterType() == CounterTypeEnum.SUM ) { // SUM
            for(String counterIdEntity : sumElements)
                result += get(counterIdEntity).getCounterResult();
        } else { // SQL,URL
            result = counterEntity.getCounterResult();
        }
        return result;
    }

}
