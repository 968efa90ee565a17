/*
 * Stand-in for the OPPO ad SDK, which no registry here serves. */
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String errMsg);
}
