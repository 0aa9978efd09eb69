/*
 * Chooses and runs a license check for the app from static configuration that init sets once, then
 * answers whether the app counts as activated. init must run first, on the main thread. It stores
 * the context, the mode, a fresh report list, the shared ActivityController and a Handler, and
 * startActivation throws if called before it. startActivation picks which check screen to launch
 * from the mode, with Auto resolved by whether the package name contains "teikoku". isActivated
 * then reads the matching result: a static check on an activity class, the YSecretDeliver status
 * or tstoreActivated. A signed debug companion app can override both through checkDebugActivation.
 */
package app.activation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.mobbanana.jmqsjh.R;

import game.kemco.activation.GActivation;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.yahoo.android.ymarket.secretdeliver.YSecretDeliver;

/**
 * Most state lives in static fields, so every instance shares it. getInstance lazily supplies the
 * one instance that holds the instance fields.
 */
public class ActivationManager {

    /**
     * Created in init on the main thread, so runnables posted here by checkDebugActivation and
     * AuthActivity run on the UI thread.
     */
    public static Handler handler;
    public static Context appContext;
    /**
     * Set to the same context as appContext. Its runtime class is the activity that
     * relaunchOrSendToBack starts after a passed check.
     */
    public static Context baseContext;
    public static boolean initialized = false;
    /**
     * Set true when the GActivation screen is launched. In Both mode it makes startActivation
     * alternate between the two screens. In Android and Both modes, isActivated only trusts
     * GActivation while it is true.
     */
    public static boolean activationPending = false;
    /**
     * Label/value pairs appended to the support mail; null until init. It is replaced by an empty
     * list by init and each time startActivation launches the GActivation or ActivationActivity
     * screen.
     */
    public static ArrayList<ReportEntry> reportItems;
    public static ActivationMode activationMode;
    public static ActivityController controller;
    /**
     * Filled in by ErrorDialogActivity when its status ordinal is 2. While it is null, isActivated
     * in Yahoo mode returns false.
     */
    public YSecretDeliver secretDeliver = null;
    /**
     * Written by AuthActivity.onArmResult and returned as is by isActivated in Tstore mode.
     */
    public boolean tstoreActivated = false;

    /**
     * Ends a check screen. Both methods clear toastShown so that the next checkDebugActivation can
     * show its toast again.
     */
    public class ActivityController {
        public void sendToBack(Activity activity){
            toastShown = false;
            activity.moveTaskToBack(true);
        }
        /**
         * After init, starts a fresh activity of baseContext's class and finishes the check
         * screen. Otherwise it only moves the task to the back.
         */
        public void relaunchOrSendToBack(Activity activity){
            toastShown = false;
            if(initialized){
                Intent intent = new Intent(activity, baseContext.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                activity.startActivity(intent);
                activity.finish();
            }
            else {
                activity.moveTaskToBack(true);
            }
        }
    }

    /**
     * Auto is resolved to Android or Kemco by package name. Disabled skips all checks, and
     * isActivated then returns true.
     */
    public static enum ActivationMode {
        Android, Kemco, Auto, Disabled, Both, Yahoo, Tstore
    }

    /**
     * Throws NullPointerException before init, because reportItems is still null.
     */
    public static void addReportItem(ReportEntry e) {
        reportItems.add(e);
    }

    /**
     * Limits the debug toast to one showing until an ActivityController method resets it.
     */
    public static boolean toastShown;

