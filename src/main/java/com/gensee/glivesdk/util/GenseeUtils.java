/*
 * Static helpers that the screens call directly, holding no state of their own beyond constants.
 * They convert sizes and measure views; format names, money and times for display; and read room
 * data from RTLive, UserManager and GLiveSharePreferences. They also open links, share sheets and
 * the clipboard, query system state, find documents, write pictures and keep logs. The crash log
 * ties two methods together: keepCrashLog writes glive_crash.log in the private files directory
 * when a crash is caught, and autoSendCrashLog later moves its tail into the log and deletes it.
 */
package com.gensee.glivesdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gensee.chat.gif.SpanResource;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.LogCatService;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the screens: sizes, text formats, files, system state, share and logs.
 */
public class GenseeUtils {

    private static final String TAG = "GenseeUtils";
    private static final String CRASH_LOG = "glive_crash.log";
    /**
     * Lower-case suffixes, matched by collectDocs after the file name has been lower-cased.
     */
    private static final String[] DOC_SUFFIXES = {".ppt", ".pptx", ".doc", ".docx", ".pdf"};

    // ---- sizes and screen ----

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 1.5 gives 15.5, so 15; 3 dp at 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Three tenths of the screen width: the size of the small floating video window. */
    public static int getWidth3to10Rate(Context context) {
        // Multiplying before dividing keeps integer precision: a width of 1080 px gives 324.
        return context.getResources().getDisplayMetrics().widthPixels * 3 / 10;
    }

    public static boolean isPad(Context context) {
        // Large and extra-large screen sizes both pass, because the size bits are compared with
        // >=.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A tablet whose screen is at most 8.2 inches across. */
    public static boolean isPad82(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The diagonal in inches is pixels over dots per inch: 1200 x 1920 px at 240 dpi is 5 x 8
        // inches, about 9.43 across, so it is not within 8.2.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        return isPad(context) && inches <= 8.2;
    }

    /** The capture orientation for a screen orientation (Configuration constants both). */
    public static int getVideoCaptureOrientation(int orientation) {
        // Returns its argument unchanged.
        return orientation;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimension status_bar_height is looked up by name; the result is 0 when the
        // system lacks it.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Bottom of the visible part of the window the view is in. */
    public static int getWindowVisibleHeight(View decorView) {
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        // Walks the chain of wrapped contexts until an Activity appears, and returns null when the
        // chain ends without one, as for a view built on the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Makes the list as high as its first maxItems rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView, int maxItems) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Counts at most maxItems rows; with no rows, or a maxItems of 0, the list gets a height
        // of 0.
        int count = Math.min(maxItems, adapter.getCount());
        int height = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // Each row is measured at most as wide as the list and as tall as it wants to be.
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: 3 rows of 40 px with a 1 px divider give 122.
        params.height = height + listView.getDividerHeight() * Math.max(0, count - 1);
        listView.setLayoutParams(params);
    }

    public static void showSoftInput(View view, int flags) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, flags);
    }

