// Stand-in for the ads mediation adapter: only a class to name as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
