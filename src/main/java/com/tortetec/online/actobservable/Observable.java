package com.tortetec.online.actobservable;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持订阅/发布模式的通知方式
 *
 */
public class Observable {

    /**
     * Single shared instance, created lazily on first getInstance call.
     */
    private static Observable observable;

    List<Observer> mObservers = new ArrayList<>();

    private Observable() {

    }

    public static Observable getInstance() {
        if (observable == null) {
            synchronized (Observable.class) {
                if (observable == null) {
                    observable = new Observable();
                }
            }
        }
        return observable;
    }

    public  void register(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        // Registering the same observer twice has no effect, so each notification reaches it once.
        synchronized (this) {
            if (!mObservers.contains(observer)) mObservers.add(observer);
        }
    }

    public synchronized void unregister(Observer observer) {
        mObservers.remove(observer);
    }

    /**
     * Calls observers in registration order on the calling thread. Observers must not register or
     * unregister from inside onUpdate, since the list is iterated directly.
     */
    public void notifyObservers(String data) {
        for (Observer observer : mObservers) {
            observer.onUpdate(data);
        }
    }
}
