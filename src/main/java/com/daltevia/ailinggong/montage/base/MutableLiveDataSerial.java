/*
 * MutableLiveData subtype that also carries the Serializable marker, with no added members.
 */
package com.daltevia.ailinggong.montage.base;

import androidx.lifecycle.MutableLiveData;

import java.io.Serializable;

public class MutableLiveDataSerial<T> extends MutableLiveData<T> implements Serializable {
}
