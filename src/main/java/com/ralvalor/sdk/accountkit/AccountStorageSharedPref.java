/*
 * Implements AccountStorage on a private SharedPreferences file named SHARED_PREF_FILENAME. Scalar
 * values are read and written directly by key. Features are kept as a string set holding one JSON
 * string per feature, converted with an adapter for StoredFeature that is built once in the
 * constructor. Writes are committed with apply, so they show in memory at once and reach disk
 * asynchronously.
 */
package com.ralvalor.sdk.accountkit;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import i.i.b.g.c.b;
import i.k.a.l_2;
import i.k.a.y;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountStorageSharedPref implements AccountStorage {

	public final SharedPreferences sharedPreferences;
	public final l_2<StoredFeature> storedFeatureJsonAdapter;

	public AccountStorageSharedPref(Context context) {
		this.sharedPreferences = context.getSharedPreferences(AccountConstant.SHARED_PREF_FILENAME, Context.MODE_PRIVATE);
		y.b moshiBuilder = new y.b();
		y moshi = new y(moshiBuilder);

		this.storedFeatureJsonAdapter = moshi.a(StoredFeature.class);
	}

	@Override
	public void clearAllValues() {
		this.sharedPreferences.edit()
				.clear()
				.apply();
    }

	@Override
	public void clearValue(String key) {
		Precondition.checkNotNull(key);
		this.sharedPreferences.edit()
				.remove(key)
				.apply();
	}

	@Override
	public boolean getBooleanValue(String key, boolean defaultValue) {
		Precondition.checkNotNull(key);
		return this.sharedPreferences.getBoolean(key, defaultValue);
	}

	@Override
	public long getLongValue(String key, long defaultValue) {
		Precondition.checkNotNull(key);
		return this.sharedPreferences.getLong(key, defaultValue);
	}

	@Override
	public List<StoredFeature> getStoredFeatures() {
		// A missing key gives an empty set and so an empty list. The returned order follows the
		// set's iteration, not the order given to saveFeatures. An entry that fails to parse or
		// parses to null is skipped, and the remaining entries are still returned.
		Set<String> storedFeatures = this.sharedPreferences.getStringSet(AccountConstant.FEATURES_KEY, new HashSet<String>());
		ArrayList<StoredFeature> resultStoredFeatures = new ArrayList<>();
		for (String jsonFeature : storedFeatures) {
			try {
				StoredFeature storedFeature = this.storedFeatureJsonAdapter.fromJson(jsonFeature);
				if (storedFeature != null) {
                    resultStoredFeatures.add(storedFeature);
                }
			} catch (IOException e) {
				b.a.b("Account-kit", "get stored features failed " + e.getMessage());
			}
		}

		return resultStoredFeatures;
	}

	@Override
	@Nullable
	public String getStringValue(String key) {
		Precondition.checkNotNull(key);
		// Uses null as the default, so a missing key comes back as null.
		return this.sharedPreferences.getString(key, null);
	}

	@Override
	public void saveBooleanValue(String key, boolean value) {
		Precondition.checkNotNull(key);
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	@Override
	public void saveFeatures(List<StoredFeature> features) {
		// Because features are kept in a set, two features with identical JSON are stored once:
		// saving [x, x] reads back as [x]. The new set replaces the previous one in full.
		Set<String> jsonStoredFeatures = new HashSet<>();
		for (StoredFeature feature : features) {
			String jsonFeature = this.storedFeatureJsonAdapter.toJson(feature);
			jsonStoredFeatures.add(jsonFeature);
		}

		this.sharedPreferences.edit()
				.putStringSet(AccountConstant.FEATURES_KEY, jsonStoredFeatures)
				.apply();
	}

	@Override
	public void saveLongValue(String key, long value) {
		Precondition.checkNotNull(key);
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	@Override
	public void saveStringValue(String key, String value) {
		Precondition.checkNotNull(key);
		// The value goes through the same check as the key; clearValue is the way to remove a key.
		Precondition.checkNotNull(value);
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

}
