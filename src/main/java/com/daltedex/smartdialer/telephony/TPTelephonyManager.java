/*
 * Provides one shared instance that wraps the platform TelephonyManager and answers per-SIM-slot
 * questions such as the default slot, the line number and the network country. getInstance creates
 * the loader through init when it is first called on the main thread, then takes the instance from
 * the loader's get. reset swaps in a freshly built instance directly. The constructor looks up the
 * telephony service and then checks for the HTC extra service. Per-slot lookups read preference
 * keys: slot 2 uses the keys ending in _2, and every other slot number uses the slot-one keys.
 */
package com.daltedex.smartdialer.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.daltedex.dialer.base.baseutil.thread.AsyncLoader;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;

import java.util.concurrent.Callable;

public class TPTelephonyManager
{
    private static final String TAG = "TPTelephonyManager";

    private static final String TAG_PERF = "DualSim-Profiling";

    public static final String CDMA_FIRST_SLOT = "C1";
    public static final String CDMA_SECONDS_SLOT = "C2";
    public static final String GSM_FIRST_SLOT = "G1";
    public static final String GSM_SECONDS_SLOT = "G2";
    public static final String CDMA_ONLY_SLOT = "C";
    public static final String GSM_ONLY_SLOT = "G";

    /**
     * Slot values are bit flags that combine with OR: SLOT_BOTH is 0x01 | 0x02 = 0x03, and masking
     * a value with & SLOT_TWO picks out the second slot.
     */
    public static final int SLOT_NONE = 0;
    public static final int SLOT_ONE = 0x01;
    public static final int SLOT_TWO = 0x02;
    public static final int SLOT_BOTH = SLOT_ONE | SLOT_TWO;

    /**
     * Preference keys for slot one; the keys below ending in _2 are their slot-two counterparts,
     * chosen whenever the slot argument equals 2.
     */
    private static final String TEL_NETWORK_AREA_CODE = "tel_network_area_code";
    private static final String TEL_SIM_AREA_CODE = "tel_sim_area_code";
    private static final String RECODED_SIM_MNC = "recoded_sim_mnc";
    private static final String TEL_SIM_FAKE = "tel_sim_fake";
    private static final String TEL_SIM_FAKE_COUNTRY = "tel_sim_fake_country";
    private static final String TEL_SIM_FAKE_OPERATOR = "tel_sim_fake_operator";
    private static final String TEL_NETWORK_FAKE = "tel_network_fake";
    private static final String TEL_NETWORK_FAKE_COUNTRY = "tel_network_fake_country";
    private static final String TEL_NETWORK_FAKE_OPERATOR = "tel_network_fake_operator";
    private static final String TEL_ROAMING_FAKE = "tel_roaming_fake";
    private static final String TEL_NETWORK_FAKE_ROAMING = "tel_network_fake_roaming";
    private static final String RECODED_NETWORK_MNC = "recoded_network_mnc";

    private static final String TEL_SIM_AREA_CODE_2 = "tel_sim_area_code_2";
    private static final String TEL_SIM_FAKE_2 = "tel_sim_fake_2";
    private static final String TEL_SIM_FAKE_COUNTRY_2 = "tel_sim_fake_country_2";
    private static final String TEL_SIM_FAKE_OPERATOR_2 = "tel_sim_fake_operator_2";
    private static final String TEL_NETWORK_FAKE_2 = "tel_network_fake_2";
    private static final String TEL_NETWORK_FAKE_COUNTRY_2 = "tel_network_fake_country_2";
    private static final String TEL_NETWORK_FAKE_OPERATOR_2 = "tel_network_fake_operator_2";
    private static final String TEL_ROAMING_FAKE_2 = "tel_roaming_fake_2";
    private static final String TEL_NETWORK_FAKE_ROAMING_2 = "tel_network_fake_roaming_2";

    /**
     * volatile so that an instance written by reset or getInstance on one thread is seen by
     * readers on other threads.
     */
    private static volatile TPTelephonyManager sInst;

    /**
     * Created by init; getInstance creates it only on the main thread, so callers on other threads
     * rely on init having run earlier.
     */
    private static AsyncLoader<TPTelephonyManager> sLoader;
    private TelephonyManager mTM = null;

    private boolean isHtcSpecial = false;

    private static String sSimCard1Name;
    private static String sSimCard2Name;

