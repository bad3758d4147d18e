/*
 * Holds one ad network's settings (numeric id, publisher id, ad unit id and fill rate) and derives
 * a display name from the id. The validate methods fill in an id only when none was given. load
 * hands the network to a DefaultNativeAdAdapter built from networkClass and returns whether
 * loading started.
 */
package com.jalrinor.mediation;

import android.content.Context;
import android.view.View;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.mediation.adapter.DefaultNativeAdAdapter;
import com.jalrinor.mediation.adapter.NativeAdapter;

/**
 * Adnetwork wrapper to store common data
 */
public class MediationAdNetwork {

	/**
	 * Built from getClass, so subclasses log under their own name.
	 */
	private final String TAG = Logger.makeLogTag(getClass());

	/**
	 * Identification number for ad network
	 */
	protected int networkID;

	protected String networkClass;
	protected String networkName;

	/**
	 * Ad network publisher id
	 */
	private String publishID;
	private String adUnitID;
	private Double fillrate = 1D;

	public MediationAdNetwork(int networkID) {
		// new MediationAdNetwork(3) gets null ids, fill rate 1.0 and the name "InMobi".
		this(networkID, null, null);
	}

	public MediationAdNetwork(int networkID, String publishID, String adUnitID) {
		this(networkID, publishID, adUnitID, 1D);
	}

	public MediationAdNetwork(int networkID, String publishID, String adUnitID,
							  Double fillrate) {
		this.networkID = networkID;
		this.publishID = publishID;
		this.adUnitID = adUnitID;
		this.fillrate = fillrate;

		switch (networkID) {
			case 1:
				networkName = "Admob";
				break;
			case 2:
				networkName = "Facebook";
				break;
			case 3:
				networkName = "InMobi";
				break;
			case 4:
				networkName = "Appnext";
				break;
			case 5:
				networkName = "StartApp";
				break;
			case 6:
				networkName = "Pubnative";
				break;
			case 7:
				networkName = "Avocarrot";
				break;
			case 8:
				networkName = "MoPub";
				break;
			case 9:
				networkName = "MobFox";
				break;
			case 10:
				networkName = "Millenial";
				break;
			case 11:
				networkName = "Pingstart";
				break;
			// Ids outside 1 to 11 are logged and leave networkName null.
			default: {
				Logger.e(TAG, "Invalid ad network: " + networkID);
			}
		}
	}

	public int getId() {
		return networkID;
	}

	public String getPublishID() {
		return publishID;
	}

	public String getAdUnitID() {
		return adUnitID;
	}

	public Double getFillrate() {
		return fillrate;
	}

	public void setAdUnitID( String adUnitID )
	{
		this.adUnitID = adUnitID;
	}

	public int getNetworkID() {
		return networkID;
	}

	public String getNetworkClass() {
		return networkClass;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void validatePuplisherID(String publishID) {
		// An id already set is kept, so a value given to the constructor wins over the one passed
		// here.
		if (this.publishID == null) {
			this.publishID = publishID;
		}
	}

	public void validateUnitID(String adUnitID) {
		if (this.adUnitID == null) {
			this.adUnitID = adUnitID;
		}
	}

	public boolean load(Context context, View anchor,
						INativeAdCallback callback) {
		boolean loading = false;
		String networkClass = getNetworkClass();
		// With networkClass null nothing is created and false is returned; otherwise the network
		// is attached to the adapter before load is called with the anchor.
		if (networkClass != null) {
			NativeAdapter adapter = new DefaultNativeAdAdapter(context,
					callback, networkClass);

			adapter.setNetwork(this);
			adapter.load(anchor);
			loading = true;
		}
		return loading;
	}
}
