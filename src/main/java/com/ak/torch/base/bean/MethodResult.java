package com.ak.torch.base.bean;

/**
 * A method's outcome: a result flag, a code and message, and on success the object.
 */
public class MethodResult<T> {

    public enum Result {
        RESULT_OK,
        RESULT_ERROR
    }

    /**
     * Starts as RESULT_OK; the error paths set RESULT_ERROR.
     */
    public Result result = Result.RESULT_OK;

    public int code;

    public String msg;

    public T obj;
}
