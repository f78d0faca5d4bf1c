/*
 * Installs and uninstalls packages through PackageInstaller and reports each outcome by broadcast
 * to PackageSilentInstallReceiver. installSilent runs three steps in a fixed order: it creates a
 * session sized to the APK, streams the file into it, then commits. A failed copy abandons the
 * session, and a failed create stops before any copy. Errors are printed rather than thrown, and
 * neither public method returns a status to its caller.
 */
package com.brivavio.util.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用安装的工具类
 *
 */
public class AppInstallUtil {
    /**
     * 自定义的静默安装广播
     */
    public static final String SILENT_INSTALL_ACTION = "com.brivavio.util.system.silentinstall";

    public final static String PACKAGE_NAME = "com.brivavio.util.system.extra.PACKAGENAME";//包名
    public final static String STATUS = "com.brivavio.util.system.extra.STATUS";//状态
    public final static String STATUS_MSG = "com.brivavio.util.system.extra.STATUS_MESSAGE";//状态信息

    /**
     * The extra key and its two values mark a result broadcast as coming from an install or an
     * uninstall.
     */
    public static final String TYPE = "install_type";
    public static final String INSTALL = "install";
    public static final String UNINSTALL = "uninstall";

    /**
     * 静默安装
     * @param context
     * @param filePath
     * @param packageName
     */
    public static void installSilent(Context context, String filePath, String packageName) {
        File apkFile = new File(filePath);
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        // MODE_FULL_INSTALL installs the whole package, and setSize passes the APK length to the
        // installer up front.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setSize(apkFile.length());
        // -1 means createSession threw, so no session exists and there is nothing to abandon.
        int sessionId = createSession(packageInstaller, params);
        if (sessionId != -1) {
            boolean copySuccess = copyInstallFile(packageInstaller, sessionId, filePath);
            if (copySuccess) {
                execInstallCommand(context, packageInstaller, sessionId, packageName);
            } else {
                packageInstaller.abandonSession(sessionId);
            }
        }
    }

    /**
     * Maps any exception from createSession to -1, so installSilent can skip the remaining steps.
     */
    private static int createSession(PackageInstaller packageInstaller, PackageInstaller.SessionParams params) {
        int sessionId;
        try {
            sessionId = packageInstaller.createSession(params);
        } catch (Exception e) {
            sessionId = -1;
            e.printStackTrace();
        }
        return sessionId;
    }

    /**
     * Writes the APK into the session as a single entry named base.apk, in 64 KiB chunks. fsync
     * runs before the handles close, so the bytes are flushed before commit. Returns false on
     * IOException.
     */
    private static boolean copyInstallFile(PackageInstaller packageInstaller, int sessionId, String filePath) {
        boolean success = true;
        InputStream input = null;
        PackageInstaller.Session session = null;
        OutputStream output = null;
        try {
            File apkFile = new File(filePath);
            session = packageInstaller.openSession(sessionId);
            output = session.openWrite("base.apk", 0, apkFile.length());
            input = new FileInputStream(apkFile);
            int length = -1;
            byte[] buffer = new byte[65536];
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            session.fsync(output);
        } catch (IOException e) {
            success = false;
            e.printStackTrace();
        } finally {
            // Closing these handles does not end the session, which stays in the installer so
            // execInstallCommand can reopen it by id.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Reopens the session by id because copyInstallFile closed its handle. commit passes the
     * install to the system, which later sends the pending intent with the outcome.
     */
    private static void execInstallCommand(Context context, PackageInstaller packageInstaller, int sessionId, String packageName) {
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);
            Intent intent = new Intent(context, PackageSilentInstallReceiver.class);
            intent.putExtra(TYPE, INSTALL);
            intent.putExtra("packageName", packageName);
            // With request code 1 and FLAG_UPDATE_CURRENT, install and uninstall share one
            // PendingIntent for this receiver. A newer request therefore replaces the extras of an
            // earlier one that is still pending.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(pendingIntent.getIntentSender());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (session != null) {
                try {
                    session.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 静默卸载
     * @param context
     * @param packageName
     */
    public static void uninstallSilent(Context context, String packageName) {
        try {
            Intent intent = new Intent(context, PackageSilentInstallReceiver.class);
            intent.putExtra(TYPE, UNINSTALL);
            intent.putExtra("packageName", packageName);
            // Uses the same request code and flag as the install path, so both share the
            // PendingIntent described there.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            PackageManager pmManager = context.getPackageManager();
            PackageInstaller packageInstaller = pmManager.getPackageInstaller();
            // uninstall returns at once; the result arrives later through the pending intent.
            packageInstaller.uninstall(packageName, pendingIntent.getIntentSender());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
