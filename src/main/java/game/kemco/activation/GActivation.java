package game.kemco.activation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.activation.ActivationActivity;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.mobbanana.jmqsjh.R;

public class GActivation extends Activity implements LicenseCheckerCallback {

    public static final String PREFS = "GoogleActivation";
    public LicenseChecker checker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checker = new LicenseChecker(this, new StrictPolicy(), getString(R.string.ka_license_key));
        checker.checkAccess(this);
    }

    @Override
    public void onDestroy() {
        checker.onDestroy();
        super.onDestroy();
    }

    public static boolean isActivated(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("ACTIVATED", false);
    }

    @Override
    public void allow(int reason) {
        ActivationActivity.answer(this, PREFS, true, null, null);
    }

    @Override
    public void dontAllow(int reason) {
        ActivationActivity.answer(this, PREFS, false, "GooglePlay", "dontAllow:" + reason);
    }

    @Override
    public void applicationError(int errorCode) {
        ActivationActivity.answer(this, PREFS, false, "GooglePlay", "applicationError:" + errorCode);
    }
}
