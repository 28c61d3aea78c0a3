// Stand-in for ironSource's offerwall listener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
    void onOfferwallAvailable(boolean available);

    void onOfferwallOpened();

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onOfferwallClosed();

    void onOfferwallShowFailed(IronSourceError error);

    void onGetOfferwallCreditsFailed(IronSourceError error);
}
