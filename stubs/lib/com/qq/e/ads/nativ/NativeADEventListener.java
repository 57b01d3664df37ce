// Stand-in for the Tencent GDT ad SDK (com.qq.e), for builds and tests here; not the vendor's code.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Events of a bound {@link NativeUnifiedADData}. */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);
}
