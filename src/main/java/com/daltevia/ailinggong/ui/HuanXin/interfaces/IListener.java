/*
 * Callback that receives a broadcast event type together with an arbitrary payload object.
 */
package com.daltevia.ailinggong.ui.HuanXin.interfaces;

public interface IListener {
    void notifyEvent(String eventType, Object object);
}
