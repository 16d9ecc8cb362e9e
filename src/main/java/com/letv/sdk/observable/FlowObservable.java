/*
 * Sends each play-flow event to all observers; setChanged comes first because notifyObservers
 * skips every observer while the changed flag is clear.
 */
package com.letv.sdk.observable;

import java.util.Observable;

/** Tells observers the events of a play flow (its state names). */
public class FlowObservable extends Observable {

    public void notifyFlow(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
