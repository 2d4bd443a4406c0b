/*
 * Top-level pushed data: a timeout, a display policy of POLICY_SORT (0) or POLICY_RAND (1), the
 * sort list read according to that policy, and the app and function lists. Like AppData, it is
 * kept intact through shrinking, and toString prints every field.
 */
package com.weltevio.iclear.tuiliang;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 推量数据
 */
@Keep
public class FloatData {
    // 超时时间
    public long timeout;
    // 展示策略：0: 顺序，1:随机
    public static final int POLICY_SORT = 0;
    public static final int POLICY_RAND = 1;
    public int policy;
    // 对应 policy 的顺序或者权重
    public List<String> sort;

    // app 类型的数据
    public List<AppData> app_list;
    public List<Object> func_list;

    @Override
    public String toString() {
        return "FloatData{" +
                "timeout=" + timeout +
                ", policy=" + policy +
                ", sort=" + sort +
                ", app_list=" + app_list +
                ", func_list=" + func_list +
                '}';
    }
}
