/*
 * Lifecycle states of the notifications engine, each with an integer code.
 */
package com.zaltator;

public enum EngineState {

    UNREGISTERED(0),
    REGISTERING(1),
    REGISTERED(2);

    private int value;

    EngineState(int value) {
        this.value = value;
    }
}
