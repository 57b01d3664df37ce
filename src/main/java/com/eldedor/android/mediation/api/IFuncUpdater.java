package com.eldedor.android.mediation.api;

/**
 * Fetches function configs from the server.
 */
public interface IFuncUpdater {
    /**
     * The server's function config of the id (a tu), fetched now; blocks, so not on the main
     * thread. Null when the server cannot be reached.
     */
    IFunctionConfig updateFunctionConfig(int id);
}
