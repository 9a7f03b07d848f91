package ru.bratatec.mealreminder.DisableAds;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.bratatec.mealreminder.R;
import ru.bratatec.mealreminder.base.BillingActivity;

/**
 * Offers the purchase that removes the ads. BillingActivity reads noAdsProductId from a new
 * instance, so the product id is an initialised instance field.
 */
public class DisableAdsActivity extends BillingActivity implements View.OnClickListener {

    public String noAdsProductId = "disable_ads";

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_ads);
        textView = findViewById(R.id.textViewDisableAds);
        findViewById(R.id.buttonDisableAds).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // purchase is false when the billing service could not start the purchase.
        if (!bp.purchase(this, noAdsProductId)) {
            textView.setText(R.string.erorr_purchase);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        textView.setText(R.string.erorr_purchase);
    }
}
