/*
 * Compares two OpenCV images by hashing. Each image is converted to grayscale and reduced to a
 * 64-bit fingerprint using the average, difference or DCT-based method. The score is the fraction
 * of positions where the two fingerprints agree, and the public compare() always uses the DCT
 * method. The hash helpers resize and overwrite the Mat they are given, so hashBased() passes them
 * its own grayscale copies and leaves the caller's images unchanged.
 */
package com.daltevia.ailinggong.pano.camera;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageHash {

    public static float compare(Mat first, Mat second) {
        return hashBased(first, second, "pHash");
    }

    /**
     * 相似度比较
     *
     * @param first  第一张比较图片
     * @param second 第二张比较图片
     * @param mode   比较类型
     * @return 相同哈希位所占比例
     */
    private static float hashBased(Mat first, Mat second, String mode) {
        Mat process1 = new Mat();
        Mat process2 = new Mat();
        // Inputs are read as BGR, so they are expected to have three channels.
        Imgproc.cvtColor(first, process1, Imgproc.COLOR_BGR2GRAY);
        Imgproc.cvtColor(second, process2, Imgproc.COLOR_BGR2GRAY);

        List<Integer> processList1;
        List<Integer> processList2;

        if (mode.compareToIgnoreCase("aHash") == 0) {
            //平均哈希法
            processList1 = aHash(process1);
            processList2 = aHash(process2);
        } else if (mode.compareToIgnoreCase("dHash") == 0) {
            //差异哈希法
            processList1 = dHash(process1);
            processList2 = dHash(process2);
        } else if (mode.compareToIgnoreCase("pHash") == 0) {
            //感知哈希法
            processList1 = pHash(process1);
            processList2 = pHash(process2);
        } else {
            // An unknown mode name throws before any bits are compared.
            throw new RuntimeException("image compare hash method not exist :" + mode);
        }
        process1.release();
        process2.release();
        int size = processList1.size();
        int result = 0;

        for (int i = 0; i < size; i++) {
            if (processList1.get(i).equals(processList2.get(i))) {
                result++;
            }
        }
        // Every mode produces 64 entries, so the score is matches divided by 64. For example, 58
        // equal bits give about 0.906, and identical fingerprints give 1.0.
        return result * 1.0f / size;
    }

    /**
     * 阈值划分
     *
     * @param image 目标图片
     * @return 图片哈希值的二进制列表
     */
    private static List<Integer> aHash(Mat image) {
        //均值哈希算法
        Imgproc.resize(image, image, new org.opencv.core.Size(8, 8));
        // The grayscale image is shrunk to 8×8 and averaged once. Each of the 64 pixels then
        // becomes 1 only if it is strictly above that mean, otherwise 0.
        double avg = Core.mean(image).val[0];
        List<Integer> imgMat = new ArrayList<Integer>();
        for (int row = 0; row < image.rows(); row++) {
            for (int col = 0; col < image.cols(); col++) {
                double data = image.get(row, col)[0];
                if (data > avg) {
                    imgMat.add(1);
                } else {
                    imgMat.add(0);
                }
            }
        }
        return imgMat;
    }

    /**
     * 由于常用hash算法平均哈希容易受光照干扰图像变灰度太大,所以在面对大型图库,又要对光线变化不敏感时,就需要使用 <---这种基于DCT 的hash算法<br/>
     * DCT：离散余弦变换（ Discrete Cosine Transform），是一种函数变换，将空间域的信号映射到频率域，逆变换是将频率域的信号转换到空间域（ JPEG编码算法中使用了DCT变换图像表示）
     * 一般都是对频率域低频部分感兴趣，如果把高频部分的参数变为到零不会影响图像轮廓，这样就可以大大压缩图像数据。<br/>
     * 如果图像灰度只在一个方向上缓慢变换，则可以假定变换主要集中在低频区部分。Jpeg中使用的是8*8的DCT变换，亮度分量的DCT系数矩阵大部分在右下角为零。<br/>
     * 亮度分量的DCT变换系数矩阵的左上角为直流分量，其余为不同频率的交流分量。<br/>
     * 视觉实验表明，去掉人眼不能感觉的高频分量对图像轮廓没有影响，这就是采用DCT变换的依据，实际编码中，直流、低频分量选用较多的位数编码，而高频分量选用较少的位数，如零码长编码。<br/>
     * 把8*8矩阵转换为一维矩阵后按升序排列，利用霍夫曼编码进行熵编码（参见霍夫曼编码的相关文章）<br/>
     * 专注到图像哈希算法使用DCT变换的依据，对于大多数图像来说，各阶DCT系数中除少数低阶系数外，其余的都近乎于零<br/>
     * 算法的具体步骤： 1.缩放：如果有彩色，转化为灰度显示<br/>
     * 2.计算DCT：利用Discrete Cosine Function 计算<br/>
     * 3.缩小： 把DCT计算出来的矩阵只保留它的左上角8*8个区域<br/>
     * 4.计算像素均值： DCT并没有对原图像进行降低维度的工作，只不过矩阵是原矩阵的1/8<br/>
     * 5.与均值做比较： Average 大于64个数据的平均值为1， Average 小于64个数据的平均值为0，得到一个64位的二进制码
     *
     * @param image 图片对象
     * @return 图片哈希值的二进制列表
     */
    private static List<Integer> pHash(Mat image) {
        org.opencv.core.Size imgSize = new org.opencv.core.Size(32, 32);
        Imgproc.resize(image, image, imgSize);

        Mat dst = new Mat();
        // Converts to 32-bit float, which Core.dct needs, and multiplies every value by 255. A
        // uniform positive scale also scales the mean, so it does not change the resulting bits.
        image.convertTo(image, CvType.CV_32FC1, 255.0);
        Core.dct(image, dst);

        // Keeps the top-left 8×8 of the 32×32 coefficients, which are the lowest frequencies,
        // including the DC term.
        Rect roi = new Rect(0, 0, (int) (imgSize.width / 4), (int) (imgSize.height / 4));
        Mat roiMat = new Mat(dst, roi);
        // roiMat shares dst's data, so it is copied into image before either of them is released.
        roiMat.copyTo(image);
        roiMat.release();
        dst.release();
        // The mean includes the DC coefficient; each of the 64 coefficients is compared against
        // this mean.
        double avg = Core.mean(image).val[0];

        List<Integer> imgMat = new ArrayList<Integer>();
        for (int row = 0; row < image.rows(); row++) {
            for (int col = 0; col < image.cols(); col++) {
                double data = image.get(row, col)[0];
                if (data > avg) {
                    imgMat.add(1);
                } else {
                    imgMat.add(0);
                }
            }
        }

        return imgMat;
    }

    /**
     * 差异哈希算法<br/>
     * 该算法是基于渐变实现的，相比于均值哈希算法在速度上会更胜一筹<br/>
     * 这个算法原理上只需比较相邻列的像素灰度值就行了，相邻列渐变可以形成位串，<br/>
     * 需要注意的是，得到的位串与用什么无关，只取决于相对灰度梯度<br/>
     * 8行9列的矩阵有64个渐度值<br/>
     * 步骤划分 1.缩小图片：将图片缩小为9像素x8像素的小图片，一共72像素。这样做的目的是去除图片的细节，只保留结构、明暗等基本信息，摒弃不同尺寸、比例带来的图片差异。<br/>
     * 2.转化为灰度图：把缩放后的图片转化为256阶的灰度图。<br/>
     * 3.计算差异值：dHash算法工作在相邻像素之间，这样每行9个像素之间产生了8个不同的差异，一共8行，则产生了64个差异值。<br/>
     * 4.获得指纹：如果左边的像素比右边的更亮，则记录为1，否则为0。<br/>
     * 5.比对图片指纹：获得指纹后，就可以对比不同图片的指纹了。如果不相同的数据位数不超过5，就说明两张图片很相似；如果大于10，就说明这是两张不同的图片。
     *
     * @param image 图片对象
     * @return 图片哈希值的二进制列表
     */
    private static List<Integer> dHash(Mat image) {
        // OpenCV Size takes width first, so this is 9 columns by 8 rows. Comparing each pixel with
        // its right neighbour gives 8 bits per row and 64 in all.
        org.opencv.core.Size imgSize = new org.opencv.core.Size(9, 8);
        Imgproc.resize(image, image, imgSize);

        double left;
        double right;
        List<Integer> imgMat = new ArrayList<Integer>();
        for (int row = 0; row < image.rows(); row++) {
            for (int col = 0; col < image.cols() - 1; col++) {
                left = image.get(row, col)[0];
                right = image.get(row, col + 1)[0];
                // A pixel scores 1 only when it is strictly greater than its right neighbour;
                // equal neighbours give 0.
                if (left > right) {
                    imgMat.add(1);
                } else {
                    imgMat.add(0);
                }
            }
        }
        return imgMat;
    }


}
