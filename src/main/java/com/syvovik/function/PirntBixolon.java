/*
 * Prints one queue ticket from an M_Print record through the printer object in
 * DialogConnectPrinterBixolon's static field: shop logo, location, date and time, queue number,
 * seat count, waiting text, a second logo, optional custom text and a fixed QR code. It then feeds
 * paper, cuts it and kicks the drawer. Every step dereferences that shared field, so it must be
 * set before printText runs.
 */
package com.syvovik.function;

import com.syvovik.datamodels.M_Print;
import com.syvovik.ui.DialogConnectPrinterBixolon;

public class PirntBixolon {

    public static  void printText(M_Print m_print){


        // Code page and font are set before any text, so every later line prints with them.
        DialogConnectPrinterBixolon. mBixolonPrinter.setBsCodePage(35);
        DialogConnectPrinterBixolon. mBixolonPrinter.setSingleByteFont(35);
        DialogConnectPrinterBixolon. mBixolonPrinter.lineFeed(1, false);

        DialogConnectPrinterBixolon. mBixolonPrinter.printBitmap(m_print.getPath_logo_shop(), 1, 0, 50, false, false, true);

        DialogConnectPrinterBixolon. mBixolonPrinter.printText(m_print.getLocation_name() + "\n", 1, 0, 0, true);

        DialogConnectPrinterBixolon. mBixolonPrinter.printText(m_print.getDate_time() + "\n", 1, 0, 0, true);

        DialogConnectPrinterBixolon. mBixolonPrinter.printText("\n", 1, 0, 34, true);



        DialogConnectPrinterBixolon. mBixolonPrinter.printText(m_print.getQ_number(), 1, 0, 51, true);


        DialogConnectPrinterBixolon. mBixolonPrinter.printText("\n", 1, 0, 34, true);

        DialogConnectPrinterBixolon. mBixolonPrinter.printText("\n"+m_print.getSeat()+" Seat\n", 1, 0, 0, true);

        DialogConnectPrinterBixolon. mBixolonPrinter.printText(m_print.getWaiting() + "\n", 1, 0, 0, true);
        DialogConnectPrinterBixolon. mBixolonPrinter.printBitmap(m_print.getPath_logo(), 1, 0, 50, false, false, true);

        DialogConnectPrinterBixolon. mBixolonPrinter.printText("\n", 1, 0, 0, true);

      //---custom text if use-----------
        if(m_print.getPrint_text()!=null && !m_print.getPrint_text().equals("")) {
            // Only runs when the custom text is non-null and non-empty.
            DialogConnectPrinterBixolon. mBixolonPrinter.printText(m_print.getPrint_text() + "\n", 1, 0, 0, true);

        }
        String data="https://api1.queue-app.example/Divert/AppDownload/Default.aspx";

        DialogConnectPrinterBixolon. mBixolonPrinter.printQrCode(data,1,50,4,true);

        DialogConnectPrinterBixolon. mBixolonPrinter.lineFeed(2, false);

        DialogConnectPrinterBixolon. mBixolonPrinter.cutPaper(true);

        DialogConnectPrinterBixolon. mBixolonPrinter.kickOutDrawer(1);



    }

}
