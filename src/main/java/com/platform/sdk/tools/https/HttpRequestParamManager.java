/*
 * Ordered, key-unique list of HttpRequestParam entries used to build request parameters. Two
 * parallel lists hold the entries and their keys at matching indexes; each add and remove updates
 * both together, and lookup by key is a linear scan. Adding an existing key replaces that entry in
 * place, keeping its position.
 */
package com.platform.sdk.tools.https;

import java.util.ArrayList;
import java.util.List;

/**
 * http请求参数管理
 */

public class HttpRequestParamManager {

    private List<HttpRequestParam> params = new ArrayList<HttpRequestParam>();
    /**
     * paramKeys.get(i) holds the key of params.get(i), and getLocation searches only this list.
     */
    private List<String> paramKeys = new ArrayList<String>();

    public HttpRequestParamManager() {

    }

    public void add(HttpRequestParam rp) {
        // Copies through the byte[] overload, then carries filePath over.
        add(rp.getKey(), rp.getValue(), rp.getFileType(), rp.getFileByte());
        // The entry just added or replaced is looked up again by key to copy the path, because the
        // byte[] overload sets no path.
        getParam(rp.getKey()).setFilePath(rp.getFilePath());
    }

    public void add(String key, String value) {
        HttpRequestParam rp = new HttpRequestParam();
        rp.setKey(key);
        rp.setValue(value);
        // For example adding a=1, b=2, then a=3 leaves a=3 first and b=2 second.
        int loc = getLocation(key);
        if (-1 == loc) {
            params.add(rp);
            paramKeys.add(key);
        } else {
            params.set(loc, rp);
        }
    }

    public void add(String key, String value, String fileType, String fileUri) {
        HttpRequestParam rp = new HttpRequestParam();
        rp.setKey(key);
        rp.setValue(value);
        rp.setFileType(fileType);
        rp.setFilePath(fileUri);
        int loc = getLocation(key);
        if (-1 == loc) {
            params.add(rp);
            paramKeys.add(key);
        } else {
            params.set(loc, rp);
        }
    }

    public void add(String key, String value, String fileType, byte[] fileData) {
        HttpRequestParam rp = new HttpRequestParam();
        rp.setKey(key);
        rp.setValue(value);
        rp.setFileType(fileType);
        rp.setFileByte(fileData);
        int loc = getLocation(key);
        if (-1 == loc) {
            params.add(rp);
            paramKeys.add(key);
        } else {
            params.set(loc, rp);
        }
    }

    /**
     * Each entry is copied through add, so keys already present are overwritten and new ones
     * append in the source's order.
     */
    public void addAll(HttpRequestParamManager params) {
        int size = params.size();
        for (int i = 0; i < size; i++) {
            add(params.getParam(i));
        }
    }

    public void clear() {
        this.params.clear();
        this.paramKeys.clear();
    }

    /**
     * 返回文件参数的个数
     */
    public int getFilesNum() {
        int n = 0;
        int size = paramKeys.size();
        for (int i = 0; i < size; i++) {
            // A parameter counts as a file when its fileType is non-null.
            if (null != params.get(i).getFileType()) {
                n++;
            }
        }
        return n;
    }

    public String getKey(int index) {
        // Out-of-range indexes give "" rather than throwing.
        if (0 <= index && index < size()) {
            return paramKeys.get(index);
        } else {
            return "";
        }
    }

    public int getLocation(String key) {
        int size = paramKeys.size();
        for (int i = 0; i < size; i++) {
            // equals is called on the stored key, and the first equal one wins; -1 means absent.
            if (paramKeys.get(i).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public HttpRequestParam getParam(int index) {
        // Out-of-range indexes, including -1 from getLocation, give null, so getParam(String)
        // returns null for an unknown key.
        return (0 <= index && index < paramKeys.size()) ? params.get(index) : null;
    }

    public HttpRequestParam getParam(String key) {
        return getParam(getLocation(key));
    }

    /**
     * 检测是否有文件参数
     */
    public boolean hasFile() {
        int size = paramKeys.size();
        for (int i = 0; i < size; i++) {
            if (null != params.get(i).getFileType()) {
                return true;
            }
        }
        return false;
    }

    public boolean remove(int index) {
        // Both lists drop the same index, and later entries shift down one position.
        if (0 <= index && index < size()) {
            this.params.remove(index);
            this.paramKeys.remove(index);
            return true;
        } else {
            return false;
        }
    }

    public boolean remove(String key) {
        return remove(getLocation(key));
    }

    public int size() {
        return paramKeys.size();
    }

}
