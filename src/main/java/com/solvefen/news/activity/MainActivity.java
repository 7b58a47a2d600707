/*
 * Hosts the app's four-tab main screen and picks its tab fragments, bottom-bar layout and tab
 * colours from seven style numbers that onCreate saves to preferences. onCreate adds all four
 * fragments to one container up front; onClick then hides them all and shows the chosen one, and
 * it also flips each tab's on/off icon and text colour. A draggable floating icon opens a
 * ShareDialog when it is tapped rather than dragged. On start, the home, share and 5s pictures are
 * downloaded only when their URLs differ from the stored ones, and the local path and URL are
 * saved once a download completes. EventBus messages can switch tabs, exit the process or reset
 * the floating icon.
 */
package com.solvefen.news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.solvefen.news.R;
import com.solvefen.news.app.MainApplication;
import com.solvefen.news.app.MyActivity;
import com.solvefen.news.dialog.ShareDialog;
import com.solvefen.news.dialog.TipDialog;
import com.solvefen.news.fragment.HomeFragment;
import com.solvefen.news.fragment.ImgJokeFragment;
import com.solvefen.news.fragment.MessageListFragment;
import com.solvefen.news.fragment.MineFragment;
import com.solvefen.news.fragment.TextJokeFragment;
import com.solvefen.news.model.MessageEvent;
import com.solvefen.news.myUtils.CommonUtils;
import com.solvefen.news.myUtils.Tools;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends MyActivity implements View.OnClickListener {

    /**
     * Assigned in initView to the container that receives the inflated bottom bar; it is static,
     * so other classes can reach it without a reference to this activity.
     */
    public static LinearLayout bottom_view;

    /**
     * Layout resource for the bottom bar, chosen in onCreate from the saved bottom style; it must
     * be set before initView inflates it.
     */
    private int bottom_id;
    private ShareDialog shareDialog;
    private TextView tv_classify_1, tv_classify_2, tv_classify_3, tv_classify_4;
    /**
     * Only main_style 0 and 1 assign these; all four go into the same container and are switched
     * by hide/show, never replaced.
     */
    private Fragment main1Fragment, main2Fragment, main3Fragment, main4Fragment;
    private View main_1_on, main_1_off, main_2_on, main_2_off, main_3_on, main_3_off, main_4_on, main_4_off,
            lin_classify_1, lin_classify_2, lin_classify_3, lin_classify_4;

    /**
     * Default for most style fields below, so home_style, bottom_style, message_style,
     * message_item and mine_style start at 19 and home_pic at 18.
     */
    private int all_type = 19;
    /**
     * While true, onCreate takes every style from random_string and ignores the per-field defaults
     * below.
     */
    private boolean random_style = true;
    /**
     * Seven comma-separated integers read by index: 0 main_style, 1 home style, 2 home pic, 3
     * bottom style, 4 message list, 5 message item, 6 mine.
     */
    private String random_string = "0,5,10,15,5,13,4";

    private String bottom1;
    private String bottom2;
    private String bottom3;
    private String bottom4;

    /**
     * Selects which fragment set and tab labels onCreate uses; only the values 0 and 1 are
     * handled.
     */
    private int main_style = 0;
    private int home_style = all_type;
    private int home_pic = all_type - 1;
    private int bottom_style = all_type;
    private int message_style = all_type;
    private int message_item = all_type;
    private int mine_style = all_type;

    private int entry = all_type;

    //界面颜色
    private int text_onColor, text_offColor;

    private TipDialog tipDialog;
    /**
     * Set in onCreate before initView, because initView's first onClick call begins a transaction
     * on it.
     */
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Version", "2.1.12-news");
        Log.e("Code", random_string);
        // Traced with the string above: main_style 0, home style 5, home pic 10, bottom style 15,
        // message list 5, message item 13, mine 4; Integer.parseInt throws if any part is not a
        // plain integer.
        if (random_style) {
            String[] text = random_string.trim().split(",");
            main_style = Integer.parseInt(text[0]);
            bottom_style = Integer.parseInt(text[3]);
            MainApplication.Preferences.saveHomeStyle(Integer.parseInt(text[1]));
            MainApplication.Preferences.saveHomePic(Integer.parseInt(text[2]));
            MainApplication.Preferences.saveBottomStyle(Integer.parseInt(text[3]));
            MainApplication.Preferences.saveMessageList(Integer.parseInt(text[4]));
            MainApplication.Preferences.saveMessageItem(Integer.parseInt(text[5]));
            MainApplication.Preferences.saveMine(Integer.parseInt(text[6]));
        } else {
            // Stores the field defaults instead, so the bottom style saved here is 19 and the home
            // pic 18.
            MainApplication.Preferences.saveHomeStyle(home_style);
            MainApplication.Preferences.saveHomePic(home_pic);
            MainApplication.Preferences.saveBottomStyle(bottom_style);
            MainApplication.Preferences.saveMessageList(message_style);
            MainApplication.Preferences.saveMessageItem(message_item);
            MainApplication.Preferences.saveMine(mine_style);
        }

        setContentView(R.layout.activity_main);
        // Case 0 puts ImgJokeFragment on the third tab, case 1 TextJokeFragment; the other three
        // tabs and labels match.
        switch (main_style) {
            case 0:
                main1Fragment = new HomeFragment();
                main2Fragment = new MessageListFragment();
                main3Fragment = new ImgJokeFragment();
                main4Fragment = new MineFragment();
                bottom1 = "主页";
                bottom2 = "资讯";
                bottom3 = "趣图";
                bottom4 = "我的";
                break;
            case 1:
                main1Fragment = new HomeFragment();
                main2Fragment = new MessageListFragment();
                main3Fragment = new TextJokeFragment();
                main4Fragment = new MineFragment();
                bottom1 = "主页";
                bottom2 = "资讯";
                bottom3 = "笑话";
                bottom4 = "我的";
                break;
            default:
                break;
        }
        // All four fragments are added at once and stay attached; the onClick(lin_classify_1) at
        // the end of initView hides three of them so only the first is shown.
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.main_contant, main1Fragment)
                .add(R.id.main_contant, main2Fragment)
                .add(R.id.main_contant, main3Fragment)
                .add(R.id.main_contant, main4Fragment).
                commitAllowingStateLoss();
        // Read back after being saved above, so with random_style it equals text[3]; with the
        // string above that is 15, giving main_bottom15 with white for both selected and
        // unselected text.
        bottom_style = MainApplication.Preferences.readBottomStyle();
        // Each case fixes the bar layout and the selected and unselected text colours; cases 1 and
        // 2 are identical, and unlisted values such as 8 to 12 fall to default.
        switch (bottom_style) {
            case 1:
                bottom_id = R.layout.main_bottom;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#808080");
                break;
            case 2:
                bottom_id = R.layout.main_bottom;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#808080");
                break;
            case 3:
                bottom_id = R.layout.main_bottom3;
                text_onColor = getResources().getColor(R.color.white);
                text_offColor = Color.parseColor("#aaaaaa");
                break;
            case 4:
                bottom_id = R.layout.main_bottom4;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#666666");
                break;
            case 5:
                bottom_id = R.layout.main_bottom5;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#666666");
                break;
            case 6:
                bottom_id = R.layout.main_bottom6;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#666666");
                break;
            case 7:
                bottom_id = R.layout.main_bottom7;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#666666");
                break;
            case 13:
                bottom_id = R.layout.main_bottom13;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#666666");
                break;
            case 14:
                bottom_id = R.layout.main_bottom14;
                text_onColor = getResources().getColor(R.color.white);
                text_offColor = Color.parseColor("#aaaaaa");
                break;
            case 15:
                bottom_id = R.layout.main_bottom15;
                text_onColor = getResources().getColor(R.color.white);
                text_offColor = getResources().getColor(R.color.white);
                break;
            case 16:
                bottom_id = R.layout.main_bottom16;
                text_onColor = getResources().getColor(R.color.white);
                text_offColor = Color.parseColor("#666666");
                break;
            case 17:
                bottom_id = R.layout.main_bottom17;
                text_onColor = getResources().getColor(R.color.white);
                text_offColor = Color.parseColor("#666666");
                break;
            case 18:
                bottom_id = R.layout.main_bottom18;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#666666");
                break;
            case 19:
                bottom_id = R.layout.main_bottom19;
                text_onColor = getResources().getColor(R.color.white);
                text_offColor = getResources().getColor(R.color.white);
                break;
            // Unhandled styles use the basic layout with black unselected text.
            default:
                bottom_id = R.layout.main_bottom;
                text_onColor = getResources().getColor(R.color.title_color);
                text_offColor = Color.parseColor("#000000");
                break;
        }
        // Must follow the switches above, since initView reads bottom_id, the colours, the tab
        // labels and fragmentManager.
        initView();
        //初始化iv_touch控件
        setTouch();

        showPicDialog();
    }

    /**
     * Inflates the chosen bar layout, wires its four tab containers to this activity's onClick,
     * labels the tabs, keeps each tab's on/off views, attaches the bar to bottom_view and selects
     * the first tab.
     */
    private void initView() {
        bottom_view = findViewById(R.id.lin_main_bottom);
        // Inflated with no parent and passed through ScaleScreenHelper.loadView; child lookups
        // below go through this view, not the activity, because it is not yet in the window.
        View view= MainApplication.ScaleScreenHelper.loadView((ViewGroup) getLayoutInflater().inflate(bottom_id, null));
        lin_classify_1 = view.findViewById(R.id.lin_main_classify_1);
        lin_classify_1.setOnClickListener(this);
        lin_classify_2 = view.findViewById(R.id.lin_main_classify_2);
        lin_classify_2.setOnClickListener(this);
        lin_classify_3 = view.findViewById(R.id.lin_main_classify_3);
        lin_classify_3.setOnClickListener(this);
        lin_classify_4 = view.findViewById(R.id.lin_main_classify_4);
        lin_classify_4.setOnClickListener(this);

        tv_classify_1 = view.findViewById(R.id.tv_main_classify_1);
        tv_classify_2 = view.findViewById(R.id.tv_main_classify_2);
        tv_classify_3 = view.findViewById(R.id.tv_main_classify_3);
        tv_classify_4 = view.findViewById(R.id.tv_main_classify_4);
        tv_classify_1.setText(bottom1);
        tv_classify_2.setText(bottom2);
        tv_classify_3.setText(bottom3);
        tv_classify_4.setText(bottom4);
        main_1_on = view.findViewById(R.id.main_1_on);
        main_1_off = view.findViewById(R.id.main_1_off);
        main_2_on = view.findViewById(R.id.main_2_on);
        main_2_off = view.findViewById(R.id.main_2_off);
        main_3_on = view.findViewById(R.id.main_3_on);
        main_3_off = view.findViewById(R.id.main_3_off);
        main_4_on = view.findViewById(R.id.main_4_on);
        main_4_off = view.findViewById(R.id.main_4_off);

        bottom_view.addView(view);

        // Selects tab 1 so the activity opens with one fragment shown and the others hidden.
        onClick(lin_classify_1);
    }


    private ImageView iv_touch;

    /**
     * 初始化iv_touch控件
     */
    private void setTouch() {
        //获取屏幕的宽和高
        Rect frame = new Rect();
        // The display size is read once here, and the final copies are what the drag code clamps
        // against for the life of the listener.
        getWindowManager().getDefaultDisplay().getRectSize(frame);
        final int right_max = frame.right;
        final int bottom_max = frame.bottom;

        // The icon is shown only when the readShare preference is true, otherwise GONE.
        iv_touch = findViewById(R.id.iv_touch);

        //读取是否显示图片
        if (MainApplication.Preferences.readShare()) {
            iv_touch.setVisibility(View.VISIBLE);
        } else {
            iv_touch.setVisibility(View.GONE);
        }

        // One dialog instance is built here and reused for every tap on the icon.
        shareDialog = new ShareDialog(context);
        // Moves the icon with the finger and treats a press with no movement as a tap; it uses the
        // activity field onMove to tell the two apart between events.
        iv_touch.setOnTouchListener(new View.OnTouchListener() {

            //订义两个变量
            int startY, startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //根据不同的事件进行不同的处理
                //获取触摸时间的动作类型
                switch (event.getAction()) {
                    // Raw screen coordinates are used so the deltas do not depend on the icon's
                    // own moving position.
                    case MotionEvent.ACTION_DOWN: {
                        Log.e("打印操作：", "按下了");
                        //记住手指第一次按下的点
                        startX = (int) event.getRawX();
                        startY = (int) event.getRawY();
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        //记录下来的手指的坐标

                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();

                        //订义偏移量
                        int dx = newX - startX;
                        int dy = newY - startY;

                        Log.e("打印操作：", "\nX移动了" + dx + "\nY移动了" + dy);

                        // The flag reflects only the latest move event: a final move with zero
                        // delta resets it, and that release then counts as a tap.
                        if (dx == 0 && dy == 0) {
                            onMove = false;
                        } else {
                            onMove = true;
                        }

                        //记录下点按的原始坐标
                        int left = iv_touch.getLeft();
                        int top = iv_touch.getTop();

                        int width = iv_touch.getWidth();
                        int height = iv_touch.getHeight();

                        // The new edges of the icon. Example: left 100, dx -150, width 60 gives
                        // newLeft -50, clamped to 0, then newRight = 60.
                        int newLeft = left + dx;
                        int newTop = top + dy;

                        // Left and top are clamped to 0 first, then right and bottom to the screen
                        // size, moving the opposite edge to keep the icon size; example right_max
                        // 1080, width 60, newLeft 1050: newRight 1110 becomes 1080 and newLeft
                        // 1020.
                        if (newLeft < 0) {
                            newLeft = 0;
                        }
                        if (newTop < 0) {
                            newTop = 0;
                        }
                        int newRight = newLeft + width;
                        int newBottom = newTop + height;

                        if (newRight > right_max) {
                            newRight = right_max;
                            newLeft = newRight - width;
                        }
                        if (newBottom > bottom_max) {
                            newBottom = bottom_max;
                            newTop = newBottom - height;
                        }
                        // Positions the view directly by its edges rather than through layout
                        // params.
                        iv_touch.layout(newLeft, newTop, newRight, newBottom);
                        // Resetting the start point makes each later delta relative to the
                        // previous move event, not to the first press.
                        startX = newX;
                        startY = newY;
                        }
                    break;
                    case MotionEvent.ACTION_UP: {
                        //拖动过则不弹出分享框
                        if (onMove) {
                            // A drag ends here without opening the dialog and clears the flag for
                            // the next gesture.
                            onMove = false;
                            break;
                        }
                        // Switches to the "on" icon while the dialog is open; the
                        // ShareDialog_Dismiss message in MessageEventBus switches it back.
                        iv_touch.setImageResource(R.mipmap.icon_touch_on);
                        shareDialog.show();
                        }
                    break;
                }
                // Consuming every event, ACTION_DOWN included, lets this view keep receiving the
                // MOVE and UP events of the gesture.
                return true;
            }

        });
    }

    /**
     * Refreshes the three pictures described by MainApplication.picInfo, each only when its URL
     * differs from the URL last saved, then may open DialogPicActivity.
     */
    private void showPicDialog() {
        final String pic_5smode = MainApplication.picInfo.getType_5s();
        final String pic_5surl = MainApplication.picInfo.getPic_5s();
        final String pic_mode = MainApplication.picInfo.getType_home();
        final String pic_url = MainApplication.picInfo.getPic_home();
        final String share_url = MainApplication.picInfo.getPic_share();
        String rootDirPath = Tools.getRootDirPath(getApplicationContext());
        // Pictures are stored in a folder named after the current process name under the app's
        // root path.
        final String dirName = rootDirPath + "/" + CommonUtils.getCurrentProcessName(context);
        //获取该路径下的文件
        File file = new File(dirName);
        //若该文件不存在，则建立它
        if (!file.exists()) {
            // mkdir creates only the last folder, so the root path must already exist.
            file.mkdir();
        }
        // The stored URL is written only in the completion callback, so a failed or unfinished
        // download is retried on the next launch.
        if (!pic_url.equals(MainApplication.Preferences.readHomePicUrl())) {
            final String fileName;
            // Mode "1" saves as .png and any other mode as .gif; the current time in milliseconds
            // makes the name unique per download.
            if (pic_mode.equals("1")) {
                fileName = System.currentTimeMillis() + ".png";
            } else {
                fileName = System.currentTimeMillis() + ".gif";
            }
            PRDownloader.download(pic_url, dirName, fileName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The file path, URL and numeric mode are saved together, then
                            // "change_pic_b" is posted so listeners can reload the home picture.
                            MainApplication.Preferences.saveHomePicUri(dirName + "/" + fileName);
                            MainApplication.Preferences.saveHomePicUrl(pic_url);
                            MainApplication.Preferences.saveHomeMode(Integer.parseInt(pic_mode));
                            EventBus.getDefault().post(new MessageEvent("change_pic_b"));
                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }
        // Same check for the share picture, always saved as .jpg; only the path and URL are
        // stored, with no mode.
        if (!share_url.equals(MainApplication.Preferences.readSharePicUrl())) {
            final String fileName;
            // The share and 5s pictures add a part of their own to the time, so that pictures
            // fetched in the same millisecond never share a file.
            fileName = System.currentTimeMillis() + "_share.jpg";
            PRDownloader.download(share_url, dirName, fileName)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            MainApplication.Preferences.saveSharePic(dirName + "/" + fileName);
                            MainApplication.Preferences.saveSharePicUrl(share_url);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }
        // The 5s picture follows the home picture's rule: mode "1" gives .jpg, anything else .gif,
        // and the mode is saved as an int on completion.
        if (!pic_5surl.equals(MainApplication.Preferences.read5SUrl())) {
            final String fileName_5s;
            if (pic_5smode.equals("1")) {
                fileName_5s = System.currentTimeMillis() + "_5s.jpg";
            } else {
                fileName_5s = System.currentTimeMillis() + "_5s.gif";
            }
            PRDownloader.download(pic_5surl, dirName, fileName_5s)
                    .build()
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            MainApplication.Preferences.save5SUri(dirName + "/" + fileName_5s);
                            MainApplication.Preferences.save5SUrl(pic_5surl);
                            MainApplication.Preferences.save5SMode(Integer.parseInt(pic_5smode));
                        }

                        @Override
                        public void onError(com.downloader.Error error) {

                        }
                    });
        }
        // Started right after the downloads are requested, not after they finish, so it may open
        // before a new picture has arrived.
        if (MainApplication.Preferences.readOpenHomePic()) {
            startActivity(new Intent(context, DialogPicActivity.class));
        }
    }

    /**
     * Called by the four tab containers, by initView for the first tab and by MessageEventBus; it
     * resets all tabs, then marks one as selected and shows its fragment in the same transaction.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding all four fragments first means exactly one is visible after the commit, whichever
        // tab was shown before.
        initialize(transaction);
        // A view with any other id leaves every fragment hidden and every tab unselected.
        switch (v.getId()) {
            case R.id.lin_main_classify_1:
                main_1_on.setVisibility(View.VISIBLE);
                main_1_off.setVisibility(View.GONE);
                tv_classify_1.setTextColor(text_onColor);
                transaction.show(main1Fragment);

                break;
            case R.id.lin_main_classify_2:
                main_2_on.setVisibility(View.VISIBLE);
                main_2_off.setVisibility(View.GONE);
                tv_classify_2.setTextColor(text_onColor);
                transaction.show(main2Fragment);

                break;
            case R.id.lin_main_classify_3:
                main_3_on.setVisibility(View.VISIBLE);
                main_3_off.setVisibility(View.GONE);
                tv_classify_3.setTextColor(text_onColor);
                transaction.show(main3Fragment);

                break;
            case R.id.lin_main_classify_4:
                main_4_on.setVisibility(View.VISIBLE);
                main_4_off.setVisibility(View.GONE);
                tv_classify_4.setTextColor(text_onColor);
                transaction.show(main4Fragment);

                break;
        }
        // Allows the commit even after the activity state has been saved, accepting that the
        // change may be lost.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 没有选中状态
     */
    private void initialize(FragmentTransaction transaction) {
        // Null fragments are skipped by hideFragment, and every tab's "on" view is hidden, its
        // "off" view shown and its text given the unselected colour.
        hideFragment(transaction, main1Fragment);
        hideFragment(transaction, main2Fragment);
        hideFragment(transaction, main3Fragment);
        hideFragment(transaction, main4Fragment);
        tv_classify_1.setTextColor(text_offColor);
        tv_classify_2.setTextColor(text_offColor);
        tv_classify_3.setTextColor(text_offColor);
        tv_classify_4.setTextColor(text_offColor);

        main_1_on.setVisibility(View.GONE);
        main_2_on.setVisibility(View.GONE);
        main_3_on.setVisibility(View.GONE);
        main_4_on.setVisibility(View.GONE);
        main_1_off.setVisibility(View.VISIBLE);
        main_2_off.setVisibility(View.VISIBLE);
        main_3_off.setVisibility(View.VISIBLE);
        main_4_off.setVisibility(View.VISIBLE);
    }

    /**
     * Handles EventBus messages after the base class: "main_change" selects tab 1 to 4 from
     * getPosition1, and any other position does nothing.
     */
    @Override
    public void MessageEventBus(MessageEvent messageEvent) {
        super.MessageEventBus(messageEvent);
        if (messageEvent.getMessage().equals("main_change")) {
            switch (messageEvent.getPosition1()) {
                case 1:
                    onClick(lin_classify_1);
                    break;
                case 2:
                    onClick(lin_classify_2);
                    break;
                case 3:
                    onClick(lin_classify_3);
                    break;
                case 4:
                    onClick(lin_classify_4);
                    break;
            }
        } else if (messageEvent.getMessage().equals("quit")) {
            // Ends the whole process immediately instead of finishing the activity.
            System.exit(0);
        } else if (messageEvent.getMessage().equals("ShareDialog_Dismiss")) {
            iv_touch.setImageResource(R.mipmap.icon_touch_off);
        }
    }


    /**
     * Hides the fragment within the caller's transaction, doing nothing when it is null.
     */
    private void hideFragment(FragmentTransaction transaction, Fragment nowFragment) {
        if (nowFragment != null) {
            transaction.hide(nowFragment);
        }
    }

    /**
     * Shared by the touch listener's MOVE and UP cases; true means the current gesture has dragged
     * the icon.
     */
    boolean onMove = false;

    /**
     * Back opens a confirmation TipDialog instead of closing the screen; every other key goes to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipDialog = new TipDialog(context);
            tipDialog.setTip("是否要退出APP？");
            tipDialog.setType(1);
            tipDialog.show();
            // super.onKeyDown is not called for the back key, so the activity's own back handling
            // is bypassed here and a new dialog is built on each press.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
