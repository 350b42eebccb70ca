/*
 * Caches carrier and cell details read once from TelephonyManager. The network operator string is
 * split into mcc and mnc. For CDMA or GSM cell locations, the cell id, area code and line number
 * are stored. Any exception during the read leaves the remaining fields null, and only mnc has a
 * getter.
 */
package com.lorvilix.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public class TelephonyInfo {
       
    private String cellId = null;
    private String lac = null;
    private static TelephonyInfo instance = null;

    private String phoneNumber = null;
    private String mcc = null;
    private String mnc = null;
       
  
    private TelephonyInfo(Context context) {

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
           
            String networkOperator = tm.getNetworkOperator();
           
            // Split after the third character; for example, 12345 gives mcc 123 and mnc 45. A
            // string shorter than three characters throws and leaves both null.
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3);

            // CDMA uses the base station id as the cell id and the network id as lac; GSM uses cid
            // and lac. Any other location type leaves them null.
            if (tm.getCellLocation() instanceof CdmaCellLocation) {
                CdmaCellLocation  cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
                cellId = String.valueOf(cdmaCellLocation.getBaseStationId());
                lac = String.valueOf(cdmaCellLocation.getNetworkId());
                phoneNumber = tm.getLine1Number();
            } else if (tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
                cellId = String.valueOf(gsmCellLocation.getCid());
                lac =  String.valueOf(gsmCellLocation.getLac());
                phoneNumber = tm.getLine1Number();
            }
           
           
        } catch (Exception e) {
            // The exception is swallowed without logging, so a failed read just leaves nulls.
            e.getStackTrace();
           
        }
    }
   
    /**
     * Built once from the first Context; later calls return the same stored values.
     */
    public static TelephonyInfo getInstance(Context context) {
        if (instance == null) {
            instance = new TelephonyInfo(context);
        }
        return instance;
    }
   

    public   String getMnc(){
    	return mnc;
    }

}
