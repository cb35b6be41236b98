/*
 * Holds one counter's parsed type, its type-specific data text and the latest count stored for it,
 * starting at zero.
 */
package com.syrivel.android.uicomponents.menu.parsing;

public class CounterEntity {

    private CounterList.CounterTypeEnum counterType;
    private String counterTypeData;
    private int counterResult;

    public CounterEntity(String counterType, String counterTypeData) {
        setCounterType(counterType);
        this.counterTypeData = counterTypeData;
        counterResult = 0;
    }

    public CounterList.CounterTypeEnum getCounterType() {
        return counterType;
    }

    private void setCounterType(String counterType) {
        // Null or unrecognised type text becomes NONE rather than failing.
        this.counterType = CounterList.CounterTypeEnum.fromString(counterType);
    }

    public String getCounterTypeData() {
        return counterTypeData;
    }

    public int getCounterResult() {
        // Negative stored counts read as zero, so a stored -3 is reported as 0.
        return counterResult > 0 ? counterResult : 0;
    }

    public void setCounterResult(int counterResult) {
        this.counterResult = counterResult;
    }

}
