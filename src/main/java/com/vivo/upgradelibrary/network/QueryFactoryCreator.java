/*
 * Supplies the single QueryNetThreadFactory to SingletonHolder through the package-level
 * constructor, because the no-argument one is private.
 */
package com.vivo.upgradelibrary.network;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.SingletonHolder;

final class QueryFactoryCreator extends SingletonHolder {
    @Override
    protected final Object create() {
        LogPrinter.print("QueryNetThreadFactory", "sSingletonInstance", "newInstance");
        return new QueryNetThreadFactory((byte) 0);
    }
}
