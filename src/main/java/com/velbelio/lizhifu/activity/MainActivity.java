/*
 * Hosts the app's bottom-tab screen, where a radio group of five tabs drives fragment switching, a
 * badge shows the number of stored messages, and a login broadcast leads to a delayed
 * password-strength prompt. Checking a tab runs the listener set in onCreate, which records in
 * shared preferences whether the message tab is open and then shows or creates that tab's fragment
 * through contactFragment. Tab fragments are created lazily, tagged by class simple name and
 * hidden rather than removed, so each keeps its state. onRestart and onResume read
 * shared-preference flags to jump to a tab. Third-party SDKs are started on a background thread.
 */
package com.velbelio.lizhifu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.ChangePasswordActivity;
import com.velbelio.lizhifu.fragment.main.HomeFragment;
import com.velbelio.lizhifu.fragment.main.MessageFragment;
import com.velbelio.lizhifu.fragment.main.ShopolFragment;
import com.velbelio.lizhifu.fragment.main.UserCenterFragment;
import com.velbelio.lizhifu.fragment.main.newhome.HomeNewFragment;
import com.velbelio.lizhifu.fragment.main.newmessage.MessageStatusFragment;
import com.velbelio.lizhifu.fragment.main.newusercenter.UserCenterNewFragment;
import com.velbelio.lizhifu.fragment.main.spellvip.SpellVipFragment;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.baidutts.TTSUtils;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.sql.MessageService;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    private TextView tv_new_msg;
    private HomeFragment fm_home;
    private HomeNewFragment fm_newhome;
    private ShopolFragment fm_shop;
    private MessageFragment fm_msg;
    private MessageStatusFragment fm_newmsg;
    private UserCenterFragment fm_usercenter;
    private UserCenterNewFragment fm_newusercenter;
    private SpellVipFragment fm_spellvip;
    private FragmentManager fragmentManager;
    private RadioGroup radioGroup;
    /**
     * Fragment currently shown. It stays null until the first tab switch, and that null is what
     * makes contactFragment hide restored fragments and add the new one without hiding anything.
     */
    private Fragment curFm;
    private String maintab;
    private MessageService messageService;
    private MyApplication myApplication;
    /**
     * Shared static handler that delays the password prompt; onDestroy clears every pending
     * callback on it.
     */
    public static Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myApplication = (MyApplication) getApplication();
        messageService = new MessageService(this);
        fragmentManager = getSupportFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tv_new_msg = (TextView) findViewById(R.id.tv_new_msg);
        ArrayList<String> beans = new ArrayList<>();
        // Stored messages are read once here to set the initial badge count.
        List<String> i = messageService.showAll();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Opening the message tab writes "pay" under "receiverpay", deletes the stored
                // messages and recounts them, so the badge is refreshed from whatever remains
                // after the delete.
                if (checkedId == R.id.tab_btn_msg) {
                    SharedPreferenceUtil.sendData(MainActivity.this, "receiverpay", "pay");
                    messageService.delete();
                    updateMsgCount(messageService.showAll().size());
                } else {
                    // Any other tab writes an empty value, which onResume treats as no request to
                    // force the message tab.
                    SharedPreferenceUtil.sendData(MainActivity.this, "receiverpay", "");
                }
                contactFragment(checkedId);
            }
        });
        updateMsgCount(i.size());
        // The listener is attached above before this call, so checking the home tab here runs
        // contactFragment and adds the home fragment; doing this before setting the listener would
        // select the tab without filling the content area.
        setTabChecked(R.id.tab_btn_home);
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        // Registered for the activity's lifetime and paired with unregisterReceiver in onDestroy.
        registerReceiver(loginReceiver, filter);
        initThirdSoft();

    }

    /**
     * On a LOGIN_SUCCESS broadcast, reads the stored password and schedules a check of its
     * strength.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOGIN_SUCCESS"))
            {
                final String password = (String) SharedPreferenceUtil.receiveData(MainActivity.this, "password", "");
                // Runs after 700 ms on the shared handler and builds the dialog on whichever
                // activity MyApplication reports as current at that moment, so the prompt appears
                // over the screen in front rather than necessarily over this one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Activity activity = MyApplication.currentActivity();
                        // Only a password that fails StringUtils.isTruePassword triggers the
                        // prompt; its 修改 button dismisses the dialog and opens
                        // ChangePasswordActivity.
                        if (StringUtils.isTruePassword(password) == false) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                            builder.setMessage(activity.getResources().getString(R.string.mmhint));
                            builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent cg = new Intent(activity, ChangePasswordActivity.class);
                                    startActivity(cg);
                                }
                            });
                            builder.create().show();
                        }
                    }
                }, 700);
            }
        }
    };

    /**
     * Starts the chat, push, speech and crash-report SDKs on a new thread so onCreate does not
     * wait for them. The catch only covers creating and starting the thread; the work inside run
     * happens on the new thread.
     */
    private void initThirdSoft()
    {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    huanXin();
                    JPushInterface.setDebugMode(false);
                    TTSUtils.getInstance().init(getApplicationContext());
                    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                }
            }).start();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity may carry a tab request in preferences, handled by setTab.
        setTab();
    }

    private void setTab() {
        // Maps the one-shot "maintab" preference to a tab: "0" home, "1" shops, "2" messages, "3"
        // user center, "4" VIP. A matched value is cleared so it applies once, while an empty or
        // unknown value leaves both the current tab and the preference untouched.
        maintab = (String) SharedPreferenceUtil.receiveData(this, "maintab", "");
        if (!StringUtils.isEmpty(maintab)) {
            if (!StringUtils.isEmpty(maintab) && maintab.equals("3")) {
                setTabChecked(R.id.tab_btn_ucenter);
                SharedPreferenceUtil.clearData(this, "maintab");
            }else  if (!StringUtils.isEmpty(maintab) && maintab.equals("0")){
                setTabChecked(R.id.tab_btn_home);
                SharedPreferenceUtil.clearData(this, "maintab");
            }else  if (!StringUtils.isEmpty(maintab) && maintab.equals("1")){
                setTabChecked(R.id.tab_btn_shops);
                SharedPreferenceUtil.clearData(this, "maintab");
            }else  if (!StringUtils.isEmpty(maintab) && maintab.equals("2")){
                setTabChecked(R.id.tab_btn_msg);
                SharedPreferenceUtil.clearData(this, "maintab");
            }else  if (!StringUtils.isEmpty(maintab) && maintab.equals("4")){
                setTabChecked(R.id.tab_btn_vip);
                SharedPreferenceUtil.clearData(this, "maintab");
            }
        }

    }

    public void setTabChecked(int id) {
        // Checking the button fires the group listener, so this both highlights the tab and
        // switches the fragment. Checking a button that is already checked changes nothing, so no
        // switch happens.
        RadioButton tab_btn = (RadioButton) radioGroup.findViewById(id);
        tab_btn.setChecked(true);
    }

    /**
     * Builds one transaction that hides the current fragment and shows the chosen tab's fragment,
     * adding it first if the manager does not hold it yet.
     */
    private synchronized void contactFragment(int viewId) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction(); //获取事务
            Fragment newfm = getNewFragment(viewId);
            // The tag is the fragment's simple class name, so this lookup finds an instance added
            // by an earlier switch or restored by the framework.
            String name = newfm.getClass().getSimpleName();
            Fragment findfm = fragmentManager.findFragmentByTag(name);
            if (curFm == null) {
                // After recreation the manager may hold restored tab fragments; hide them first.
                hideRestoredFragments(ft);
            }
            // An existing instance is shown and becomes curFm in place of the one just fetched, so
            // a restored fragment keeps its state and no duplicate is added.
            if (findfm != null) {
                if (curFm != null) {
                    ft.hide(curFm);
                }
                ft.show(findfm);
                newfm = findfm;
            } else {
                // First switch: nothing is visible yet, so the fragment is only added.
                if (curFm == null) {
                    if (!newfm.isAdded() && newfm != null) {
                        ft.add(R.id.content, newfm, name);
                    }
                } else {
                    if (newfm != null) {
                        ft.hide(curFm).add(R.id.content, newfm, name);
                    }
                }
            }
            // Each switch is pushed onto the back stack. commitAllowingStateLoss lets the commit
            // go through even after the activity state was saved, at the cost that the change can
            // be lost on restore.
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            curFm = newfm;

        } catch (Exception e) {
            // On an exception curFm keeps its old value, because the assignment above is skipped.
            e.printStackTrace();
        }
    }

    private void hideRestoredFragments(FragmentTransaction ft) {
        List<Fragment> restored = fragmentManager.getFragments();
        // A null list means the manager holds nothing to hide.
        if (restored == null) {
            return;
        }
        for (Fragment f : restored) {
            if (f != null) {
                ft.hide(f);
            }
        }
    }

    public Fragment getFm_Home() {
        // Each of these getters creates its fragment on first use and then returns the same
        // instance until onDestroy clears the field.
        if (fm_newhome == null) {
            fm_newhome = new HomeNewFragment();

        }
        return fm_newhome;
    }

    public Fragment getFm_Shop() {
        if (fm_shop == null) {
            fm_shop = new ShopolFragment();

        }
        return fm_shop;
    }

    public Fragment getFm_Msg() {
        if (fm_newmsg == null) {
            fm_newmsg = new MessageStatusFragment();
        }
        return fm_newmsg;
    }

    public Fragment getFm_Vip() {
        if (fm_spellvip == null) {
            fm_spellvip = new SpellVipFragment();

        }
        return fm_spellvip;
    }

    public Fragment getFm_Usercenter() {
        if (fm_newusercenter == null) {
            fm_newusercenter = new UserCenterNewFragment();

        }
        return fm_newusercenter;
    }

    public Fragment getNewFragment(int viewId) {
        Fragment f;
        switch (viewId) {
            case R.id.tab_btn_home:
                f = getFm_Home();
                break;
            case R.id.tab_btn_shops:
                f = getFm_Shop();
                break;
            case R.id.tab_btn_msg:
                f = getFm_Msg();
                break;
            case R.id.tab_btn_vip:
                f = getFm_Vip();
                break;
            case R.id.tab_btn_ucenter:
                f = getFm_Usercenter();
                break;
            // An unknown id falls back to the home fragment.
            default:
                f = getFm_Home();
                break;
        }
        return f;
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // Intercepts the back key to ask for confirmation instead of leaving at once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("确定退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                    // System.exit(0) ends the whole process after finishing, not just this screen.
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
            // Returning false without calling super skips the default back handling, so only the
            // dialog's confirm button closes the app.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> beans = new ArrayList<>();
        try {
            List<String> i = messageService.showAll();
            // The count is re-read on every resume so the badge follows messages stored while the
            // activity was in the background.
            updateMsgCount(messageService.showAll().size());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // The default "0" is non-empty, so the message tab is forced unless "receiverpay" was set
        // to empty by choosing another tab.
        String payReceiver = (String) SharedPreferenceUtil.receiveData(this, "receiverpay", "0");
        if (!StringUtils.isEmpty(payReceiver)) {
            setTabChecked(R.id.tab_btn_msg);
        }
    }

    public void updateMsgCount(int num) {
        setNewMsgCount(num);
    }

    public void setNewMsgCount(int count) {
        // For example, a count of 3 shows the badge with text "3"; zero or a negative count hides
        // it.
        if (count > 0) {
            tv_new_msg.setVisibility(View.VISIBLE);
            tv_new_msg.setText("" + count);
            tv_new_msg.setBackgroundResource(R.drawable.ic_new_msg);
        } else {
            tv_new_msg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and the background init set up. It drops cached fragments, releases
        // the speech and location helpers, unregisters the login receiver, and clears the static
        // handler so a pending password prompt cannot run after this activity is gone.
        super.onDestroy();
        fm_home = null;
        fm_newhome = null;
        fm_shop = null;
        fm_msg = null;
        fm_newmsg = null;
        fm_usercenter = null;
        fm_newusercenter = null;
        fm_spellvip = null;
        TTSUtils.getInstance().release();
        GDLocationUtil.destroy();
        unregisterReceiver(loginReceiver);
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    /**
     * Configures the customer-service chat client with an app key and tenant id. The UI provider
     * is initialized only when the client's init returns true, and any exception is printed and
     * swallowed.
     */
    public void huanXin(){
        try {
            ChatClient.Options options = new ChatClient.Options();
            //appkey请按照您开通的技能组信息配置
            options.setAppkey("YOUR_EASEMOB_APPKEY");
            //创建不同的tenantId，开通的技能组会不同
            //请使用正确的tenantId
            options.setTenantId("YOUR_TENANT_ID");
            //初始化Client， 建议在application里做这一步操作
            if (!ChatClient.getInstance().init(getApplicationContext(), options)) {
                return;
            }
            //初始化UI Provider
            UIProvider.getInstance().init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
