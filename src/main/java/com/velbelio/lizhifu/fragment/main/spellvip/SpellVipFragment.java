/*
 * Drives the member page of the spell group. On creation, resume and each time the fragment is
 * shown again, showView reads the stored islogin flag: logged out, it resets the page to a fixed
 * look; logged in, it asks the presenter for user info, and getSpellUserSucess redraws the header,
 * nickname, ticket count, prize and sign-in text from the result. The presenter also loads banner
 * ads into a slideshow; a tapped banner goes back to the presenter for verification, and on
 * success AppUtil.jumpApp opens it. Taps on the buttons are routed through onClick, which acts
 * only when logged in. The user bean cached from the last info response decides whether the member
 * buttons open the invite-code popup or member screens.
 */
package com.velbelio.lizhifu.fragment.main.spellvip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellCheckActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellInviteActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellTransferActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellsGroupQuanListActivity;
import com.velbelio.lizhifu.adapter.recycleadapter.SpaceItemDecoration;
import com.velbelio.lizhifu.adapter.recycleadapter.VipGirdAdapter;
import com.velbelio.lizhifu.base.BaseMVPFragment;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.bean.SpellUserInfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.verifycodeview.VerifyCodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 七拼VIPFragment
 */
public class SpellVipFragment extends BaseMVPFragment<SpellVipContract.SpellVipView, SpellVipContract.SpellVipPersent> implements SpellVipContract.SpellVipView, View.OnClickListener {
    private View mView;//该fragment的布局视图
    private Button bianviporfei_btn;
    private ImageView vipinvite_iv;
    private TextView vipnick_tv, vipshen_tv, jiemony_tv, quannum_tv, moneynum_tv, checkin_tv, xuchecknum_tv, checkornot_tv, viptitle_tv;
    private LinearLayout vip_realmiddle_ll;
    /**
     * Invite-code popup while it is showing, else null; showInvitePopWindow sets it, and it is
     * cleared when its background is tapped or a full code is entered.
     */
    private PopupWindow invitepopupwindow;
    private RecyclerView vipgird_rv;
    /**
     * Loading dialog, created once in onCreateView; startLoadView and stopLoadView skip it while
     * it is null.
     */
    private Loader loader;
    private ImageView bianvip_iv;
    private ImageView viphead_iv, ivphead_ivtwo;
    private FrameLayout spell_specialfl;
    private ImageView spell_sf_iv;
    /**
     * Last user info passed to getSpellUserSucess; null until the first response, and the member
     * button branches in onClick do nothing while it is null.
     */
    private SpellUserInfoBean bean;
    private MyApplication myApplication;
    private ImageView detailvip_iv;
    private String adverurl;
    private ImageSlideshow spellimageSlideshow;
    /**
     * Banners from the last successful ad request; slide click positions index into it in the
     * order getSpellAdverSucess added the thumbnails.
     */
    private List<AdversementBean> adversementBeanArrayList = new ArrayList<>();
    private ImageView spellred_iv;
    private RelativeLayout spellquan_rl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Sets the status bar to the member page background colour; onHiddenChanged sets it again
        // whenever visibility changes.
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.vip_bg));
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        return view;
    }

    @Override
    public SpellVipContract.SpellVipPersent initPresenter() {
        // The presenter is kept in the inherited presenter field, and initView and showView call
        // it, so it must be set before they run.
        presenter = new SpellVipContract.SpellVipPersent(getActivity());
        return presenter;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent; views are bound before listeners and showView because both
        // use the fields that initView() assigns.
        mView = inflater.inflate(R.layout.fragment_spellvip, null);
        initView();
        initListener();
        showView();
        return mView;
    }

    /**
     * Each of these views reports to onClick, which dispatches on the view id.
     */
    private void initListener() {
        bianviporfei_btn.setOnClickListener(this);
        vipinvite_iv.setOnClickListener(this);
        checkin_tv.setOnClickListener(this);
        bianvip_iv.setOnClickListener(this);
        checkornot_tv.setOnClickListener(this);
    }

    /**
     * Shows the loader dialog if onCreateView has created it; stopLoadView dismisses it the same
     * way.
     */
    @Override
    public void startLoadView() {
        if (loader != null) {
            loader.showDailog(loader);
        }
    }

    @Override
    public void stopLoadView() {
        if (loader != null) {
            loader.dismissDailog();
        }
    }

    /**
     * Binds the views, sets up the four-column member grid and the banner slideshow, and starts
     * the banner request, whose result arrives in getSpellAdverSucess or getSpellAdverFail.
     */
    @Override
    public void initView() {
        myApplication = (MyApplication) getActivity().getApplication();
        vipnick_tv = mView.findViewById(R.id.vipnichen_tv);
        vipshen_tv = mView.findViewById(R.id.vipshen_tv);
        bianviporfei_btn = mView.findViewById(R.id.bianvip_btn);
        vipinvite_iv = mView.findViewById(R.id.spellinvite_iv);
        vip_realmiddle_ll = mView.findViewById(R.id.vip_realmiddle);
        jiemony_tv = mView.findViewById(R.id.jiemony_tv);
        quannum_tv = mView.findViewById(R.id.quannum_tv);
        moneynum_tv = mView.findViewById(R.id.moneynum_tv);
        checkin_tv = mView.findViewById(R.id.checkin_tv);
        xuchecknum_tv = mView.findViewById(R.id.xuchecknum_tv);
        checkornot_tv = mView.findViewById(R.id.checkornot_tv);
        viptitle_tv = mView.findViewById(R.id.viptitle_tv);
        bianvip_iv = mView.findViewById(R.id.bianvip_iv);
        viphead_iv = mView.findViewById(R.id.viphead_iv);
        ivphead_ivtwo = mView.findViewById(R.id.viphead_ivtwo);
        spell_sf_iv = mView.findViewById(R.id.spell_sf_iv);
        spell_specialfl = mView.findViewById(R.id.spell_specialfl);
        detailvip_iv = mView.findViewById(R.id.detailvip_iv);
        vipgird_rv = mView.findViewById(R.id.vipgird_rv);
        spellimageSlideshow = mView.findViewById(R.id.spell_imageSlideshow);
        // Without focus and nested scrolling, the grid takes neither initial focus nor scroll from
        // the layout around it and scrolls along with the page.
        vipgird_rv.setFocusable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        vipgird_rv.setLayoutManager(gridLayoutManager);//创建并设置Layout
        vipgird_rv.setNestedScrollingEnabled(false);
        // Grid items come from AppUtil.getVipDatamain; the decoration gets the same column count,
        // 4, and a 2dp gap.
        VipGirdAdapter vipGirdAdapter = new VipGirdAdapter(getContext(), AppUtil.getVipDatamain(getContext()));
        vipgird_rv.setAdapter(vipGirdAdapter);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(4, SysUtils.dp2px(getContext(), 2));
        vipgird_rv.addItemDecoration(spaceItemDecoration);
        spellred_iv = mView.findViewById(R.id.spellred_iv);
        spellquan_rl = mView.findViewById(R.id.spellquan_rl);
        spellquan_rl.setOnClickListener(this);
        // The banner request is sent once per view creation, while user info is requested again by
        // every showView call.
        presenter.spellAdver();
        spellimageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The size check ignores taps before any banner has loaded; the position is used
                // directly as the list index.
                if (adversementBeanArrayList != null && adversementBeanArrayList.size() > 0) {
                    AdversementBean adversementBean = adversementBeanArrayList.get(position);
                    presenter.VerifyBanner(adversementBean);//广告验证
                }

            }
        });

    }

    /**
     * Showing or hiding a fragment does not call onResume, so this restores the status bar colour
     * and, when shown again, refreshes the login state and user info.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.vip_bg));
        if (!hidden) {
            showView();

        }
    }


    /**
     * Every tap first reads the islogin flag, which defaults to false; when logged out, no action
     * runs and a login hint toast appears instead. Exceptions from any branch are caught and
     * printed, so a failing tap ends with no visible effect.
     */
    @Override
    public void onClick(View view) {
        try {
            if ((Boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                switch (view.getId()) {
                    case R.id.bianvip_btn:
                        if (bean != null) {
                            // is_vip is compared as text: 0 opens the invite-code popup, and 1
                            // opens the transfer screen with the bean and type 2. Other values do
                            // nothing.
                            if (String.valueOf(bean.getIs_vip()).equals("0")) {
                                showInvitePopWindow();
                            } else if (String.valueOf(bean.getIs_vip()).equals("1")) {
                                if (bean != null) {
                                    Intent intent = new Intent(getContext(), SpellTransferActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", bean);
                                    intent.putExtras(bundle);
                                    intent.putExtra("type", "2");
                                    getContext().startActivity(intent);
                                }

                            }
                        }

                        break;
                    // For members (value 1), the image beside the button opens the invite screen
                    // rather than the transfer screen.
                    case R.id.bianvip_iv:
                        if (bean != null) {
                            if (String.valueOf(bean.getIs_vip()).equals("0")) {
                                showInvitePopWindow();
                            } else if (String.valueOf(bean.getIs_vip()).equals("1")) {
                                Intent intent2 = new Intent(getContext(), SpellInviteActivity.class);
                                getContext().startActivity(intent2);
                            }
                        }

                        break;
                    case R.id.checkin_tv://七拼签到页面
                        Intent intentcheckin = new Intent(getContext(), SpellCheckActivity.class);
                        getContext().startActivity(intentcheckin);
                        break;//去签到
                    // Sign-in goes through the presenter; on success getSpellCheckSucess shows a
                    // toast and reloads the user info.
                    case R.id.checkornot_tv:
                        presenter.spellCheck();
                        break;
                    // pop_ll is the popup layout that showInvitePopWindow wires to this listener;
                    // the field is reset to null so that later code sees no popup open.
                    case R.id.pop_ll://邀请码popwindow
                        if (!getActivity().isFinishing() && invitepopupwindow != null) {
                            invitepopupwindow.dismiss();
                            invitepopupwindow = null;
                        }
                        break;
                    case R.id.spellinvite_iv:
                        Intent intent = new Intent(getContext(), SpellInviteActivity.class);
                        getContext().startActivity(intent);
                        break;
                    case R.id.spellquan_rl:
                        Intent intentquan = new Intent(getContext(), SpellsGroupQuanListActivity.class);
                        getContext().startActivity(intentquan);
                        break;
                }
            } else {
                AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a full-screen popup with a code entry view, placed at the centre relative to
     * bianvip_iv. When the code is complete, it toasts the entered code, closes the popup and
     * opens the transfer screen with type 1, the cached bean and the code. invalidContent is
     * empty, so other input leaves the popup open.
     */
    @SuppressLint("WrongConstant")
    private void showInvitePopWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.pop_spellinvite, null);
        final VerifyCodeView verifycodeview = contentView.findViewById(R.id.spellcodeview);
        LinearLayout pop_ll = contentView.findViewById(R.id.pop_ll);
        invitepopupwindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the code entry view inside the popup receive keyboard input.
        invitepopupwindow.setFocusable(true);
        invitepopupwindow.setTouchable(true);
        invitepopupwindow.showAtLocation(
                bianvip_iv, Gravity.CENTER, 0, 0);
        verifycodeview.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                AppUtil.showToastExit(getContext(), getContext().getResources().getString(R.string.writeinvitecode) + verifycodeview.getEditContent());
                if (invitepopupwindow != null) {
                    invitepopupwindow.dismiss();
                }
                // Cleared unconditionally, so a later tap on pop_ll finds no popup to dismiss.
                invitepopupwindow = null;
                Intent intent = new Intent(getContext(), SpellTransferActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.putExtra("type", "1");
                intent.putExtra("code", verifycodeview.getEditContent());
                getContext().startActivity(intent);
            }

            @Override
            public void invalidContent() {
            }
        });

        pop_ll.setOnClickListener(this);
    }

    /**
     * Caches the bean for onClick, then redraws the page from it; a null bean is still stored but
     * leaves every view unchanged.
     */
    @Override
    public void getSpellUserSucess(SpellUserInfoBean spellUserInfoBean) {
        bean = spellUserInfoBean;
        if (spellUserInfoBean != null) {
            // vip_level 0 shows the plain round avatar; 1 or 2 shows the framed avatar with the
            // matching level badge; any other non-zero level shows the frame with whichever badge
            // it had before.
            if (String.valueOf(spellUserInfoBean.getVip_level()).equals("0")) {
                spell_specialfl.setVisibility(View.GONE);
                viphead_iv.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(spellUserInfoBean.getAvatar_url())) {
                    // The avatar path goes through AppUtil.downpicUrl and loads as a circle, with
                    // own_head as the fallback images; an empty path shows own_head directly.
                    GlideImgManager.loadCircleImage(getContext(), AppUtil.downpicUrl(getContext(), spellUserInfoBean.getAvatar_url()), viphead_iv, R.drawable.own_head, R.drawable.own_head);
                } else {
                    viphead_iv.setImageResource(R.drawable.own_head);
                }
            } else {
                viphead_iv.setVisibility(View.GONE);
                spell_specialfl.setVisibility(View.VISIBLE);
                if (String.valueOf(spellUserInfoBean.getVip_level()).equals("1")) {
                    spell_sf_iv.setImageResource(R.drawable.spellviphead);
                } else if (String.valueOf(spellUserInfoBean.getVip_level()).equals("2")) {
                    spell_sf_iv.setImageResource(R.drawable.spellsviphead);
                }
                if (!StringUtils.isEmpty(spellUserInfoBean.getAvatar_url())) {
                    GlideImgManager.loadCircleImage(getContext(), AppUtil.downpicUrl(getContext(), spellUserInfoBean.getAvatar_url()), ivphead_ivtwo, R.drawable.own_head, R.drawable.own_head);
                } else {
                    ivphead_ivtwo.setImageResource(R.drawable.own_head);
                }
            }
            // Non-members get a suffix after their name; an empty name falls back to one of two
            // texts, chosen by the same is_vip test.
            if (!StringUtils.isEmpty(spellUserInfoBean.getUser_name())) {
                if (String.valueOf(spellUserInfoBean.getIs_vip()).equals("0")) {
                    vipnick_tv.setText(spellUserInfoBean.getUser_name() + getContext().getResources().getString(R.string.normalusekh));
                } else {
                    vipnick_tv.setText(spellUserInfoBean.getUser_name());
                }

            } else {
                if (String.valueOf(spellUserInfoBean.getIs_vip()).equals("0")) {
                    vipnick_tv.setText(getContext().getResources().getString(R.string.meiyounc));
                } else {
                    vipnick_tv.setText(getContext().getResources().getString(R.string.nonichen));
                }
            }
            // is_vip 0 hides the member middle section and the invite icon; 1 shows them and fills
            // in the ticket, prize and sign-in data. Other values leave the layout as it was.
            if (String.valueOf(spellUserInfoBean.getIs_vip()).equals("0")) {
                viptitle_tv.setText(getContext().getResources().getString(R.string.vip));
                vip_realmiddle_ll.setVisibility(View.GONE);
                vipinvite_iv.setVisibility(View.GONE);
                detailvip_iv.setVisibility(View.VISIBLE);
                bianvip_iv.setImageResource(R.drawable.bianvip_img);
                bianviporfei_btn.setText(getContext().getResources().getString(R.string.applyvip));
            } else if (String.valueOf(spellUserInfoBean.getIs_vip()).equals("1")) {
                viptitle_tv.setText(getContext().getResources().getString(R.string.app_vip));
                vip_realmiddle_ll.setVisibility(View.VISIBLE);
                bianvip_iv.setImageResource(R.drawable.sharevip_img);
                vipinvite_iv.setVisibility(View.VISIBLE);
                detailvip_iv.setVisibility(View.GONE);
                bianviporfei_btn.setText(getContext().getResources().getString(R.string.ljxfee));

                // The text is the remaining-ticket label, then the count, then the unit; for
                // example, a count of 3 reads label + "3" + unit. A count above 0 shows the red
                // dot, and 0 or less hides it.
                if (!StringUtils.isEmpty(String.valueOf(spellUserInfoBean.getTicket_total()))) {
                    quannum_tv.setText(new StringBuilder(getContext().getResources().getString(R.string.remainquan)).append(String.valueOf(spellUserInfoBean.getTicket_total()))
                            .append(getContext().getResources().getString(R.string.zhang)).toString());
                    if (spellUserInfoBean.getTicket_total()>0){
                        spellred_iv.setVisibility(View.VISIBLE);
                    }else{
                        spellred_iv.setVisibility(View.GONE);
                    }
                }
                // Prize text is replaced only when the value is non-empty; otherwise the earlier
                // text stays.
                if (!StringUtils.isEmpty(spellUserInfoBean.getTotal_prize())) {
                    moneynum_tv.setText(new StringBuilder(getContext().getResources().getString(R.string.yhdreward)).append(spellUserInfoBean.getTotal_prize()).toString());
                }
                // is_sign 0 or 1 picks the not-signed or the signed label; any other value keeps
                // the current label.
                if (String.valueOf(spellUserInfoBean.getIs_sign()).equals("0")) {
                    checkornot_tv.setText(getContext().getResources().getString(R.string.todnocheck));
                } else if (String.valueOf(spellUserInfoBean.getIs_sign()).equals("1")) {
                    checkornot_tv.setText(getContext().getResources().getString(R.string.todcheck));
                }
                // Built as the prompt, the sign_count, the unit and the hint; the second span
                // below looks for a newline somewhere in this text.
                String days = new StringBuilder(getContext().getResources().getString(R.string.hneedcheck)).append(String.valueOf(spellUserInfoBean.getSign_count())).append(getContext().getResources().getString(R.string.ci)).append(getContext().getResources().getString(R.string.jhquanhint)).toString();
                SpannableStringBuilder ssbAll = new SpannableStringBuilder(days);
                int i2 = days.indexOf("\n");
                // The first span colours the count white and assumes the prompt is exactly four
                // characters long; for example, a count of 12 covers indices 4 up to 6. The second
                // span colours three characters starting five after the first newline; with no
                // newline i2 is -1, so it covers indices 4 up to 7.
                ssbAll.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 4, 4 + String.valueOf(spellUserInfoBean.getSign_count()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssbAll.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), i2 + 5, i2 + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                xuchecknum_tv.setText(ssbAll);
            }
        }

    }

    /**
     * The presenter's error message is shown as a toast, and the page keeps its previous content.
     */
    @Override
    public void getSpellUserFail(String error) {
        AppUtil.showToastExit(getContext(), error);
    }

    /**
     * Reloads the user info after sign-in so the sign-in label and the counts refresh.
     */
    @Override
    public void getSpellCheckSucess() {
        AppUtil.showToastExit(getContext(), getContext().getResources().getString(R.string.checksucess));
        presenter.getUserInfo();
    }

    @Override
    public void getSpellCheckFail(String error) {
        AppUtil.showToastExit(getContext(), error);
    }

    /**
     * Stores the list for slide clicks, sizes the slideshow to the screen width less 20dp and a
     * quarter of the screen width in height, adds the thumbnails in list order and commits. For
     * example, on a 1080px-wide screen where 20dp converts to 60px, it becomes 1020 by 270 pixels.
     */
    @Override
    public void getSpellAdverSucess(ArrayList<AdversementBean> adversementBeanArrayList) {
        this.adversementBeanArrayList = adversementBeanArrayList;
        if (adversementBeanArrayList != null && adversementBeanArrayList.size() > 0) {
            spellimageSlideshow.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParamscl = spellimageSlideshow.getLayoutParams();
            layoutParamscl.width = SysUtils.getScreenWidth(getActivity()) - SysUtils.Dp2Px(getActivity(), 20);
            layoutParamscl.height = SysUtils.getScreenWidth(getActivity()) / 4;
            spellimageSlideshow.setLayoutParams(layoutParamscl);
            for (int i = 0; i < adversementBeanArrayList.size(); i++) {
                spellimageSlideshow.addImageUrl(AppUtil.downpicUrlNew(getContext(), adversementBeanArrayList.get(i).getMaterial_thumb()));
            }
            // With more than one banner, 12-size dots are shown; a single banner sets the dot size
            // to 0, so it gets no indicator. Both cases use a 3000 delay.
            if (adversementBeanArrayList.size() > 1) {
                spellimageSlideshow.setDotSpace(12);
                spellimageSlideshow.setDotSize(12);
                spellimageSlideshow.setDelay(3000);
            } else {
                spellimageSlideshow.setDotSpace(12);
                spellimageSlideshow.setDotSize(0);
                spellimageSlideshow.setDelay(3000);
            }
            spellimageSlideshow.commit();
        } else {
            // An empty or null list hides the slideshow, and so does a failed request below.
            spellimageSlideshow.setVisibility(View.GONE);
        }

    }

    @Override
    public void getSpellAdverFail(String error) {
        spellimageSlideshow.setVisibility(View.GONE);
    }

    /**
     * Runs once the presenter has verified a tapped banner; AppUtil.jumpApp opens its target from
     * the bean and the URL the verification returned.
     */
    @Override
    public void VerifyBannerSucess(AdversementBean bean, String url) {
        AppUtil.jumpApp(getContext(), bean, url);

    }

    /**
     * Verification errors appear in a dialog rather than a toast.
     */
    @Override
    public void VerifyBannerFail(String error) {
        AppUtil.showOverDailog(getActivity(), error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the login state and user info each time the fragment resumes.
        showView();
    }

    /**
     * Logged out, it resets the page to a grey avatar, no member section or invite icon, and the
     * default title, nickname and apply texts. Logged in, it only requests user info, and the
     * callback redraws the page.
     */
    private void showView() {
        if (!(Boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
            vip_realmiddle_ll.setVisibility(View.GONE);
            viphead_iv.setVisibility(View.VISIBLE);
            viphead_iv.setImageResource(R.drawable.own_head_gray);
            spell_specialfl.setVisibility(View.GONE);
            vipinvite_iv.setVisibility(View.GONE);
            viptitle_tv.setText(getContext().getResources().getString(R.string.vip));
            detailvip_iv.setVisibility(View.VISIBLE);
            vipnick_tv.setText(getContext().getResources().getString(R.string.meiyounc));
            bianviporfei_btn.setText(getContext().getResources().getString(R.string.applyvip));
        } else {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The slideshow is assigned in initView, so this relies on the view having been created.
        spellimageSlideshow.releaseResource();

    }
}
