// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), for builds and tests here; not the vendor's code.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A splash ad. {@link #getFragment} returns a fragment whose view is a TextView with the title
 * "ad 1 for p"; once that view is created the fragment posts onAdShowStart and then onAdShowEnd on
 * the main looper, and a click on the view reports onAdClicked.
 */
public class KsSplashScreenAd {
    private final long posId;
    private final int n;

    KsSplashScreenAd(long posId, int n) {
        this.posId = posId;
        this.n = n;
    }

    public int getECPM() {
        return KsLoadManager.ecpmOf(posId, n);
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.title = "ad " + n + " for " + posId;
        fragment.listener = listener;
        return fragment;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }

    /** The splash fragment; one recreated by the system has no ad and stays blank and silent. */
    public static class SplashFragment extends Fragment {
        String title;
        SplashScreenAdInteractionListener listener;
        private boolean played;

        public SplashFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(title);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (played || listener == null) {
                return;
            }
            played = true;
            final SplashScreenAdInteractionListener l = listener;
            Handler main = new Handler(Looper.getMainLooper());
            main.post(l::onAdShowStart);
            main.post(l::onAdShowEnd);
        }
    }
}
