/* Stand-in for the Baidu Face SDK's ImageInfo (not served by any registry): one captured face image as Base64 text;
 * the face engine isn't present, so the stand-in never makes one. */
package com.baidu.idl.face.platform.model;

public class ImageInfo {

    private String base64;

    public String getBase64() {
        return base64;
    }
}
