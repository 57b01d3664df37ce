package com.daltedex.smartdialer.oem;

/**
 * Binder callback that IOemShareBridgeInterface.weixinPay hands to the other process, written by
 * hand in the shape aidl generates (the build runs no aidl). It declares no calls of its own:
 * nothing in the app calls back through it yet.
 */
public interface IWeixinPayCallback extends android.os.IInterface
{
    public static abstract class Stub extends android.os.Binder implements com.daltedex.smartdialer.oem.IWeixinPayCallback
    {
        private static final java.lang.String DESCRIPTOR = "com.daltedex.smartdialer.oem.IWeixinPayCallback";

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object for a binder of this process, else a Proxy over the remote binder.
         */
        public static com.daltedex.smartdialer.oem.IWeixinPayCallback asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.daltedex.smartdialer.oem.IWeixinPayCallback))) {
                return ((com.daltedex.smartdialer.oem.IWeixinPayCallback) iin);
            }
            return new com.daltedex.smartdialer.oem.IWeixinPayCallback.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.daltedex.smartdialer.oem.IWeixinPayCallback
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
        }
    }
}
