package example;

import android.app.Activity;
import android.os.Bundle;

import app.activation.ActivationManager;

// The example game: its first activity checks, by its store mode, that it may run.
public class ExampleGame extends Activity {

    public static ActivationManager.ActivationMode mode = ActivationManager.ActivationMode.Android;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivationManager manager = ActivationManager.getInstance().init(this, mode);
        if (!manager.isActivated()) {
            manager.startActivation();
        }
    }
}
