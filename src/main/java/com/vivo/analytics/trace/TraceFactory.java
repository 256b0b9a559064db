/*
 * Maps stored type codes to blank traces: 1 gives a Session, 2 a TraceEvent, and any other value
 * null.
 */
package com.vivo.analytics.trace;

public final class TraceFactory {
    private TraceFactory() {
    }

    public static Trace create(int type) {
        Object result = null;
        switch (type) {
            case 1:
                result = new Session();
                break;
            case 2:
                result = new TraceEvent();
        }

        return (Trace) result;
    }
}
