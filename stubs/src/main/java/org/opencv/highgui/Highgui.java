/* Stand-in for OpenCV 2.4's Highgui.imwrite, which later OpenCV versions moved: hands on to Imgcodecs.imwrite
 * of the served org.openpnp:opencv jar. */
package org.opencv.highgui;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class Highgui {

    public static boolean imwrite(String filename, Mat img) {
        return Imgcodecs.imwrite(filename, img);
    }
}
