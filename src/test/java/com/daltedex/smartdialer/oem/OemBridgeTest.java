/*
 * Checks that IOemShareBridgeInterface marshals weixinPay across a binder. A local Stub records
 * what it receives, and a plain Binder forwards every transaction to it, so asInterface returns a
 * Proxy rather than the stub itself. The test then compares what arrived with what was sent.
 */
package com.daltedex.smartdialer.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.game.matrix_moneyball.FreshInstall;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OemBridgeTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * Through a binder of another process (a Proxy over parcels), weixinPay reaches the bridge
     * with its prepay answer and a callback that leads back to the caller's callback object.
     */
    @Test
    public void weixinPayCrossesTheBinderWithItsCallback() throws RemoteException {
        // Slot 0 holds the prepay string and slot 1 the callback, as the stub received them.
        final Object[] heard = new Object[2];
        IOemShareBridgeInterface.Stub bridge = new IOemShareBridgeInterface.Stub() {
            @Override public void shareMessage(String msg, String img) {
            }

            @Override public void weixinPay(String prepayResponse, IWeixinPayCallback callback) {
                heard[0] = prepayResponse;
                heard[1] = callback;
            }

            @Override public boolean isWXPaySupported() {
                return true;
            }

            @Override public boolean isWXAppInstalled() {
                return false;
            }
        };
        // Wrapping the stub in a separate Binder hides its local interface, which forces calls
        // through parcels as they would go across processes.
        IBinder remote = new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return bridge.transact(code, data, reply, flags);
            }
        };
        IOemShareBridgeInterface proxy = IOemShareBridgeInterface.Stub.asInterface(remote);
        IWeixinPayCallback callback = new IWeixinPayCallback.Stub() {
        };

        proxy.weixinPay("{\"prepayid\":\"wx1\"}", callback);
        assertEquals("{\"prepayid\":\"wx1\"}", heard[0]);
        // assertSame holds because, within one process, the callback binder unmarshals back to the
        // very object that was sent.
        assertSame(callback, heard[1]);
        assertTrue(proxy.isWXPaySupported());
    }
}
