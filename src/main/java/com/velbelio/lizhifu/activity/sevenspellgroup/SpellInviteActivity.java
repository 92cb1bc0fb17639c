/*
 * Fetches the user's invite code, shows it on a card and lets the user share that card as a poster
 * image. onCreate creates the loader, wires the views and then calls getInviteCode, which posts
 * the stored commparam and token to the invite-code endpoint. On success, the code is written into
 * the card's text view, and the card layout is rendered into shareBitmap. The share button opens
 * SharePosterView only once that bitmap exists, so a tap before the response arrives, or after a
 * failed render, does nothing.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;
import com.velbelio.lizhifu.view.SharePosterView;

import okhttp3.Request;

import org.json.JSONObject;

public class SpellInviteActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout       title_back_ly;
    private TextView           title_back_text, spellinvite_tv;
    private RelativeLayout     spellinvite_rl;
    private Button             spellshare_btn;
    private MyApplication      myApplication;
    private Loader             loader;
    /**
     * Stays null until a successful response has been rendered by viewToBIt; onClick reads it to
     * decide whether sharing is possible.
     */
    private Bitmap             shareBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellinvite);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white));
        myApplication = (MyApplication) this.getApplication();
        // The loader must exist before getInviteCode runs, because that method shows it straight
        // away.
        if (loader ==  null){
            loader = new Loader(SpellInviteActivity.this, R.style.loader);
        }
        init();
        getInviteCode();
    }

    private void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.myinvitema));
        spellinvite_rl = (RelativeLayout) findViewById(R.id.spellinvite_rl);
        spellinvite_tv = (TextView) findViewById(R.id.spellinvite_tv);
        spellshare_btn = (Button) findViewById(R.id.spellshare_btn);
        spellshare_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_ly:
                SpellInviteActivity.this.finish();
                break;
            case R.id.spellshare_btn:
                // The isFinishing check keeps the poster dialog from being shown over an activity
                // that is already closing.
                if (shareBitmap != null && !this.isFinishing()){
                    SharePosterView sharePosterView = new SharePosterView(this, shareBitmap, false);
                    sharePosterView.show();
                }
                break;
        }
    }

    //bitmap
    private Bitmap viewToBIt(){
        Bitmap bitmap = null;
        try {
            spellinvite_rl.setDrawingCacheEnabled(true);
            // UNSPECIFIED specs let the card take its natural size whatever its parent allows, and
            // the layout call at 0,0 gives it bounds, so it can be drawn before it has been laid
            // out on screen.
            spellinvite_rl.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            spellinvite_rl.layout(0, 0, spellinvite_rl.getMeasuredWidth(), spellinvite_rl.getMeasuredHeight());
            // If anything here throws, the method returns null, and the share button stays inert.
            bitmap = Bitmap.createBitmap(AppUtil.getViewBitmap(spellinvite_rl));
            spellinvite_rl.setDrawingCacheEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    //邀请码获取
    private void getInviteCode(){
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        // Both values default to empty strings when nothing is stored; the token is sent under the
        // "timestamp" key.
        String commparam = (String) SharedPreferenceUtil.receiveData(this, "commparam", "");
        String inviteEt = (String) SharedPreferenceUtil.receiveData(this, "token", "");
        params.put("commparam", commparam);
        params.put("timestamp", inviteEt);
        // The full URL is the application's base URL followed by the invite-code path.
        Request request = netRequest.doPostRequest(SpellInviteActivity.this, new StringBuffer(myApplication.getURLNEW())
                .append(Url.GetSpellInviteMa).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(SpellInviteActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String Response) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(Response);
                    // getJSONObject throws when "data" is missing, and the catch below then leaves
                    // both the text and shareBitmap untouched, whereas optString yields an empty
                    // string for a missing invite_code.
                    JSONObject jsonObject = object.getJSONObject("data");
                    String val = jsonObject.optString("invite_code");
                    // With an empty code the label keeps its layout text, but the card is still
                    // rendered for sharing.
                    if (!StringUtils.isEmpty(val)){
                        spellinvite_tv.setText(new StringBuffer(getResources().getString(R.string.myinvitemam)).append(StringUtils.addSpace(val)));
                    }
                    // Rendering happens after setText so that the poster carries the newly shown
                    // code.
                    shareBitmap = viewToBIt();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String errCode, String msg) {
                // The toast shows errCode rather than msg.
                AppUtil.showToastExit(SpellInviteActivity.this, errCode);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));

    }
}
