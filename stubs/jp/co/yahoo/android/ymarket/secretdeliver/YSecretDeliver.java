/*
 * Stand-in for the Yahoo market's licence SDK (YSecretDeliver), which no registry serves.
 * It holds only what the library calls. The market answers "not bought"; only a test's own call sets another status.
 */
package jp.co.yahoo.android.ymarket.secretdeliver;

import android.app.Activity;
import android.content.Intent;

import jp.co.yahoo.android.ymarket.secretdeliver.common.YSecretDeliverService;

public class YSecretDeliver {

    // The ordinals are the market's: 0 not asked yet, 1 confirmed but the service must be asked again,
    // 2 confirmed, 3 an error with a code, 4 not bought, 5 an error that ends the app, 6 confirmation expired.
    public enum Status { NOT_ASKED, RECHECK, CONFIRMED, ERROR, NOT_BOUGHT, FATAL, EXPIRED }

    // The market keeps its answer for the process.
    public static Status status = Status.NOT_ASKED;
    public static int errorCode = 0;

    public final Activity c;

    public YSecretDeliver(Activity activity) {
        c = activity;
    }

    public Status d() {
        return status;
    }

    public int a() {
        return errorCode;
    }

    public String b(int code) {
        return code == 0 ? "このアプリはまだ購入されていません。" : "マーケットでエラーが起きました。";
    }

    public String c(int code) {
        return code == 0 ? "未購入" : "エラー";
    }

    // Stands for the market's sign-in screen: it takes the market's answer and brings the named activity back.
    public void e(String activityName) {
        status = Status.NOT_BOUGHT;
        errorCode = 0;
        c.startActivity(new Intent().setClassName(c, activityName)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    // Asks the market's service again.
    public void callYSecretDeliverService(Activity activity) {
        YSecretDeliverService.a++;
        new YSecretDeliver(activity).e(activity.getClass().getName());
    }
}
