package com.ixvidex.security;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvidex.st.utils.Logger2;
import com.ixvidex.st.utils.NativeLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SystemUtils {

    /**
     * Report fills these fields and prints them in its JSON.
     */
    public String deviceId;
    public String appName;
    public String appVersion;
    public String sdkVersion;

    /**
     * Every check runs even after one fails, so each problem is logged. The result is true only
     * when all checks pass.
     */
    public static boolean checkEnvironment(Context context, String deviceId, String channel) {
        boolean flag = true;
        if (context == null) {
            Logger2.log("parameter errors, please check the parameters");
            flag = false;
        }
        if (!(context instanceof Application)) {
            Logger2.log("context must instanceof Application ");
            flag = false;
        }
        if (TextUtils.isEmpty(deviceId)) {
            Logger2.log("deviceId can't null");
            flag = false;
        }
        if (TextUtils.isEmpty(channel)) {
            Logger2.log("channel can't null");
            flag = false;
        }

        // Initialization is only accepted on the main thread.
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() != mainThread) {
            Logger2.log("Please in the original thread initialization ");
            flag = false;
        }
        if (TextUtils.isEmpty(context.getPackageName())) {
            Logger2.log("get package name error ");
            flag = false;
        }
        String packageName = context.getPackageName();
        //检查是从主进程初始化的
        int pid = android.os.Process.myPid();
        // If no running process has this pid, this stays empty and the package-name comparison
        // below fails.
        String processName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo item : list) {
                if (item.pid == pid) {
                    processName = item.processName;
                }
            }
        }
        // Only the main process is named exactly after the package, so initializing from any other
        // process of the app fails.
        if (!packageName.equals(processName)) {
            Logger2.log("enter service  process");
            flag = false;
        }
        return flag;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * 执行命令并输出.
     * 如果执行的命令有多行结果, 用split拼接多行数据
     * 返回字符串形式的结果.
     */
    public static String execAndJoin(String cmd, String split) {
        // The separator goes only between entries, never after the last one. For example,
        // ["a","b"] with "," gives "a,b", and an empty list gives "".
        List<String> result = execCommand(cmd);
        StringBuilder sb = new StringBuilder();
        int len = result.size();
        for (int i = 0; i < len; i++) {
            sb.append(result.get(i));
            if (i != len - 1) {
                sb.append(split);
            }
        }
        return sb.toString();
    }

    /**
     * 执行命令并返回得到的行列表.
     * 可能没有任何输出, 返回空列表.
     */
    public static List<String> execCommand(String cmd) {
        // Any failure, including a command that cannot start, returns the lines read so far, which
        // may be none.
        List<String> lines = new ArrayList<String>();
        InputStream inStream = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            inStream = process.getInputStream();
            InputStreamReader streamReader = new InputStreamReader(inStream);
            BufferedReader reader = new BufferedReader(streamReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            // Reached only after standard output ends. Standard error is never read.
            process.destroy();
        } catch (Exception e) {
            // Silent!
        } finally {
            closeQuietly(inStream);
        }
        return lines;
    }

    /**
     * 格式化系统时间.
     */
    public static String formatTime(long time, String format) {
        Date date = new Date(time);
        // A fresh formatter is made for each call because SimpleDateFormat must not be shared
        // across threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 逐行读取本进程对应的文件, 有行命中特征时返回"1", 否则返回"0".
     */
    public static String checkProcMaps(String matchStr) {
        FileInputStream inStream = null;
        // "0" is also the result when the file cannot be opened or read.
        String result = "0";
        try {
            // The path template is filled with this process's pid.
            inStream = new FileInputStream(String.format(NativeLoader.decode("/qplg*#c'dk{\u007f"),
                          android.os.Process.myPid()));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            for (String temp; (temp = reader.readLine()) != null; ) {
                // Lines are lowercased, so matchStr must itself be lowercase for the allowed-entry
                // check to match.
                temp = temp.toLowerCase();
                // A line is a hit if it has the first marker, or if it starts with the prefix and
                // is not the entry built from matchStr. The first hit ends the scan.
                if (temp.contains(NativeLoader.decode("xqmpa")) ||
                        (temp.startsWith(NativeLoader.decode("/ecwe*bf|h")) &&
                                !temp.contains(String.format(NativeLoader.decode("/ecwe*bf|h%.\u007f"), matchStr)))) {
                    result = "1";
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return result;
    }

    /**
     * 判断某个命令输出的内容是否包含指定字符串.
     */
    public static String commandOutputContains(String cmd, String str) {
        // The result is the string "1" or "0". Any failure counts as "0".
        String result = "0";
        try {
            String line = null;
            List<String> out = SystemUtils.execCommand(cmd);
            for (Iterator<String> iterator = out.iterator(); iterator.hasNext(); ) {
                line = iterator.next();
                // The first line containing str ends the scan.
                if (line.contains(str)) {
                    return "1";
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    public static Object queryPrimaryInfo() {
        return invokeReflectively(NativeLoader.decode("abvjrlr~"));
    }

    public static Object querySecondaryInfo() {
        return invokeReflectively(NativeLoader.decode("p`ahebc"));
    }

    /**
     * This invokes a static method that takes one String argument. Any failure, such as a missing
     * class or method, returns null.
     */
    private static Object invokeReflectively(String key) {
        try {
            Class<?> clazz = Class.forName(NativeLoader.decode("aofqklb)gz$Xi\u007fxfst_rztqrj"));
            return clazz.getMethod(NativeLoader.decode("gdvPawpnkl"), String.class)
                    .invoke(null, key);
        } catch (Exception e) {
            // Silent.
        }
        return null;
    }

    /**
     * A null argument is ignored. Close errors are printed rather than thrown, and the result is
     * always true.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static String getMacAddress() {
        String macSerial = "";
        StringBuffer buf = new StringBuffer();
        try {
            // Interfaces are tried in this order, and the first one found is used.
            NetworkInterface networkInterface = NetworkInterface.getByName(NativeLoader.decode("euj3"));
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName(NativeLoader.decode("euj2"));
            }
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName(NativeLoader.decode("wmcm4"));
            }
            if (networkInterface != null) {
                byte[] addr = networkInterface.getHardwareAddress();
                if (addr != null) {
                    for (byte b : addr) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is removed afterwards. For example, bytes 0x0A and 0xFF give
                        // "0A:FF".
                        buf.append(String.format("%02X:", b));
                    }
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                // The result is empty when no interface is found, no hardware address exists, or a
                // socket error occurs.
                macSerial = buf.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    public static String stackTraceToString(Throwable throwable) {
        // The result stays "" if printing the trace fails.
        String error = "";
        PrintStream printStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            printStream = new PrintStream(byteArrayOutputStream);
            throwable.printStackTrace(printStream);
            error = byteArrayOutputStream.toString();
        } catch (Exception e) {
            //ignore
        } finally {
            if (printStream != null) {
                printStream.flush();
                printStream.close();
            }
        }
        return error;
    }
}
