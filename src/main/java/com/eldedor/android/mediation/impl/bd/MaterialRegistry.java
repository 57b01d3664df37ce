/*
 * Holds weak references to registered materials so that a call-to-action string can be sent to
 * every material still alive, without the registry keeping any of them in memory.
 */
package com.eldedor.android.mediation.impl.bd;

import com.eldedor.android.mediation.impl.MaterialImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class MaterialRegistry {

    /**
     * Copies the current list, drops references whose material has been collected, appends the new
     * reference and then replaces the field. Code still iterating the old list therefore never
     * sees it change.
     */
    static void register(MaterialImpl material) {
        WeakReference<MaterialImpl> reference = new WeakReference<MaterialImpl>(material);
        ArrayList<WeakReference<MaterialImpl>> temp = new ArrayList<WeakReference<MaterialImpl>>(materials);
        // build the pruned list first and publish it only once it is complete
        ArrayList<WeakReference<MaterialImpl>> alive = new ArrayList<WeakReference<MaterialImpl>>();
        for (WeakReference<MaterialImpl> m : temp) {
            if (m.get() != null) {
                alive.add(m);
            }
        }
        alive.add(reference);
        materials = alive;
    }

    private static ArrayList<WeakReference<MaterialImpl>> materials = new ArrayList<WeakReference<MaterialImpl>>();

    static void dispatchCallToAction(String callToAction) {
        for (WeakReference<MaterialImpl> ad : materials) {
            MaterialImpl material = ad.get();
            if (material != null)
                material.onCallToAction(callToAction);
        }
    }
}
