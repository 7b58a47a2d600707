/*
 * Builds the personal center page: a settings list whose layout is chosen from a stored
 * preference, with two on/off switches, links to other screens and a cache-clearing action.
 * onCreateView picks the layout, initView binds views and click handling, and initData paints both
 * switches from stored values. The stored preferences hold each switch's state: onClick reads them
 * to decide which way to flip and writes the new value back. Clearing the cache starts a rocket
 * animation whose end updates the cache label and shows a dialog.
 */
package com.solvefen.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvefen.news.R;
import com.solvefen.news.activity.AboutActivity;
import com.solvefen.news.activity.CompanyIntroduceActivity;
import com.solvefen.news.activity.SuggestionActivity;
import com.solvefen.news.activity.WebViewNoHideActivity;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.dialog.TipDialog;
import com.solvefen.news.myUtils.DataCleanManager;

import java.lang.reflect.Field;

public class MineFragment extends Fragment implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout lin_mine_1, lin_mine_2, lin_mine_3, lin_mine_4, lin_mine_5, lin_mine_6, lin_mine_7, lin_mine_8;
    private LinearLayout lin_switch_mine4, lin_switch_mine5;//定义开关按钮所在布局
    private ImageView iv_mine_4, iv_mine_5; //定义开关按钮
    private TextView tv_cache;
    private LinearLayout lin_user_login;
    private TextView tv_user_name;
    private TextView tv_logout;
    private int page_type; //决定加载哪种布局
    /**
     * Overwritten in onCreateView before inflation; this initial value matches the default branch.
     */
    private int layout_id = R.layout.fragment_mine1;
    private ImageView iv_rocket;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        page_type = MainApplication.Preferences.readMine();
        // Stored value -2 selects fragment_news_mine2 and 1 to 7 select fragment_mine1 to
        // fragment_mine7; any other value, including 0, uses fragment_mine1.
        switch (page_type) {
            case -2:
                layout_id = R.layout.fragment_news_mine2;
                break;
            case 1:
                layout_id = R.layout.fragment_mine1;
                break;
            case 2:
                layout_id = R.layout.fragment_mine2;
                break;
            case 3:
                layout_id = R.layout.fragment_mine3;
                break;
            case 4:
                layout_id = R.layout.fragment_mine4;
                break;
            case 5:
                layout_id = R.layout.fragment_mine5;
                break;
            case 6:
                layout_id = R.layout.fragment_mine6;
                break;
            case 7:
                layout_id = R.layout.fragment_mine7;
                break;
            default:
                layout_id = R.layout.fragment_mine1;
                break;
        }
        // Each of these layouts must contain every id initView looks up, since the views are used
        // without null checks.
        View view = MainApplication.ScaleScreenHelper.loadView((ViewGroup) inflater.inflate(layout_id, container, false));
        initView(view); //初始化UI控件
        initData();
        return view;
    }

    private void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("个人中心");
        lin_user_login = view.findViewById(R.id.lin_user_login);
        lin_user_login.setOnClickListener(this);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_user_name.setText(getResources().getString(R.string.app_name) + ",您的贴心助手");
        lin_mine_1 = view.findViewById(R.id.lin_mine_1);
        lin_mine_1.setOnClickListener(this);
        lin_mine_2 = view.findViewById(R.id.lin_mine_2);
        lin_mine_2.setOnClickListener(this);
        lin_mine_3 = view.findViewById(R.id.lin_mine_3);
        lin_mine_3.setOnClickListener(this);
        // lin_mine_4 and lin_mine_5 get no listener; switch taps are caught by lin_switch_mine4
        // and lin_switch_mine5 below.
        lin_mine_4 = view.findViewById(R.id.lin_mine_4);
        lin_mine_5 = view.findViewById(R.id.lin_mine_5);
        lin_mine_6 = view.findViewById(R.id.lin_mine_6);
        lin_mine_6.setOnClickListener(this);
        lin_mine_7 = view.findViewById(R.id.lin_mine_7);
        lin_mine_7.setOnClickListener(this);
        lin_mine_8 = view.findViewById(R.id.lin_mine_8);
        lin_mine_8.setOnClickListener(this);
        lin_switch_mine4 = view.findViewById(R.id.lin_switch_mine4);
        lin_switch_mine4.setOnClickListener(this);
        lin_switch_mine5 = view.findViewById(R.id.lin_switch_mine5);
        lin_switch_mine5.setOnClickListener(this);
        iv_mine_4 = view.findViewById(R.id.iv_mine_4);
        iv_mine_5 = view.findViewById(R.id.iv_mine_5);
        tv_cache = view.findViewById(R.id.tv_cache);
        tv_logout = view.findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);
        // These two rows and the logout text are hidden on every layout, whatever the stored page
        // type.
        lin_mine_1.setVisibility(View.GONE);
        lin_mine_2.setVisibility(View.GONE);
        tv_logout.setVisibility(View.GONE);
        iv_rocket = view.findViewById(R.id.iv_rocket);
        // The cache size label is set to fixed text here, not computed; sendRocket changes it to
        // "0M" after a clear.
        tv_cache.setText("6.7M");
    }

    /**
     * Each switch shows the on icon over the title color when its stored flag is true, otherwise
     * the off icon over the switch_off color.
     */
    private void initData() {
        //初始化摇一摇状态
        if (MainApplication.Preferences.readIsYaoyiyao()) {
            iv_mine_4.setImageResource(R.mipmap.icon_switch_on);
            lin_switch_mine4.setBackgroundResource(R.color.title_color);
        } else {
            iv_mine_4.setImageResource(R.mipmap.icon_switch_off);
            lin_switch_mine4.setBackgroundResource(R.color.switch_off);
        }
        //初始化语音引导状态
        if (MainApplication.Preferences.readIsVoice()) {
            iv_mine_5.setImageResource(R.mipmap.icon_switch_on);
            lin_switch_mine5.setBackgroundResource(R.color.title_color);
        } else {
            iv_mine_5.setImageResource(R.mipmap.icon_switch_off);
            lin_switch_mine5.setBackgroundResource(R.color.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_mine_1:
                startActivity(new Intent(getActivity(), CompanyIntroduceActivity.class));
                break;
            case R.id.lin_mine_3:
                startActivity(new Intent(getContext(), WebViewNoHideActivity.class).putExtra("url", "http://agreement.example/service.html").putExtra("title", "服务协议"));
                break;
            case R.id.lin_mine_6:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.lin_mine_7:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.lin_mine_8: //手机缓存
                // The animation starts and the cache clear is called at once; the label and the
                // done dialog change only when the 1500 ms animation ends.
                sendRocket();
                DataCleanManager.clearAllCache(getContext());
                break;
            case R.id.lin_switch_mine4: //摇一摇
                // Flips from the stored flag, not from the icon shown: a stored true gives the off
                // icon and switch_off background and saves false, and the next tap turns it back
                // on.
                if (MainApplication.Preferences.readIsYaoyiyao()) {
                    iv_mine_4.setImageResource(R.mipmap.icon_switch_off);
                    lin_switch_mine4.setBackgroundResource(R.color.switch_off);
                    MainApplication.Preferences.saveIsYaoyiyao(false);
                } else {
                    iv_mine_4.setImageResource(R.mipmap.icon_switch_on);
                    lin_switch_mine4.setBackgroundResource(R.color.title_color);
                    MainApplication.Preferences.saveIsYaoyiyao(true);
                }
                break;
            case R.id.lin_switch_mine5: //语音引导
                // Same flip as above, for the readIsVoice flag and its switch views.
                if (MainApplication.Preferences.readIsVoice()) {
                    iv_mine_5.setImageResource(R.mipmap.icon_switch_off);
                    lin_switch_mine5.setBackgroundResource(R.color.switch_off);
                    MainApplication.Preferences.saveIsVoice(false);
                } else {
                    iv_mine_5.setImageResource(R.mipmap.icon_switch_on);
                    lin_switch_mine5.setBackgroundResource(R.color.title_color);
                    MainApplication.Preferences.saveIsVoice(true);
                }
                break;
        }
    }

    /**
     * 清理缓存时的火箭飞天动画
     */

    protected void sendRocket() {
        // The rocket must be visible for the animation to show; onAnimationEnd hides it again.
        iv_rocket.setVisibility(View.VISIBLE);
        // Moves the rocket straight up by 900 pixels from its place over 1500 ms; with fill-after
        // false it does not stay at the end point once the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -900);
        animation.setFillAfter(false);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once, when the flight ends: hides the rocket, sets the label to "0M" and
                // shows a tip dialog built on the fragment's context.
                iv_rocket.setVisibility(View.GONE);
                tv_cache.setText("0M");
                TipDialog dialog = new TipDialog(getContext());
                dialog.setTip("清理缓存完毕");
                dialog.show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv_rocket.startAnimation(animation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Same teardown as in MessageListFragment: after the base call, the private child
            // fragment manager field is set to null by reflection, and a missing or unwritable
            // field is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
