/*
 * Reads the serving cell for SIM slots 0 and 1 and turns each into a RatDeviceInfo holding
 * identity and signal readings. getCellInfoList checks permissions and location settings first,
 * then takes registered cells from a one-off allCellInfo snapshot. On Q and above it also asks the
 * telephony service for a fresh reading per slot, and the callback stores that reading for the
 * next call. toCellModel chooses a converter by the runtime subtype of CellInfo. The two cached
 * CellInfo fields are the only state shared between calls and callbacks.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityTdscdma
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthTdscdma
import android.telephony.CellSignalStrengthWcdma
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import com.valvilio.tech.mobile.sdkutils.NetworkUtils

/**
 * This class collects both primary and secondary subscription information from the device.
 *
 * @param context the Android app context
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@SuppressLint("MissingPermission")
internal class CellInfoCollector(context: Context) {

    private val context = context.applicationContext
    /**
     * getSystemService may return null, hence the nullable cast; every use goes through safe
     * calls, so a missing service leads to null readings rather than an exception.
     */
    private val telephonyManager =
        this.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private val subscriptionManager = this.context.getSystemService(
        Context.TELEPHONY_SUBSCRIPTION_SERVICE
    ) as SubscriptionManager?

    private val ratLogger = RatLogger2()
    /**
     * Holds the last registered cell for slot 0. Both getCellInfoList and the update callback
     * write it, and it survives between calls so a later call can reuse it.
     */
    private var primaryCellInfo: CellInfo? = null
    private var secondaryCellInfo: CellInfo? = null

    /**
     * Both permissions are needed. Missing either one logs a message on that call and returns
     * false, which makes getCellInfoList return two nulls.
     */
    private fun hasRequiredPermissions(): Boolean {
        return if (!NetworkUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            || !NetworkUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
        ) {
            ratLogger.log("Cannot collect cell info as app does not have ACCESS_FINE_LOCATION &READ_PHONE_STATE permissions.")
            false
        } else {
            true
        }
    }

    /**
     * A slot counts as active only when subscription info exists for it; a null
     * SubscriptionManager makes every slot inactive.
     */
    private fun hasActiveSubscription(slotIndex: Int): Boolean {
        return subscriptionManager?.getActiveSubscriptionInfoForSimSlotIndex(slotIndex) != null
    }

    /**
     * Either the GPS or the network provider being enabled is enough to pass.
     */
    private fun isLocationEnabled(): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * For CDMA the system ID and network ID go into mcc and mnc as decimal strings, and no signal
     * fields are set.
     */
    private fun toCdmaModel(cdma: CellIdentityCdma) = RatDeviceInfo().apply {
        mcc = cdma.systemId.toString()
        mnc = cdma.networkId.toString()
        cellId = if (cdma.basestationId != CellInfo.UNAVAILABLE) {
            cdma.basestationId.toLong()
        } else {
            null
        }
    }

    private fun toLteModel(lte: CellIdentityLte, lteSignal: CellSignalStrengthLte) =
        RatDeviceInfo().apply {
            // From P the string getters are used; below P the integer getters are converted to
            // text, so an unknown value shows up as its integer sentinel written out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mcc = lte.mccString
                mnc = lte.mncString
            } else {
                mcc = lte.mcc.toString()
                mnc = lte.mnc.toString()
            }
            // A ci of 12345 becomes 12345L, while CellInfo.UNAVAILABLE becomes null. pci and tac
            // are copied without such a check.
            cellId = if (lte.ci != CellInfo.UNAVAILABLE) {
                lte.ci.toLong()
            } else {
                null
            }
            physicalCellId = lte.pci
            locationId = lte.tac

            // RSRP, RSRQ and RSSNR are read only from O, and RSSI only from Q. On older releases
            // those fields keep the defaults of RatDeviceInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                signalPower = lteSignal.rsrp
                signalQuality = lteSignal.rsrq
                sinr = lteSignal.rssnr
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                rssi = lteSignal.rssi
            }
        }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun toNrModel(nr: CellIdentityNr, nrSignal: CellSignalStrengthNr) =
        RatDeviceInfo().apply {
            mcc = nr.mccString
            mnc = nr.mncString
            physicalCellId = nr.pci
            // nci is already a Long and is copied with no sentinel check.
            cellId = nr.nci
            locationId = nr.tac
            signalPower = nrSignal.ssRsrp
            signalQuality = nrSignal.ssRsrq
        }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun toTdscdmaModel(tdscdma: CellIdentityTdscdma, tdscdmaSignal: CellSignalStrengthTdscdma) =
        RatDeviceInfo().apply {
            mcc = tdscdma.mccString
            mnc = tdscdma.mncString
            cellId = if (tdscdma.cid != CellInfo.UNAVAILABLE) {
                tdscdma.cid.toLong()
            } else {
                null
            }
            locationId = tdscdma.lac
            // TD-SCDMA gives only RSCP as signal power; no quality value is set.
            signalPower = tdscdmaSignal.rscp
        }

    private fun toWcdmaModel(wcdma: CellIdentityWcdma, wcdmaSignal: CellSignalStrengthWcdma) =
        RatDeviceInfo().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mcc = wcdma.mccString
                mnc = wcdma.mncString
            } else {
                mcc = wcdma.mcc.toString()
                mnc = wcdma.mnc.toString()
            }
            cellId = if (wcdma.cid != CellInfo.UNAVAILABLE) {
                wcdma.cid.toLong()
            } else {
                null
            }
            physicalCellId = wcdma.psc
            locationId = wcdma.lac
            // The WCDMA signal power is the generic dbm reading. Ec/No is added only from R.
            signalPower = wcdmaSignal.dbm
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ecNo = wcdmaSignal.ecNo
            }
        }

    /**
     * CDMA, WCDMA and LTE are converted on any release, while TD-SCDMA and NR are converted only
     * from Q. Any other subtype, for example a GSM cell, yields null.
     */
    private fun toCellModel(info: CellInfo): RatDeviceInfo? {
        return if (info is CellInfoCdma) {
            toCdmaModel(info.cellIdentity)
        } else if (info is CellInfoWcdma) {
            toWcdmaModel(info.cellIdentity, info.cellSignalStrength)
        } else if (info is CellInfoLte) {
            toLteModel(info.cellIdentity, info.cellSignalStrength)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (info is CellInfoTdscdma) {
                toTdscdmaModel(info.cellIdentity, info.cellSignalStrength)
            } else if (info is CellInfoNr) {
                // CellInfoNr exposes the general CellIdentity and CellSignalStrength types, so
                // safe casts narrow them; if either cast fails the cell is dropped as null.
                val nr = info.cellIdentity as? CellIdentityNr
                val nrSignal = info.cellSignalStrength as? CellSignalStrengthNr
                if (nr == null || nrSignal == null) {
                    null
                } else {
                    toNrModel(nr, nrSignal)
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun requestCellInfoUpdate(slotIndex: Int) {
        // With no active subscription in the slot, INVALID_SUBSCRIPTION_ID is passed to
        // createForSubscriptionId.
        val subscriptionId =
            subscriptionManager?.getActiveSubscriptionInfoForSimSlotIndex(slotIndex)?.subscriptionId
                ?: SubscriptionManager.INVALID_SUBSCRIPTION_ID
        val telephonyManager = this.telephonyManager?.createForSubscriptionId(subscriptionId)
        // The callback runs on the main executor, so the cached fields are written from the main
        // thread at some later time.
        telephonyManager?.requestCellInfoUpdate(
            context.mainExecutor,
            object : TelephonyManager.CellInfoCallback() {
                override fun onCellInfo(cellInfo: MutableList<CellInfo>) {
                    // only the first registered cell replaces the stored one
                    val registered = cellInfo.firstOrNull { it.isRegistered } ?: return
                    // Only slots 0 and 1 have storage; results for any other index are ignored.
                    if (slotIndex == 0) {
                        primaryCellInfo = registered
                    } else if (slotIndex == 1) {
                        secondaryCellInfo = registered
                    }
                }
            })
    }

    /**
     * Collects the information about primary and secondary subscriptions.
     * @return list of 2 elements where the first is about primary and the second is about secondary subscription.
     */
    internal fun getCellInfoList(): List<RatDeviceInfo?> {
        // Failing either check still returns two elements, so callers can index both positions.
        if (!hasRequiredPermissions() || !isLocationEnabled()) return listOf(null, null)

        var primaryCellModel: RatDeviceInfo? = null
        var secondaryCellModel: RatDeviceInfo? = null
        // Only registered cells are kept; a null manager or null list leaves both slots with no
        // snapshot.
        val allCellInfo = telephonyManager?.allCellInfo?.filter { it.isRegistered }

        if (hasActiveSubscription(0)) {
            // Below Q the snapshot replaces the cache on every call. From Q it is used only while
            // nothing is cached, and after that the cached or callback-refreshed cell wins.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || primaryCellInfo == null) {
                // Slot 0 takes the first registered cell and slot 1 the last. For registered cells
                // [A, B] that gives A and B; for [A] both slots get A.
                primaryCellInfo = allCellInfo?.firstOrNull()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestCellInfoUpdate(0)
            }
            // The update callback runs later, so a refreshed cell is used only by a later call; the
            // first call takes the snapshot above.
            primaryCellModel = primaryCellInfo?.let { toCellModel(it) }
        }
        if (hasActiveSubscription(1)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || secondaryCellInfo == null) {
                secondaryCellInfo = allCellInfo?.lastOrNull()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestCellInfoUpdate(1)
            }
            secondaryCellModel = secondaryCellInfo?.let { toCellModel(it) }
        }

        // Position 0 is slot 0 and position 1 is slot 1. Each is null when its slot is inactive,
        // no cell is known, or the cell type cannot be converted.
        return listOf(primaryCellModel, secondaryCellModel)
    }
}
