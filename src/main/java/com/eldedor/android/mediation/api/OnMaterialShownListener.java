/*
 * Callback a material calls when it is shown, set through IMaterial.
 */
package com.eldedor.android.mediation.api;

public interface OnMaterialShownListener {
    void onMaterialShown();
}
