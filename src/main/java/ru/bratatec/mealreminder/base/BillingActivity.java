/*
 * Owns the billing processor that tells whether the no-ads product was bought. onCreate builds it,
 * initializes it, loads owned purchases and requests the product listing, and onDestroy releases
 * it. isAdsDisabled reads from it, so it works only between those two calls. The IBillingHandler
 * callbacks do nothing.
 */
package ru.bratatec.mealreminder.base;

import android.content.Intent;
import android.os.Bundle;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import ru.bratatec.mealreminder.DisableAds.DisableAdsActivity;
import ru.bratatec.mealreminder.XorStringDecoder;

public class BillingActivity extends MealActivity implements BillingProcessor.IBillingHandler {

    public BillingProcessor bp;
    private final XorStringDecoder licenseKeyProvider = new XorStringDecoder();

    public final boolean isAdsDisabled() {
        BillingProcessor processor = this.bp;

        // A DisableAdsActivity instance is created only to read its product ID field.
        return processor.isPurchased(new DisableAdsActivity().noAdsProductId);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onDestroy() {
        BillingProcessor processor = this.bp;

        processor.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decoded value is passed as the license key argument of BillingProcessor.
        this.bp = new BillingProcessor(this, licenseKeyProvider.decode(), this);
        BillingProcessor processor = this.bp;

        processor.initialize();
        processor = this.bp;

        processor.loadOwnedPurchasesFromGoogle();
        processor = this.bp;

        DisableAdsActivity constants = new DisableAdsActivity();
        String prod = constants.noAdsProductId;
        processor.getPurchaseListingDetails(prod);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BillingProcessor processor = this.bp;

        // The billing processor gets the first look at activity results; only results it does not
        // handle reach the superclass.
        if(!processor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }
}
