/*
 * Looks up the device IMEI through a chain of sources and caches the first non-empty answer in
 * mImei. The static block reads system properties to set isMtk, isQcom and IS_CDMA_DEVICE, and
 * works out isMulSimCard, which getImei later uses to pick a vendor lookup. getImei tries, in
 * order, the funtouchSDKImei adapter, the CDMA or multi-SIM vendor call for slot 0,
 * TelephonyManager getImei by reflection, and finally getDeviceId. Each helper swallows its own
 * failures and returns an empty or false result, so a failed step simply falls through to the next
 * one.
 */
package com.vivo.video.baselibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint (value = {"PrivateApi"}
)
public class ImeiUtils {
    private static final String TAG = "Browser.ImeiUtils";

    // Platform name read from a system property. It is compared against QCOM_PLATFORM and
    // MTK_PLATFORM to set the flags below.
    private static String PLATFORM_INFO = null;
    private static String PLATFORM_TAG = "ro.vivo.product.solution";
    private static String QCOM_PLATFORM = "QCOM";
    private static String MTK_PLATFORM = "MTK";

    private static boolean isMtk = false;
    private static boolean isQcom = false;
    // Whether the device has more than one SIM; getImei uses it to decide whether to try a vendor
    // call for slot 0.
    private static boolean isMulSimCard = false;

    // Cache for getImei. It stays empty until some source returns a non-empty value, after which
    // that value is returned without further lookups.
    private static String mImei = "";

    // Static initialisers run in textual order, so this is already set when the static block below
    // runs.
    private static final boolean IS_CDMA_DEVICE = SystemUtils.getSystemProperties(
            "ro.vivo.op.entry", "no").contains("CTCC");

