/*
 * Static entry points that pass calls to the MobileAgentManager singleton: fetching a token,
 * re-initialising it with a Configuration built from chosen flags, and resetting external storage.
 * Each init path uses the application context, and a null context makes it return without doing
 * anything.
 */
package com.vivo.security;

import android.content.Context;

import com.vivo.security.ic.VLog;

import java.io.UnsupportedEncodingException;

public class IdentityRecognition {


    /**
     * Any failure inside the manager is logged and rethrown as JVQException with code 501.
     */
    public static String getTokenKey() throws JVQException{
        try {
            return MobileAgentManager.getInstance().getTokenKey();
        } catch (Exception e) {
            VLog.e(MobileAgentManager.TAG, "IdentityRecognition getToken", e);
            throw new JVQException(501);
        }
    }

    public static void testChangeImei(Context context,boolean isChangeImei,boolean isSaveSDCard) throws JVQException{
        Configuration configuration;
        if (context != null){
            context = context.getApplicationContext();
            if (isSaveSDCard){
                 // Only the save-to-SD-card flag differs between the two branches.
                 configuration = new Configuration.Builder(context).isChangeImei(isChangeImei).isSaveSDCard().build();
            }else {
                configuration = new Configuration.Builder(context).isChangeImei(isChangeImei).build();
            }
            // If the manager has already initialised successfully, this only copies the two flags
            // into its stored configuration.
            MobileAgentManager.getInstance().init(configuration);
        }
    }

    public static void testChangeSystemSave(Context context,boolean isSaveSDCard)  throws JVQException{
        Configuration configuration;
        if (context != null){
            context = context.getApplicationContext();
            if (isSaveSDCard){
                configuration = new Configuration.Builder(context).isSaveSDCard().build();
            }else {
                configuration = new Configuration.Builder(context).build();
            }

            MobileAgentManager.getInstance().init(configuration);
        }
    }

    public static void resetExterStorage() throws JVQException,UnsupportedEncodingException{
        MobileAgentManager.getInstance().resetExterStorage();
    }
}
