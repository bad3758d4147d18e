/*
 * Fetches Firebase Remote Config when the service is created and copies the fetched values into
 * matching keys of the default SharedPreferences. After a successful fetch the values are
 * activated, and syncProperties runs once activation completes. It wraps each stored key in a
 * Property typed by its current value and writes the remote value in that type. Binding is not
 * supported, so the service is only started. Fetch and sync errors are logged, not thrown.
 */
package com.jalrinor.firebase.config;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalrinor.basic.binding.Property;
import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.basic.utils.BuildConfigHelper;
import com.jalrinor.basic.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseConfigSyncService extends Service {

    private static final String TAG = Logger.makeLogTag(FirebaseConfigSyncService.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        ApplicationUtils.isDebugKeystore(this);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        Map<String, Object> defaultValuesMap = new HashMap<>();
        defaultValuesMap.put("friendly_msg_length", 10L);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The argument is the minimum cache age in seconds: debug builds always go to the server,
        // other builds reuse values fetched within the last hour.
        mFirebaseRemoteConfig.fetch(BuildConfigHelper.DEBUG ? 0 : 3600).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.d(TAG, "onSuccess");
                        // The sync waits for the activation, so it reads the fetched values.
                        mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                // Sync errors are logged so the callback never throws.
                                try {
                                    syncProperties(mFirebaseRemoteConfig);
                                } catch (Throwable e) {
                                    Logger.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.d(TAG, "onFailure");
                        Logger.e(TAG, e.getMessage(), e);
                    }
                }).
                addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Logger.d(TAG, "onComplete");
                    }
                });
    }

    /**
     * Only keys already stored in the default SharedPreferences are synced; no new keys are
     * created. A stored key that Remote Config does not hold keeps its value.
     */
    protected void syncProperties(FirebaseRemoteConfig config) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final Map<String, ?> all = preferences.getAll();
        final Map<String, Object> map = new HashMap<>();
        // An empty prefix matches every key Remote Config holds, giving the set used to filter
        // stored keys.
        final Set<String> remoteKeys = config.getKeysByPrefix("");

        for (Map.Entry<String, ?> entry : all.entrySet()) {
            // Each key has its own try block, so one bad value does not stop the rest from
            // syncing.
            try {
                final String key = entry.getKey();
                if (!remoteKeys.contains(key)) {
                    continue;
                }
                final Object currentValue = entry.getValue();
                // the property's type is derived from the currently stored value
                Property property = new Property(key) {
                    @Override
                    public Object getDefaultValue() {
                        return currentValue;
                    }
                };
                property.setContext(getApplicationContext());
                final Object defaultValue = property.getDefaultValue();
                map.put(key, defaultValue);
                // The checks run in order String, Boolean, Integer, Float, Double, and the first
                // match wins. If none holds, nothing is written and the stored value stays.
                // Integer values are read as long and written as long.
                if (property.isString()) {
                    String value = config.getString(key);
                    property.setValue(value);
                    Logger.d(TAG, "Sync property: " + key + ": " + currentValue.toString() + " to: " + value);
                } else if (property.isBoolean()) {
                    property.setValue(config.getBoolean(key));
                } else if (property.isInteger()) {
                    long value = config.getLong(key);
                    property.setValue(value);
                    Logger.d(TAG, "Sync property: " + key + ": " + currentValue.toString() + " to: " + value);
                } else if (property.isFloat()) {
                    // Remote values are read as double and narrowed, so "2.5" is stored as 2.5f;
                    // digits beyond float precision are lost.
                    double value = config.getDouble(key);
                    property.setValue((float) value);
                    Logger.d(TAG, "Sync property: " + key + ": " + currentValue.toString() + " to: " + value);
                } else if (property.isDouble()) {
                    double value = config.getDouble(key);
                    property.setValue(value);
                    Logger.d(TAG, "Sync property: " + key + ": " + currentValue.toString() + " to: " + value);
                }
            } catch (Throwable e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    }
}
