package com.daltevia.ailinggong.view;

/**
 * Receives the reinforce on/off switch from the backend.
 */
public interface IGetReinForceView {

    void getSwitch(boolean isOpen);

}
