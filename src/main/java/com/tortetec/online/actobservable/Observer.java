/*
 * Callback for receiving string messages published through the shared Observable.
 */
package com.tortetec.online.actobservable;

public interface Observer {
    void onUpdate(String data);
}
