/*
 * Stand-in for the app store's client callback interface (an AIDL interface of the
 * com.evmerel.appstore app), which can't be had: the store calls syncPackageStatus on it.
 */
package com.evmerel.appstore.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IClientInterface extends IInterface {

    void syncPackageStatus(String packageName, int status) throws RemoteException;

    abstract class Stub extends Binder implements IClientInterface {

        public Stub() {
            attachInterface(this, IClientInterface.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
