/*
 * Holds a test ad's count, type and size, with a getter and a setter per field and no checks; the
 * ints start at 0 and the size at null.
 */
package com.ak.torch.base.bean;

/**
 * 测试广告参数
 */
public class TestAdInfo {

    private int testAdNum;

    private int testAdType;

    private String testAdSize;

    public int getTestAdNum() {
        return testAdNum;
    }

    public void setTestAdNum(int testAdNum) {
        this.testAdNum = testAdNum;
    }

    public int getTestAdType() {
        return testAdType;
    }

    public void setTestAdType(int testAdType) {
        this.testAdType = testAdType;
    }

    public String getTestAdSize() {
        return testAdSize;
    }

    public void setTestAdSize(String testAdSize) {
        this.testAdSize = testAdSize;
    }
}
