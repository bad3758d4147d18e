/*
 * A sidebar that lists the names of paired Bluetooth devices and shows a placeholder when there
 * are none. The list is read once, when the layout is inflated, so pairings made later do not
 * appear until the view is inflated again. The background takes the system color at inflation and
 * again on each show. initLayout starts the bar hidden.
 */
package com.jalrinor.metro.lib.views.general

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty
import com.jalrinor.win8.lib.R

import java.util.ArrayList

class DevicesBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : SidebarView(context, attrs, defStyleAttr) {
        private lateinit var deviceListView : ListView
        private lateinit var emptyView : View

        override fun inflateLayout(factory: LayoutInflater): View {
            val view = factory.inflate(R.layout.view_main_devicebar, this)
            deviceListView = view.findViewById<ListView>(R.id.devices_list)!!
            emptyView = view.findViewById<View>(R.id.devices_empty)!!

            val color = MetroRuntimeProperty.SYSTEM_COLOR.get()
            view.setBackgroundColor(color.getInt())

            // Devices without Bluetooth have no default adapter
            val adapter = BluetoothAdapter.getDefaultAdapter()
            // Without an adapter, the set is empty, so the placeholder is shown instead of a list.
            val pairedDevices : Set<BluetoothDevice> = adapter?.getBondedDevices() ?: emptySet()
            val devices  : ArrayList<String> = ArrayList()
            for (pairedDevice in pairedDevices) {
                devices.add(pairedDevice.name)
            }

            // The placeholder's visibility is set by hand from the name list, which this ListView
            // does not do for it.
            if (devices.isEmpty())
                emptyView.visibility = View.VISIBLE
            else
                emptyView.visibility = View.GONE

            deviceListView.adapter = ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, devices)

            return view
        }

        override fun initLayout() {
            hideImmediate()
        }

        @Synchronized
        override fun show() {
            super.show()
            val color = MetroRuntimeProperty.SYSTEM_COLOR.get()
            // Reapplied on every show, because SYSTEM_COLOR may have changed since inflation set
            // the first background.
            setBackgroundColor(color.getInt())
        }
    }
