/*
 * Fragment that loads its data lazily the first time it becomes visible, tracking progress in
 * mStatus. onCreateView moves INIT to LOADED_VIEW, the first visible hint calls loadData and moves
 * to LOADED_DATA, and later visible hints call reloadData. setNeedLoadData marks loaded data as
 * stale with NEED_UPDATE. The permissions from getPermissions are checked through EasyPermissions
 * each time the view is created.
 */
package com.velbelio.lizhifu.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseReloadFragment extends Fragment implements EasyPermissions.PermissionCallbacks{


    public static final int INIT = 0, LOADED_VIEW = 1, LOADED_DATA = 2, NEED_UPDATE = 3;
    public static final int Permission_Request_Code = 1000;

    /**
     * Stays INIT until a view exists, so visibility hints that arrive earlier load nothing.
     */
    public int mStatus = INIT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater);
        mStatus = LOADED_VIEW;
        // When every permission is already held, onPermissionsGranted runs right here, before the
        // view is returned.
        checkPermissions();
        return view;
    }

    public boolean hasLoadData(){
        return mStatus == LOADED_DATA || mStatus == NEED_UPDATE;
    }

    public int getStatus(){
        return mStatus;
    }

    public void setNeedLoadData(){
        // Only loaded data can be marked stale; in INIT or LOADED_VIEW this does nothing.
        if(mStatus == LOADED_DATA){
            mStatus = NEED_UPDATE;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            onVisable();
        }else {
            // Hiding the fragment calls onPause directly, so pauseLoad runs on a hide as well as
            // on a lifecycle pause.
            onPause();
        }
    }

    public void onVisable(){
        if(mStatus == INIT){
            return;
        }
        // reloadData in this class only resets the state to LOADED_DATA, so NEED_UPDATE is cleared
        // on the next visible hint.
        if(mStatus == NEED_UPDATE || mStatus == LOADED_DATA){
            reloadData();
        }else if(mStatus == LOADED_VIEW){
            loadData();
            mStatus = LOADED_DATA;
        }
    }

    public void reloadData(){
        mStatus = LOADED_DATA;
    }


    @Override
    public void onPause() {
        if(mStatus == LOADED_DATA){
            pauseLoad();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void checkPermissions() {
        String[] permissions = getPermissions();
        // Null means the fragment needs no permissions, and no permission callback runs.
        if(permissions == null){
            return;
        }
        if (!EasyPermissions.hasPermissions(getContext(), permissions)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getPermissionsTip(), Permission_Request_Code, getPermissions());
        } else {
            // Have permissions, do the thing!
            onPermissionsGranted(Permission_Request_Code, Arrays.asList(permissions));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial, where the system will no longer ask, opens the app settings
        // dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }




    /** load as you want */
    private void pauseLoad(){
    }

    public abstract View initView(LayoutInflater inflater);

    /** 加载逻辑 */
    public abstract void loadData();

    /** 需要的权限 */
    public String[] getPermissions(){
        return null;
    }

    /** 权限提示语 */
    public String getPermissionsTip(){
        return null;
    }
}
