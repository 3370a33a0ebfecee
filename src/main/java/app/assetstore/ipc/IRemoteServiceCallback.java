/*
 * Receiving side of a one-method Binder callback. A Stub subclass implements onResult, and
 * onTransact unpacks each incoming call into it and writes the resulting Bundle back into the
 * reply.
 */
package app.assetstore.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface hand this object straight to
            // callers in the same process.
            this.attachInterface(this, "com.lanlaza.sdk.assetstore.IRemoteServiceCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.lanlaza.sdk.assetstore.IRemoteServiceCallback");
                    return true;

                case TRANSACTION_onResult:
                    data.enforceInterface("com.lanlaza.sdk.assetstore.IRemoteServiceCallback");

                    Bundle bundle = null;
                    // A leading int of 0 marks a null Bundle; any other value means a Bundle
                    // follows.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.onResult(bundle);
                    // The no-exception header must come before the payload, since the caller's
                    // readException reads it first.
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        // The Bundle, with any changes onResult made, goes back using the same 1
                        // or 0 presence marker.
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Other codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION);
    }
    void onResult(Bundle bundle) throws RemoteException;
}
