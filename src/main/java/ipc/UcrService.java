/*
 * Binder interface for a service with three calls: register with two token strings, unregister
 * with one, and track with a name, an optional Bundle, two strings, an int and an optional
 * RemoteCallback. Stub decodes each incoming transaction by its code and calls the matching method
 * on itself. Proxy encodes the same arguments in the same order, waits for the reply and rethrows
 * any exception the remote reported. asInterface chooses the local Stub or a Proxy. A default set
 * once through setDefaultImpl handles calls the remote leaves unhandled.
 */
package ipc;

public interface UcrService extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements UcrService {
        private static final java.lang.String DESCRIPTOR = "com.northghost.ucr.IUCRService";
        public static final int TRANSACTION_register = 1;
        public static final int TRANSACTION_track = 3;
        /**
         * The codes do not follow declaration order: register is 1, unregister 2 and track 3.
         * Proxy and Stub must use the same values.
         */
        public static final int TRANSACTION_unregister = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public static UcrService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the Stub itself, so calls run directly with no
            // Parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof UcrService))) {
                return ((UcrService) iin);
            }
            return new UcrService.Stub.Proxy(obj);
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_register: {
                    // enforceInterface throws when the parcel's leading interface token differs
                    // from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.register(_arg0, _arg1);
                    // Pairs with _reply.readException in the Proxy, which then finds no exception
                    // and returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.unregister(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_track: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.Bundle _arg1;
                    // Same null flag as in RemoteCallback: 0 means no Bundle, and anything else
                    // means the Bundle follows.
                    if ((0 != data.readInt())) {
                        _arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    java.lang.String _arg2;
                    // Reads follow the Proxy's write order exactly: name, flag and Bundle,
                    // metricEvent, appToken, eventTokenId, then the callback binder. Changing the
                    // order on only one side would misread every later field.
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    int _arg4;
                    _arg4 = data.readInt();
                    RemoteCallback _arg5;
                    // A null binder gives a null callback. A binder from another process becomes a
                    // RemoteCallback proxy that the service can call one-way.
                    _arg5 = RemoteCallback.Stub.asInterface(data.readStrongBinder());
                    this.track(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Unknown codes fall through to Binder.onTransact, which handles the platform's own
            // transactions and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Set once per process. A second call throws even when given null, and null on the first
         * call returns false and sets nothing.
         */
        public static boolean setDefaultImpl(UcrService impl) {
            if ((UcrService.Stub.Proxy.defaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                UcrService.Stub.Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static UcrService getDefaultImpl() {
            return UcrService.Stub.Proxy.defaultImpl;
        }

        public static final class Proxy implements UcrService {
            public android.os.IBinder remote;
            public static UcrService defaultImpl;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public final android.os.IBinder asBinder() {
                return remote;
            }

            public final void register(java.lang.String adjustAppToken, java.lang.String appsFlyerAppToken)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(adjustAppToken);
                    _data.writeString(appsFlyerAppToken);
                    // Flags of 0 make this a blocking call that waits for the reply. transact
                    // returns false when the remote did not handle the code. In that case the
                    // default implementation, if one is set, receives the same arguments.
                    boolean _status = remote.transact(UcrService.Stub.TRANSACTION_register, _data, _reply, 0);
                    if (!_status && UcrService.Stub.getDefaultImpl() != null) {
                        UcrService.Stub.getDefaultImpl().register(adjustAppToken, appsFlyerAppToken);
                        return;
                    }
                    // Rethrows an exception that the remote wrote into the reply, and returns
                    // normally when there is none.
                    _reply.readException();
                } finally {
                    // Both pooled parcels are recycled on every path, including the fallback
                    // return and a thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void unregister(java.lang.String adjustAppToken) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(adjustAppToken);
                    // Same blocking call and default fallback as register.
                    boolean _status = remote.transact(UcrService.Stub.TRANSACTION_unregister, _data, _reply, 0);
                    if (!_status && UcrService.Stub.getDefaultImpl() != null) {
                        UcrService.Stub.getDefaultImpl().unregister(adjustAppToken);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void track(
                java.lang.String name, android.os.Bundle payload, java.lang.String metricEvent, java.lang.String appToken, int eventTokenId, RemoteCallback errorCallback
            ) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // A null payload is sent as a single 0. Otherwise a 1 is written, followed by
                    // the Bundle's contents.
                    if ((payload != null)) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(metricEvent);
                    _data.writeString(appToken);
                    _data.writeInt(eventTokenId);
                    // The callback, or null, travels as a strong binder. The remote reconstructs it with
                    // RemoteCallback.Stub.asInterface.
                    _data.writeStrongBinder(((errorCallback != null)) ? (errorCallback.asBinder()) : (null));
                    // Blocks until the remote track returns, with the same fallback to the default
                    // when transact returns false.
                    boolean _status = remote.transact(UcrService.Stub.TRANSACTION_track, _data, _reply, 0);
                    if (!_status && UcrService.Stub.getDefaultImpl() != null) {
                        UcrService.Stub.getDefaultImpl().track(name, payload, metricEvent, appToken, eventTokenId, errorCallback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void register(java.lang.String adjustAppToken, java.lang.String appsFlyerAppToken)
            throws android.os.RemoteException;

    void unregister(java.lang.String adjustAppToken) throws android.os.RemoteException;

    void track(
        java.lang.String name, android.os.Bundle payload, java.lang.String metricEvent, java.lang.String appToken, int eventTokenId, RemoteCallback errorCallback
    ) throws android.os.RemoteException;
}
