/*
 * Detects Home and recent-apps presses by registering a receiver for ACTION_CLOSE_SYSTEM_DIALOGS
 * and reading the broadcast's "reason" extra. Listeners are kept in one list. startWatch registers
 * the receiver on the given context and stopWatch unregisters it, and mIsRegister makes repeated
 * calls to either do nothing. A "homekey" reason calls onHomePressed on each listener and
 * "recentapps" calls onHomeLongPressed. Any other reason, or none, is ignored.
 */
package com.vivo.video.app.sdk.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

/**
 * 监听HOME键
 */
public class HomeWatcher
{
    /**
     * 监听HOME键的监听器
     */
    public interface OnHomePressedListener
    {
        /**
         * 按下HOME键
         */
        public void onHomePressed();
        
        /**
         * 长按下HOME键
         */
        public void onHomeLongPressed();
    }
    
    /**
     * 将观察者添加到这个Button软键盘广播接收器上
     */
    public void addOnHomePressedListener(OnHomePressedListener home)
    {
        // Duplicates are not checked, so a listener added twice is notified twice. The list is not
        // synchronized and onReceive iterates it on the main thread, so changing it from another
        // thread or from inside a callback can throw ConcurrentModificationException.
        mListenerList.add(home);
    }
    
    /**
     * 将观察者从这个Button软键盘广播接收器上移除
     */
    public void removeOnHomePressedListener(OnHomePressedListener home)
    {
        // Removes only the first entry equal to the argument, and nothing happens if there is no
        // such entry.
        mListenerList.remove(home);
    }
    
    static final String TAG = "VivoBrowser.HomeWatcher";
    private Context mContext;
    private IntentFilter mFilter;
    private InnerReceiver mReceiver;
    private ArrayList<OnHomePressedListener> mListenerList = new ArrayList<OnHomePressedListener>();
    
    /**
     * Tracks registration. A second startWatch does nothing, and stopWatch before startWatch skips
     * unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean mIsRegister = false;
    
    public HomeWatcher(Context context)
    {
        mContext = context;
        // The receiver hears only this one action, and the key that caused it is told apart later
        // by the reason extra.
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mReceiver = new InnerReceiver();
    }
    
    /**
     * 开始监听， 将Button软键盘广播接收器注册到系统的
     */
    public void startWatch()
    {
        if (mReceiver != null && !mIsRegister)
        {
            mIsRegister = true;
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }
    
    /**
     * 停止监听，将Button软键盘广播接收器从系统中注销
     */
    public void stopWatch()
    {
        if (mReceiver != null && mIsRegister)
        {
            mIsRegister = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }
    
    /**
     * 该广播接收器接收到Button软键盘的广播后做出相应的处理
     */
    class InnerReceiver extends BroadcastReceiver
    {
        
        static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        
        static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        
        static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The filter already limits delivery to this action, so this check only confirms it.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null)
                {
                    Log.d(TAG, "action:" + action + "," + "reason:" + reason);
                    
                    if(!mListenerList.isEmpty())
                    {    
                        // Per the listener names, "homekey" is treated as a short press and
                        // "recentapps" as a long press.
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY))
                        {
                            // 短按下Button
                            for(OnHomePressedListener home : mListenerList)
                            {
                                home.onHomePressed();
                            }
                        }
                        else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS))
                        {
                            // 长按下Button
                            for(OnHomePressedListener home : mListenerList)
                            {
                                home.onHomeLongPressed();
                            }
                        }
                    }
                }
            }
        }
    }
}
