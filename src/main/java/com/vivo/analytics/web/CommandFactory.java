/*
 * Turns a command name and a JSON parameter string from the web side into a BaseReportCommand by
 * reflection, then parses it so that its execution gets posted. The name is capitalised and given
 * the "Command" suffix to form a class name in this package. An unknown class falls back to
 * NotCompatiblityCommond, while a reflection failure leaves the result null.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.device.EventLogger;

import java.lang.reflect.Constructor;

/**
 * Command creation factory of the Web report
 */
public final class CommandFactory {
    
    private static final String TAG = "CommandFactory";
    private static final String COMMAND_SUFFIX = "Command";
    private static CommandFactory instance;
    private static final Object lock = new Object(); 

    private static CommandFactory getInstance() {
        synchronized (lock) {
            if(instance == null){
                instance = new CommandFactory();
            }
            return instance;
        }
    }

    public final BaseReportCommand createCommand(Context context , String commandName,
            String parameters, BaseReportCommand.OnCommandExcuteCallback callback) {
        BaseReportCommand cmd = null;
        if (TextUtils.isEmpty(commandName)) {
            return null;
        }
        // Upper-cases the first character. For example, "openPage" becomes "OpenPage", which then
        // resolves to com.vivo.analytics.web.OpenPageCommand.
        String methodName_ = commandName.replaceFirst(commandName.substring(0, 1),
        		commandName.substring(0, 1).toUpperCase());
        
        // 反射
        Constructor<?> constructor = null;
        String commandClassName = this.getClass().getPackage().getName() + "." + methodName_.trim() + COMMAND_SUFFIX;
        Class<?> clazz = null;
        try {
            // A name with no matching class goes to the fallback command, which is still parsed,
            // so its execution is posted like that of a real command.
            clazz = Class.forName(commandClassName);
        } catch (ClassNotFoundException e) {
            Log.d(TAG , "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + commandClassName);
            cmd = new NotCompatiblityCommond(context, callback);
            parseCommand(cmd,parameters);
            return cmd;
        }
        try {
            // 得到构造,创建对象
            if(clazz == null){
            	EventLogger.error(TAG, "clazz is null....");
                Log.d(TAG , "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + commandClassName);
                cmd = new NotCompatiblityCommond(context, callback);
                parseCommand(cmd,parameters);
                return cmd;
            }
            EventLogger.info(TAG, "current clazz is " + clazz.getSimpleName());
            // Each command class must declare a constructor taking exactly (Context,
            // OnCommandExcuteCallback). If it doesn't, the exception is caught below and cmd stays
            // null.
            constructor = clazz.getDeclaredConstructor(new Class[]{Context.class
            		, BaseReportCommand.OnCommandExcuteCallback.class});
            // 设置允许访问
            boolean flag = constructor.isAccessible();
            // Lets a non-public constructor be invoked; the earlier accessibility flag is restored
            // once the instance exists.
            constructor.setAccessible(true);
            cmd = (BaseReportCommand) constructor
                    .newInstance(new Object[]{context, callback});
            constructor.setAccessible(flag);
        } catch (Exception e) {
            Log.d(TAG, "createCommandAndExcute reflection exception :" , e);
        }
        parseCommand(cmd,parameters);
        return cmd;
    }

    /**
     * A null command is only logged. Parse errors such as invalid JSON are logged and swallowed.
     * Because BaseReportCommand.parse throws before posting, such a command is returned but never
     * executed.
     */
    private static void parseCommand(BaseReportCommand command, String parameters) {
        try {
        	if(command == null) {
        		EventLogger.error(TAG, "command is null......");
        		return;
        	}
            command.parse(parameters);
        } catch (Exception e) {
            Log.d(TAG, "createCommandAndExcute parse exception :" , e);
        }
    }
}
