package com.weltavel.mpos.pax.d180;

/**
 * Class of specifying the type of financial transaction response
 */
public class GetMposResponse {

    /**
     * Card reader identifier, random serial during Exception
     */
    public String ksn;                 /** Card reader identifier, random serial during Exception */

    /**
     * Local date on the device ( Y/m/d )
     */
    public String date;                /*Local date on the device ( Y/m/d )*/

    /**
     * The local time on the device ( H:i:s )
     */
    public String time;                /*The local time on the device ( H:i:s )*/

    /**
     * PIN encrypted blocks
     */
    public String pinBlk;              /*PIN encrypted blocks*/

    /**
     * Information tracking and buffering
     */
    public String data;                /*Information tracking and buffering*/

    /**
     * Card No.
     */
    public String maskPan;             /*Card No.*/

    public String tip;

    public String billID;
    public String payId;

    public String amount;

    public String topUpMobileNo;

    public GetMposResponse() {
    }

    public GetMposResponse(String ksn, String date, String time,
                           String pinBlk, String data,
                           String maskPan, String tip, String amount) {
        this.ksn        = ksn;
        this.date       = date;
        this.time       = time;

        this.pinBlk     = pinBlk;
        this.data       = data;
        this.maskPan    = maskPan;

        this.tip        = tip;
        this.amount     = amount;
    }

    /*GOODSandSERVICE*/
    public void ResponseGOODSAndSERVICE(String ksn, String date, String time,
                           String pinBlk, String data,
                           String maskPan, String tip, String amount) {
        this.ksn        = ksn;
        this.date       = date;
        this.time       = time;

        this.pinBlk     = pinBlk;
        this.data       = data;
        this.maskPan    = maskPan;

        this.tip        = tip;
        this.amount     = amount;
    }

    /*Balance*/
    public void ResponseBalance(String ksn, String date, String time,
                               String pinBlk, String data,
                               String maskPan) {
        this.ksn        = ksn;
        this.date       = date;
        this.time       = time;

        this.pinBlk     = pinBlk;
        this.data       = data;
        this.maskPan    = maskPan;
    }


    /*Bill*/
    public void ResponseBill(String ksn, String date, String time,
                                String pinBlk, String data,
                                String maskPan, String billID, String payId, String amount) {
        this.ksn        = ksn;
        this.date       = date;
        this.time       = time;

        this.pinBlk     = pinBlk;
        this.data       = data;
        this.maskPan    = maskPan;

        this.billID     = billID;
        this.payId      = payId;
        this.amount     = amount;
    }

    /*Topup*/
    public void ResponseTopUP(String ksn, String date, String time,
                             String pinBlk, String data,
                             String maskPan, String amount, String topUpMobileNo) {
        this.ksn        = ksn;
        this.date       = date;
        this.time       = time;

        this.pinBlk     = pinBlk;
        this.data       = data;
        this.maskPan    = maskPan;

        this.amount     = amount;
        this.topUpMobileNo  = topUpMobileNo;
    }

}
