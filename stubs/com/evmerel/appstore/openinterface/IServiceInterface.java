/*
 * Stand-in for the app store's service interface (an AIDL interface of the com.evmerel.appstore
 * app), which can't be had. Only a service of this process can be reached through it; the store
 * app is not installed, so no remote one ever connects.
 */
package com.evmerel.appstore.openinterface;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceInterface extends IInterface {

    void registerClientCallBack(IClientInterface client) throws RemoteException;

    void unRegisterClientCallBack(IClientInterface client) throws RemoteException;

    void goAppDetail(PackageData packageData) throws RemoteException;

    void downloadApp(PackageData packageData) throws RemoteException;

    void queryPackageStatus(PackageData packageData) throws RemoteException;

    abstract class Stub {

        private static final String DESCRIPTOR = IServiceInterface.class.getName();

        /**
         * The service behind the binder when it lives in this process, else null: the store's
         * remote protocol is not known.
         */
        public static IServiceInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IServiceInterface ? (IServiceInterface) local : null;
        }
    }
}
