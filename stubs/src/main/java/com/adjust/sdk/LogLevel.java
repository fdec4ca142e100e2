// Stand-in for the Adjust SDK's LogLevel enum: only the level the SDK sets.
package com.adjust.sdk;

public enum LogLevel {
    /**
     * The real enum also has DEBUG, INFO, WARN, ERROR and ASSERT.
     */
    VERBOSE
}
