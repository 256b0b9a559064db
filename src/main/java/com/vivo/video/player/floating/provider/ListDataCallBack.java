/*
 * processData may replace the results on the worker thread; getData then receives them.
 */
package com.vivo.video.player.floating.provider;

import java.util.List;

public abstract class ListDataCallBack<T> {
    public abstract void getData(List<T> list);
    public List<T> processData(List<T> list){
        return list;
    }
}
