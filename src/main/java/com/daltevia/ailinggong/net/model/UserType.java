/*
 * Holds one user type code as a string constant.
 */
package com.daltevia.ailinggong.net.model;

public class UserType {

    public static final String SJF_SALE= "90";


}
