/*
 * A lazily created singleton whose logEvent overloads pass their arguments unchanged to the
 * EventStatistics singleton, so events logged through either class go to the same place.
 */
package com.callato.caibeitv.extra.stats;

import java.util.Map;

/**
 * 行为统计的另一个入口，记到同一份事件记录里
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    /**
     * synchronized so that two threads calling at once can't create two instances.
     */
    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void logEvent(String moduleCode, String eventCode, long startTime, long endTime) {
        EventStatistics.getSingleton().logEvent(moduleCode, eventCode, startTime, endTime);
    }

    public void logEvent(String moduleCode, String eventCode, long startTime, long endTime, Map<String, ?> params) {
        EventStatistics.getSingleton().logEvent(moduleCode, eventCode, startTime, endTime, params);
    }
}
