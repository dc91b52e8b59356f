/*
 * Shows the account screen: the user's avatar, name and membership state, plus entries that open
 * membership purchase, login, web pages, the about screen and a logout confirmation. onAttach
 * keeps the host as a MainActivity, onCreateView inflates the layout and wires click handlers in
 * findviewById, and onResume redraws from the user cached in UserManager through setLoginInfo. The
 * static isUserRequest flag is raised by PayResultActivity when it closes; the next onResume then
 * calls MinePresenter.getUinfo, whose success calls setLoginInfo again, and clears the flag.
 * Logout goes through a confirm dialog to MinePresenter.logout, which also redraws via
 * setLoginInfo.
 */
package com.evtaro.znqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.evtaro.googleplay.module.main.login.facebook.FacebookLoginActivity;
import com.evtaro.googleplay.module.main.member.GooglePlayMemberActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.evtaro.znqsy.module.main.MainActivity;
import com.seldarel.commonlib.dialog.SimpleConfirmDialog;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.web.WebActivity;
import com.zk.libthirdsdk.TestActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineFragment extends BaseFragmentTemp implements MineFragmentView, View.OnClickListener {

    private ImageView userPhoto;
    private TextView userName;
    private TextView expirationTime;
    private RelativeLayout layoutMemberCenter;
    private RelativeLayout layoutProblemFeedback;
    private RelativeLayout layoutAbout;
    private MinePresenter presenter;
    private TextView btnLogout;
    /**
     * Set in onAttach and used as the Context for UserManager, image loading and every screen this
     * fragment opens.
     */
    private MainActivity activity;
    private ImageView imgMemberStatus;
    private TextView upgradeMember;
    private TextView memberTitle;
    /**
     * Static, so it is shared by every instance and survives this fragment being recreated;
     * PayResultActivity sets it, and onResume reads it once and resets it.
     */
    public static boolean isUserRequest;
    private TextView versionNumber;

    private RelativeLayout layoutAgreement;
    private RelativeLayout layoutPrivacy;
    private RelativeLayout layoutMoreApplications;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited view field must be assigned before initView, because findviewById looks
        // every widget up through it.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        imitateStatusBar();
        return view;
    }

    private void initView() {
        findviewById();
    }

    private void findviewById() {
        userPhoto = view.findViewById(R.id.user_photo);
        userName = view.findViewById(R.id.user_name);
        expirationTime = view.findViewById(R.id.expiration_time);
        layoutMemberCenter = view.findViewById(R.id.layout_member_center);
        layoutProblemFeedback = view.findViewById(R.id.layout_problem_feedback);
        layoutAbout = view.findViewById(R.id.layout_about);
        btnLogout = view.findViewById(R.id.btn_logout);
        imgMemberStatus = view.findViewById(R.id.img_member);
        upgradeMember = view.findViewById(R.id.txt_upgrade_member);
        memberTitle = view.findViewById(R.id.txt_member_title);
        versionNumber = view.findViewById(R.id.txt_version_number);
        // Fills the version label by formatting the txt_version string resource with a fixed
        // version text.
        versionNumber.setText(String.format(getResources().getString(R.string.txt_version), "4.1.8"));

        layoutAgreement = view.findViewById(R.id.layout_user_agreement);
        layoutPrivacy = view.findViewById(R.id.layout_privacy);
        layoutMoreApplications = view.findViewById(R.id.layout_more_applications);

        // All of these land in onClick below; the avatar is registered separately in setListeners.
        layoutMemberCenter.setOnClickListener(this);
        layoutProblemFeedback.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        upgradeMember.setOnClickListener(this);
        userName.setOnClickListener(this);
        layoutAgreement.setOnClickListener(this);
        layoutPrivacy.setOnClickListener(this);
        layoutMoreApplications.setOnClickListener(this);

        // The test button is hidden here, so its listener only runs if something makes the button
        // visible again.
        view.findViewById(R.id.btn_test_ad).setVisibility(View.GONE);
        view.findViewById(R.id.btn_test_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), TestActivity.class));
            }
        });

    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @NonNull
    @Override
    protected PresenterTemplate createPresenter() {
        presenter = new MinePresenter(this);
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached user is drawn first so the screen is filled at once, before any server
        // refresh returns.
        setLoginInfo();
        if (isUserRequest) {
            presenter.getUinfo();
        }
        // Cleared whether or not a refresh ran, so each close of the payment result screen causes
        // at most one getUinfo call.
        isUserRequest = false;
    }

    @Override
    public void setLoginInfo() {
        // Every optional view is hidden first so the branches below only need to reveal what
        // applies; otherwise state from an earlier call, such as before logout, would linger.
        expirationTime.setVisibility(View.GONE);
        imgMemberStatus.setVisibility(View.GONE);
        upgradeMember.setVisibility(View.GONE);
        layoutMemberCenter.setVisibility(View.GONE);
        User user = UserManager.Companion.getInstance(activity).getUser();
        // Three cases show the guest look: not logged in, logged in with no stored user, and a
        // stored user whose isdev is 1.
        if (UserManager.Companion.getInstance(activity).isLogin()) {
            if (ObjectUtils.isEmpty(user)) {
                userPhoto.setImageResource(R.drawable.app_head_big_img);
                userName.setText(getString(R.string.text_no_login));
                btnLogout.setVisibility(View.GONE);
            } else {
                // A user with isdev 1 gets the guest avatar and name, but the membership block
                // below still runs for them.
                if(user.getIsdev() == 1){
                    userPhoto.setImageResource(R.drawable.app_head_big_img);
                    userName.setText(getString(R.string.text_no_login));
                    btnLogout.setVisibility(View.GONE);
                }else{
                    btnLogout.setVisibility(View.VISIBLE);
                    userName.setText(user.getNickname());
                    ImageUtils.loadRoundImage(activity, user.getFaceurl(), userPhoto, R.drawable.app_head_big_img);
                    imgMemberStatus.setVisibility(View.VISIBLE);
                    // The upgrade link appears only for isvip 0, the non-member case.
                    if (user.getIsvip() == 0) {
                        upgradeMember.setVisibility(View.VISIBLE);
                    }
                }
                // isvip 0 means no membership, 2 shows the lifetime text, and any other non-zero
                // value shows an end date from viptime.
                if (user.getIsvip() != 0) {
                    expirationTime.setVisibility(View.VISIBLE);
                    if (user.getIsvip() == 2) {
                        expirationTime.setText(getString(R.string.text_life_member));
                        memberTitle.setText("");
                        layoutMemberCenter.setVisibility(View.GONE);
                    } else {
                        // viptime is multiplied by 1000 to get milliseconds; the L forces long
                        // arithmetic, since for example 1,700,000,000 × 1000 would overflow an
                        // int.
                        String recordDay = getRecordDay(user.getViptime()*1000L);
                        expirationTime.setText(String.format(getString(R.string.vip_end_time), recordDay));
                        memberTitle.setText(getString(R.string.text_renew_immediately));
                    }
                    imgMemberStatus.setImageResource(R.drawable.icon_mine_member);
                } else {
                    imgMemberStatus.setImageResource(R.drawable.icon_mine_not_member);
                }
            }
        } else {
            userPhoto.setImageResource(R.drawable.app_head_big_img);
            userName.setText(getString(R.string.text_no_login));
            btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        userPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                // The four strings are passed in this order: the logout message, the confirm-exit
                // title, the confirm label and the cancel label.
                SimpleConfirmDialog dialog = SimpleConfirmDialog.newInstance(new String[]{
                        getString(R.string.dialog_logout_exit), getString(R.string.dialog_title_confirm_exit),
                        getString(R.string.button_confirm), getString(R.string.button_cancel)
                });
                dialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
                    @Override
                    public void onPositive() {
                        // Only the positive button logs out; cancel does nothing.
                        presenter.logout();
                    }

                    @Override
                    public void onNegative() {
                    }
                });
                dialog.show(getFragmentManager(), MineFragment.class.getSimpleName());
                break;
            // Tapping the avatar or the name both go to goLogin.
            case R.id.user_photo:
            case R.id.user_name:
                goLogin();
                break;
            case R.id.txt_upgrade_member:
                GooglePlayMemberActivity.startActivity(activity);
                break;
            case R.id.layout_member_center:
                // The statistics event is sent before the login check, so it counts taps from
                // logged-in and logged-out users alike.
                StatisticsManager.Companion.statistics(activity, "appvideo_wm_22");
                if(UserManager.Companion.getInstance(activity).isLogin()) {
                    GooglePlayMemberActivity.startActivity(activity);
                }else{
                    goLogin();
                }
                break;
            case R.id.layout_problem_feedback:
                //问题反馈
                WebActivity.startActivity(activity, "http://feedback.example//h5app/suggest/101/4281FE");

                break;
            case R.id.layout_about:
                AboutActivity.startActivity(activity);
                break;
            case R.id.layout_user_agreement:
                WebActivity.startActivity(activity, "https://links.example/bt4Ub");
                break;
            case R.id.layout_privacy:
                WebActivity.startActivity(activity, "https://links.example/O4QzF");
                break;
            // This link is handed to whichever app handles ACTION_VIEW instead of the in-app
            // WebActivity used above.
            case R.id.layout_more_applications:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://links.example/9FZXA"));
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * Opens the Facebook login screen only when no user is stored or the stored user has isdev 1;
     * a normal signed-in user stays put, and the statistics event is sent in every case.
     */
    private void goLogin(){
        if(ObjectUtils.isEmpty(UserManager.Companion.getInstance(activity).getUser()))
            FacebookLoginActivity.startActivity(activity, false);
        else{
            if(UserManager.Companion.getInstance(activity).getUser().getIsdev() == 1)
                FacebookLoginActivity.startActivity(activity, false);
        }
        StatisticsManager.Companion.statistics(activity, "appvideo_wm_21");
    }

    /**
     * 时间转换
     *
     * @param currentMills 毫秒
     * @return 形如2019/08/06 12:12
     */
    private String getRecordDay(long currentMills) {
        // SimpleDateFormat uses the device's default time zone and locale, so the same viptime can
        // show a different clock time on devices set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(new Date(currentMills));
    }

}
