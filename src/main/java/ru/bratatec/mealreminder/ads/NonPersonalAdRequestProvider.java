/*
 * Builds an AdMob request that asks for non-personalized ads and registers a list of test devices.
 */
package ru.bratatec.mealreminder.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class NonPersonalAdRequestProvider implements AdRequestProvider {

    @Override
    public AdRequest buildAdRequest() {
        Bundle extras = new Bundle();
        // The AdMob adapter reads the "npa" extra, and the value "1" requests non-personalized
        // ads.
        extras.putString("npa", "1");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        // Devices with these IDs get test ads instead of live ones; PersonalAdRequestProvider
        // registers the same list.
        builder.addTestDevice("68ED169435C86A7320617F8A15E481A6");
        builder.addTestDevice("2909FFDCEEC659AEC03572F412B54A0B");
        builder.addTestDevice("7AE99EAE647136AA271B5C4CC392D421");
        builder.addTestDevice("4697C0DD4DFF7B57C32A4B4A955D08B4");
        builder.addTestDevice("959CB898C32EF74CD0DC51FD20D47274");
        builder.addTestDevice("6044ED002C08ADFC968F60890A46F189");
        builder.addTestDevice("8F4DC82CD8140D21BFE6CEE2078D23B8");
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        return builder.build();
    }
}
