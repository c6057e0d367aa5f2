/* Stand-in for the Umeng community SDK core's AESException (not served by any registry): the checked
 * error of AESUtils. */
package com.umeng.comm.core.nets.uitls;

public class AESException extends Exception {

    public AESException(String message) {
        super(message);
    }
}
