/*
 * Builds the process-wide AccountManager. Any of three constructors collects the app id, install
 * id, device type, debug flag and listener. On the first getAccountManager call it creates
 * shared-preference storage and an AccountManagerNetwork, wraps that in
 * AccountManagerNetworkWrapper and caches the result in a static field. After that, every
 * AccountModule instance returns the cached manager, so settings given to later modules have no
 * effect.
 */
package com.ralvalor.sdk.accountkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import i.i.b.g.a_2;

public class AccountModule {

	/**
	 * Static cache shared by every AccountModule instance; it is never cleared in this class.
	 */
	@SuppressLint("StaticFieldLeak")
	public static AccountManager accountManager;

	public final AccountManager.Listener accountManagerListener;
	public final boolean debug;
	public final String deviceType;
	public final Context context;
	public final String appId;
	public final String installId;

	@Deprecated
	public AccountModule(Context context, String appId, String installId, boolean debug, AccountManager.Listener accountManagerListener) {
		Precondition.checkNotNull(context);
		// Keeps the application context rather than the one passed in.
		this.context = context.getApplicationContext();
		this.appId = appId;
		this.installId = installId;
		this.deviceType = AccountConstant.DEVICE_TYPE_GMS;
		this.debug = debug;
		this.accountManagerListener = accountManagerListener;
	}

	public AccountModule(Context context, String appId, String installId, String deviceType, boolean debug, AccountManager.Listener accountManagerListener) {
		Precondition.checkNotNull(context);
		this.context = context.getApplicationContext();
		this.appId = appId;
		this.installId = installId;
		// Any value other than DEVICE_TYPE_HMS, including an unknown string, maps to
		// DEVICE_TYPE_GMS. A null deviceType throws NullPointerException when equals is called on
		// it.
		this.deviceType = deviceType.equals(AccountConstant.DEVICE_TYPE_HMS) ? AccountConstant.DEVICE_TYPE_HMS : AccountConstant.DEVICE_TYPE_GMS;
		this.debug = debug;
		this.accountManagerListener = accountManagerListener;
	}

	public AccountModule(a_2 accountModuleConfig, AccountManager.Listener accountManagerListener) {
		Precondition.checkNotNull(accountModuleConfig);
		// Unlike the other constructors, this one stores the config's context as given, without
		// calling getApplicationContext.
		this.context = accountModuleConfig.a;
		this.appId = accountModuleConfig.e;
		this.installId = accountModuleConfig.i_4;
		// Only the HMS value of j selects DEVICE_TYPE_HMS; every other value, null included,
		// selects DEVICE_TYPE_GMS.
		this.deviceType = accountModuleConfig.j == i.i.b.g.b.a_2.HMS ? AccountConstant.DEVICE_TYPE_HMS : AccountConstant.DEVICE_TYPE_GMS;
		this.debug = accountModuleConfig.c;
		this.accountManagerListener = accountManagerListener;
	}

	/**
	 * Returns the installed package's versionName, or version_name_not_detected when the package
	 * lookup fails or versionName is null.
	 */
	public static String createAppVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String appVersionName = packageInfo.versionName;
			if (appVersionName != null) {
				return appVersionName;
			}
		} catch (PackageManager.NameNotFoundException exception) {
			// Falls back to the default version name below
		}

		return "version_name_not_detected";
	}

	private AccountManager createAccountManager() {
		AccountStorage accountStorage = createAccountStorage();

		String languageCode = LanguageHelper.getDeviceCurrentLanguage(this.context);
		final AccountManager accountManager = new AccountManagerNetwork(accountStorage, this.appId, createAppVersionName(this.context), this.installId, languageCode, this.deviceType, this.debug, this.accountManagerListener);

		AccountManager wrappedAccountManager = new AccountManagerNetworkWrapper(accountManager);
		if (AccountModule.accountManager == null) {
			AccountModule.accountManager = wrappedAccountManager;
		}

		return wrappedAccountManager;
	}

	private AccountStorage createAccountStorage() {
		return new AccountStorageSharedPref(context);
	}

	public AccountManager getAccountManager() {
		if (AccountModule.accountManager == null) {
			AccountModule.accountManager = createAccountManager();
		}

		return AccountModule.accountManager;
	}

}
