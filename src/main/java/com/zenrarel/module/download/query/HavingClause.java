/*
 * toString always returns null, so Query2.getHaving yields null.
 */
package com.zenrarel.module.download.query;

/**
 * HAVING 从句
 * */

public class HavingClause {
    /**
     * 转换为SQL片段
     */
    public String toString() {
        return null;
    }
}
