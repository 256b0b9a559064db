/*
 * Client side of a Binder interface to a floating-window service: get a token, set a window state
 * with it, ask whether the feature is on, and set or read the window position. asInterface picks
 * either the local Stub object or a Proxy. The Proxy sends each method as a Binder transaction
 * through its one call helper. That helper writes the interface token and arguments, transacts,
 * checks for a remote exception and reads the reply. The transaction codes and the argument order
 * in each parcel must match the service side exactly.
 */
package com.vivo.video.player.floating;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The system floating-window service (package com.vivo.floatingwindow), as its AIDL interface
 * gives it: a token per app, the window state and the window position.
 */
public interface IFloatingWindowService extends IInterface {

    /**
     * The int returned here is the kind of token that updateWindowState takes as its first
     * argument.
     */
    int getToken(String name) throws RemoteException;

    void updateWindowState(int token, int state) throws RemoteException;

    boolean isFloatingWindowEnabled() throws RemoteException;

    /**
     * The array is sent whole with writeIntArray; the proxy neither checks nor trims its length.
     */
    void updateWindowPosition(int[] position) throws RemoteException;

    /**
     * The reply is read with createIntArray, which gives null when the service wrote a null array.
     */
    int[] getWindowPosition() throws RemoteException;

    abstract class Stub extends Binder implements IFloatingWindowService {
        // The service's own interface name, which it checks on every call.
        private static final String DESCRIPTOR = "com.vivo.floatingwindow.IFloatingWindowService";
        /**
         * Codes run from FIRST_CALL_TRANSACTION upward in declaration order (+0 to +4). The
         * service dispatches on these numbers, so renumbering or reordering them would call the
         * wrong remote method.
         */
        static final int TRANSACTION_getToken = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateWindowState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isFloatingWindowEnabled = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_updateWindowPosition = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getWindowPosition = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * Registering the descriptor makes queryLocalInterface return this object for callers in
         * the same process, which is what asInterface checks first.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The object itself for a binder of this process, otherwise a proxy calling through it.
         */
        public static IFloatingWindowService asInterface(IBinder binder) {
            // A null binder, for instance before the service is connected, yields null, so callers
            // must check the result.
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder is a local object registered under this same
            // descriptor.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFloatingWindowService) {
                return (IFloatingWindowService) local;
            }
            // Any other binder, including one from another process, is wrapped so that each call
            // becomes a transaction.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds only the remote binder; every method builds fresh parcels, so the proxy keeps no
         * state between calls.
         */
        private static class Proxy implements IFloatingWindowService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the interface name and the arguments, sends the call and hands the reply to
             * the reader after its exception check.
             */
            private <T> T call(int code, ParcelWriter writer, ParcelReader<T> reader) throws RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (writer != null) {
                        writer.write(data);
                    }
                    // Flags 0 means a two-way call: the thread waits here until the service has
                    // written the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the service recorded in the reply, before any result
                    // is read from it.
                    reply.readException();
                    // The void methods pass no reader, so this yields null, which their callers
                    // ignore.
                    return reader == null ? null : reader.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getToken(String name) throws RemoteException {
                // The reader gives an Integer, unboxed to the int return value.
                return call(TRANSACTION_getToken, data -> data.writeString(name), Parcel::readInt);
            }

            @Override
            public void updateWindowState(int token, int state) throws RemoteException {
                call(TRANSACTION_updateWindowState, data -> {
                    data.writeInt(token);
                    data.writeInt(state);
                }, null);
            }

            @Override
            public boolean isFloatingWindowEnabled() throws RemoteException {
                // The boolean arrives as an int; any nonzero value counts as true.
                return call(TRANSACTION_isFloatingWindowEnabled, null, reply -> reply.readInt() != 0);
            }

            @Override
            public void updateWindowPosition(int[] position) throws RemoteException {
                call(TRANSACTION_updateWindowPosition, data -> data.writeIntArray(position), null);
            }

            @Override
            public int[] getWindowPosition() throws RemoteException {
                return call(TRANSACTION_getWindowPosition, null, Parcel::createIntArray);
            }
        }

        /**
         * Lets each proxy method give its argument writing as a lambda; the call helper passes
         * null when there are no arguments.
         */
        private interface ParcelWriter {
            void write(Parcel data);
        }

        private interface ParcelReader<T> {
            T read(Parcel reply);
        }
    }
}
