/*
 * Declares a Binder interface with two calls that send a request string and a callback Binder to
 * another process, and a Proxy that marshals them. Each Proxy method writes the interface token
 * first and then its arguments in a fixed order. It sends them under its own transaction code and
 * waits for the reply, so an exception raised on the remote side is rethrown locally. The
 * receiving side must read the arguments in the same order and dispatch on the same codes.
 */
package app.assetstore.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    void startRequest(String request, int x, int y, int options, IRemoteServiceCallback callback) throws RemoteException;

    void subscribe(String request, IRemoteServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {

        public static class Proxy implements IRemoteService {

            /**
             * Binder of the remote service; both calls go through it, and asBinder returns it
             * unchanged.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startRequest(String request, int x, int y, int options, IRemoteServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiver's enforceInterface checks this token, so it must come before
                    // the arguments.
                    _data.writeInterfaceToken("com.lanlaza.sdk.assetstore.IRemoteService");
                    _data.writeString(request);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    _data.writeInt(options);
                    // A null callback is written as a null Binder; otherwise the callback's own
                    // Binder is sent so the remote side can call onResult back on it.
                    _data.writeStrongBinder((callback != null ? (IRemoteServiceCallback.Stub) callback : null));
                    // Flags 0 makes the call synchronous, so _reply is filled before readException
                    // examines it.
                    remote.transact(Stub.TRANSACTION_startRequest, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    // Both parcels go back to the pool even when transact or readException throws.
                    _data.recycle();
                }
            }

            @Override
            public void subscribe(String request, IRemoteServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lanlaza.sdk.assetstore.IRemoteService");
                    _data.writeString(request);
                    _data.writeStrongBinder((callback != null ? (IRemoteServiceCallback.Stub) callback : null));
                    remote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * The receiver must map these same numbers, so renumbering them changes the wire protocol.
         */
        static final int TRANSACTION_startRequest = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_subscribe = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
