/*
 * The view is inflated and its MessageService created in onCreateView, and both rows are wired to
 * onClick. onClick stops early with a toast when the saved login flag is false; otherwise it opens
 * the list screen with extras chosen by the tapped row. onResume and onHiddenChanged both call
 * clearBadge whenever the fragment becomes visible, which covers first display and switching tabs
 * by show and hide.
 */
package com.velbelio.lizhifu.fragment.main.newmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.newmessage.NewMessageListActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.sql.MessageService;

/**
 * 消息（主界面第三个标签）：平台公告和个人消息两类，点开进入 NewMessageListActivity。
 * 标签显示时清空本地保存的推送消息并隐藏角标。
 */
public class MessageStatusFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView, which runs before onResume, so clearBadge can rely on it.
     */
    private MessageService messageService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messagestatus, container, false);
        // Built from the hosting activity, so it exists only while the fragment is attached.
        messageService = new MessageService(getActivity());
        view.findViewById(R.id.msgstatus_plat_ll).setOnClickListener(this);
        view.findViewById(R.id.msgstatus_person_ll).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The stored value comes back untyped and is cast to Boolean. The default false means a
        // missing entry counts as logged out.
        if (!(Boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
            AppUtil.showToastExit(getActivity(), getResources().getString(R.string.loginhint));
            return;
        }
        // Built before the switch. Only the two registered rows reach this point, so one of the
        // cases below always adds the extras.
        Intent intent = new Intent(getActivity(), NewMessageListActivity.class);
        switch (v.getId()) {
            case R.id.msgstatus_plat_ll://平台公告
                // This row sends flag and title but no type, while the other row sends type "0"
                // and no flag.
                intent.putExtra("flag", "plat");
                intent.putExtra("title", "平台公告");
                break;
            case R.id.msgstatus_person_ll://个人消息
                intent.putExtra("title", "个人消息");
                intent.putExtra("type", "0");
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden behind another tab, so this check keeps
        // a hidden fragment from clearing the badge.
        if (!isHidden()) {
            clearBadge();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on show and hide. Only becoming visible clears the badge, for example on a switch
        // to this tab.
        if (!hidden) {
            clearBadge();
        }
    }

    /**
     * 推送消息在标签显示时算作已读，与 MainActivity 切到本标签时的处理相同。
     */
    private void clearBadge() {
        // Deletion runs before showAll, so the count sent to MainActivity is what remains
        // afterwards. The cast requires the host to be MainActivity; any other host throws
        // ClassCastException.
        messageService.delete();
        ((MainActivity) getActivity()).updateMsgCount(messageService.showAll().size());
    }
}
