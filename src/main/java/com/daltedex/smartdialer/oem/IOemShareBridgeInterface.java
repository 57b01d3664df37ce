/*
 * Defines a Binder IPC interface with four calls: sharing a message with an image, starting a
 * payment that reports back through a callback, and two boolean checks. Stub is the serving side:
 * onTransact checks the interface token, reads the arguments in order, calls the abstract methods
 * and writes the reply. Proxy is the calling side: it writes the same token and arguments in the
 * same order, calls transact, then reads any exception and the result. asInterface returns the
 * local Stub when the binder lives in the same process and wraps a remote binder in a Proxy. Both
 * sides must keep the same transaction codes and the same argument order.
 */
package com.daltedex.smartdialer.oem;

import android.os.RemoteException;

public interface IOemShareBridgeInterface extends android.os.IInterface
{
    public void shareMessage(java.lang.String msg, java.lang.String img)  throws RemoteException;

    /**
     * The callback is sent as a binder so the serving side can call back into the caller; a null
     * callback arrives as null.
     */
    public void weixinPay(java.lang.String PrepayResponse, com.daltedex.smartdialer.oem.IWeixinPayCallback callback)  throws RemoteException;

    public boolean isWXPaySupported()  throws RemoteException;

    public boolean isWXAppInstalled()  throws RemoteException;

    /**
     * Subclasses supply the four methods, and onTransact dispatches each incoming call to them on
     * a Binder thread.
     */
    public static abstract class Stub extends android.os.Binder implements com.daltedex.smartdialer.oem.IOemShareBridgeInterface
    {
        /**
         * Both sides write or check this token, and enforceInterface throws SecurityException when
         * it does not match.
         */
        private static final java.lang.String DESCRIPTOR = "com.daltedex.smartdialer.oem.IOemShareBridgeInterface";

        /**
         * These codes must match on both sides. Renumbering them breaks callers that were built
         * with the old numbers.
         */
        static final int TRANSACTION_shareMessage = 1;
        static final int TRANSACTION_weixinPay = 2;
        static final int TRANSACTION_isWXPaySupported = 3;
        static final int TRANSACTION_isWXAppInstalled = 4;

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.daltedex.smartdialer.oem.IOemShareBridgeInterface interface,
         * generating a proxy if needed.
         */
        public static com.daltedex.smartdialer.oem.IOemShareBridgeInterface asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the interface only in the process that created the Stub,
            // so calls in that process skip parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.daltedex.smartdialer.oem.IOemShareBridgeInterface))) {
                return ((com.daltedex.smartdialer.oem.IOemShareBridgeInterface) iin);
            }
            return new com.daltedex.smartdialer.oem.IOemShareBridgeInterface.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
            // This lets a client ask for the descriptor without sending a token.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_shareMessage: {
                // The arguments are read in the order Proxy wrote them; swapping the reads would
                // swap msg and img.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                this.shareMessage(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_weixinPay: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                com.daltedex.smartdialer.oem.IWeixinPayCallback _arg1;
                // The received binder becomes a callback proxy, or null when the caller sent no
                // callback.
                _arg1 = com.daltedex.smartdialer.oem.IWeixinPayCallback.Stub.asInterface(data.readStrongBinder());
                this.weixinPay(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isWXPaySupported: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isWXPaySupported();
                reply.writeNoException();
                // Booleans are sent as ints, 1 for true and 0 for false, and Proxy reads any
                // non-zero value as true.
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            case TRANSACTION_isWXAppInstalled: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isWXAppInstalled();
                reply.writeNoException();
                reply.writeInt(((_result) ? (1) : (0)));
                return true;
            }
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.daltedex.smartdialer.oem.IOemShareBridgeInterface
        {
            /**
             * Every call from this proxy goes through this remote binder.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Not part of the interface; it returns the same token that each call writes.
             */
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override public void shareMessage(java.lang.String msg, java.lang.String img) throws android.os.RemoteException
            {
                // Parcels are taken from a pool and recycled in finally, so they go back even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    _data.writeString(img);
                    // Flag 0 makes the call synchronous: it blocks until the serving side has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_shareMessage, _data, _reply, 0);
                    // readException rethrows any exception the serving side wrote, before any
                    // result is read.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public void weixinPay(java.lang.String PrepayResponse, com.daltedex.smartdialer.oem.IWeixinPayCallback callback) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(PrepayResponse);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_weixinPay, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override public boolean isWXPaySupported() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWXPaySupported, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // _result is set only inside the try, so if anything throws the method leaves
                // without reaching this return.
                return _result;
            }

            @Override public boolean isWXAppInstalled() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWXAppInstalled, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
