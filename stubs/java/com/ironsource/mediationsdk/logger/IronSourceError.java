// Stand-in for ironSource's offerwall error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
