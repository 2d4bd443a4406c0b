/*
 * Plain public fields for one app entry of the pushed data. @Keep keeps the class and its field
 * names through code shrinking, and toString lists every field, printing pkg under the label
 * packageName.
 */
package com.weltevio.iclear.tuiliang;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 下载数据
 */
@Keep
public class AppData {
    public String type;
    public String pkg;
    public String url;
    public String md5;
    public String tip;
    public List<String> markets;

    @Override
    public String toString() {
        return "AppData{" +
                "type='" + type + '\'' +
                ", packageName='" + pkg + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", tip='" + tip + '\'' +
                ", markets=" + markets +
                '}';
    }
}
