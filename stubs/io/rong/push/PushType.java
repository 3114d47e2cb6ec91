// Stand-in for Rong push's PushType (which push channel a notification came through).
package io.rong.push;

/**
 * Only RONG exists here; Rong push's PushType also lists vendor channels.
 */
public enum PushType {
    RONG
}
