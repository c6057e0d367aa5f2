/*
 * Upload request for one image placed at a row and column, serialised with the image bytes as
 * Base64. The image comes from a caller-supplied stream when one is set, and otherwise from the
 * file path. toJsonObject validates the position and the image source before reading anything.
 * StitchTask fills in the task id before the request is sent.
 */
package com.baidu.ai.imagestitch.request;

import android.util.Base64;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.http.util.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageRequest extends CommonStitchRequest {

    private static Logger logger = Logger.getLogger("sdk.UploadImageRequest");

    /**
     * -1 marks unset; toJsonObject rejects any negative row or column, while 0 is a valid
     * position.
     */
    private int row = -1;

    private int column = -1;

    private String imageFile;

    private InputStream inputStream;

    /**
     * Each upload gets its own connection parameters, 2000 for connect and 5000 for read, in
     * whatever units ConnectionParams uses.
     */
    public UploadImageRequest() {
        ConnectionParams connectionParams = new ConnectionParams();
        connectionParams.setConnectTimeout(2000);
        connectionParams.setReadTimeout(5000);
        this.setConnectionParams(connectionParams);
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * A stream set here takes precedence over imageFile; it is read to the end but never closed by
     * this class.
     */
    public void setImageInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public JSONObject toJsonObject() throws ApiRequestException, JSONException {
        // The parent supplies task_id; the position checks come next, so an invalid row or column
        // fails before the image is read.
        JSONObject jsonObj = super.toJsonObject();
        if (row < 0) {
            throw new ApiRequestException("row is not correct", "row", "" + row);
        }
        if (column < 0) {
            throw new ApiRequestException("column is not correct", "column", "" + column);
        }
        jsonObj.put("row", row);
        jsonObj.put("column", column);

        // a stream opened here from imageFile is closed after reading
        int needClose = 0;
        InputStream inputStream = getInputStream();
        // If neither source is set the request fails; imageFile is opened only when no stream was
        // given.
        if (inputStream == null) {
            if (imageFile == null) {
                throw new ApiRequestException("image File unknown", "imageFile or inputStream", "null");
            }
            try {
                logger.info("try to upload :" + imageFile);
                inputStream = new FileInputStream(imageFile);
                needClose = 1;
            } catch (FileNotFoundException e) {
                logger.warning("read file error :" + imageFile);
                throw new ApiRequestException("read file error :" + imageFile, e);
            }
        }
        try {
            // The inner finally closes the file stream even if reading fails, and the outer catch
            // turns an IOException from either the read or the close into ApiRequestException.
            try {
                // The whole image is loaded into memory and encoded in one piece.
                jsonObj.put("image", Base64.encodeToString(Util.inputStreamToByte(inputStream), Base64.DEFAULT));
            } finally {
                if (needClose != 0) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            logger.warning("inputStream error ");
            throw new ApiRequestException("read file error :" + imageFile, e);
        }
        return jsonObj;
    }
}
