/*
 * Creates the upgrade-mode object for a numeric mode code. A table built in the constructor maps
 * each code to a class, which is instantiated by reflection through its (Context, AppUpdateInfo,
 * int) constructor. Callers use the static createInstance, which rejects null inputs and uses the
 * factory kept by the singleton holder. Unknown codes and construction failures both surface as
 * UnknownModeException.
 */
package com.vivo.upgradelibrary.upmode;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.utils.SingletonHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增mode模式时，在这里添加对应实例class
 */
public final class UpgradeModeInstanceFactory {
    private static final SingletonHolder holder = new UpgradeModeFactorySingleton();
    private Map modeClasses = null;

    /**
     * For example, mode 3 yields an UpgradeModeForce built with context, appInfo and extra; a null
     * context or appInfo throws InvalidParamException before any lookup.
     */
    public static UpgradeModeBase createInstance(int mode, Context context, JsonPraserManager.AppUpdateInfo appInfo, int extra) {
        if(context != null && appInfo != null) {
            return ((UpgradeModeInstanceFactory)holder.get()).createNewInstance(mode, context, appInfo, extra);
        } else {
            throw new InvalidParamException("UpgradeModeInstanceFactory  parameter context or appinfo is null");
        }
    }

    UpgradeModeInstanceFactory() {
        this.modeClasses = new HashMap();
        // Code 1 maps to UpgradeModeNormal, 2 to UpgradeModeSlientDownloadNotifySetup and 3 to
        // UpgradeModeForce; a code missing here fails in createNewInstance.
        this.modeClasses.put(1, UpgradeModeNormal.class);
        this.modeClasses.put(3, UpgradeModeForce.class);
        this.modeClasses.put(2, UpgradeModeSlientDownloadNotifySetup.class);
    }

    private UpgradeModeBase createNewInstance(int mode, Context context, JsonPraserManager.AppUpdateInfo appInfo, int extra) {
        LogPrinter.print("UpgradeModeInstanceFactory", new Object[]{"createNewInstance:", Integer.valueOf(mode)});
        Class modeClass = (Class)this.modeClasses.get(Integer.valueOf(mode));
        if(modeClass == null) {
            throw new UnknownModeException("new mode!!! add it to the UpgradeManager. Mode code:" + mode);
        } else {
            try {
                // Each mode class must declare a constructor with exactly these parameter types,
                // the last a primitive int. If none exists, NoSuchMethodException is caught by the
                // general handler below.
                Constructor constructor = modeClass.getDeclaredConstructor(new Class[]{Context.class, JsonPraserManager.AppUpdateInfo.class, Integer.TYPE});
                LogPrinter.print("UpgradeModeInstanceFactory", new Object[]{"createNewInstance", modeClass.getSimpleName()});
                return (UpgradeModeBase)constructor.newInstance(new Object[]{context, appInfo, Integer.valueOf(extra)});
            } catch (InstantiationException e) {
                LogPrinter.print("InstantiationException:" + e.getMessage());
            } catch (IllegalAccessException e) {
                LogPrinter.print("IllegalAccessException:" + e.getMessage());
            } catch (IllegalArgumentException e) {
                LogPrinter.print("IllegalArgumentException:" + e.getMessage());
            } catch (InvocationTargetException e) {
                LogPrinter.print("InvocationTargetException" + e.getMessage());
            } catch (Exception e) {
                // Any other exception is rethrown as UnknownModeException without its cause.
                throw new UnknownModeException("new mode!!! construct new instance failed, add it to the UpgradeManager");
            }

            throw new UnknownModeException("new mode!!! construct new instance failed, add it to the UpgradeManager");
        }
    }

    /**
     * Thrown by createInstance when context or appInfo is null.
     */
    public static final class InvalidParamException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public InvalidParamException() {
        }

        public InvalidParamException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when a mode code has no class in the table or its class cannot be constructed.
     */
    public static final class UnknownModeException extends RuntimeException {
        private static final long serialVersionUID = 2L;

        public UnknownModeException() {
        }

        public UnknownModeException(String message) {
            super(message);
        }
    }
}
