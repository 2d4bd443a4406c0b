package com.weltevio.iclear.promotion;

import androidx.annotation.Keep;

@Keep
public class ApiResult<T> {
    public int status;
    public String msg;
    public T data;
}
