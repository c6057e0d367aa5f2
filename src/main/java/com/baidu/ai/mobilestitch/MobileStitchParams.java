/*
 * Tracks where each photo of a stitched capture sits on an integer grid, in a map from sequence
 * numbers "1", "2", ... to [x, y], and stores that map as JSON in a position file. The constructor
 * loads the file. appendPhotoInfo and removeLatestPhotoInfo change the map and then rewrite the
 * file. The next photo's number is always the map size + 1, so the code relies on the keys being
 * exactly 1..size. generateJniParamForStitch, generateJniParamForMerge and getValidDirection all
 * derive the row count and the first horizontal and vertical directions through getPrimaryValues,
 * and getValidDirection uses them to steer the shots into a back-and-forth column path.
 */
package com.baidu.ai.mobilestitch;

import android.text.TextUtils;

import com.baidu.ai.easydl.montage.algo.JniParam;
import com.baidu.ai.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileStitchParams {

    private final Logger logger = Logger.getLogger("sdk.MobileStitchParams");
    private final String imgSavedDirPath;
    private final String photoPositionFilepath;

    /**
     * 保存照片位置信息, key为照片序号("1","2",...), value为[x, y]
     */
    private Map<String, int[]> photoPositionMap;

    public MobileStitchParams(final String imgSavedDirPath, final String photoPositionFilepath) {
        this.imgSavedDirPath = imgSavedDirPath;
        this.photoPositionFilepath = photoPositionFilepath;
        // Must run after both paths are assigned, because the loader reads the position file and
        // scans the image directory.
        prepareTakenPhotoInfo();
    }

    /**
     * Runs from the constructor. An empty position file gives an empty map. An IOException leaves
     * the map null, and the constructor then throws a RuntimeException. Malformed JSON also leaves
     * the map null, because fromJsonToMap returns null when parsing fails.
     */
    private void prepareTakenPhotoInfo() {
        String errMsg = null;
        try {
            final String objStr = FileUtil.readJsonFile(photoPositionFilepath);
            if (TextUtils.isEmpty(objStr)) {
                logger.info("position.json is empty");
                photoPositionMap = new HashMap<>();
            } else {
                this.photoPositionMap = fromJsonToMap(objStr);
            }
        } catch (final IOException e) {
            errMsg = e.getMessage();
        }
        if (photoPositionMap == null) {
            throw new RuntimeException("Read position.json failed: " + errMsg);
        }
        // Checks 1.bmp, 2.bmp, ... in the image directory and stops at the first missing file or
        // the first file with no stored position. This scan only logs; it neither changes the map
        // nor stops construction.
        int tempIndex = 1;
        while (true) {
            final String filepath = imgSavedDirPath + "/" + tempIndex + ".bmp";
            if (!new File(filepath).exists()) {
                break;
            }
            if (photoPositionMap.get(String.valueOf(tempIndex)) == null) {
                logger.severe("Prepare taken photo info error: no position for: " + filepath);
                break;
            }
            tempIndex++;
        }
        final StringBuilder positionMapStringBuilder = new StringBuilder();
        positionMapStringBuilder.append("{");
        // Builds a log string for keys 1..size in order and skips entries that are not [x, y]
        // pairs. For example, {"1":[0,0],"2":[1,0]} logs as {[0,0][1,0]}, with no separators.
        for (int j = 1; j <= photoPositionMap.size(); j++) {
            final int[] pos = photoPositionMap.get(String.valueOf(j));
            if (pos == null || pos.length != 2) {
                continue;
            }
            positionMapStringBuilder.append("[").append(pos[0]).append(",").append(pos[1]).append("]");
        }
        positionMapStringBuilder.append("}");
        logger.info("Prepare taken photo info succeed in <" + imgSavedDirPath
                + ">: takenPhotoSize=" + photoPositionMap.size() + ", positionMap=" + positionMapStringBuilder.toString());
    }

    /**
     * Only the first two ints of each array are kept. A JSONException ends parsing, and null is
     * returned.
     */
    private Map<String, int[]> fromJsonToMap(final String json) {
        final Map<String, int[]> map = new HashMap<>();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final Iterator<?> iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                // The value under each key must be a JSON array. A missing array, a non-numeric
                // element or fewer than two elements all raise JSONException, which rejects the
                // whole file.
                key = (String) iterator.next();
                final JSONArray jsonArray = jsonObject.getJSONArray(key);
                map.put(key, new int[] {jsonArray.getInt(0), jsonArray.getInt(1)});
            }
        } catch (final JSONException e) {
            logger.severe("Convert JSON to Map failed");
            return null;
        }
        return map;
    }

    private String fromMapToJson(final Map<String, int[]> map) {
        // Serializes the whole map, so each write replaces the file's content with every stored
        // position.
        return new JSONObject(map).toString();
    }

    /**
     * 追加一张图片的地理位置信息
     * @param position 位置信息
     * @return 追加成功返回[该张图片的id]，失败返回[上一张图片的id]
     */
    public int appendPhotoInfo(final int[] position) {
        // With 3 photos stored, the new entry goes under "4".
        final int indexOfNow = getIndexOfNow();
        // The entry is put into the map before the write, so the JSON written includes it. The
        // array is stored as given, with no length check.
        photoPositionMap.put(String.valueOf(indexOfNow), position);
        final boolean updateSucceed = updatePositionFile();
        if (updateSucceed) {
            logger.info("Append succeed: the latest photo now is " + indexOfNow + ".jpg");
            return indexOfNow;
        } else {
            // Rolls back the entry so that the map matches what was last written, and the caller
            // gets the previous id, here 3.
            photoPositionMap.remove(String.valueOf(indexOfNow));
            logger.severe("Append failed: append " + indexOfNow + ".jpg failed");
            return indexOfNow - 1;
        }
    }

    /**
     * 移除最后一张图片的地理位置信息
     * @return 移除后最新图片的id，没有已拍照片时返回-1
     */
    public int removeLatestPhotoInfo() {
        // A non-null latest position means there is an entry under the key equal to the map size.
        if (getLatestPhotoPosition() != null) {
            // With 4 photos, this removes "4". latestIndex is then 3, because getIndexOfNow
            // reflects the smaller map.
            photoPositionMap.remove(String.valueOf(getIndexOfNow() - 1));
            final int latestIndex = getIndexOfNow() - 1;
            // If the write fails, the entry stays removed from the map and the same index is still
            // returned.
            final boolean updateSucceed = updatePositionFile();
            if (updateSucceed) {
                logger.info("Remove succeed: the latest photo now is " + latestIndex + ".jpg");
            } else {
                logger.severe("Remove failed: remove " + (latestIndex + 1) + ".jpg failed");
            }
            return latestIndex;
        } else {
            logger.warning("Remove skipped: no taken photo");
            return -1;
        }
    }

    /**
     * @return whether the {@link #photoPositionFilepath} Updated or not
     */
    private boolean updatePositionFile() {
        try {
            FileUtil.writeFileContent(photoPositionFilepath, fromMapToJson(photoPositionMap));
            logger.info("position.json updated");
            return true;
        } catch (final IOException e) {
            logger.severe(e.getMessage());
            return false;
        }
    }

    /**
     * 即将拍的照片index，即当前已拍照片数量+1
     * @return 第几张照片
     */
    public synchronized int getIndexOfNow() {
        // Equals the count of stored positions plus one, so it is only correct while the keys run
        // 1..size with no gaps.
        return photoPositionMap.size() + 1;
    }

    /**
     * 将拍照信息拼装为发送至拼接client端的参数json
     * @param direction 拍摄方向，取值0-3，拍第一张照片时可为-1
     */
    public JniParam generateJniParamForStitch(final int direction) {
        // direction的有效值: 0,1,2,3
        if (photoPositionMap.size() > 0 && direction == MobileStitchAPI.DIRECTION_UNKNOWN) {
            // Only the first photo, when the map is empty, may have an unknown direction; it is
            // placed at [0, 0].
            logger.severe("generate JniParam for stitch failed: unknown direction");
            return null;
        }
        final int indexOfNow = getIndexOfNow();
        final int[] lastPhotoPhotoposition = getLatestPhotoPosition();
        final int[] nowPhotoPosition = getNewPhotoPosition(lastPhotoPhotoposition, direction);
        if (nowPhotoPosition == null) {
            logger.severe("generate JniParam for stitch failed: cannot calculate a position for new photo");
            return null;
        }

        // Works on a copy so the tentative position affects only these parameters. The photo is
        // recorded only when appendPhotoInfo is called. Example: with {"1":[0,0]} and DOWN, the
        // new photo is [0,1] and the primary values are [-1,-1,0].
        final Map<String, int[]> tempMap = new HashMap<>(photoPositionMap);
        tempMap.put(String.valueOf(indexOfNow), nowPhotoPosition);

        final int[] primaryValues = getPrimaryValues(tempMap, true);

        logger.info("[rowNum,horizontalDirection,verticalDirection]=[" + primaryValues[0] + ","
                + primaryValues[1] + "," + primaryValues[2] + "]"
                + ", newPhoto=[" + nowPhotoPosition[0] + "," + nowPhotoPosition[1] + "]"
                + ", lastPhoto=[" + (lastPhotoPhotoposition != null ? (lastPhotoPhotoposition[0] + "," + lastPhotoPhotoposition[1] + "]") : "]")
                + ", direction=" + direction);

        final JniParam param = new JniParam();
        param.put("firstRowDirection", primaryValues[1]);
        param.put("firstColumnDirection", primaryValues[2]);
        param.put("directionNow", direction);
        param.put("rowNum", primaryValues[0]);

        param.put("positionNowX", nowPhotoPosition[0]);
        param.put("positionNowY", nowPhotoPosition[1]);
        // -1 marks that there is no previous photo.
        param.put("positionLastX", lastPhotoPhotoposition == null ? -1L : lastPhotoPhotoposition[0]);
        param.put("positionLastY", lastPhotoPhotoposition == null ? -1L : lastPhotoPhotoposition[1]);

        return param;
    }

    /**
     * 将拍摄结束信息拼装为发送至拼接client端的参数json
     */
    public JniParam generateJniParamForMerge() {
        // Uses the fixed row count. For [0,0],[0,1],[0,2],[1,2] this gives rowNum 3, horizontal 0
        // and vertical 0.
        final int[] primaryValues = getPrimaryValues(photoPositionMap, false);
        final JniParam param = new JniParam();
        // The number of photos actually stored.
        param.put("imgNum", getIndexOfNow() - 1); // imgNum == 实拍照片总数
        param.put("rowNum", primaryValues[0]);
        param.put("primaryHorizontalDirection", primaryValues[1]);
        param.put("primaryVerticalDirection", primaryValues[2]);
        return param;
    }

    private int[] getNewPhotoPosition(final int[] latestPhotoPosition, final int direction) {
        // The first photo starts at [0,0]. An unknown direction after the first photo yields null.
        if (latestPhotoPosition == null || direction == MobileStitchAPI.DIRECTION_UNKNOWN) {
            return latestPhotoPosition == null ? new int[]{0, 0} : null;
        }
        final int[] nowPhotoPosition = new int[2];
        switch (direction) {
            case MobileStitchAPI.DIRECTION_RIGHT:// x轴正方向拍，x+1
                nowPhotoPosition[0] = latestPhotoPosition[0] + 1;
                nowPhotoPosition[1] = latestPhotoPosition[1];
                break;

            case MobileStitchAPI.DIRECTION_LEFT:// x轴负方向拍，x-1
                nowPhotoPosition[0] = latestPhotoPosition[0] - 1;
                nowPhotoPosition[1] = latestPhotoPosition[1];
                break;

            case MobileStitchAPI.DIRECTION_UP:// y-1
                nowPhotoPosition[0] = latestPhotoPosition[0];
                nowPhotoPosition[1] = latestPhotoPosition[1] - 1;
                break;

            case MobileStitchAPI.DIRECTION_DOWN:// y+1
                nowPhotoPosition[0] = latestPhotoPosition[0];
                nowPhotoPosition[1] = latestPhotoPosition[1] + 1;
                break;

            // An unrecognised direction leaves the position at [0,0].
            default:
                break;
        }
        return nowPhotoPosition;
    }

    public int[] getLatestPhotoPosition() {
        // The latest photo is the one under the key equal to the map size. This returns null when
        // the map is empty or that key is absent.
        final int latestPhotoIndex = getIndexOfNow() - 1;
        if (latestPhotoIndex > 0) {
            return photoPositionMap.get(String.valueOf(latestPhotoIndex));
        } else {
            return null;
        }
    }

    /**
     * 计算拍摄图片的开始方向，以及第一列图片的排列方向
     * @param async 是否是异步拍摄模式
     * @return [rowNum,horizontalDirection,verticalDirection]
     */
    private int[] getPrimaryValues(final Map<String, int[]> map, final boolean async) {
        // -1 in any slot means that value cannot be determined yet. Every key from 1 to size must
        // be present, because each loop reads the position directly.
        final int[] primaryValues = new int[]{-1, -1, -1};
        if (map.size() > 0) {
            if (async) {
                // 异步拼接下的rowNum是动态变化的
                for (int i = 1; i <= map.size(); i++) {
                    final int[] position = map.get(String.valueOf(i));
                    if (position[0] != 0) {
                        // The row count is the distance of the first photo that left column x = 0,
                        // plus one. For example, the first x != 0 at [1,-2] gives 3.
                        primaryValues[0] = Math.abs(position[1]) + 1;
                        break;
                    }
                }
            } else {
                // 非异步下的rowNum是固定的
                int tempRowNum = 0;
                // Counts the leading photos that stay in column x = 0. If every photo has x = 0,
                // this equals the size, whereas the async branch leaves -1.
                for (int i = 1; i <= map.size(); i++) {
                    if (map.get(String.valueOf(i))[0] != 0) {
                        break;
                    }
                    tempRowNum++;
                }
                primaryValues[0] = tempRowNum;
            }

            for (int i = 1; i <= map.size(); i++) {
                final int[] position = map.get(String.valueOf(i));
                if (position[0] != 0) {
                    // 0 if the first sideways step went right (x > 0), 1 if it went left.
                    primaryValues[1] = position[0] > 0 ? 0 : 1;
                    break;
                }
            }

            for (int i = 1; i <= map.size(); i++) {
                final int[] position = map.get(String.valueOf(i));
                if (position[1] != 0) {
                    // 1 if the first vertical step has y < 0, 0 if it has y > 0.
                    primaryValues[2] = position[1] <= 0 ? 1 : 0; // y轴正向为0，反向为1
                    break;
                }
            }
        }
        return primaryValues;
    }

    /**
     * 获取可选的拍摄方向
     */
    public List<Integer> getValidDirection() {
        return getValidDirection(photoPositionMap);
    }

    private List<Integer> getValidDirection(final Map<String, int[]> map) {
        final List<Integer> ret = new ArrayList<>();
        final int[] primaryValues = getPrimaryValues(map, true);
        final int totalCol = primaryValues[0]; // [totalCol,horizontalDirection,verticalDirection]
        final int horizontalDirection = primaryValues[1];
        final int verticalDirection = primaryValues[2];
        // While the photos are still in the first column, the allowed moves are to continue along
        // the first column's vertical direction or to turn sideways. Before any vertical step, all
        // four directions are offered.
        if (totalCol == -1) {
            // 尚无x坐标不为0的照片
            if (verticalDirection == 0) {
                ret.add(MobileStitchAPI.DIRECTION_RIGHT);
                ret.add(MobileStitchAPI.DIRECTION_DOWN);
                ret.add(MobileStitchAPI.DIRECTION_LEFT);
            } else if (verticalDirection == 1) {
                ret.add(MobileStitchAPI.DIRECTION_RIGHT);
                ret.add(MobileStitchAPI.DIRECTION_UP);
                ret.add(MobileStitchAPI.DIRECTION_LEFT);
            } else {
                ret.add(MobileStitchAPI.DIRECTION_RIGHT);
                ret.add(MobileStitchAPI.DIRECTION_LEFT);
                ret.add(MobileStitchAPI.DIRECTION_DOWN);
                ret.add(MobileStitchAPI.DIRECTION_UP);
            }
        } else {
            final int[] latestPhotoPhotoposition = getLatestPhotoPosition();
            // Negative odd x gives -1 here, so columns reached by moving left are tested correctly
            // too. Example, going down then right: [1,2] leads UP to [1,1] and [1,0]. At [1,0], y
            // is 0, so the path turns RIGHT to [2,0]. Then DOWN follows until |y| reaches rowNum -
            // 1, here 2.
            if (latestPhotoPhotoposition[0] % 2 != 0 && latestPhotoPhotoposition[1] != 0) {
                // x为奇数且y不为0时，沿y方向拍
                ret.add(verticalDirection != 0 ? MobileStitchAPI.DIRECTION_DOWN : MobileStitchAPI.DIRECTION_UP);
            } else if ((latestPhotoPhotoposition[0] % 2 == 0 && totalCol - 1 != Math.abs(latestPhotoPhotoposition[1]))) {
                // x为偶数且还没到最后一列，沿y方向拍
                ret.add(verticalDirection == 0 ? MobileStitchAPI.DIRECTION_DOWN: MobileStitchAPI.DIRECTION_UP);
            } else {
                // 其余情况沿x方向拍
                ret.add(horizontalDirection == 0 ? MobileStitchAPI.DIRECTION_RIGHT : MobileStitchAPI.DIRECTION_LEFT);
            }
        }
        return ret;
    }

    public synchronized Map<String, int[]> getPhotoPositionMap() {
        // Returns the stored map itself, so changes made through it alter the state of every
        // method here without touching the file.
        return photoPositionMap;
    }
}
