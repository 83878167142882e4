/*
 * Reads the serving cell and the cells the radio can see from TelephonyManager and returns them as
 * JSON for the mark points. Both methods get the manager through telephony(), which returns null
 * without ACCESS_FINE_LOCATION, so no radio call is made then. Both also catch every Throwable and
 * log it, so an exception from the platform ends in null or in a partial array, not in a crash.
 */
package com.ak.torch.markpoint;

import android.Manifest;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The cell towers around the device, for the mark points' device part. Both need the location
 * permission; without it, or on any failure, they give nothing.
 */
final class DeviceInfoCollector {

    private DeviceInfoCollector() {
    }

    /**
     * Callers read null as no data.
     */
    private static TelephonyManager telephony() {
        if (!AppContext.checkPermissions("DeviceInfoCollector", Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The serving cell: {"lac","cid"} for GSM/UMTS, {"sid","nid","bid"} for CDMA, else null.
     */
    static Object getCellLocation() {
        try {
            TelephonyManager manager = telephony();
            // A null manager gives a null location, which passes neither instanceof test and falls
            // through to return null.
            CellLocation location = manager == null ? null : manager.getCellLocation();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) location;
                // A GSM cell with LAC 4660 and CID 12345 gives {"lac":4660,"cid":12345}; the
                // platform reports -1 for a value it does not know.
                return new JSONObject().put("lac", gsm.getLac()).put("cid", gsm.getCid());
            }
            if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdma = (CdmaCellLocation) location;
                // CDMA has no LAC or CID, so the system, network and base station ids take their
                // place.
                return new JSONObject().put("sid", cdma.getSystemId()).put("nid", cdma.getNetworkId()).put("bid", cdma.getBaseStationId());
            }
        } catch (Throwable e) {
            Logger.debug(e);
        }
        return null;
    }

    /**
     * Every GSM, UMTS and LTE cell the radio sees, as {"type","lac","cid","dbm","registered"}.
     */
    static JSONArray getCellInfoList() {
        // Created before the try, so a failure part way through still returns the cells added up
        // to then.
        JSONArray cells = new JSONArray();
        try {
            TelephonyManager manager = telephony();
            List<CellInfo> infos = manager == null ? null : manager.getAllCellInfo();
            // getAllCellInfo may return null, and the empty array is returned in that case.
            if (infos == null) {
                return cells;
            }
            for (CellInfo info : infos) {
                JSONObject cell = new JSONObject();
                if (info instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) info;
                    cell.put("type", "gsm").put("lac", gsm.getCellIdentity().getLac()).put("cid", gsm.getCellIdentity().getCid())
                            .put("dbm", gsm.getCellSignalStrength().getDbm());
                } else if (info instanceof CellInfoWcdma) {
                    CellInfoWcdma wcdma = (CellInfoWcdma) info;
                    cell.put("type", "wcdma").put("lac", wcdma.getCellIdentity().getLac()).put("cid", wcdma.getCellIdentity().getCid())
                            .put("dbm", wcdma.getCellSignalStrength().getDbm());
                } else if (info instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte) info;
                    // LTE has no LAC or CID, so its TAC and CI go under the same keys and every
                    // entry keeps one shape.
                    cell.put("type", "lte").put("lac", lte.getCellIdentity().getTac()).put("cid", lte.getCellIdentity().getCi())
                            .put("dbm", lte.getCellSignalStrength().getDbm());
                } else {
                    // Any other CellInfo type is skipped and never added.
                    continue;
                }
                // Added last because every branch above builds the rest of the entry; the flag is
                // true for a cell the device is registered to.
                cells.put(cell.put("registered", info.isRegistered()));
            }
        } catch (Throwable e) {
            Logger.debug(e);
        }
        return cells;
    }
}
