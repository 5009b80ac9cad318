/*
 * Finds the name of the calling process through a chain of fallbacks, derives a short label from
 * the package name, and renders stack traces as text. getProcessName tries the platform API on
 * Android P and later, then ActivityThread by reflection, then /proc/<pid>/cmdline, then the
 * ActivityManager list of running processes. Each failed step prints its exception and the next
 * step runs. getStackTraceString returns an empty string for a null throwable and for any cause
 * chain that contains an UnknownHostException.
 */
package app.log;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

import app.util2.IoUtils;

public class ProcessUtils
{
    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return Application.getProcessName();
        }

        try
        {
            // The static method is currentProcessName on API 18 and later and currentPackageName
            // before that, hence invoke(null). A null result is returned as is, without trying the
            // later steps.
            return (String) Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? "currentProcessName" : "currentPackageName")
                    .invoke(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        int pid = Process.myPid();

        BufferedReader reader = null;
        try
        {
            // cmdline holds the process name followed by a NUL byte. The loop stops at the first
            // char that is 0 or at end of stream (-1). ISO-8859-1 maps each byte to one char.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName2 = new StringBuilder();
            while ((c = reader.read()) > 0)
            {
                processName2.append((char) c);
            }
            return processName2.toString();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }
        finally
        {
            IoUtils.closeQuietly(reader);
        }

        // Last fallback: search the running processes for this pid. It returns an empty string
        // when the list is null or no entry has this pid.
        String processName3 = "";
        ActivityManager activityManager2 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager2.getRunningAppProcesses();
        if (processInfoList == null)
        {
            return "";
        }
        Iterator<ActivityManager.RunningAppProcessInfo> it2 = processInfoList.iterator();
        while (true)
        {
            if (it2.hasNext()) {
                ActivityManager.RunningAppProcessInfo next = it2.next();
                if (next.pid == pid) {
                    processName3 = next.processName;
                    break;
                }
            } else
            {
                break;
            }
        }
        return processName3;
    }

    /**
     * Returns "main" for the process whose name equals the package name. For a process named like
     * the package plus ":push" it returns "push", the part after the last colon. It returns
     * "unknow" when nothing matches or any exception occurs.
     */
    @Deprecated
    public static String getProcessNameByManager(Context context)
    {
        try {
        ActivityManager activityManager2 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        String mainProcessName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager2.getRunningAppProcesses())
        {
            if (processInfo.pid == pid && processInfo.processName.startsWith(mainProcessName))
            {
                if (mainProcessName.equals(processInfo.processName))
                {
                    return "main";
                }
                String[] s = processInfo.processName.split(":");
                if (s.length > 1)
                    return s[s.length - 1];
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "unknow";
    }

    public static String getStackTraceString(Throwable tr)
    {
        if (tr == null)
        {
            return "";
        }
        Throwable cause = tr;
        while (cause != null)
        {
            // The whole cause chain is walked, so an UnknownHostException nested at any depth
            // suppresses the trace.
            if (cause instanceof UnknownHostException)
            {
                return "";
            }
            cause = cause.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
