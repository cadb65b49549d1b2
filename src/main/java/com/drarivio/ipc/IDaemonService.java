/*
 * Binder interface with a single call, performAction, which takes no arguments. Stub subclasses
 * implement it in the serving process. Stub's onTransact checks incoming transactions against a
 * fixed descriptor string and dispatches the first call code to performAction.
 */
package com.drarivio.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDaemonService extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IDaemonService {

        public Stub() {
            // Registers the descriptor, so queryLocalInterface in the same process returns this
            // object directly.
            attachInterface(this, "com.tushu.tsdaemon.ITSAidlInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.tushu.tsdaemon.ITSAidlInterface");
                    return true;
                }
                // The caller must have written the same descriptor first, or enforceInterface
                // throws SecurityException; no arguments are read, and an empty success reply is
                // written.
                case FIRST_CALL_TRANSACTION: {
                    data.enforceInterface("com.tushu.tsdaemon.ITSAidlInterface");
                    this.performAction();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    public void performAction();
}
