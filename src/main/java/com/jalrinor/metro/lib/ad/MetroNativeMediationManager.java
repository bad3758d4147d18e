/*
 * Configures native ad mediation from a JSON network list kept in MEDIATION_JSON. The constructor
 * registers nothing on debug-keystore builds and otherwise parses whatever JSON an earlier
 * prefetch stored, replacing the inherited networks. prefetch downloads the package-named JSON
 * from Firebase Storage, saves it with a timestamp and then runs its callback, which by default
 * calls initNetworks.
 */
package com.jalrinor.metro.lib.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jalrinor.basic.utils.ApplicationUtils;
import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.mediation.INativeAdCallback;
import com.jalrinor.mediation.MediationAdNetwork;
import com.jalrinor.mediation.NativeMediationManager;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

import java.util.List;

import org.json.JSONException;

/**
 * MetroNativeMediationManager.
 * 
 * 
 */
public class MetroNativeMediationManager extends NativeMediationManager {

  /** Logger - TAG. */
  private static final String       TAG = LogHelper.makeLogTag(MetroNativeMediationManager.class);

  private long                      tileSize;

  /**
   * Constructor.
   * 
   * @param context context
   * @param callback callback
   */
  public MetroNativeMediationManager(Context context, INativeAdCallback callback) {
    super(context, callback);

    // Debug-signed builds skip the stored configuration.
    if (ApplicationUtils.isDebugKeystore(context)) {
      registerDebug();
    } else {
      registerRelease();
    }
  }

  protected void registerDebug() {
    Logger.d(TAG, "registerDebug");
  }

  protected void registerRelease() {
    Logger.d(TAG, "registerRelease");

    String json = MetroRuntimeProperty.MEDIATION_JSON.get().getString();
    // Empty stored JSON leaves the inherited network list as it is.
    if (!TextUtils.isEmpty(json)) {
      List<MediationAdNetwork> networkList;
      try {
        networkList = loadFromJson(json);
        // Existing networks are cleared only once a non-empty list has parsed, so empty JSON or
        // JSON that fails to parse keeps them.
        if (!ListUtils.isNullOrEmpty(networkList)) {
          networks.clear();

          for (MediationAdNetwork network : networkList) {
            registerNetwork(network);
          }
        }
      } catch (JSONException e) {
        // A parse error is logged and the current networks stay registered.
        Log.e(TAG, e.getMessage(), e);
      }
    }
  }

  public void prefetch(Context context) {
    prefetch(context, new MediationFetchCallback() {

      @Override
      public void onMediationLoaded() {
        Logger.d(TAG, "onMediationLoaded");
        initNetworks();
      }
    });
  }

  public void prefetch(Context context, final MediationFetchCallback callback) {
    Logger.d(TAG, "prefetch");
    FirebaseStorage storage = FirebaseStorage.getInstance();
    // The object is named after the package, so a package a.b reads a.b.json at the bucket root.
    StorageReference storageReference = storage.getReference().child(context.getPackageName() + ".json");

    // Downloads larger than 1048576 bytes fail and go to the failure listener.
    final long ONE_MEGABYTE = 1024 * 1024;
    storageReference.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
      @Override
      public void onSuccess(byte[] bytes) {
        Logger.d(TAG, "onSuccess");

        // Decoded with the platform default charset.
        String json = new String(bytes);
        // Empty content stores nothing, and the callback does not run.
        if (!TextUtils.isEmpty(json)) {
          // save changed time
          MetroRuntimeProperty.MEDIATION_UPDATE.get().setLong(System.currentTimeMillis());
          MetroRuntimeProperty.MEDIATION_JSON.get().setString(json);

          if (callback != null) {
            callback.onMediationLoaded();
          }
        }
      }
    }).addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        // Failures are logged and reported, but the callback is never called.
        Logger.e(TAG, "onFailure", e.getMessage(), e);
        CrashReporting.logException(e);
      }
    });
  }

  public void setTileSize(long tileSize) {
    this.tileSize = tileSize;
  }

  /**
   * MediationFetchCallback.
   * 
   * 
   */
  public interface MediationFetchCallback {

    /**
     * onMediationLoaded.
     */
    void onMediationLoaded();
  }
}
