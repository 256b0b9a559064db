/*
 * Supplies the AppUpgradeConfig instance that SingletonHolder hands out, through the
 * package-private byte constructor.
 */
package com.vivo.upgradelibrary;

import com.vivo.upgradelibrary.utils.SingletonHolder;

final class AppConfigFactory extends SingletonHolder {
    @Override
    protected final Object create() {
        return new AppUpgradeConfig((byte) 0);
    }
}
