package com.daltevia.ailinggong.view;

/**
 * Callbacks for submitting the occupation questionnaire.
 */
public interface IOccupationQuestionaireView {

    void dismissProgressDialog();

    void toast(String msg);

    void commitOccupaionQuestionaireSuccess();

    void serverExecption(String error);

}