    public static void reset()
    {
        sInst = new TPTelephonyManager();
    }

    private TPTelephonyManager()
    {
        mTM = (TelephonyManager) TPApplication.getAppContext()
            .getSystemService(Context.TELEPHONY_SERVICE);
        initSimMode();

        // isHtcSpecial is set only when the manufacturer string matches htc, ignoring case, and
        // the device also exposes a service named htctelephony.
        if (Build.MANUFACTURER.equalsIgnoreCase("htc")
            && TPApplication.getAppContext().getSystemService("htctelephony") != null)
        {
            isHtcSpecial = true;
        }

        syncInternalState();
    }

    public static void init()
    {
        // Hands the loader a Callable that runs the private constructor; the second argument is a
        // Runnable whose run does nothing.
        sLoader = new AsyncLoader<>(new Callable<TPTelephonyManager>()
        {
            @Override
            public TPTelephonyManager call() throws Exception
            {
                return new TPTelephonyManager();
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }

    public static TPTelephonyManager getInstance()
    {
        // Lazily creates the loader, but only when running on the main Looper's thread.
        if (sLoader == null && Thread.currentThread() == Looper.getMainLooper().getThread())
            TPTelephonyManager.init();

        // Once sInst is set, either here or by reset, later calls return it without asking the
        // loader again.
        if (sInst == null)
            sInst = sLoader.get();

        return sInst;
    }


    private void initSimMode()
    {
    }

    //your BB (cdma) and sim have changed? 
    public boolean checkSimChange()
    {
        return true;
    }

    public String getPackedDualSimInfo()
    {
        return "";
    }

    public int getDefaultSimCard()
    {
        return 1;
    }

    public String getSimCardName(int simCard)
    {
        return "SIM";
    }

    /**
     * Reads the per-slot boolean flag, which is false when the key is unset; 2 selects the _2 key,
     * and any other value, including 0 or 1, selects the slot-one key.
     */
    private boolean isFakeSim(int simCard)
    {
        if (simCard == 2)
            return PrefUtil.getKeyBoolean(TEL_SIM_FAKE_2, false);
        else
            return PrefUtil.getKeyBoolean(TEL_SIM_FAKE, false);
    }

    /**
     * Same slot selection as isFakeSim, applied to the network flag.
     */
    private boolean isFakeNetwork(int simCard)
    {
        if (simCard == 2)
            return PrefUtil.getKeyBoolean(TEL_NETWORK_FAKE_2, false);
        else
            return PrefUtil.getKeyBoolean(TEL_NETWORK_FAKE, false);
    }

    private boolean isFakeRoaming(int simCard)
    {
        if (simCard == 2)
            return PrefUtil.getKeyBoolean(TEL_ROAMING_FAKE_2, false);
        else
            return PrefUtil.getKeyBoolean(TEL_ROAMING_FAKE, false);
    }

    public void setSimCardName(String name, int simCard)
    {
    }
    
    private void syncInternalState()
    {
    }

    public String getLine1Number()
    {
        // Maps any default other than 2 onto slot 1, so a default of 0 becomes 1 and the per-slot
        // overload only ever sees 1 or 2.
        int simCard = getDefaultSimCard();
        if (simCard != 2)
        {
            simCard = 1;
        }

        return getLine1Number(simCard);
    }

    public String getLine1Number(int simCard)
    {
        return "";
    }

    public String getNetworkCountryIso()
    {
        // Same mapping as getLine1Number: any value other than 2 becomes slot 1.
        int simCard = getDefaultSimCard();
        if (simCard != 2)
        {
            simCard = 1;
        }

        return getNetworkCountryIso(simCard);
    }

    @SuppressLint("DefaultLocale")
    public String getNetworkCountryIso(int simCard)
    {
        // Returns CN unless the slot's network flag is set; in that case it returns the stored
        // country for that slot, or an empty string if none was saved. For example, with the
        // slot-two flag true and no slot-two country stored, getNetworkCountryIso(2) gives an
        // empty string.
        String networkCountry = "CN";

        if (isFakeNetwork(simCard))
        {
            if (simCard == 2)
                networkCountry = PrefUtil.getKeyString(TEL_NETWORK_FAKE_COUNTRY_2, "");
            else
                networkCountry = PrefUtil.getKeyString(TEL_NETWORK_FAKE_COUNTRY, "");
        }

        return networkCountry;
    }

}
