package ru.bratatec.mealreminder.base;

import android.content.Intent;
import android.os.Bundle;

import c.b.a.a.a.n;

import ru.bratatec.mealreminder.DisableAds.DisableAdsActivity;
import ru.bratatec.mealreminder.XorStringDecoder;

/**
 * Holds the billing processor for this activity and everything that extends it.
 */
public class BillingActivity extends MealActivity implements c.b.a.a.a.d_2.b_2 {

    public c.b.a.a.a.d_2 bp;
    private final XorStringDecoder licenseKeyProvider = new XorStringDecoder();

    /**
     * Valid only after onCreate has created bp; earlier calls throw NullPointerException.
     */
    public final boolean isAdsDisabled() {
        c.b.a.a.a.d_2 processor = this.bp;

        return processor.d(new DisableAdsActivity().noAdsProductId);
    }

    @Override
    public void a(String productId, n details) {
    }

    @Override
    public void onDestroy() {
        c.b.a.a.a.d_2 processor = this.bp;

        // The processor is released before the activity is torn down.
        processor.f();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bp must exist before AdActivity.onCreate calls isAdsDisabled, so super.onCreate there
        // has to run first.
        this.bp = new c.b.a.a.a.d_2(this, licenseKeyProvider.decode(), this);
        c.b.a.a.a.d_2 processor = this.bp;

        processor.c();
        processor = this.bp;

        processor.e();
        processor = this.bp;

        DisableAdsActivity constants = new DisableAdsActivity();
        String prod = constants.noAdsProductId;
        // Product id is read from a new DisableAdsActivity instance, the same way as in
        // isAdsDisabled.
        processor.a(prod);
    }

    @Override
    public void m() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        c.b.a.a.a.d_2 processor = this.bp;

        // Results the processor handles are not passed on to super.
        if(!processor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void k() {
    }

    @Override
    public void a(int errorCode, Throwable error) {
    }
}
