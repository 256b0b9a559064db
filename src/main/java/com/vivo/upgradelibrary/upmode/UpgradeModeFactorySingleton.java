/*
 * Supplies SingletonHolder with the object it holds: a new UpgradeModeInstanceFactory, logged when
 * it is created.
 */
package com.vivo.upgradelibrary.upmode;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.SingletonHolder;

final class UpgradeModeFactorySingleton extends SingletonHolder {
    @Override
    protected final Object create() {
        LogPrinter.print("UpgradeModeInstanceFactory", new Object[]{"sSingletonInstance", "newInstance"});
        return new UpgradeModeInstanceFactory();
    }
}
