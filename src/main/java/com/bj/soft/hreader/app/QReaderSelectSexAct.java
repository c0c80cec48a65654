/*
 * Gender selection screen, used both during first run and, with modify_sex true, to change a saved
 * choice. Tapping a row calls selectMen or selectWomen, which swap the two icons and set the sex
 * field. onNextClick validates that field, saves it, reports an analytics event, and then either
 * broadcasts a check-sex refresh or opens the home screen. onBackPressed only leaves the screen in
 * modify mode.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.ActivityTransitions;
import com.nostra13.universalimageloader.core.AppHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class QReaderSelectSexAct extends QReaderBaseActivity {
    private LinearLayout menLayout, womenLayout;
    private ImageView menIcon, womenIcon;
    private Button nextButton;

    /**
     * null until a row is tapped or a saved value is restored; it then holds "CM" or "CW".
     */
    String sex = null;
    /**
     * Read from the modify_sex extra in onCreate and false by default; it decides where
     * onNextClick goes and whether back can close the screen.
     */
    boolean modifySex;

    /**
     * The push-left animations are applied right after startActivity so the transition runs for
     * this launch.
     */
    public static void start(Activity context, boolean modifySex) {
        Intent intent = new Intent(context, QReaderSelectSexAct.class);

        intent.putExtra("modify_sex", modifySex);

        context.startActivity(intent);

        ActivityTransitions.overrideTransition(context,
                AppHelper.getResId(context.getApplicationContext(), "anim", "hreader_push_left_in"),
                AppHelper.getResId(context.getApplicationContext(), "anim", "hreader_push_left_out"));
    }

    /**
     * 性别选择界面男性被选中了
     */
    final void selectMen() {
        // Shows the selected men icon and the unselected women icon, so only one row ever looks
        // chosen, then stores "CM".
        int menSelectID = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_select_men");
        menIcon.setImageResource(menSelectID);

        int womenUnselectID = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_unselect_women");
        womenIcon.setImageResource(womenUnselectID);

        sex = "CM";
    }

    /**
     * 性别选择界面女性被选中了
     */
    final void selectWomen() {
        // Mirror of selectMen: women is shown as selected, men as unselected, and "CW" is stored.
        int womenSelectID = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_select_women");
        womenIcon.setImageResource(womenSelectID);

        int menUnselectID = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_unselect_men");
        menIcon.setImageResource(menUnselectID);

        sex = "CW";
    }

    /**
     * Static and given the activity, so a click listener can call it directly.
     */
    static void onNextClick(QReaderSelectSexAct act) {
        // With no selection, a toast is shown and nothing is saved.
        if (TextUtils.isEmpty(act.sex)) {
            Toast.makeText(act, "请选择您的性别", Toast.LENGTH_LONG).show();
        } else {
            // The value is saved before the analytics call, so a failure in the event report
            // cannot lose the choice.
            DownloadHelper.saveSex(act.sex);
            String selectedSex = act.sex;
            // Sends a click_sex event whose map carries the chosen code; any exception is printed
            // and ignored.
            try {
                HashMap map = new HashMap();
                map.put("sex", selectedSex);
                DownloadHelper.logDebug("debugTest", "onSexClick sex:" + selectedSex);
                TCAgent.onEvent(act, "click_sex", "test", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In modify mode the broadcast lets other screens reread the value, and only this
            // screen closes. On first run the home screen opens first, and then this one finishes.
            if (act.modifySex) {
                try {
                    LocalBroadcastManager.getInstance(act.getApplicationContext())
                            .sendBroadcast(new Intent("com.reader.tiantianaikan.check.sex"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                act.finish();
            } else {
                QReaderHomeActivity.startHome(act);
                act.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DownloadHelper.logDebug("debugTest", "onBackPressed");

        // In modify mode, back saves whatever is selected at that moment, even without pressing
        // next, and then closes.
        if (modifySex) {
            DownloadHelper.saveSex(sex);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppHelper.getResId(getApplicationContext(), "layout", "hreader_select_sex_act"));

        menLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_ll_select_men"));
        womenLayout = (LinearLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_ll_select_women"));

        menIcon = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_select_men_iv"));
        // Both icons start unselected; in modify mode the saved value may then mark one as chosen.
        int menUnselectID = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_unselect_men");
        menIcon.setImageResource(menUnselectID);

        womenIcon = (ImageView) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_select_women_iv"));
        int womenUnselectID = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_unselect_women");
        womenIcon.setImageResource(womenUnselectID);

        nextButton = (Button) findViewById(AppHelper.getResId(getApplicationContext(), "id", "hreader_select_next_btn"));

        menLayout.setOnClickListener(new MaleSelectClickListener(this));
        womenLayout.setOnClickListener(new FemaleSelectClickListener(this));
        nextButton.setOnClickListener(new SexNextClickListener(this));

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            // Defaults to false when the extra is absent.
            modifySex = bundle.getBoolean("modify_sex", false);
        }

        // Restores the saved choice only for "CM" or "CW"; any other saved value leaves both icons
        // unselected and sex null.
        if (modifySex == true) {
            String sex = DownloadHelper.getSex();

            if (TextUtils.equals("CM", sex)) {
                selectMen();
            } else if (TextUtils.equals("CW", sex)) {
                selectWomen();
            }
        }
    }
}
