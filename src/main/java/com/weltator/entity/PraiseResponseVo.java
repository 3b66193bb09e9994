/*
 * Result of a like action, holding only an int count that is 0 until set.
 */
package com.weltator.entity;

/**
 * 点赞结果.
 */
public class PraiseResponseVo {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
