package com.syvovik.services;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;

import com.dravalor.jpos.printer.ESCPOSPrinter;
import com.syvovik.datamodels.M_PrintSlip;
import com.syvovik.ui.DialogConnectPrinterBixolon;

import java.io.IOException;
import java.util.Locale;

/**
 * Sends one queue slip to whichever printer brand is stored in preferences, using the Dravalor driver
 * or the shared Bixolon connection held by the dialog.
 */
public class PrintSlip {

    private ESCPOSPrinter posPtr = new ESCPOSPrinter();
    Activity mAc;
    SharedPref pref;

    public PrintSlip(Activity ac) {
        mAc = ac;
    }

    /**
     * Brand 0 (the stored default) means no printer is chosen and returns -1; brand 1 goes to
     * Dravalor, and any other non-zero brand goes to Bixolon.
     */
    public int imageTest(M_PrintSlip print) throws IOException {
        int result = 0;
        // Preferences are reread on every call, so a brand changed elsewhere takes effect on the
        // next slip.
        pref = new SharedPref(mAc);
        if(pref.getPrinterBrand()!=0){
            if(pref.getPrinterBrand()==1){
                result = printDravalor(print);
            }else{
                result = printBixolon(print);
            }
        }else{
            result=-1;
        }
        return result;
    }

    /**
     * Returns 0 when the printer can take a job. Brand 2 checks only the Bixolon dialog's
     * connected flag, and every other brand queries the Dravalor printer.
     */
    public int checkDravalorConnect(int brand){
        int checkStatus =0;
        if(brand==2){
            if(DialogConnectPrinterBixolon.mIsConnected==true)
                return 0;
            else
                return -1;
        }else{
            // -1: printer not reachable
            if(posPtr.printerCheck() ==-1)
                return -1;
            checkStatus = posPtr.status();

            Log.i("check",checkStatus+"");
            // any non-zero status is passed back to the caller
            if(checkStatus!= 0)
                return checkStatus;
            return 0;
        }
    }

    /**
     * Prints the slip top to bottom at 384 dots wide and centred, and always returns 0. Driver
     * failures surface only as IOException.
     */
    public int printDravalor(M_PrintSlip print) throws IOException {
        posPtr.printBitmap(print.getPath_logo_shop(), 1);
        // An empty text line acts as vertical spacing whose height comes from the size argument,
        // so 5, 15 and 8 give gaps of different heights.
        posPtr.printAndroidFont("", 384, 5, 1);
        posPtr.printAndroidFont(Typeface.DEFAULT_BOLD, print.getLocation_name(), 384, 25, 1);
        posPtr.printAndroidFont(print.getDate_time(), 384, 25, 1);

        posPtr.printAndroidFont("", 384, 15, 1);
        posPtr.printAndroidFont(Typeface.DEFAULT_BOLD, print.getQ_number(), 384, 60, 1);
        posPtr.printAndroidFont(Typeface.DEFAULT_BOLD, print.getSeat()+" Pax/Seat", 384, 50, 1);
        posPtr.printAndroidFont("", 384, 15, 1);
        posPtr.printAndroidFont(Typeface.DEFAULT_BOLD, print.getWaiting(), 384, 25, 1);

        posPtr.printAndroidFont("", 384, 8, 1);
        posPtr.printBitmap(print.getPath_logo(), 1);

        // The custom footer text and the gap before it are left out when the text is null or
        // empty.
        if(print.getPrint_text()!=null && !print.getPrint_text().equals("")) {
            posPtr.printAndroidFont("", 384, 15, 1);
            posPtr.printAndroidFont(print.getPrint_text(), 384, 25, 1);
        }

        // Throws NullPointerException if the QR path is null, because length() is read before the
        // driver call.
        posPtr.printQRCode(print.getPath_qrcode(),print.getPath_qrcode().length(),3,0 ,1);

        // Feeds enough paper for the QR code to clear the tear bar, since this path sends no cut
        // command.
        posPtr.lineFeed(6);

        return 0;
    }

    /**
     * Relies on the dialog's static printer already being connected. This path cuts the paper and
     * fires the drawer kick, and it always returns 0.
     */
    public int printBixolon(M_PrintSlip print) {


        // Choose a font that matches the device locale
        String locale = Locale.getDefault().toString();
        // Japanese in any country ("ja", "ja_JP") and exactly "zh_TW" get a double-byte font;
        // every other locale gets the single-byte font.
        if(locale.toUpperCase().startsWith("JA")){
            DialogConnectPrinterBixolon.mBixolonPrinter.setDoubleByteFont(127);
        }else if(locale.toUpperCase().equals("ZH_TW")){
            DialogConnectPrinterBixolon.mBixolonPrinter.setDoubleByteFont(125);
        }else{
            DialogConnectPrinterBixolon.mBixolonPrinter.setSingleByteFont(35);
        }

        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(1, false);


        DialogConnectPrinterBixolon.mBixolonPrinter.printBitmap(print.getPath_logo_shop(),  1, 0, 40, false,false,true);
        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(1, false);
        DialogConnectPrinterBixolon.mBixolonPrinter.printText(print.getLocation_name(), 1, 18, 0, true);
        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(1, false);
        DialogConnectPrinterBixolon.mBixolonPrinter.printText(print.getDate_time(), 1, 2, 0, true);
        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(2, false);
        DialogConnectPrinterBixolon.mBixolonPrinter.printText(print.getQ_number(), 1, 2, 67, true);
        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(2, false);
        DialogConnectPrinterBixolon.mBixolonPrinter.printText(print.getSeat(), 1, 16, 0, true);
        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(1, false);
        DialogConnectPrinterBixolon.mBixolonPrinter.printText(print.getWaiting(), 1, 2, 0, true);

        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(1, false);
        DialogConnectPrinterBixolon.mBixolonPrinter.printBitmap(print.getPath_logo(), 1, 0, 50, false, false, true);
        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(1, false);

        // The footer text is printed only when it is non-empty, the same rule as the Dravalor layout.
        if(print.getPrint_text()!=null && !print.getPrint_text().equals("")) {
            Log.d("printBixolon",""+print.getPrint_text());
            DialogConnectPrinterBixolon.mBixolonPrinter.printText(print.getPrint_text(), 1, 2, 0, true);
            DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(1, false);
        }

        DialogConnectPrinterBixolon.mBixolonPrinter.printQrCode(print.getPath_qrcode(),  1, 50, 4, true);
        DialogConnectPrinterBixolon.mBixolonPrinter.lineFeed(5, false);

        DialogConnectPrinterBixolon.mBixolonPrinter.cutPaper(true);
        DialogConnectPrinterBixolon.mBixolonPrinter.kickOutDrawer(1);

        return 0;
    }

}
