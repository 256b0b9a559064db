package com.vivo.security;

import android.content.Context;

/**
 * Entry of the security SDK: initialises the native part from raw/security_data with the default
 * configuration, then starts the identity check. Calling it again returns true at once.
 */
public class SecurityInit {

    public static boolean initialize(Context context) throws JVQException {
        if (context == null) {
            throw new JVQException("context is null!", 501);
        }
        MobileAgentManager manager = MobileAgentManager.getInstance();
        boolean result = manager.init(new Configuration.Builder(context).build());
        if (result) {
            manager.initIdentity();
        }
        return result;
    }
}