    /**
     * All collection sits in one try. Any exception stops it and appends the exception text
     * instead, and the mail intent is still sent. R.string values and appContext must exist, so
     * this needs init.
     */
    public static void sendSupportEmail() {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(appContext.getString(R.string.ka_mailbody));

            if(appContext != null) {
                sb.append("App:" + appContext.getPackageName() + "\n");
            }
            sb.append("Brand:" + Build.BRAND + "\n");
            sb.append("Device:" + Build.MODEL + "\n");
            sb.append("OS:" + Build.VERSION.RELEASE + "\n");
            sb.append("Time:" +DeviceUtils.formatTime(appContext, System.currentTimeMillis()) + "\n");
            sb.append("Language:" + Locale.getDefault() + "\n");
            sb.append("Init:" + activationMode + "\n");
            if (appContext != null) {
                sb.append("Market:"
                        + appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName()) + "\n");
                // Overwritten on both paths: true when a package with that name is installed,
                // false when the lookup throws NameNotFoundException.
                boolean isRooted = true;
                try {
                    isRooted = appContext.getPackageManager().getApplicationInfo("com.noshufou.android.su", 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    isRooted = false;
                }
                if (isRooted) {
                    sb.append("SuperUser:Unknown\n");
                }
                if (DeviceUtils.isSignatureValid(appContext)) {
                    sb.append("Signature:Unknown\n");
                }
            }
            sb.append("\n");
            String mobileState;
            // If there is no mobile network info, the state stays DISCONNECTED; if any exception
            // is thrown, it becomes UNKNOWN. The wifi block below follows the same rule.
            try {
                ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                    state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                }
                mobileState = state.name();
            } catch (Exception ex) {
                ex.printStackTrace();
                mobileState = NetworkInfo.State.UNKNOWN.name();
            }
            sb.append("3G:"
                    + mobileState + "\n");
            String wifiState;
            try {
                ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                    state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                }
                wifiState = state.name();
            } catch (Exception ex) {
                ex.printStackTrace();
                wifiState = NetworkInfo.State.UNKNOWN.name();
            }
            sb.append("wifi:"
                    + wifiState + "\n");
            // Each entry is written as label:"value" on its own line, in insertion order.
            for (ReportEntry re : reportItems) {
                sb.append(re.label + ":\"" + re.value + "\"\n");
            }

        } catch (Exception e) {
            sb.append(e.toString());
        }
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                appContext.getString(R.string.ka_mailtitle));
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    public void startActivation() {
        // When the debug companion reports licensed, no check screen is opened.
        if(checkDebugActivation()) return;

        // Disabled returns before the init check. Before init, activationMode is null and so
        // cannot match.
        if (activationMode == ActivationMode.Disabled) return;
        if (!initialized) {
            throw new IllegalStateException(
                    "Initialize this class with init method.");
        }

        String packageName = appContext.getPackageName();
        // Example in Both mode: the first call sees activationPending false and takes the
        // GActivation branch below, setting it true. The second call takes this branch and sets it
        // false again.
        if (activationMode == ActivationMode.Kemco
                || (activationMode == ActivationMode.Auto
                && packageName.contains("teikoku"))
                || (activationMode == ActivationMode.Both
                && activationPending)) {
            resetReportItems();
            activationPending = false;
            Intent intent = new Intent(appContext, ActivationActivity.class);
            intent.putExtra("ACTIVATION", "GO");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else if (activationMode == ActivationMode.Android
                || (activationMode == ActivationMode.Auto
                && !packageName.contains("teikoku"))
                || (activationMode == ActivationMode.Both
                && !activationPending)) {
            resetReportItems();
            activationPending = true;
            Intent intent = new Intent(appContext, game.kemco.activation.GActivation.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else if (activationMode == ActivationMode.Yahoo) {
            Intent intent = new Intent(appContext, ErrorDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else if (activationMode == ActivationMode.Tstore) {
            Intent intent = new Intent(appContext, AuthActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * Holds the last result of checkDebugActivation. It keeps its previous value when the resolved
     * mode is Disabled.
     */
    public boolean debugLicensed = false;

    // Reads the settings of the signed debug companion app, which may switch the license check off.
    public final boolean checkDebugActivation(){
        // Returns false when init has not run, when the companion package cannot be opened, or
        // when its signing hash matches neither stored hash in DeviceUtils.
        if (appContext == null) return false;
        Context context;
        try {
            context = appContext.createPackageContext("jp.kemco.activation.debug",
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            return false;
        }
        if (!DeviceUtils.isSignatureValid(context)) return false;
        SharedPreferences prefs = context.getSharedPreferences("KemcoDebug", Context.MODE_PRIVATE);
        // Each flag defaults to true, meaning the check stays on unless the companion turns it
        // off.
        boolean kemcoAuth = prefs.getBoolean("KEMCO_AUTH_ENABLED", true);
        boolean googleAuth = prefs.getBoolean("GOOGLE_AUTH_ENABLED", true);
        boolean yahooAuth = prefs.getBoolean("YAHOO_AUTH_ENABLED", true);
        prefs.getBoolean("KDDI_AUTH_ENABLED", true);
        boolean otherAuth = prefs.getBoolean("OTHER_AUTH_ENABLED", true);

        if (getActivationMode() == ActivationMode.Android) {
            debugLicensed = !googleAuth;
        } else if (getActivationMode() == ActivationMode.Kemco) {
            debugLicensed = !kemcoAuth;
        } else if (getActivationMode() == ActivationMode.Both) {
            // In Both mode the result is licensed only when both flags are false. For example,
            // kemco false and google true gives !(true), which is false.
            debugLicensed = !(kemcoAuth | googleAuth);
        } else if (getActivationMode() == ActivationMode.Yahoo) {
            debugLicensed = !yahooAuth;
        } else if (getActivationMode() == ActivationMode.Tstore) {
            debugLicensed = !otherAuth;
        }
        // appContext is only set by init, so handler exists here. The toast is queued whether or
        // not the result is licensed.
        handler.post(new Runnable(){
            @Override
            public void run() {
                String licensed = debugLicensed?"LISENCED":"normal";
                if(!toastShown) Toast.makeText(appContext,"デバッグ用アプリに接続します(" + getActivationMode().toString() + ":"+ licensed + ")" , Toast.LENGTH_SHORT).show();
                toastShown = true;
            }
        });

        return debugLicensed;
    }

    /**
     * Resolves Auto into Android or Kemco and returns every other mode unchanged. A null mode
     * falls through to Disabled, but reading the package name first needs appContext.
     */
    public final ActivationMode getActivationMode() {
        String packageName = appContext.getPackageName();
        if (activationMode == ActivationMode.Android
                || (activationMode == ActivationMode.Auto
                && !packageName.contains("teikoku"))) {
            return ActivationMode.Android;
        } else if (activationMode == ActivationMode.Kemco
                || (activationMode == ActivationMode.Auto
                && packageName.contains("teikoku"))) {
            return ActivationMode.Kemco;
        } else if (activationMode == ActivationMode.Disabled) {
            return ActivationMode.Disabled;
        } else if (activationMode == ActivationMode.Both) {
            return ActivationMode.Both;
        } else if (activationMode == ActivationMode.Yahoo) {
            return ActivationMode.Yahoo;
        } else if (activationMode == ActivationMode.Tstore) {
            return ActivationMode.Tstore;
        }
        return ActivationMode.Disabled;
    }

    public static ActivationManager instance = null;
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ActivationManager getInstance() {
        if (instance == null)
            instance = new ActivationManager();
        return instance;
    }

    public synchronized ActivationManager init(Context context,
                                               ActivationMode mode) {
        // A second call returns at once, ignoring the new context and mode.
        if (initialized) {
            return instance;
        }
        Thread thread = Thread.currentThread();

        // Compares against the main looper's thread. Any other caller gets a RuntimeException
        // whose message asks for a call from the UI thread.
        if (!thread.equals(context.getMainLooper().getThread())) {
            throw new RuntimeException(
                           "initメソッドはUIThreadからしか呼べません！onCreateなどUIのスレッドから呼ぶようにして、"
                           + "AsyncTaskやOpenGLのスレッドからは呼ばないでください！"
                           + "called from wrong thread exception."
                   );
        }
        appContext = context;
        baseContext = context;
        initialized = true;
        activationMode = mode;
        reportItems = new ArrayList<>();
        activationPending = false;
        // An existing controller is kept rather than replaced.
        if (controller ==null) controller = new ActivityController();
        // A Handler created with no arguments binds to the current thread's looper, which the
        // check above guaranteed is the main one.
        handler = new Handler();

        return getInstance();
    }

    /**
     * Replaces the list rather than clearing it, so a list earlier returned by getReportItems
     * keeps its old entries.
     */
    public static void resetReportItems() {
        reportItems = new ArrayList<ReportEntry>();
    }

    /**
     * Before init this returns a new empty list each time. After init it returns the live shared
     * list.
     */
    public static final ArrayList<ReportEntry> getReportItems() {
        if (reportItems == null) {
            return new ArrayList<ReportEntry>();
        }
        return reportItems;
    }

    /**
     * Any exception is logged and yields false. The debug check also runs here on every call that
     * is not Disabled, queuing its toast if it has not been shown.
     */
    public boolean isActivated() {
        try {
            String packageName = appContext.getPackageName();
            if (activationMode == ActivationMode.Disabled
                    || checkDebugActivation()
                    ) {
                return true;
            } else if (activationMode == ActivationMode.Android
                    || (activationMode == ActivationMode.Auto
                    && !packageName.contains("teikoku"))) {
                // Android mode counts as activated only after startActivation has launched the
                // GActivation screen and GActivation then reports a pass.
                if (activationPending) {
                    return game.kemco.activation.GActivation.isActivated(appContext);
                }
                return false;
            } else if (activationMode == ActivationMode.Kemco
                    || (activationMode == ActivationMode.Auto
                    && packageName.contains("teikoku"))) {
                return ActivationActivity.isActivated(appContext);
            } else if (activationMode == ActivationMode.Both) {
                // Both mode passes if GActivation passes while pending, or if ActivationActivity
                // passes.
                boolean f =
                        (game.kemco.activation.GActivation.isActivated(appContext) & activationPending);
                f |= ActivationActivity.isActivated(appContext);
                return f;
            } else if (activationMode == ActivationMode.Yahoo) {
                if (secretDeliver == null) return false;
                int status = secretDeliver.d().ordinal();
                // Status ordinals 1 and 2 count as activated.
                return status == 1 || status == 2;
            } else if (activationMode == ActivationMode.Tstore) {
                return tstoreActivated;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs init; before it, appContext is null.
     */
    public static Context getAppContext() {
        return appContext.getApplicationContext();
    }
}