    public static void hideSoftInputmethod(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        // The decor view's window token names the window whose keyboard is closed, whichever view
        // has focus; non-activity contexts are ignored.
        View focus = ((Activity) context).getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    // ---- texts ----

    /** Cuts a text to max characters, marking the cut with "...". */
    public static String formatText(String text, int max) {
        if (text == null) {
            return "";
        }
        // Length counts UTF-16 chars: "abcdefghij" with max 8 gives "abcdefgh...", and null gives
        // an empty string.
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }

    public static String formatUserNameLength(String name) {
        return formatText(name, 8);
    }

    public static String formatTitleLength(String title) {
        return formatText(title, 15);
    }

    /** A nickname for display: on one line, without surrounding blanks. */
    public static String filterNickName(String name) {
        if (name == null) {
            return "";
        }
        // Carriage returns are dropped and line feeds become spaces before trimming, so
        // "Tom\r\nLee " gives "Tom Lee".
        return name.replace("\r", "").replace("\n", " ").trim();
    }

    /** A nickname for the medal and praise tips, which have room for 8 characters. */
    public static String filterMedalPraiseNickName(String name) {
        // Filtered first, so the 8-character limit is spent on visible text.
        return formatText(filterNickName(name), 8);
    }

    /** Orders names as a Chinese reader expects (pinyin order). */
    public static int compareStr(String s1, String s2) {
        // Null names compare as empty strings; a new Collator is taken for each call.
        return Collator.getInstance(Locale.CHINA).compare(s1 == null ? "" : s1, s2 == null ? "" : s2);
    }

    /** An amount in fen as yuan: 100 -> "1", 150 -> "1.5", 1234 -> "12.34". */
    public static String getRMBText(long fen) {
        // stripTrailingZeros alone would give 1E+1 for 1000 fen, and toPlainString keeps it as
        // "10"; a negative amount keeps its sign, so -5 gives "-0.05".
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** A duration in milliseconds as HH:mm:ss. */
    public static String getTime(long millis) {
        long s = millis / 1000;
        // Only whole seconds count: 3725000 ms gives 3725 s, shown as 01:02:05. Hours do not wrap,
        // so 100 hours prints three digits. Locale.US keeps ASCII digits whatever the device
        // locale.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** A countdown in seconds as mm:ss (H:mm:ss from an hour on). */
    public static String getTimerStr(int seconds) {
        // From 3600 on, the hour is shown without padding: 3600 gives 1:00:00, 3599 gives 59:59
        // and 75 gives 01:15.
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- the room ----

    public static String getTitle() {
        return RTLive.getIns().getRoomTitle();
    }

    /** The presenter's name among the room's users, else the host's; self's while neither is known. */
    public static String getPresenterName() {
        UserInfo host = null;
        for (UserInfo user : UserManager.getIns().getUserList()) {
            // The first presenter in list order wins at once; only the first host found is
            // remembered as the fallback.
            if (user.IsPresentor()) {
                return user.getName();
            } else if (null == host && user.IsHost()) {
                host = user;
            }
        }
        // When neither is in the list, even an empty one, self's name from RTLive is returned.
        return null != host ? host.getName() : RTLive.getIns().getSelfName();
    }

    public static String getUrl() {
        return GLiveSharePreferences.getIns().getShareAddr();
    }

    /** Copies the room's share link to the clipboard and tells the host app. */
    public static void shareCopy(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever address the preferences hold, under the clip label "share".
        cm.setPrimaryClip(ClipData.newPlainText("share", getUrl()));
        if (GLiveApplication.getShareCallback() != null) {
            GLiveApplication.getShareCallback().onShareCopy(context);
        }
    }

    /** Opens a link in the device's browser. */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GenseeLog.w(TAG, "no activity for " + url);
        }
    }

    /** Opens the customer service page, whose address is the resource gl_custom_service_url. */
    public static void goCustomServiceWebView(Context context) {
        startWebActivity(context, context.getString(R.string.gl_custom_service_url));
    }

    /** Loads the chat emotion table that chat texts and the emotion panel draw from. */
    public static void initChatResource(Context context) {
        SpanResource.getBrowMap(context);
    }

    // ---- application ----

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty version name.
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static boolean checkPackagePermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---- system state ----

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, as in airplane mode, reads as not connected.
        return info != null && info.isConnected();
    }

    /** Whether a phone call is ringing or going on. */
    public static boolean isTelephonyCalling(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = am.getMode();
        // MODE_RINGTONE covers ringing and MODE_IN_CALL an answered call; other modes, such as
        // MODE_IN_COMMUNICATION, count as no call.
        return mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL;
    }

    /** Whether no screen of this application is in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            // The system tells nothing: not known to be in the background.
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Matched by a process name equal to the package name, so only the main process is
            // judged and processes with a suffixed name are skipped.
            if (p.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, IMPORTANCE_VISIBLE included,
                // counts as background.
                return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // A main process missing from the list counts as background.
        return true;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

    // ---- files ----

    /** Free space of the external storage in MB. */
    public static long getSDFreeSize() {
        // Usable bytes are divided by 1048576 and truncated, so 1.9 MB free reads as 1.
        return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
    }

    /** The PowerPoint, Word and PDF files on the external storage. */
    public static List<File> queryFiles(Context context) {
        List<File> files = new ArrayList<>();
        collectDocs(Environment.getExternalStorageDirectory(), files, 0);
        return files;
    }

    private static void collectDocs(File dir, List<File> out, int depth) {
        File[] children = dir.listFiles();
        // Unreadable directories, where listFiles is null, are skipped, and the walk stops below
        // depth 8: the root is depth 0, so nine levels of folders are read.
        if (children == null || depth > 8) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                // Hidden folders, whose names start with a dot, are not entered.
                if (!f.getName().startsWith(".")) {
                    collectDocs(f, out, depth + 1);
                }
            } else {
                // Lower-cased with Locale.US so the match ignores case, REPORT.PDF included,
                // without locale-specific case rules.
                String name = f.getName().toLowerCase(Locale.US);
                for (String suffix : DOC_SUFFIXES) {
                    if (name.endsWith(suffix)) {
                        out.add(f);
                        // Stops after the first matching suffix, so each file is added once.
                        break;
                    }
                }
            }
        }
    }

    /** Where a picture to share is written. */
    public static String getShareImgPath(Context context) {
        // Falls back to the internal cache when external storage is unavailable; the file name is
        // fixed, so each share overwrites the previous picture.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "gl_share.jpg").getAbsolutePath();
    }

    public static boolean saveToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Saved as JPEG at quality 90; the result is compress's own answer, and
            // try-with-resources closes the stream either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            GenseeLog.e(TAG, "saveToSDCard " + e);
            return false;
        }
    }

    /** Adds the picture to the gallery; returns its address there, or "" when that fails. */
    public static String saveToPublicPictures(Context context, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "glive_" + System.currentTimeMillis(), null);
        // insertImage returns null on failure, which is turned into an empty string for the
        // caller.
        return uri == null ? "" : uri;
    }

    // ---- logs ----

    /** Lets the user send the log that LogCatService keeps (mail, chat... through the share sheet). */
    public static void selfSendLog(Context context) {
        File log = LogCatService.getLogFile(context);
        // Only the last 64 KiB of the log are sent, as the share text; a missing file sends empty
        // text.
        String text = log.exists() ? readTail(log, 64 * 1024) : "";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getAppName(context) + " log");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is started instead of the bare intent, so the user picks the target app each
        // time.
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            GenseeLog.w(TAG, "selfSendLog: nothing can send the log");
        }
    }

    /** Writes an uncaught crash to the crash log, which autoSendCrashLog reads on the next join. */
    public static void keepCrashLog(Context context, Thread thread, Throwable e) {
        // The stream does not append, so each crash replaces the previous one and only the newest
        // survives until autoSendCrashLog runs.
        try (PrintWriter out = new PrintWriter(new FileOutputStream(new File(context.getFilesDir(), CRASH_LOG)))) {
            // A timestamp and the crashing thread's name head the stack trace.
            out.println(new Date() + " thread " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException io) {
            GenseeLog.e(TAG, "keepCrashLog " + io);
        }
    }

    /** After a join: a crash log left by an earlier run goes into the log, then is removed. */
    public static void autoSendCrashLog(Context context) {
        File crash = new File(context.getFilesDir(), CRASH_LOG);
        if (crash.exists()) {
            GenseeLog.e(TAG, "crash of an earlier run:\n" + readTail(crash, 64 * 1024));
            // Deleting the file after logging it means each crash is reported only once.
            crash.delete();
        }
    }

    private static String readTail(File file, int max) {
        try (FileInputStream in = new FileInputStream(file)) {
            // Skips to the last max bytes: a 70000-byte file with max 65536 skips 4464 and reads
            // 65536, while a smaller file is read whole.
            long skip = Math.max(0, file.length() - max);
            in.skip(skip);
            byte[] buf = new byte[(int) (file.length() - skip)];
            int n = in.read(buf);
            // Decoded as UTF-8; an empty file or any read error gives an empty string.
            return n > 0 ? new String(buf, 0, n, "UTF-8") : "";
        } catch (IOException e) {
            return "";
        }
    }
}
