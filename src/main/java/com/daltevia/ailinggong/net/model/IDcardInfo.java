/*
 * Serializable holder for identity-card fields. Each field starts as an empty string, so an unset
 * field reads as empty rather than null.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

public class IDcardInfo implements Serializable {


    public String realname = "";
    public String idnum = "";
    public String nation = "";
    public String address = "";
    public String gender = "";
    public String birthDate = "";
    public String agency = "";
    public String issueddate = "";
    public String expiredate = "";

}
