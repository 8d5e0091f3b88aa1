/*
 * Lets the user pick a first and a second language from radio groups built at runtime, toggle a
 * language flag kept in SharedPref, and submit the pair to the server. The constructor fills rg1
 * from the language list and rg2 from a second list that has a "None" entry (id 0) inserted first.
 * It restores each stored id from SharedPref and keeps lang1 and lang2 current through check
 * listeners. btYes starts changeLanguage, which sends both ids through ConnectAPI. On success it
 * saves them back to SharedPref, so the next opening restores them.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syvovik.datamodels.M_Lang;
import com.syvovik.datamodels.M_Result;
import com.syvovik.datamodels.P_Lang;
import com.syvovik.function.DialogCreate;
import com.syvovik.function.getLangList;
import com.syvovik.services.ConfigCompanyID;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

public class DialogLanguageNew extends Dialog implements View.OnClickListener {
    Context mContext;
    Button btClose, btYes, btNo;
    LinearLayout layoutCancel,layoutConfirm;
    /**
     * The selected language ids, kept as strings. They are set during construction and on every
     * check change, and parsed to int when saved.
     */
    String lang1 = "", lang2 = "";
    RadioButton rb, rb2;
    RadioGroup rg1, rg2;
    int lang1Size = 0, lang2Size = 0;
    SharedPref pref;
    DialogCreate dialog;
    RelativeLayout layoutParent;
    LinearLayout layoutLang1, layoutLang2;
    ImageButton btLangFlag;
    /**
     * Local copy of the stored language flag, flipped by btLangFlag.
     */
    boolean isLangFlag = false;

    public DialogLanguageNew(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutlanguage2);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setCancelable(false);

        pref = new SharedPref(mContext);
        // One DialogCreate serves the selection alert, the progress dialog and the result alerts
        // of changeLanguage.
        dialog = new DialogCreate((Activity) mContext);

        btClose = findViewById(R.id.btClose);
        btYes = findViewById(R.id.btYes);
        btNo = findViewById(R.id.btNo);
        layoutParent = findViewById(R.id.layoutParent);
        layoutLang1 = findViewById(R.id.layoutLang1);
        layoutLang2 = findViewById(R.id.layoutLang2);
        btLangFlag = findViewById(R.id.btLangFlag);

        btClose.setOnClickListener(this);
        btYes.setOnClickListener(this);
        btNo.setOnClickListener(this);
        btLangFlag.setOnClickListener(this);

        final P_Lang pLang = getLangList.get(mContext);

        final P_Lang pLang2 = getLangList.get(mContext);
        M_Lang mLang3 = new M_Lang();
        mLang3.setLang_id("0");
        mLang3.setLang_name("None");
        mLang3.setLang_value("None");
        // pLang2's list gains a "None" entry with id "0" at position 0, which moves every other
        // language down one place.
        pLang2.getLanguageList().add(0, mLang3);

        // Buttons are added in list order, so a child index equals a list index. The check
        // listeners depend on this.
        rg1 = new RadioGroup(mContext);
        rg1.clearCheck();
        rg1.removeAllViews();

        // Every lang_id is parsed with Integer.parseInt, so each must be numeric or construction
        // throws NumberFormatException. The fallback below also needs at least one language.
        lang1Size = pLang.getLanguageList().size();
        int idx1 = -1;
        Log.e("P_Lang", new Gson().toJson(getLangList.get(mContext)));
        for (int i = 0; i < lang1Size; i++) {
            rb = new RadioButton(mContext);
            rb.setPadding(5, 0, 0, 0);
            rb.setText(pLang.getLanguageList().get(i).getLang_name());
            rg1.addView(rb);

            // idx1 keeps the last position whose id equals the stored first-language id, and stays
            // -1 when none match.
            if (pref.getLang1Id() == Integer.parseInt(pLang.getLanguageList().get(i).getLang_id())) idx1 = i;

        }

        // The stored selection is restored when a language carries its id. Otherwise the first
        // item is checked.
        if (idx1 >= 0) {
            ((RadioButton) rg1.getChildAt(idx1)).setChecked(true);
            lang1 = pLang.getLanguageList().get(idx1).getLang_id();
        } else {
            // Default
            ((RadioButton) rg1.getChildAt(0)).setChecked(true);
            lang1 = pLang.getLanguageList().get(0).getLang_id();
        }
        layoutLang1.addView(rg1);

        rg2 = new RadioGroup(mContext);
        rg2.clearCheck();
        rg2.removeAllViews();

        int idx2 = -1;
        lang2Size = pLang2.getLanguageList().size();
        for (int i2 = 0; i2 < lang2Size; i2++) {
            rb2 = new RadioButton(mContext);
            rb2.setPadding(5, 0, 0, 0);
            rb2.setText(pLang2.getLanguageList().get(i2).getLang_name());
            rg2.addView(rb2);

            if (pref.getLang2Id() == Integer.parseInt(pLang2.getLanguageList().get(i2).getLang_id())) idx2 = i2;
        }
        // With "None" (id 0) at position 0, a stored second id of 0 restores "None". Otherwise the
        // same rule applies.
        if (idx2 >= 0) {
            ((RadioButton) rg2.getChildAt(idx2)).setChecked(true);
            lang2 = pLang2.getLanguageList().get(idx2).getLang_id();

        } else {
            // Default
            ((RadioButton) rg2.getChildAt(0)).setChecked(true);
            lang2 = pLang2.getLanguageList().get(0).getLang_id();
        }

        layoutLang2.addView(rg2);

        // Maps the checked button back to its list position, its place in the group.
        rg1.setOnCheckedChangeListener((radioGroup, i) -> {
            // Checking the second button gives index 1, so lang1 becomes the id at list position
            // 1.
            lang1 = pLang.getLanguageList().get(radioGroup.indexOfChild(radioGroup.findViewById(i))).getLang_id();

            Log.e("lang1", lang1);
        });
        rg2.setOnCheckedChangeListener((radioGroup, i) -> {
            // In rg2, index 0 is None, so checking the first button sets lang2 to "0".
            lang2 = pLang2.getLanguageList().get(radioGroup.indexOfChild(radioGroup.findViewById(i))).getLang_id();
        });

        //For BBQ
        if(ConfigCompanyID.BBQ.equals(pref.getCompanyId())){
            btLangFlag.setEnabled(false);
            pref.setLangFlag(false);
            btLangFlag.setBackgroundResource(R.drawable.off);
        }else{
            btLangFlag.setEnabled(true);
            if(pref.getLangFlag()){
                isLangFlag = true;
                btLangFlag.setBackgroundResource(R.drawable.off);
            }else{
                isLangFlag = false;
                btLangFlag.setBackgroundResource(R.drawable.on);
            }

        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btClose)) {
            dismiss();
        }  else if (view.equals(btYes)) {
            // The constructor always sets both ids from parsed numeric entries, so in practice
            // this alert guards only against the empty initial values.
            if (!lang1.equals("") && !lang2.equals("")) {
                // change language service
                new changeLanguage(lang1, lang2).execute();
            } else {
                dialog.Alert(mContext.getString(R.string.txt_please_select_lang));
            }
        } else if (view.equals(btNo)) {
            dismiss();
        } else if (view.equals(btLangFlag)) {
            // Turning the flag on also sets the combine-queue flag to true. Turning it off leaves
            // that flag unchanged.
            if(!isLangFlag){
                // set on
                isLangFlag = true;
                pref.setCombineQueueFlag(true);

                btLangFlag.setBackgroundResource(R.drawable.off);
                pref.setLangFlag(true);
            }else{
                // set off
                isLangFlag = false;
                btLangFlag.setBackgroundResource(R.drawable.on);
                pref.setLangFlag(false);
            }

        }

    }

    /**
     * Holds the ids captured when btYes was pressed. They shadow the outer fields, so later checks
     * do not change a request already running.
     */
    private class changeLanguage extends AsyncTask<String, Void, M_Result> {
        String lang1;
        String lang2;

        public changeLanguage(String lang1, String lang2) {
            this.lang1 = lang1;
            this.lang2 = lang2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... strings) {
            ConnectAPI connectAPI = new ConnectAPI();
            // Both ids go to changeLang. lang2 is "0" when None is chosen.
            M_Result res = connectAPI.changeLang(new SharedPref(mContext).getToken()
                    , new SharedPref(mContext).getPinCode()
                    , lang1, lang2);
            return res;
        }

        @Override
        protected void onPostExecute(M_Result res) {
            super.onPostExecute(res);
            dialog.DialogDismiss();
            // The ids are parsed and stored only on result 1, so a failed request keeps the
            // previous stored choice. Result -4 finishes the host Activity with result 97 after
            // OK. Other codes show the server message. Unlike DialogLanguage, a null result shows
            // the connection-failed alert.
            if (res != null) {
                if (res.getResult() == 1) {
                    pref.setLang1Id(Integer.parseInt(lang1));
                    pref.setLang2Id(Integer.parseInt(lang2));

                    Log.e("setLang1Id", lang1 + " :" + pref.getLang1Id());

                    dismiss();

                } else if (res.getResult() == -4) {
                    dialog.Alert(res.getResult_desc(), mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();

                            ((Activity) mContext).setResult(97);
                            ((Activity) mContext).finish();
                        }
                    });
                } else {
                    dialog.Alert(res.getResult_desc());
                }


            } else {
                dialog.Alert(mContext.getString(R.string.txt_connect_failed));
            }
        }
    }
}
