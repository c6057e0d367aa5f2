/* Stand-in for the Baidu Face SDK's FaceStatusNewEnum (not served by any registry): the completion statuses the app
 * tests for. */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    /** Detection or liveness check completed. */
    OK,
    /** No face was detected in time. */
    DetectRemindCodeTimeout,
    /** The liveness actions were not completed in time. */
    FaceLivenessActionCodeTimeout
}
