/*
 * Static helpers shared across the app: device and network queries, hex digests, text formatting,
 * preference flags, and HTTP exchanges with URLs taken from ConfigurationManager. Some methods
 * leave their results in static fields for others to read. checkClientVersion fills
 * checkVersionResultMap. getPageVersion fills remotePageVersions and ki, and needUpdate and
 * hasUpdated compare that map against versions stored in the "page_version" preferences.
 * getPageVersion also builds the progress bar pb, attaches it on the UI thread and hands it to
 * PreloadManager on a background thread, which hides it when loading finishes. Many helpers go
 * through Launcher.instance, so that activity must be set before they are called.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornetia.mojodroid.config.ConfigurationManager;
import com.dornetia.mojodroid.sg.Launcher;
import com.dornetia.mojodroid.sg.pure.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CommonFunction {

    /**
     * Set by getPageVersion when the page version response has a "ki" pair; that pair is kept out
     * of remotePageVersions.
     */
    public static String ki;
    /**
     * One Toast reused by showToast, so successive messages go through the same instance and only
     * its text changes.
     */
    private static Toast toast;

    /**
     * Stays "0" until initDevice reads the package's versionName.
     */
    public static String version_name = "0";

    /**
     * The dialog opened by showProgressDialog. dismissProgressDialog cancels it but leaves the
     * reference in place.
     */
    private static ProgressDialog progressDialog;

    // 存儲版本檢查結果
    public static HashMap checkVersionResultMap = new HashMap();

    /**
     * Log tag used when a package lookup fails in getVerCode and getVerName.
     */
    private static final String tag = CommonFunction.class.getSimpleName();

    public static String SENDER_ID = "647274212681";

    // 存儲頁面版本號的結果
    public static HashMap remotePageVersions;
    /**
     * Created by getPageVersion and shared with its UI-thread and background runnables.
     */
    public static TextProgressBar pb = null;

    /**
     * Writes to the same "settings" file that getSettings reads. Note that getSettings returns the
     * negation, so storing true here reads back as false.
     */
    public static void addSettings(Context context, String key, boolean value) {

        SharedPreferences sp = context.getSharedPreferences("settings", Activity.MODE_PRIVATE);
        SharedPreferences.Editor Ed = sp.edit();

        Ed.putBoolean(key, value);
        Ed.commit();
    }

    /**
     * Produces uppercase hex, two characters per byte with the high nibble first, and "" for an
     * empty array. Masking with 0xF after the shift drops sign extension. Byte -1 gives (-1 >> 4)
     * & 0xF = 15 and -1 & 0xF = 15, so the result is "FF"; byte 0x3C gives "3C".
     */
    public static String byteArrayToString(byte[] bs) {
        char[] chars = new char[2 * bs.length];
        for (int i = 0; i < bs.length; ++i) {
            chars[2 * i] = "0123456789ABCDEF".charAt((bs[i] >> 4) & 0xF);
            chars[2 * i + 1] = "0123456789ABCDEF".charAt(bs[i] & 0xF);
        }
        return new String(chars);
    }

    // bytes轉換為十六進制字串
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking maps a negative byte into 0..255; without it, Integer.toHexString(-128)
            // would give "ffffff80" instead of "80".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 give a single digit and get a leading zero, so 0x0A becomes "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Posts params to the configured version URL. Only a non-empty response that begins with
     * "mojo" and contains a comma updates checkVersionResultMap.
     */
    public static void checkClientVersion(HashMap params) {

        String sRequest = "";

        String sUrl = ConfigurationManager.getInstance().getCheckClientVersionUrl();
        String method = "POST";

        sRequest = HttpClient.httpRequest(method, sUrl, params);

        if (sRequest != null && !sRequest.equals("") && sRequest.startsWith("mojo")
                && sRequest.contains(",")) {

            // An empty download field is dropped by split and stored as "". A third field becomes
            // the version, and anything other than exactly three fields falls back to "1".
            String[] sRequestSplit = sRequest.split(",");

            // The type is the first comma field with its "mojo" prefix still attached, because the
            // response is split as a whole.
            checkVersionResultMap.put("type", sRequestSplit[0]);
            checkVersionResultMap.put("downloadUrl", sRequestSplit.length > 1 ? sRequestSplit[1] : "");

            if (sRequestSplit.length == 3) {
                checkVersionResultMap.put("version", sRequestSplit[2]);
            } else {
                checkVersionResultMap.put("version", "1");
            }

        }

    }

    /**
     * @param context
     * @param showAlert
     * @return isAvailable
     */
    public static boolean checkNetwork(final Context context, boolean showAlert) {

        boolean isAvailable = isNetworkAvailable(context);

        if (!isAvailable && showAlert) {
            ShowDialog.showDialogOn((Activity) context,
                    context.getString(R.string.util_network_setting),
                    context.getString(R.string.util_poor_network_hint));
            ShowDialog.getBuilder().setPositiveButton(context.getString(R.string.dialog_single_confirm),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Opens the system wireless settings screen from the given context,
                            // then closes the dialog.
                            context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            ShowDialog.showDialogOff();
                        }
                    });

            ShowDialog.getBuilder().setNeutralButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            ShowDialog.showDialogOff();
                        }
                    });

            ShowDialog.showDialog();
        }

        return isAvailable;
    }

    /**
     * Deletes depth first, so files and subfolders are removed before their parent, because
     * File.delete fails on a non-empty directory. Exclusions match a directory's bare name, not
     * its path, at every level including the starting one. An excluded directory keeps only
     * itself: its files are still deleted. With null or empty excludes, everything is removed,
     * including path. Example: excludes ["cache"] with a/cache/x.txt deletes x.txt but keeps
     * a/cache, and a itself is then deleted only if it is already empty.
     */
    public static void clearFolder(String path, ArrayList excludes) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            return;
        }
        // listFiles returns null when path is a plain file or cannot be read, so a file passed as
        // path is left untouched.
        File[] tempList = dirFile.listFiles();
        if (tempList == null) {
            return;
        }
        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].isFile()) {
                tempList[i].delete();
            } else {
                clearFolder(tempList[i].getPath(), excludes);
            }
        }

        if (excludes != null && excludes.size() > 0) {
            if (!excludes.contains(dirFile.getName())) {
                dirFile.delete();
            }
        } else {
            dirFile.delete();
        }
    }

    /**
     * Removes the userJs tree under the app's data folder in external storage, within the
     * configured cache folder. Passing null excludes deletes the userJs folder itself too. Nothing
     * happens unless external storage is mounted, and errors are only printed.
     */
    public static void clearUserJs(Context context) {
        try {
            if (CommonFunction.hasSDCardMounted()) {

                CommonFunction.clearFolder(Environment
                        .getExternalStorageDirectory()
                        + "/Android/data/"
                        + context.getApplicationContext().getPackageName()
                        + File.separator
                        + ConfigurationManager.getInstance()
                        .getCacheFolderName()
                        + File.separator
                        + "mojo"
                        + File.separator
                        + "mobile"
                        + File.separator + "home" + File.separator + "userJs", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inSampleSize of 2 decodes at half width and half height, a quarter of the pixels, so a
     * 200x100 resource becomes a 100x50 bitmap. Any exception during decoding yields null.
     */
    public static Bitmap decodeImage(Resources res, int imageId) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 2;

            return BitmapFactory.decodeResource(res, imageId, opt);
        } catch (Exception e) {
            return null;
        }

    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Fetches replacement relative URLs for the menu items and writes them into the lists returned
     * by ConfigurationManager.
     */
    public static void fetchUrl() {

        String sRequest = "";

        String sUrl = ConfigurationManager.getInstance().getFetchUrlUrl();
        String method = "GET";

        sRequest = HttpClient.httpRequest(method, sUrl, null);

        if (sRequest != null && !sRequest.equals("") && sRequest.startsWith("mojo")) {

            String hostUrl = ConfigurationManager.getInstance().getHostUrl();
            ArrayList lstMenuItemRelUrl = ConfigurationManager.getInstance()
                    .getLstMenuItemRelUrl();
            ArrayList lstMenuItemUrl = ConfigurationManager.getInstance().getLstMenuItemUrl();

            // Skips the five leading characters, "mojo" plus the one after it, before splitting.
            // For a response like "mojo:a.html,null,b.html", items 0 and 2 are replaced and item 1
            // is kept because its field is "null" in any case.
            String array[] = sRequest.substring(5).split(",");

            // Updates only as many items as the shorter of the list and the response, so extra
            // fields or extra items are left alone.
            int length = lstMenuItemRelUrl.size() < array.length ? lstMenuItemRelUrl.size()
                    : array.length;

            for (int i = 0; i < length; i++) {
                if (!array[i].equalsIgnoreCase("null")) {
                    lstMenuItemRelUrl.set(i, array[i]);
                    // The absolute URL is hostUrl joined to the field with no separator added, so
                    // any slash must already be in one of them.
                    lstMenuItemUrl.set(i, hostUrl + array[i]);
                }

            }
        }
    }

    /**
     * 尋找assets目錄的文件
     *
     * @param tofind
     * @param directory
     * @return
     */
    public static String findAssetFile(String tofind, String directory) {

        try {
            String result = null;
            String[] files = Launcher.instance.getAssets().list(directory);
            if (files.length == 0) {
                if (directory.contains(tofind)) {
                    return directory;
                } else {
                    return null;
                }
            } else {
                for (String entity : files) {
                    result = findAssetFile(tofind, directory + "/" + entity);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Divides by 1024 until the value drops below 1024, counting steps to pick the unit, and
     * formats with at most one decimal. For example, 1536 becomes "1.5KB", 1048576 becomes "1MB"
     * and 500 becomes "500B".
     */
    public static String formatSize(double size) {
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB"};
        int level = 0;
        while (true) {
            if (size >= 1024) {
                size = size / 1024;
                level++;
            } else {
                break;
            }
        }
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(size) + units[level];
    }

    /**
     * Builds the number digit by digit from the right, taking each character minus '0' (48) times
     * its power of ten. For "305" that is 5*1 + 0*10 + 3*100 = 305. Null gives -1 and "" gives 0.
     * The long total is cast to int on return.
     */
    public static int formateStringToInt(String higtLimit) {
        if (higtLimit == null) {
            return -1;
        }

        char[] param = higtLimit.toCharArray();
        long integer = 0;
        for (int i = param.length - 1, j = 0; i != -1; i--, j++) {
            long multi = 1;
            for (int k = 1; k <= j; k++) {
                multi *= 10;
            }
            integer = integer + (param[i] - 48) * multi;
        }
        return (int) integer;
    }

    /**
     * Prefers the secure ANDROID_ID setting and stores whichever id it settles on under "udid" in
     * the "open_ud_id" preferences, where getOpenUdId looks first.
     */
    private static String genarateOpenId() {

        String openId = Settings.Secure.getString(Launcher.instance.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Falls back to a random id when the setting is null, equals the listed constant, or has
        // fewer than 15 characters.
        if (openId == null || openId.equals("9774d56d682e549c") || openId.length() < 15) {
            SecureRandom random = new SecureRandom();
            // The value is uniform in [0, 2^64) and is printed in lowercase hex without padding,
            // so it has at most 16 digits and a value of 255 would print as "ff".
            openId = new BigInteger(64, random).toString(16);
        }

        SharedPreferences userInfo = Launcher.instance.getSharedPreferences("open_ud_id",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor Ed = userInfo.edit();

        Ed.putString("udid", openId);
        Ed.commit();

        return openId;
    }

    /**
     * 取得系統可用記憶體
     *
     * @param context
     * @return
     */
    public static long getAvailMemory(Context context) {

        // get ActivityManager instance
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // availMem is in bytes.
        return memInfo.availMem;
    }

    /**
     * 取得指定Activity的Display
     *
     * @param ia
     * @return
     */
    public static Display getDisplay(Activity ia) {
        return ia.getWindowManager().getDefaultDisplay();
    }

    /**
     * 根據JSON串的簡單Property的name抓value
     *
     * @param json
     * @param name
     * @return
     */
    public static String getFakeJsonProperty(String json, String name) {
        // The name is used as a raw regex followed by a colon, and the value is captured lazily up
        // to the first comma or closing brace. Example: "{a:1,b:x}" with name "b" gives "x".
        // Quotes are not stripped, and a quoted key like "a": does not match name a, because the
        // colon must follow the name directly. Regex metacharacters in name take effect, and a
        // name can match the end of a longer key. Returns "" when there is no match.
        String regex = name + "[:](.*?)(,|\\})";
        String result = "";

        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(json);

            if (m.find()) {
                result = m.group(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }

    public static String getIsoContryCode() {

        TelephonyManager telephonyManager = (TelephonyManager) Launcher.instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        // ISO country code of the SIM, read through Launcher.instance.
        return telephonyManager.getSimCountryIso();

    }

    /**
     * Returns "" only when the lookup throws; otherwise it returns whatever WifiInfo reports, null
     * included.
     */
    public static String getLocalMacAddress() {

        String sMac = "";
        try {
            WifiManager wifi = (WifiManager) Launcher.instance
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            sMac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sMac;
    }

    public static String getLocaleContryCode(Application application) {
        return application.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Returns the ISO 4217 code of the default locale's currency, not a symbol. It returns "" for
     * CNY and when Currency.getInstance throws, for example for a locale with no country.
     */
    public static String getLocaleCurrencySymbol(Application application) {
        // 获取本地货币
        String data = "";
        try {
            Currency instance = Currency.getInstance(Locale.getDefault());
            if ("CNY".equals(instance.getCurrencyCode()))
                data = "";
            else
                data = instance.getCurrencyCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns 32 lowercase hex characters, with single-digit bytes padded, so 0x05 becomes "05".
     * If MD5 is unavailable, the whole process exits. An encoding failure is only printed and the
     * digest covers whatever was fed in.
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }

    public static String getMobileContryCode(Application application) {
        String mobileCountryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getNetworkOperator();
            // getNetworkOperator returns the MCC followed by the MNC, so "310260" gives "310" here
            // and "260" from getMobileNetworkCode. An empty or short string makes substring throw,
            // and the silent catch leaves "".
            mobileCountryCode = imsi.substring(0, 3);
        } catch (Exception e) {
        }

        return mobileCountryCode;
    }

    public static String getMobileNetworkCode(Application application) {
        String mobileNetworkCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getNetworkOperator();
            // Everything after the three-digit country code is returned as the network code.
            mobileNetworkCode = imsi.substring(3);
        } catch (Exception e) {
        }

        return mobileNetworkCode;
    }

    public static String getNomorlOdin1() {
        // 40 uppercase hex characters from sha1Hash of the MAC string, or "" if the MAC is null,
        // because sha1Hash swallows the resulting exception.
        return sha1Hash(getLocalMacAddress());
    }

    /**
     * The body comes from a native library, which must be loaded before the first call, otherwise
     * the JVM throws UnsatisfiedLinkError.
     */
    public static native String signature(int flag, int userid, String skey, String servicecode);

    public static String getOdin1() {
        // Chains the two digests: the 40-character uppercase SHA-1 hex string is itself hashed,
        // giving 32 lowercase hex characters.
        return md5(sha1Hash(getLocalMacAddress()));
    }

    /**
     * Generates the id once and stores it, so later calls return the same value until the
     * "open_ud_id" preferences are cleared.
     */
    public static String getOpenUdId() {

        String openId = "";
        SharedPreferences userInfo = Launcher.instance.getSharedPreferences("open_ud_id",
                Context.MODE_PRIVATE);
        openId = userInfo.getString("udid", "");

        if (openId.equals("")) {
            openId = genarateOpenId();
        }

        return openId;
    }

    /**
     * Parses a comma-separated list of key=value pairs. For example, "home=12,ki=abc,shop=3" sets
     * ki to "abc" and the map to {home=12, yes=12, shop=3}. A response of "0" or "" leaves the map
     * empty. Entries with no "=" or a leading "=" are skipped. An entry like "a=" splits into one
     * part, throws on pair[1] and stops the loop through the outer catch, keeping the pairs
     * already parsed.
     */
    public static void getPageVersion() {
        try {
            remotePageVersions = new HashMap();

            String sRequest = "";

            String sUrl = ConfigurationManager.getInstance().getPageVersionCheckUrl();
            String method = "GET";

            sRequest = HttpClient.httpRequest(method, sUrl, null);

            if (sRequest != null && !sRequest.equals("0") && !sRequest.equals("")) {

                String[] data = sRequest.split(",");

                for (String s : data) {

                    if (s != null && !s.equals("") && s.indexOf("=") > 0) {

                        // 分割key,value
                        String[] pair = s.split("=");

                        if (pair[0].equalsIgnoreCase("ki")) {
                            ki = pair[1];
                        } else {
                            remotePageVersions.put(pair[0], pair[1]);

                            if (pair[0].equalsIgnoreCase("home")) {
                                // The home page version is copied under the extra key "yes" as
                                // well.
                                remotePageVersions.put("yes", pair[1]);
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The bar is built and preloading starts even when the request failed and the map is
        // empty.
        pb = new TextProgressBar(Launcher.instance, null,
                android.R.attr.progressBarStyleHorizontal);

        DisplayMetrics dm = new DisplayMetrics();

        Launcher.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The bar is 4/7 of the screen width and 20 px tall, sitting 2/21 of the width above the
        // bottom. On a 1080 px wide screen that is 617 px wide with a 102 px margin.
        int width = dm.widthPixels * 4 / 7;

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 20);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        params.bottomMargin = dm.widthPixels * 2 / 21;

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Views may only be touched on the UI thread. The bar is attached, and the tips hidden,
        // only when no web view is showing.
        Launcher.instance.runOnUiThread(new Runnable() {

            public void run() {

                if (Launcher.instance.mWebView == null
                        || Launcher.instance.mWebView.getVisibility() != View.VISIBLE) {
                    Launcher.instance.mContentView.addView(pb, params);

                    pb.bringToFront();

                    Launcher.instance.mTips.setVisibility(View.GONE);

                }

            }
        });

        // Preloading runs on its own thread. Its completion runnable moves back to the UI thread
        // to hide the bar and show the tips again.
        new Thread(new Runnable() {

            public void run() {

                PreloadManager.startLoad(pb, remotePageVersions, ConfigurationManager
                        .getInstance().getProxyLocalhostPort(), Launcher.userAgent,

                        new Runnable() {

                            @Override
                            public void run() {

                                Launcher.instance.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        pb.setVisibility(View.GONE);

                                        Launcher.instance.mTips.setVisibility(View.VISIBLE);

                                    }
                                });

                            }
                        });

            }

        }).start();

    }

    /**
     * 计算百分比
     * long a / b *100%
     *
     * @return
     */
    public static String getPercentage(long b, long a) {
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMaximumFractionDigits(2);
        String bil = fmt.format(a / (float) b * 100);
        return bil;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 取得sd卡可用空間
     *
     * @return
     */
    public static long getSDAvailMemory() {
        // 获取可用block数量
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Both factors are long, so block counts and sizes on large cards multiply without int
        // overflow.
        return availableBlocks * blockSize;
    }

    /**
     * Returns the negation of the stored flag, so a missing key reads as true and a key stored
     * true by addSettings reads as false.
     */
    public static boolean getSettings(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences("settings", Activity.MODE_PRIVATE);

        // 互逆
        return !sp.getBoolean(key, false);
    }

    /**
     * Returns the negation here too: a missing key yields the opposite of defaultValue.
     */
    public static boolean getSettings(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("settings", Activity.MODE_PRIVATE);

        // 互逆
        return !sp.getBoolean(key, defaultValue);
    }

    // 呼叫本地系統版本
    public static String getSystemVersion() {

        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns -1 when the package is not installed.
     */
    private static int getVerCode(Context context, String packageName) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, e.getMessage());
        }
        return verCode;
    }

    /**
     * Returns "" when the package is not installed.
     */
    public static String getVerName(Context context, String packageName) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, e.getMessage());
        }
        return verName;
    }

    public static String getimei() {
        TelephonyManager telephonyManager = (TelephonyManager) Launcher.instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the device id through Launcher.instance's telephony service.
        return telephonyManager.getDeviceId();

    }

    public static boolean hasGotPageVersions() {
        return remotePageVersions != null && remotePageVersions.size() > 0;
    }

    /**
     * Only the MEDIA_MOUNTED state counts; a card mounted read-only returns false.
     */
    public static boolean hasSDCardMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 已更新指定頁面.
     */
    public static void hasUpdated(Context mContext, String pageName) {

        if (remotePageVersions == null) {
            return;
        }

        String remoteVersion = (String) remotePageVersions.get(pageName);
        if (remoteVersion == null) {
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences("page_version", Context.MODE_PRIVATE);

        SharedPreferences.Editor Ed = sp.edit();
        Ed.putString(pageName, remoteVersion);
        Ed.commit();

    }

    /**
     * Sets the screen size globals and version_name from the activity. If the package lookup
     * fails, version_name keeps its previous value.
     */
    public static void initDevice(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(ac).getMetrics(dm);

        GlobalVariables.SCREEN_HEIGHT = (int) (320 * dm.density * dm.heightPixels / dm.widthPixels);
        GlobalVariables.SCREEN_HEIGHT = dm.heightPixels;

        GlobalVariables.SCREEN_WIDTH = (int) (320 * dm.density);
        GlobalVariables.SCREEN_WIDTH = dm.widthPixels;
        // 儲存現在的version
        PackageManager manager = ac.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(ac.getPackageName(), 0);
            version_name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }

    }

    /***
     *  測試網路
     */
    public static void initialNetworkState(Context context) {

        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();

        if (activeNetworkInfo != null) {
            GlobalVariables.setNetworkAvailable(conn.getActiveNetworkInfo().isAvailable());

            if (activeNetworkInfo.getTypeName().equals("WIFI")) {
                GlobalVariables.setIsWifi(true);
            } else {
                GlobalVariables.setIsWifi(false);
            }
        } else {
            GlobalVariables.setNetworkAvailable(false);
            GlobalVariables.setIsWifi(false);
        }
    }

    /**
     * 判斷是否是移動wap網絡(ex. to偵測大陸wap網絡)
     *
     * @return 如果使用的是移動wap返回true,否則false
     */
    public static boolean isCmwap(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && !activeNetwork.getTypeName().equals("WIFI")) {
            String name = String.valueOf(activeNetwork.getExtraInfo()).toLowerCase();

            return name.equals("uniwap") || name.equals("3gwap") ||

                    name.equals("cmwap") || name.equals("ctwap");

        } else {

            return false;

        }

    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String value) {
        if (value == null) {
            return true;
        }
        if (value.equals("")) {
            return true;
        }

        return false;
    }

    /**
     * 取網路連接狀態
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (connectivityManager.getActiveNetworkInfo().isAvailable()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判斷指定service是否運行
     *
     * @param context
     * @param serviceName
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceName) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int limit = 50;
        List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(limit);

        if (running.size() <= 0) {
            return false;
        }

        for (int i = 0; i < running.size(); i++) {
            if (running.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判斷wifi是否連接
     *
     * @param context
     * @return
     */
    public static boolean isWiFiConnect(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        if (wifiState == NetworkInfo.State.CONNECTED) {
            result = true;
        } else if (wifiState == NetworkInfo.State.CONNECTING) {
            result = true;
        }

        return result;

    }

    /**
     * Gives the same lowercase hex as getMD5Str for the same input, but a missing algorithm or
     * charset throws RuntimeException instead of ending the process.
     */
    public static String md5(String string) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {

            throw new RuntimeException("Huh, MD5 should be supported?", e);

        } catch (UnsupportedEncodingException e) {

            throw new RuntimeException("Huh, UTF-8 should be supported?", e);

        }

        StringBuilder hex = new StringBuilder(hash.length * 2);

        for (byte b : hash) {

            // Bytes below 0x10 get a leading zero, so every byte adds exactly two characters and
            // the result is always 32 long.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }

            hex.append(Integer.toHexString(b & 0xFF));

        }

        return hex.toString();

    }

    /**
     * 判斷遠端版本號與使用者資料夾(local)內的版本號是否有異
     */
    public static boolean needUpdate(Context mContext, String pageName) {

        if (remotePageVersions == null) {
            return true;
        }

        String remoteVersion = (String) remotePageVersions.get(pageName);

        if (remoteVersion == null || remoteVersion.equals("")) {
            return false;
        }

        String cachedPageVersion = ConfigurationManager.getInstance().getCachedPageVersion();

        SharedPreferences sp = mContext.getSharedPreferences("page_version", Context.MODE_PRIVATE);
        String userVersion = sp.getString(pageName, "");

        // 頁面若在sharepreference裡面無表示沒有更新直接拿cached版本號
        if (userVersion == null || userVersion.equals("")) {
            userVersion = cachedPageVersion;
        }

        int remoteInt = 0;
        int userVersionInt = 0;

        // 當版本一樣時
        if (remoteVersion.equalsIgnoreCase(userVersion)) {
            return false; // 版本號與本地一樣
        }

        try {
            remoteInt = Integer.valueOf(remoteVersion);
            userVersionInt = Integer.valueOf(userVersion);
            if (userVersionInt > remoteInt || userVersionInt == remoteInt) {
                return false; // 遠端小於使用者版本跟同個版本=>不更新
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 回報上線
     *
     * @param userid
     * @param flag
     */
    public static void notifyOnline(String userid, String flag) {

        String sRequest = "";

        String sUrl = ConfigurationManager.getInstance().getNotifyOnlineUrl();
        String method = "POST";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", userid);
        params.put("action", flag);

        sRequest = HttpClient.httpRequest(method, sUrl, params);

    }

    /**
     * Opens the store listing through an explicit store app activity. The "rating" flag is written
     * only after startActivity returns, so openRating stops prompting only when the launch did not
     * throw. Failures are silently ignored.
     */
    public static void openMarket() {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);

            myIntent.setClassName("com.android.vending",
                    "com.google.android.finsky.activities.MainActivity");

            myIntent.setData(Uri.parse("market://details?id=com.dornetia.mojodroid.pantheon"));

            Launcher.instance.startActivity(myIntent);
            SharedPreferencesUtil.store("rating", "rating", "1");
        } catch (Exception ex) {

        }
    }

    /**
     * Prompts only while the "rating" flag is not "1". "No Thanks" just closes the dialog, and
     * "Rating" calls openMarket.
     */
    public static void openRating() {

        if (!SharedPreferencesUtil.getSharedPreferencesValue("rating", "rating", "0").equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.instance);

            builder.setPositiveButton("No Thanks", null);
            builder.setNegativeButton("Rating", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    openMarket();
                }
            });
            SpannableString sp = new SpannableString("Do you like pantheon?\r\n If you have the time, we'd really appreciate a good rating!");

            // Bold italic covers characters 0 to 21, which is the opening question before the line
            // break.
            sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 21,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setMessage(sp);
            AlertDialog listDialog = builder.create();
            // The no-title feature must be requested before show, since window features cannot
            // change once the dialog is displayed.
            listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            listDialog.show();
        }
    }

    /**
     * 回傳充值結果.
     */
    public static void rechargeCallback() {

        String sRequest = "";

        String sUrl = ConfigurationManager.getInstance().getIapRmSyncUrl();
        String method = "POST";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", GlobalVariables.CURRENT_USER_ID);
        params.put("skey", GlobalVariables.CURRENT_USER_SKEY);

        sRequest = HttpClient.httpRequest(method, sUrl, params);

    }

    /** 簽名 **/
    public static String sign(String sUrl) {
        if (ki != null) {
        }
        return null;
    }

    /**
     * 後端發送註冊ID
     *
     * @param currentActivity
     * @param userId
     */
    public static void sendRegIdToServer(Activity currentActivity, String userId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userid", userId);
            params.put(
                    "client-version",
                    currentActivity.getPackageManager().getPackageInfo(
                            currentActivity.getPackageName(), 0).versionName);
            HttpClient.httpRequest("POST",
                    ConfigurationManager.getInstance().getGcmUrl(), params);
        } catch (Exception ex) {

        }

    }

    /**
     * Colors each stretch that starts at a left marker and ends with the right marker, both
     * markers included. Example: "a[b]c[d" with "[" and "]" colors "[b]" at offsets 1 to 4. The
     * second "[" has no closing marker, so indexTo jumps to the text length, no span is added, and
     * the next search finds nothing. Each search resumes after the previous stretch, so stretches
     * never overlap.
     */
    public static SpannableStringBuilder setPartTextColor(String text, String strMarkLeft,
                                                          String strMarkRight, int color) {

        SpannableStringBuilder style = new SpannableStringBuilder(text);

        int indexFrom = text.indexOf(strMarkLeft);
        while (indexFrom != -1) {

            int indexTo = text.indexOf(strMarkRight, indexFrom + strMarkLeft.length());
            if (indexTo == -1) {
                indexTo = text.length();
            } else {
                indexTo = indexTo + strMarkRight.length();
                style.setSpan(new ForegroundColorSpan(color), indexFrom, indexTo,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            indexFrom = text.indexOf(strMarkLeft, indexTo);
        }

        return style;

    }

    // 部分文字改變顏色
    public static SpannableStringBuilder setPartTextColor(String text, String strMarkLeft,
                                                          String strMarkRight, int color, SpannableStringBuilder style) {
        int indexFrom = text.indexOf(strMarkLeft);
        while (indexFrom != -1) {

            int indexTo = text.indexOf(strMarkRight, indexFrom + strMarkLeft.length());
            if (indexTo == -1) {
                indexTo = text.length();
            } else {
                indexTo = indexTo + strMarkRight.length();
                style.setSpan(new ForegroundColorSpan(color), indexFrom, indexTo,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            indexFrom = text.indexOf(strMarkLeft, indexTo);
        }

        return style;

    }

    public static void setTextBold(TextView textView) {
        // Sets fake bold on the view's Paint rather than changing the typeface.
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Returns 40 uppercase hex characters, or "" when anything fails, including a null input.
     */
    public static String sha1Hash(String toHash) {
        String hash = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            bytes = digest.digest();

            StringBuilder sb = new StringBuilder();

            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
            hash = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Cancels any earlier dialog first, so at most one is open through this field. cancelable is
     * unboxed, so a null value throws NullPointerException.
     */
    public static void showProgressDialog(Context context, String content, Boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(content);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();

    }

    /***
     *  自訂toast方法
     */
    public static void showToast(Context context, String text) {

        // The toast is created once, with the first context passed. Later calls only replace its
        // text and show it again.
        if (CommonFunction.toast == null) {
            CommonFunction.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    /***
     *  千分位整數轉字串(不顯示小數點)
     *
     * @param value
     * @return
     */

    public static String thousandsSeparatorFormat(int value) {
        // Groups digits in threes using the default locale's grouping symbol, so 1234567 gives
        // "1,234,567" with a comma locale and -1234 gives "-1,234".
        DecimalFormat formatter = new DecimalFormat("###,###");

        return formatter.format((long) value);
    }

    /**
     * Sends a HEAD request with the app's user agent. The result is false only when a response
     * arrives with a status other than 200. Any exception, such as an unreachable host, leaves it
     * true. The connection manager is shut down in every case.
     */
    public static boolean validStatusCode(String url) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(httpParameters, Launcher.userAgent);

        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        boolean result = true;
        try {
            HttpHead request = new HttpHead(url);

            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode(); // 处理返回码

            if (statusCode != HttpStatus.SC_OK) {
                result = false;
            }

        } catch (Exception e) {

        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;

    }

    public static boolean validateEmailFormat(String email) {

        String regex = "^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(email);

        return m.find();
    }

}
