/*
 * Serializable holder for one request parameter: a key and value, plus an optional file given as a
 * MIME type with a path or raw bytes.
 */
package com.platform.sdk.tools.https;

import java.io.Serializable;

/**
 * http请求参数
 */

public class HttpRequestParam implements Serializable {
    private static final long serialVersionUID = -337454520936399427L;
    private String key;
    private String value;
    /**
     * HttpRequestParamManager treats any parameter with a non-null fileType as a file, whatever
     * its path or bytes.
     */
    private String fileType;  // 文件类型
    private String filePath;  //  文件路径
    private byte[] fileByte;  //  文件byte

    public byte[] getFileByte() {
        return fileByte;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setFileByte(byte[] fileByte) {
        // Keeps the caller's array itself, so later changes to that array show through here.
        this.fileByte = fileByte;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // 参数类型
    public static class Type {
        /**
         * 未知的mime类型时
         */
        public static final String DEFAULT ="application/octet-stream";
    }

}
