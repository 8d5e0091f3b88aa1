/*
 * Shows the languages from getLangList in a list. Tapping one sends its id to the server through a
 * background changeLanguage task. The task shows a progress dialog, calls ConnectAPI.changeLang
 * with the stored token and pin code, and closes this dialog on success.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvovik.adapter.LanguageAdapter;
import com.syvovik.datamodels.M_Result;
import com.syvovik.datamodels.P_Lang;
import com.syvovik.function.DialogCreate;
import com.syvovik.function.getLangList;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

public class DialogLanguage extends Dialog implements View.OnClickListener {
    Context mContext;
    Button btClose;
    LinearLayout layoutCancel,layoutConfirm;
    ListView lvLang;

    public DialogLanguage(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutlanguage);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setCancelable(false);

        btClose = findViewById(R.id.btClose);
        btClose.setOnClickListener(this);
        lvLang  = findViewById(R.id.lvLang);

        // The same P_Lang feeds the adapter and the click handler, so row position i maps to the
        // language at list index i.
        final P_Lang pLang = getLangList.get(mContext);
        lvLang.setAdapter(new LanguageAdapter((Activity) mContext,pLang.getLanguageList()));
        // A tap starts the request at once; there is no confirm step.
        lvLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // change language service
                new changeLanguage(pLang.getLanguageList().get(i).getLang_id()).execute();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.equals(btClose)){
            dismiss();
        }
    }

    /**
     * Holds the one language id for one request. A new instance is made for each tap.
     */
    private class changeLanguage extends AsyncTask<String, Void, M_Result> {
        String lang;
        DialogCreate dialog;

        public changeLanguage(String lang){
            this.lang = lang;
            dialog = new DialogCreate((Activity) mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... strings) {
            ConnectAPI connectAPI = new ConnectAPI();
            // The chosen id is passed as both language arguments of changeLang.
            M_Result res = connectAPI.changeLang(new SharedPref(mContext).getToken()
                    ,new SharedPref(mContext).getPinCode()
                    ,lang,lang);
            return res;
        }

        @Override
        protected void onPostExecute(M_Result res) {
            super.onPostExecute(res);
            dialog.DialogDismiss();
            // Result 1 closes the dialog without saving the choice locally. Result -4 shows the
            // message, and its OK button finishes the host Activity with result 97. Other codes
            // show the message. A null result only hides the progress dialog.
            if(res != null){
                if(res.getResult() == 1){

                    dismiss();

                }else if(res.getResult() == -4){
                    dialog.Alert(res.getResult_desc(), mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();

                            ((Activity)mContext).setResult(97);
                            ((Activity)mContext).finish();
                        }
                    });
                }else{
                    dialog.Alert(res.getResult_desc());
                }


            }
        }
    }
}
