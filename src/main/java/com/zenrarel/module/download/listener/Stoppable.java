/*
 * Declares one no-argument stop() method for implementers to provide.
 */
package com.zenrarel.module.download.listener;

/**
 * 停止接口
 */
public interface Stoppable {

    void stop();
}
