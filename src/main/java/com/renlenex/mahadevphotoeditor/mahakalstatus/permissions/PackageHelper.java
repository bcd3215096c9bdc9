/*
 * Wraps the stored Context's PackageManager and AppOpsManager to answer questions about installed
 * packages and callers: permission checks, application and package metadata, label and icon
 * lookup, whether the current Binder caller is an instant app, and whether a uid owns a package
 * name. Each method queries the system through the context on every call and caches nothing.
 * Lookups by package name throw NameNotFoundException when the package is not installed, and
 * callers must handle it.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.permissions;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import androidx.annotation.RecentlyNonNull;
import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class PackageHelper {
  @RecentlyNonNull
  protected final Context context;

  /**
   * During an incoming Binder call this checks the calling process, and otherwise this app itself.
   * The result is PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
   */
  public int checkSelfPermission(@RecentlyNonNull String permission) {
    return this.context.checkCallingOrSelfPermission(permission);
  }

  /**
   * Checks the grant held by the named package rather than by the caller, so any installed package
   * can be queried.
   */
  public int checkPackagePermission(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
    return this.context.getPackageManager().checkPermission(permission, packageName);
  }

  @RecentlyNonNull
  public ApplicationInfo getApplicationInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getApplicationInfo(packageName, flags);
  }

  @RecentlyNonNull
  public CharSequence getAppLabel(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
    // Application info is fetched with flags 0 because only the label is needed. A missing package
    // surfaces as NameNotFoundException before any label lookup.
    return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
  }

  @RecentlyNonNull
  public Pair<CharSequence, Drawable> getAppLabelAndIcon(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
    // One ApplicationInfo lookup feeds both the label and the icon, so the two values always
    // describe the same package state.
    ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
    return Pair.create(this.context.getPackageManager().getApplicationLabel(applicationInfo), this.context.getPackageManager().getApplicationIcon(applicationInfo));
  }

  @RecentlyNonNull
  public PackageInfo getPackageInfo(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getPackageInfo(packageName, flags);
  }

  /**
   * A call from this process itself is delegated to InstantApps. For other callers the check
   * needs Android O. Earlier versions, and a uid with no known name, report false.
   */
  public boolean isCallerInstantApp() {
      String nameForUid;
      if (Binder.getCallingUid() == Process.myUid()) {
          return InstantApps.isInstantApp(this.context);
      }
      // getNameForUid runs only after the version check passes, because the assignment sits on the
      // right of a short-circuit or. A null name for an unknown uid ends in false.
      if (!PlatformVersion.isAtLeastO() || (nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid())) == null) {
          return false;
      }
      return this.context.getPackageManager().isInstantApp(nameForUid);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final boolean isPackageOfUid(int uid, @RecentlyNonNull String packageName) {
      // AppOpsManager.checkPackage throws SecurityException when the uid does not own the package,
      // and that maps to false. A missing service becomes a NullPointerException, which this catch
      // does not handle, so it propagates to the caller.
      if (PlatformVersion.isAtLeastKitKat()) {
          try {
              AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);
              if (appOpsManager != null) {
                  appOpsManager.checkPackage(uid, packageName);
                  return true;
              }
              throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
          } catch (SecurityException e) {
              return false;
          }
      } else {
          // Before KitKat, the uid's package list is scanned for an exact, case-sensitive match. A
          // null name, or a uid with no packages, yields false.
          String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
          if (packageName != null && packagesForUid != null) {
              for (String candidate : packagesForUid) {
                  if (packageName.equals(candidate)) {
                      return true;
                  }
              }
          }
          return false;
      }
  }

  public PackageHelper(@RecentlyNonNull Context context) {
    this.context = context;
  }
}
