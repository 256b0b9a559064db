/*
 * Converter base whose methods throw IllegalStateException unless a subclass overrides them;
 * CommonRepository calls only formatList.
 */
package com.vivo.video.online.shortvideo.feeds.model;

import java.util.List;

/**
 * 数据格式转化(不同来源的数据格式可能不一致,需要转化为统一的数据格式)
 */
public abstract class IDataFormat<T extends Object> {

    public List<T> formatList(List<T> data) {
        throw new IllegalStateException("Before use, You have to implement this method");
    }
    public T format(T data){
        throw new IllegalStateException("Before use, You have to implement this method");
    }
}