    static {
        PLATFORM_INFO = SystemUtils.getSystemProperties(PLATFORM_TAG, "");
        isQcom = QCOM_PLATFORM.equals(PLATFORM_INFO);
        isMtk = MTK_PLATFORM.equals(PLATFORM_INFO);

        // Before Lollipop the multi-SIM flag comes from vendor classes chosen by platform; from
        // Lollipop on it comes from the hidden TelephonyManager method. On a platform matching
        // neither flag, the pre-Lollipop path leaves it false.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (isMtk) {
                try {
                    Class<?> clz = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                    Field field = clz.getDeclaredField("MTK_GEMINI_SUPPORT");
                    field.setAccessible(true);
                    isMulSimCard = (field.getBoolean(clz.newInstance()));
                    clz.getDeclaredField("MTK_VT3G324M_SUPPORT").setAccessible(true);
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e.getMessage());
                }
            } else if (isQcom) {
                // Set to false first so a failed reflection leaves the device treated as
                // single-SIM.
                isMulSimCard = false;
                try {
                    Class<?> clz = Class.forName("android.telephony.MSimTelephonyManager");
                    Method method1 = clz.getMethod("getDefault");
                    if (method1 != null) {
                        Object inst = method1.invoke(null);
                        Method method = clz.getMethod("isMultiSimEnabled");
                        if (method != null) {
                            isMulSimCard = (Boolean) method.invoke(inst);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception qcom error" + e.getMessage());
                }
            }
        } else {
            isMulSimCard = ImeiUtils.isMultiSimEnabled();
        }
        Log.d(TAG, "isMtk " + isMtk + " isMulSimCard " + isMulSimCard);
    }

    public static String getImei(Context context) {
        // Fetched up front because both the reflective fallback and the getDeviceId fallback below
        // need it.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TextUtils.isEmpty(mImei)) {
            // The adapter call is only tried from API 22 on.
            if (Build.VERSION.SDK_INT >= 22) {
                mImei = funtouchSDKImei(context);
            }
            if (TextUtils.isEmpty(mImei)) {
                // CDMA devices take their own lookup first. Only multi-SIM non-CDMA devices try a
                // vendor call, and any of those without isMtk goes to the isQcom helper.
                if (IS_CDMA_DEVICE) {
                    mImei = getImei1OfCdma();
                } else if (isMulSimCard) {
                    if (isMtk) {
                        mImei = getDeviceIdOfMtk(0);
                    } else {
                        mImei = getDeviceIdOfQcom(0);
                    }
                }
            }

            if (TextUtils.isEmpty(mImei)) {

                // Stays -1 when getPhoneCount cannot be called, and the check below then treats
                // the device like a single phone and uses the no-argument getImei.
                int phoneCount = -1;
                try {
                    Method getPhoneCount = tm.getClass().getMethod(
                            "getPhoneCount");
                    boolean isAccess = getPhoneCount.isAccessible();
                    getPhoneCount.setAccessible(true);
                    // Goes through String.valueOf so the boxed result of invoke can be parsed into
                    // an int.
                    phoneCount = Integer.parseInt(String.valueOf(getPhoneCount
                            .invoke(tm)));
                    getPhoneCount.setAccessible(isAccess);
                } catch (NoSuchMethodException | IllegalAccessException
                        | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                try {
                    // A count of one, or an unknown count, uses getImei(). Two or more, for
                    // example phoneCount 2, call getImei(0) for the first slot.
                    if (phoneCount <= 1) {
                        Method getImei = tm.getClass().getMethod("getImei");
                        boolean isAccess = getImei.isAccessible();
                        getImei.setAccessible(true);
                        Object o = getImei.invoke(tm);
                        if (o != null) {
                            mImei = String.valueOf(o);
                        }
                        getImei.setAccessible(isAccess);
                    } else {
                        Method getImei = tm.getClass().getMethod("getImei",
                                int.class);
                        boolean isAccess = getImei.isAccessible();
                        getImei.setAccessible(true);
                        Object o = getImei.invoke(tm, 0);
                        if (o != null) {
                            mImei = String.valueOf(o);
                        }
                        getImei.setAccessible(isAccess);
                    }
                } catch (NoSuchMethodException | IllegalAccessException
                        | InvocationTargetException e) {
                }
            }

            // Last device source. A SecurityException from a missing phone-state permission is
            // logged and leaves mImei empty.
            if (TextUtils.isEmpty(mImei)) {
                try {
                    mImei = tm.getDeviceId();
                    Log.i(TAG, "getDeviceId = " + mImei);
                } catch (SecurityException e) {
                    Log.e(TAG, "getDeviceId SecurityException " + e.toString());
                }
            }

            if (TextUtils.isEmpty(mImei)) {
                // Fixed fallback so callers never get an empty or null value. It is not cached,
                // so later calls retry the lookups.
                return "123456789012345";
            }
        }
        return mImei;
    }

    // Reaches the phone service binder through ServiceManager, wraps it with
    // ITelephony.Stub.asInterface and calls its no-argument getImei. Any exception yields an empty
    // string; a null from getImei is passed through, and the caller treats it as empty.
    private static String getImei1OfCdma() {
        try {

            // ServiceManager
            Class<?> serviceManagerClass = Class.forName(
                    "android.os.ServiceManager");
            // getService()
            Method getService = serviceManagerClass.getMethod(
                    "getService", String.class);
            Object remoteService = getService.invoke(null, "phone");

            // ITelephony
            Class<?> iTelephonyClass = Class.forName(
                    "com.android.internal.telephony.ITelephony$Stub");
            // asInterface
            Method asInterface = iTelephonyClass.getMethod(
                    "asInterface", IBinder.class);
            Object iTelephony = asInterface.invoke(null, remoteService);

            if (iTelephony != null) {
                Method getImei = iTelephony.getClass().getMethod("getImei");
                return (String) getImei.invoke(iTelephony);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Asks the TelephonyManagerEx singleton for the device id of the given slot. It returns an
    // empty string if the class or methods are absent or the call fails.
    private static String getDeviceIdOfMtk(int slot) {
        String deviceId = "";
        try {
            Class<?> clz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            Method method1 = clz.getMethod("getDefault");
            if (method1 != null) {
                Object inst = method1.invoke(null);
                Method method = clz.getMethod("getDeviceId", int.class);
                if (method != null) {
                    deviceId = (String) method.invoke(inst, slot);
                }
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    // Same pattern as getDeviceIdOfMtk, applied to MSimTelephonyManager.
    private static String getDeviceIdOfQcom(int slot) {
        String deviceId = "";
        try {
            Class<?> clz = Class.forName("android.telephony.MSimTelephonyManager");
            Method method1 = clz.getMethod("getDefault");
            if (method1 != null) {
                Object inst = method1.invoke(null);
                Method method = clz.getMethod("getDeviceId", int.class);
                if (method != null) {
                    deviceId = (String) method.invoke(inst, slot);
                }
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    // Calls the hidden TelephonyManager getDefault and isMultiSimEnabled by reflection; any
    // failure gives false.
    private static boolean isMultiSimEnabled() {
        boolean isMulSimCard = false;
        try {
            Class<?> clz = Class.forName("android.telephony.TelephonyManager");
            Method method1 = clz.getMethod("getDefault");
            if (method1 != null) {
                Object inst = method1.invoke(null);
                Method method = clz.getMethod("isMultiSimEnabled");
                if (method != null) {
                    isMulSimCard = (Boolean) method.invoke(inst);
                }
            }
        } catch (Exception e) {
        }
        return isMulSimCard;
    }

    // Queries slot 0 only. It returns an empty string when the adapter class or its getImei is
    // unavailable or throws, and passes on a null result unchanged.
    private static String funtouchSDKImei(Context context) {
        String imei = "";
        int slotId = 0;
        try {
            Class<?> clazz = Class.forName("android.telephony.FtTelephonyAdapter");
            Method method = clazz.getMethod("getFtTelephony", Context.class);
            if (method != null) {
                Object ftTelephony = method.invoke(null, context);
                if (ftTelephony != null) {
                    method = ftTelephony.getClass().getMethod("getImei", int.class);
                    if (method != null) {
                        imei = (String) method.invoke(ftTelephony, slotId);
                    }
                }
            }
        } catch (Exception e) {
        }
        Log.i(TAG, "funtouchSDKImei=" + imei);
        return imei;
    }
}
