/*
 * Feeds the native mediation manager a list of ad networks and records its callbacks as text
 * events. In the first test the networks parsed from JSON produce no events, and a registered
 * network whose class name points at FillingAdAdapter displays the ad. The list ends empty. In the
 * second test only such plain networks are registered, and loading reports a single error.
 */
package com.jalrinor.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrinor.mediation.adapter.NativeAd;
import com.jalrinor.mediation.adapter.NativeAdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeMediationManagerTest {

    /**
     * A shared ad whose title "Served" shows up in the display event.
     */
    private static final INativeAd AD = new NativeAd() {
        @Override
        public String getTitle() {
            return "Served";
        }
    };

    /** Adapter of an ad network that always fills; loaded by name like the networks' adapters. */
    public static class FillingAdAdapter extends NativeAdAdapter {
        private final INativeAdCallback callback;

        public FillingAdAdapter(Context context, INativeAdCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void load(View view, MediationAdNetwork network) {
            // Fills at once by handing AD to the callback, so the display happens within loadNext
            // itself.
            callback.displayAd(AD);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    /**
     * Each callback is recorded as a string, so one list comparison checks both which events fired
     * and how many.
     */
    private final NativeMediationManager manager = new NativeMediationManager(context, new NativeAdCallbackAdapter() {
        @Override
        public void displayAd(INativeAd ad) {
            events.add("display " + ad.getTitle());
        }

        @Override
        public void onError() {
            events.add("error");
        }
    });

    @Test
    public void networksWithoutAdapterAreSkippedUntilOneFills() throws Exception {
        manager.setAdView(new FrameLayout(context));
        // The JSON has three entries: one with only an id, one with no id, and one with an id and
        // a fillrate of 1.
        manager.networks.addAll(manager.loadFromJson("[{\"id\":1},{\"publishID\":\"no id\"},{\"id\":2,\"fillrate\":1}]"));
        MediationAdNetwork filling = new MediationAdNetwork(7) {
            {
                // The instance initializer of the anonymous subclass sets networkClass to the
                // adapter's class name.
                networkClass = FillingAdAdapter.class.getName();
            }
        };
        manager.registerNetwork(filling);
        assertEquals(3, manager.getRegisteredNetworks().size());

        manager.loadNext(false);
        // Exactly one display and no error, so the networks tried before the filling one added no
        // events.
        assertEquals(List.of("display Served"), events);
        // Every registered network has been used up by the time the ad is shown.
        assertEquals(0, manager.getRegisteredNetworks().size());
    }

    @Test
    public void failureIsReportedOnceNoNetworkIsLeft() {
        manager.registerNetwork(new MediationAdNetwork(1));
        manager.registerNetwork(new MediationAdNetwork(3));
        manager.loadNext(false);
        // Both networks were tried, yet only one error appears.
        assertEquals(List.of("error"), events);
    }
}
