/*
 * A lazily created singleton that forwards to the CaibeiEventStatis singleton: start asks it to
 * upload, and the logEvent overloads push events to it. The overload with params first turns the
 * values into strings. getInstance, get and instance return the same object as getSingleton, and
 * logEventWithParams and reportEvent only call logEvent.
 */
package com.callato.caibeitv.extra.stats;

import com.callato.caibeitv.extra.statistics.CaibeiEventStatis;

import java.util.HashMap;
import java.util.Map;

/**
 * 行为统计：记录事件（模块 code、事件 code、开始/结束时间毫秒、附加属性），存入本地，启动时上传
 */
public class EventStatistics {

    private static EventStatistics singleton;

    private EventStatistics() {
    }

    public static synchronized EventStatistics getSingleton() {
        if (singleton == null) {
            singleton = new EventStatistics();
        }
        return singleton;
    }

    public static EventStatistics getInstance() {
        return getSingleton();
    }

    public static EventStatistics get() {
        return getSingleton();
    }

    public static EventStatistics instance() {
        return getSingleton();
    }

    /**
     * 上传本地缓存的事件
     */
    public void start() {
        CaibeiEventStatis.getSingleton().upLoadData();
    }

    public void logEvent(String moduleCode, String eventCode, long startTime, long endTime) {
        CaibeiEventStatis.getSingleton().pushEvent(moduleCode, eventCode, startTime, endTime);
    }

    public void logEvent(String moduleCode, String eventCode, long startTime, long endTime, Map<String, ?> params) {
        CaibeiEventStatis.getSingleton().pushEvent(moduleCode, eventCode, startTime, endTime, toStringMap(params));
    }

    public void logEventWithParams(String moduleCode, String eventCode, long startTime, long endTime, Map<String, ?> params) {
        logEvent(moduleCode, eventCode, startTime, endTime, params);
    }

    public void reportEvent(String moduleCode, String eventCode, long startTime, long endTime, Map<String, ?> params) {
        logEvent(moduleCode, eventCode, startTime, endTime, params);
    }

    /**
     * A null map stays null. Otherwise each value is replaced by its String.valueOf text, so 3
     * becomes "3", while a null value stays null, which HashMap allows. The result is a new map,
     * so the caller's map is left as it was.
     */
    private static HashMap<String, String> toStringMap(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }
}
