/*
 * Shows the user's messages in two categories, chosen by the type field and fetched page by page.
 * When the islogin preference is set, getData first posts to the User endpoint to read the user
 * info. If apply_merchant_status is not "99", it shows the two-button header and picks the
 * category from the receiverpay preference. On success it then calls getMsg, which posts type and
 * page_current to MessageDetail and fills the list shared with the adapter. When logged out, the
 * fragment shows the note text and clears receiverpay instead of fetching. The buttons, the pull
 * gestures and onHiddenChanged all reset or move page before calling getMsg or getData.
 */
package com.velbelio.lizhifu.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.FansRedUserDetailsActivity;
import com.velbelio.lizhifu.adapter.MessageDetailsAdapter;
import com.velbelio.lizhifu.bean.MessageBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.sql.MessageService;
import com.velbelio.lizhifu.view.Dialog.FansRedDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MessageFragment extends Fragment implements View.OnClickListener {


    private Loader loader;
    private MyApplication myApplication;
    private ListView msg_listview;
    private MessageDetailsAdapter adapter;
    private Button msg_user_btn, msg_merchant_btn;
    /**
     * Local message store. Choosing a category deletes the entries tagged "pay" or "sys" through
     * it.
     */
    private MessageService messageService;
    private PtrClassicFrameLayout prtLayout;
    private TextView msg_note_text;
    /**
     * Alternative headers: each place that sets them shows one and hides the other. The plain
     * layout is used when logged out or for status "99", and the two-button layout otherwise.
     */
    private LinearLayout msg_title_user_ly, msg_title_ly;
    /**
     * Filled by getData from data.userinfo; only apply_merchant_status is read from it here.
     */
    private UserinfoBean bean;
    /**
     * One-based page sent as page_current. It is lowered again when a later page comes back empty
     * or fails, so the next load-more asks for the same page. For example, page 3 empty sets it to
     * 2, and the next pull asks for 3 again.
     */
    private int page = 1;
    /**
     * Owned here and read by MessageDetailsAdapter, so it is cleared and refilled in place.
     */
    private List<MessageBean> list = new ArrayList<>();
    private String type = "0";           /* 0--个人 1---商家*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        messageService = new MessageService(getActivity());
        msg_user_btn = (Button) view.findViewById(R.id.msg_user_btn);
        msg_user_btn.setOnClickListener(this);
        msg_merchant_btn = (Button) view.findViewById(R.id.msg_merchant_btn);
        msg_merchant_btn.setOnClickListener(this);
        prtLayout = (PtrClassicFrameLayout) view.findViewById(R.id.pf_message);
        msg_listview = (ListView) view.findViewById(R.id.msg_listview);
        msg_note_text = (TextView) view.findViewById(R.id.msg_note_text);
        msg_title_user_ly = (LinearLayout) view.findViewById(R.id.msg_title_user_ly);
        msg_title_ly = (LinearLayout) view.findViewById(R.id.msg_title_ly);
        adapter = new MessageDetailsAdapter(list, getActivity());
        msg_listview.setAdapter(adapter);
        // Logged out means no request is made. receiverpay is cleared because getData would
        // otherwise read it to choose the category on a later load.
        if (!(boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
            msg_title_user_ly.setVisibility(View.VISIBLE);
            msg_title_ly.setVisibility(View.GONE);
            msg_note_text.setVisibility(View.VISIBLE);
            SharedPreferenceUtil.sendData(getActivity(), "receiverpay", "");
        } else {
            getData();
        }
        // Only rows whose data_type is "fans" react. The envelope's received_status chooses the
        // action: "1" opens a dialog, "2" opens FansRedUserDetailsActivity directly, and "3" shows
        // a toast. A null envelope, an empty status or any other value does nothing.
        msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //跳转到对应的界面
                if (list.get(position).getData_type().equals("fans")) {
                    // The null and empty checks come first, so equals is never called on a missing
                    // envelope or status.
                    if ((list.get(position).getRed_envelopes() != null) && (!StringUtils.isEmpty(list.get(position).getRed_envelopes().getReceived_status())) && (list.get(position).getRed_envelopes().getReceived_status().equals("1"))) {
                        // An icon that does not start with "http" is treated as a path and
                        // prefixed with Url.TXSERVICE.
                        FansRedDialog dialog = new FansRedDialog(getActivity(), R.style.dialog, list.get(position).getRed_envelopes().getNickname(),
                                list.get(position).getRed_envelopes().getIco().startsWith("http") ? list.get(position).getRed_envelopes().getIco() : Url.TXSERVICE + list.get(position).getRed_envelopes().getIco(),
                                list.get(position).getRed_envelopes().getTitle(), new FansRedDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int confirm) {
                                switch (confirm) {
                                    case 1: //确定
                                        Intent intent1 = new Intent(getActivity(), FansRedUserDetailsActivity.class);
                                        // position is final, so this callback, which runs when the
                                        // dialog button is pressed, reads the red_id of the same
                                        // row.
                                        intent1.putExtra("red_id", list.get(position).getRed_id());
                                        startActivity(intent1);
                                        break;
                                }
                            }
                        });
                        dialog.show();
                    } else if ((list.get(position).getRed_envelopes() != null) && (!StringUtils.isEmpty(list.get(position).getRed_envelopes().getReceived_status())) && (list.get(position).getRed_envelopes().getReceived_status().equals("2"))) {
                        Intent intent = new Intent(getActivity(), FansRedUserDetailsActivity.class);
                        intent.putExtra("red_id", list.get(position).getRed_id());
                        startActivity(intent);
                    } else if ((list.get(position).getRed_envelopes() != null) && (!StringUtils.isEmpty(list.get(position).getRed_envelopes().getReceived_status())) && (list.get(position).getRed_envelopes().getReceived_status().equals("3"))) {
                        AppUtil.showToastExit(getActivity(), "红包已过期");
                    }
                }
            }
        });
        // Neither gesture empties the list first. Refresh relies on getMsg replacing the rows when
        // page 1 returns data, and load-more relies on getMsg appending.
        prtLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                page++;
                getMsg();
                // Called as soon as the request starts; the loader dialog, not the pull indicator,
                // covers the wait.
                prtLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getMsg();
                prtLayout.refreshComplete();
            }


        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each button deletes one tag from the local store ("pay" for the user button, "sys" for
        // the merchant button). It then disables itself and enables the other, so the active tab
        // can't be tapped again, swaps both backgrounds and restarts at page 1.
        switch (v.getId()) {
            case R.id.msg_user_btn:
                messageService.delete("pay");
                msg_user_btn.setClickable(false);
                msg_merchant_btn.setClickable(true);
                msg_user_btn.setBackgroundResource(R.drawable.msg_left_true);
                msg_merchant_btn.setBackgroundResource(R.drawable.msg_right_false);
                type = "0";
                page = 1;
                // Emptying the list before the request keeps the previous category's rows from
                // showing while the new one loads.
                list.clear();
                adapter.notifyDataSetChanged();
                getMsg();
                break;
            case R.id.msg_merchant_btn:
                messageService.delete("sys");
                msg_user_btn.setClickable(true);
                msg_merchant_btn.setClickable(false);
                msg_user_btn.setBackgroundResource(R.drawable.msg_left_false);
                msg_merchant_btn.setBackgroundResource(R.drawable.msg_right_true);
                type = "1";
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getMsg();
                break;
        }
    }

    /**
     * 获取最新消息
     */
    private void getMsg() {
        // The request uses the current type and page fields, so callers set them first; the
        // response handler below may lower page again.
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("type", type)
                .add("page_current", String.valueOf(page))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.MessageDetail, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                // Dismissed before parsing, so every success path, including a parse error, closes
                // the dialog.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Page 1 replaces the list and later pages append. For example, a
                            // refresh with 5 old rows and 3 new ones leaves 3.
                            if (page == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MessageBean bean = GsonUtil.parseGson(jsonArray.getString(i), MessageBean.class);
                                list.add(bean);
                            }
                            msg_note_text.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page undoes the increment made by load-more. Page 1 is
                            // never lowered.
                            if (page > 1) {
                                page--;
                            }
                            // With rows already shown, an empty page means the end was reached and
                            // a toast says everything is loaded. With no rows, the note text marks
                            // the empty list.
                            if (list.size() > 0) {
                                msg_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(getActivity(), "已全部加载");
                            } else {
                                msg_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // errcode 5 or 12 opens the login prompt dialog. Any other nonzero code
                        // shows the note text and leaves the list untouched.
                        if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                            AppUtil.showLogintipDailog(getContext());
                        } else {
                            msg_note_text.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Catches Exception, which is broader than the JSONException caught in
                    // getData.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // Same rollback as an empty page, so the failed page is requested again on the
                // next load-more.
                if (page > 1) {
                    page--;
                }
                // getActivity returns null once the fragment is detached, and this callback can
                // arrive after that.
                if (getActivity() != null) {
                    AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                }
            }
        });
    }


    /**
     * Public, so it can be called from outside the fragment. On errcode 0 the dialog is left open
     * here, and getMsg closes it when its own response arrives. Every other outcome closes the
     * dialog in this method.
     */
    public void getData() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.User, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        bean = GsonUtil.parseGson(jsonObject1.getString("userinfo"), UserinfoBean.class);
                        // Any status other than "99" shows the two-button header. receiverpay
                        // equal to "pay" selects type 0; anything else, including empty, selects
                        // type 1.
                        if (!bean.getApply_merchant_status().equals("99")) {
                            msg_title_user_ly.setVisibility(View.GONE);
                            msg_title_ly.setVisibility(View.VISIBLE);
                            if (SharedPreferenceUtil.receiveData(getActivity(), "receiverpay", "").equals("pay")) {
                                type = "0";
                                msg_user_btn.setClickable(false);
                                msg_merchant_btn.setClickable(true);
                                msg_user_btn.setBackgroundResource(R.drawable.msg_left_true);
                                msg_merchant_btn.setBackgroundResource(R.drawable.msg_right_false);

                            } else {
                                type = "1";
                                msg_user_btn.setClickable(true);
                                msg_merchant_btn.setClickable(false);
                                msg_user_btn.setBackgroundResource(R.drawable.msg_left_false);
                                msg_merchant_btn.setBackgroundResource(R.drawable.msg_right_true);
                            }
                            // Cleared after use, so a stored value chooses the category only once.
                            SharedPreferenceUtil.sendData(getActivity(), "receiverpay", "");
                        } else {
                            // For status "99" the plain header is shown and type keeps its current
                            // value.
                            msg_title_user_ly.setVisibility(View.VISIBLE);
                            msg_title_ly.setVisibility(View.GONE);

                        }
                        // Runs for both header choices and uses whatever page value the caller
                        // left.
                        getMsg();
                    } else if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                        // errcode 5 or 12 only shows a toast here, whereas getMsg opens the login
                        // dialog for the same codes.
                        loader.dismissDailog();
                        AppUtil.showToastExit(getActivity(), "请登录后操作");
                    } else {
                        loader.dismissDailog();
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                if (getActivity() != null) {
                    AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reset on every visibility change, so coming back always starts from the first page.
        page = 1;
        // Only becoming visible reloads. The login check mirrors onCreateView but also empties the
        // list, so a logged-out user sees no earlier messages.
        if (!hidden) {
            if (!(boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                msg_title_user_ly.setVisibility(View.VISIBLE);
                msg_title_ly.setVisibility(View.GONE);
                msg_note_text.setVisibility(View.VISIBLE);
                list.clear();
                adapter.notifyDataSetChanged();
                SharedPreferenceUtil.sendData(getActivity(), "receiverpay", "");
            } else {
                getData();
            }
        }
    }
}
