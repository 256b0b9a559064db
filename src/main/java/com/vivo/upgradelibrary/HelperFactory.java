/*
 * Creates the shared UpgrageModleHelper for SingletonHolder and logs each creation.
 */
package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.SingletonHolder;

final class HelperFactory extends SingletonHolder {
    @Override
    protected final Object create() {
        LogPrinter.print("UpgrageModleHelper", "sSingletonInstance", "newInstance");
        return new UpgrageModleHelper((byte) 0);
    }
}
