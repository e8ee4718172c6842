/*
 * Gives Glide one cache Key per package name, built from the app's versionCode. The map keeps the
 * first Key made for each package name, so later calls return that same object.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AppVersionSignature {
  private static final String TAG = "AppVersionSignature";
  /**
   * Maps package name to Key and is shared by all threads.
   */
  private static final ConcurrentMap signatureCache = new ConcurrentHashMap<>();

  private static PackageInfo loadPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
      // Returning null here makes versionString use a random UUID instead of a versionCode.
      return null;
    }
  }

  private static String versionString(PackageInfo info) {
    // For example, versionCode 42 gives "42". With no package info the value is random, so it
    // differs between processes, but the map keeps one value for the life of a process.
    return info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
  }

  // One signature per package name, created on first use and shared afterwards.
  public static Key getSignature(Context context) {
    String packageName = context.getPackageName();
    ConcurrentMap cached = signatureCache;
    Key result = (Key) cached.get(packageName);

    if (result == null) {
      result = createSignature(context);
      // Two threads may both build a Key. putIfAbsent keeps only the first one stored, and the
      // thread that loses takes that stored Key, so every caller gets the same object.
      Key alreadyInCache = (Key) cached.putIfAbsent(packageName, result);
      if (alreadyInCache != null) {
        result = alreadyInCache;
      }
    }
    return result;
  }

  private static Key createSignature(Context context) {
    PackageInfo info = loadPackageInfo(context);
    String versionCode = versionString(info);
    return new ObjectKeySignature(versionCode);
  }
}
