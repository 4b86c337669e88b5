/*
 * Binder interface with one one-way call that passes an optional Bundle to the holder of the
 * callback. Stub is the receiving side: it checks the interface token, rebuilds the Bundle and
 * calls onComplete on itself. Proxy is the sending side: it writes the token and the Bundle into a
 * Parcel and sends it without waiting. asInterface picks between the two. A process-wide default
 * set once through setDefaultImpl takes the call when the remote does not handle it.
 */
package ipc;

public interface RemoteCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements RemoteCallback {
        private static final java.lang.String DESCRIPTOR = "com.northghost.ucr.IRemoteCallback";
        public static final int TRANSACTION_onComplete = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        public static RemoteCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Within the same process queryLocalInterface returns the Stub itself, so calls skip
            // marshalling. Any other binder is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RemoteCallback))) {
                return ((RemoteCallback) iin);
            }
            return new RemoteCallback.Stub.Proxy(obj);
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle _arg0;
                    // A leading int of 0 marks a null Bundle, and any other value means Bundle
                    // data follows, matching Proxy.onComplete.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onComplete(_arg0);
                    // Nothing is written to reply because the call is one-way and the sender
                    // passes no reply parcel.
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The default is set at most once. A second call throws even when given null, and null on
         * the first call just returns false.
         */
        public static boolean setDefaultImpl(RemoteCallback impl) {
            if ((RemoteCallback.Stub.Proxy.defaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((impl != null)) {
                RemoteCallback.Stub.Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RemoteCallback getDefaultImpl() {
            return RemoteCallback.Stub.Proxy.defaultImpl;
        }

        public static final class Proxy implements RemoteCallback {
            public android.os.IBinder remote;
            public static RemoteCallback defaultImpl;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public final android.os.IBinder asBinder() {
                return remote;
            }

            public final void onComplete(android.os.Bundle data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply returns without waiting for the remote to run
                    // onComplete, so no remote exception comes back.
                    boolean _status = remote.transact(RemoteCallback.Stub.TRANSACTION_onComplete, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && RemoteCallback.Stub.getDefaultImpl() != null) {
                        RemoteCallback.Stub.getDefaultImpl().onComplete(data);
                        return;
                    }
                } finally {
                    // The pooled parcel is returned on every path, including the fallback return.
                    _data.recycle();
                }
            }
        }
    }

    void onComplete(android.os.Bundle info) throws android.os.RemoteException;
}
