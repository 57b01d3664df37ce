package com.daltedex.eden;

/**
 * Receives what EdenActive holds: the session cookie ("auth_token=<token>") and the recommended
 * channel.
 */
public interface ITokenRequirer {

    void onTokenAvailable(String token);

    void onRecommendAvailable(String recommendChannel);

    void onActivateResult(boolean isNewActivate);
}
