package com.tortetec.online.actobservable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 支持订阅/发布模式的通知方式
 *
 */
public class Observable {

    /**
     * Single shared instance, created lazily on first getInstance call.
     */
    private static volatile Observable observable;

    List<Observer> mObservers = new CopyOnWriteArrayList<>();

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
     * Calls observers in registration order on the calling thread. The list is copied on each change,
     * so observers registered or unregistered meanwhile, on any thread, do not disturb this pass.
     */
    public void notifyObservers(String data) {
        for (Observer observer : mObservers) {
            observer.onUpdate(data);
        }
    }
}
