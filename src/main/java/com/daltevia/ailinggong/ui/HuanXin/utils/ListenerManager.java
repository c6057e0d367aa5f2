/*
 * Keeps one process-wide list of IListener objects and passes each broadcast to every registered
 * listener, in the order they registered. Callers get the shared instance from getInstance,
 * register, broadcast through it, and unregister when done; registering the same listener twice
 * has no effect.
 */
package com.daltevia.ailinggong.ui.HuanXin.utils;

import com.daltevia.ailinggong.ui.HuanXin.interfaces.IListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager {

    public static ListenerManager getInstance(){
        if (instance == null){
            instance = new ListenerManager();
        }
        return instance;
    }
    public static ListenerManager instance;
    /**
     * The copy-on-write list lets a listener unregister from inside notifyEvent without disturbing
     * the sendBroadCast loop, which iterates a snapshot.
     */
    private List<IListener> iListenerList = new CopyOnWriteArrayList<IListener>();
    public void registerListener(IListener iListener){
        if (!iListenerList.contains(iListener) ){
            iListenerList.add(iListener);
        }
    }
    public void unRegisterListener(IListener iListener){
        if (iListenerList.contains(iListener) ){
            iListenerList.remove(iListener);
        }
    }

    public void sendBroadCast(String event, Object object){
        for (IListener iListener : iListenerList){
            iListener.notifyEvent(event, object);
        }
    }
}
