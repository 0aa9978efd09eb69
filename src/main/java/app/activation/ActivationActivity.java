package app.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mobbanana.jmqsjh.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ActivationActivity extends Activity {

    public static final String PREFS = "KemcoActivation";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"GO".equals(getIntent().getStringExtra("ACTIVATION"))) {
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                askServer();
            }
        }).start();
    }

    // Asks the licence server: 200 with the body OK activates, anything else refuses.
    public void askServer() {
        String answer;
        boolean activated = false;
        try {
            URL url = new URL(getString(R.string.ka_server_url) + "?package="
                    + URLEncoder.encode(getPackageName(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? null : new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
            connection.disconnect();
            activated = code == 200 && "OK".equals(body);
            answer = code + " " + body;
        } catch (Exception e) {
            answer = e.toString();
        }
        answer(this, PREFS, activated, "Server", answer);
    }

    public static boolean isActivated(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("ACTIVATED", false);
    }

    // The answer of a licence check, shared with GActivation: remembers it for isActivated, then, on the UI thread,
    // relaunches the game, or reports why for the support mail and shows it.
    public static void answer(final Activity activity, String prefs, final boolean activated,
                              final String label, final String reason) {
        activity.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean("ACTIVATED", activated).commit();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activated) {
                    ActivationManager.controller.relaunchOrSendToBack(activity);
                } else {
                    ActivationManager.addReportItem(new ReportEntry(label, reason));
                    showRefusal(activity, reason);
                }
            }
        });
    }

    private static void showRefusal(final Activity activity, String reason) {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("ライセンスを確認できませんでした")
                .setMessage("このアプリのライセンスを確認できませんでした。\n(" + reason + ")")
                .setPositiveButton("お問い合わせ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivationManager.sendSupportEmail();
                    }
                })
                .setNegativeButton("終了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
