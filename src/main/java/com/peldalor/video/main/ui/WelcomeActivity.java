/*
 * Welcome screen offering three ways on: log in, go to user setup, or skip straight to
 * MainActivity. It also has two links that open agreement dialogs. onCreate asks VideoApi for four
 * image names and loads each into a view over a local placeholder, so those views must be bound by
 * the time the success callback arrives. On launches where the "welcomeYszc" preference reads 0,
 * onCreate also shows an agreement dialog that cannot be dismissed by tapping outside, and writes
 * 100 to that preference once the dialog reports completion.
 */
package com.peldalor.video.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.BaseActivity;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.glide.ImageLoader;
import com.peldalor.video.main.R;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dialog.AgreementDialog;
import com.peldalor.video.main.entity.BannerResponse;
import com.peldalor.video.main.callback.VoidCallback;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.ui.user.UpdateUserActivity;
import com.peldalor.video.main.utils.EventLogger;

/**
 * 引导页
 */
public class WelcomeActivity extends BaseActivity {

    private TextView loginButton;
    private ImageView nextButton;
    private TextView exitText;
    private ImageView monkeyImage;
    private ImageView slogan1Image;
    private ImageView slogan2Image;
    private TextView userAgreementText;
    private TextView privacyText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        EventLogger.logEventByIndex(30);
        loginButton =(TextView) findViewById(R.id.tv_btn_login);
        // iv_next and iv_monkey are looked up through com.peldalor.video.mi.R, not this module's R,
        // so that package must define both ids in this layout.
        nextButton = (ImageView) findViewById(com.peldalor.video.mi.R.id.iv_next);
        exitText =(TextView) findViewById(R.id.tv_exit);
        monkeyImage =(ImageView)findViewById(com.peldalor.video.mi.R.id.iv_monkey);
        slogan1Image = (ImageView)findViewById(R.id.iv_txt1);
        slogan2Image =(ImageView)findViewById(R.id.iv_txt2);
        userAgreementText =(TextView)findViewById(R.id.tv_xy);
        privacyText =(TextView)findViewById(R.id.tv_zc);
    }

    @Override
    public void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.welcomeLogin();
                // The welcome screen is not finished here, so pressing back from LoginActivity
                // returns to it.
                Intent intent0 =new Intent(context,LoginActivity.class);
                startActivity(intent0);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.welcomeEnter();
                // Like login, this keeps the welcome screen on the back stack.
                Intent intent =new Intent(context,UpdateUserActivity.class);
                startActivity(intent);
            }
        });
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.welcomeSkip();
                // Skip writes 100 to "welcomePage", then finishes so that back from MainActivity
                // does not return here.
                SharedPrefs.getInstance().putInt("welcomePage",100);
                Intent intent0 =new Intent(context,MainActivity.class);
                startActivity(intent0);
                finish();
            }
        });
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 0 selects the first agreement text and 1 selects the second; both
                // dialogs close on an outside tap.
                AgreementDialog.newInstance(0).setCancelOutside(true).setSize(359,257).showDialog(getSupportFragmentManager());
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog mDialog = AgreementDialog.newInstance(1);
                mDialog.setCancelOutside(true).setSize(359,257).showDialog(getSupportFragmentManager());
            }
        });
    }

    //图片加载结合一个图片的占位
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each returned name is appended to a fixed base URL, so getImg1() returning "a.png" loads
        // base+"a.png" into monkeyImage. The error, failure and finish callbacks do nothing, so on
        // any failure the placeholders stay.
        VideoApi.fetchSyncTime(new ApiCallback<BannerResponse.BannerData>() {
            @Override
            public void onSuccess(final BannerResponse.BannerData data) {
                // A null payload loads nothing and leaves every view as it was.
                if (data!= null){
                    ImageLoader.loadWithPlaceholder("https://images.example/appimg/"+data.getImg1(),monkeyImage,R.drawable.icon_monkey_8);
                    ImageLoader.loadWithPlaceholder("https://images.example/appimg/"+data.getImg2(),slogan1Image,R.drawable.welcom_dazi);
                    ImageLoader.loadWithPlaceholder("https://images.example/appimg/"+data.getImg3(),slogan2Image,R.drawable.welcom_xiaozi);
                    ImageLoader.loadWithPlaceholder("https://images.example/appimg/"+data.getButton(),nextButton,R.drawable.welcom_button);
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
        AgreementDialog mDialog;
        int welcomeYszc = SharedPrefs.getInstance().getInt("welcomeYszc");
        // The flag is written only when the dialog reports completion, so leaving the app without
        // completing it makes the dialog appear again on the next launch.
        if (welcomeYszc== 0){
            // The String overload used here differs from the int overload used by the two links.
            mDialog = AgreementDialog.newInstance("");
            mDialog.setCancelOutside(false).setSize(359,257).showDialog(getSupportFragmentManager());
            mDialog.setOnClickFinish(new VoidCallback() {
                @Override
                public void onComplete() {
                    SharedPrefs.getInstance().putInt("welcomeYszc",100);
                }
            });
        }

    }
}
