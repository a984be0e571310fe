package com.velrora.ranzhi.utils;

/**
 * An operate result that carries a value beside the result, e.g. the user of a login.
 */
public class OperateBundle<R, V> extends OperateResult<R> {
    private V value;

    public OperateBundle(R result, String message, V value, int code) {
        super(result, message, code);
        this.value = value;
    }

    public OperateBundle(R result, V value, int code) {
        this(result, null, value, code);
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return super.toString() + "{value=" + value + "}";
    }
}
