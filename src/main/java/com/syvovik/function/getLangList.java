package com.syvovik.function;

import android.content.Context;

import com.syvovik.datamodels.M_Lang;
import com.syvovik.datamodels.P_Lang;
import com.syvovik.shopqueq.R;

/**
 * Ticket languages from the ticket_language_names and ticket_language_codes arrays. Ids run
 * "1".."n" in array order. Each call returns a new list, so callers may add to it.
 */
public class getLangList {

    public static P_Lang get(Context context) {
        String[] names = context.getResources().getStringArray(R.array.ticket_language_names);
        String[] codes = context.getResources().getStringArray(R.array.ticket_language_codes);

        P_Lang pLang = new P_Lang();
        // Stops at the shorter array, so an extra name or code is dropped rather than mispaired.
        for (int i = 0; i < names.length && i < codes.length; i++) {
            M_Lang mLang = new M_Lang();
            // Ids start at 1, leaving "0" for no language: the third entry gets "3".
            mLang.setLang_id(String.valueOf(i + 1));
            mLang.setLang_name(names[i]);
            mLang.setLang_value(codes[i]);
            pLang.getLanguageList().add(mLang);
        }
        return pLang;
    }
}
