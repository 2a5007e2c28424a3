/*
 * Shows the VIP purchase screen. initViews binds the views and the fixed feature labels,
 * initListeners wires the clicks, and onResume fetches the stored user from the server when one
 * exists so that refreshLoginState can redraw the logged-in or logged-out header. Tapping a plan
 * card only records selectedPriceIndex. The pay buttons then call startPurchase, which maps that
 * index to a product code, name and quantity and saves them in the currentProduct fields. It then
 * either posts MSG_PURCHASE to messageHandler or first asks MiCommplatform to log in, after which
 * finishLoginProcess replays the saved product. finishPayProcess reports the result, refreshes VIP
 * info when payment succeeds and forwards unknown codes to messageHandler.
 */
package com.peldalor.video.main.ui.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.base.BaseActivity;
import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.device.DateUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.SoundManager;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.CustomerServiceDialog2;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.entity.VipProduct;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.utils.EventLogger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * vip页面
 */
public class VipActivity extends BaseActivity implements CustomAdapt,OnPayProcessListener,OnLoginProcessListener{

    private ImageView backButton;//返回键
    private TextView serviceText;//客服
    private LinearLayout loginNoLayout;//未登录布局
    private LinearLayout loginOkLayout;//已登录布局
    private ImageView headImage;//添加人物头像
    private TextView mobileText;//当前账号
    private TextView vipTimeText;//vip会员有效期
    private Button payButton;//立即支付
    private Button loginButton;//登录
    private Button ljktButton;//立即开通

    //商品选项
    private TextView goodName1;//商品1名称
    private TextView goodName2;//商品2名称
    private TextView goodName3;//商品3名称
    private TextView goodName4;//商品4名称

    private TextView goodPrice1;//商品1价格
    private TextView goodPrice2;//商品2价格
    private TextView goodPrice3;//商品3价格
    private TextView goodPrice4;//商品4价格
    private TextView saleText1;//商品1优惠比例
    private TextView saleText2;//商品2优惠比例
    private TextView saleText3;//商品3优惠比例
    private TextView saleText4;//商品4优惠比例
    private TextView markText1;//商品1标识
    private TextView markText2;//商品2标识
    private TextView markText3;//商品3标识
    private TextView markText4;//商品4标识

    private TextView featureText1;
    private TextView featureText2;
    private TextView featureText3;
    private TextView featureText4;
    private TextView featureText5;
    private TextView featureText6;

    //支付金额选项
    private LinearLayout priceLayout1;
    private LinearLayout priceLayout2;
    private LinearLayout priceLayout3;
    private LinearLayout priceLayout4;
    private ImageView agreeCheck;//是否同意支付协议
    private TextView payPeriodText;

    //支付通道
    private RelativeLayout alipayLayout;
    private ImageView alipayCheck;
    private RelativeLayout wechatLayout;
    private ImageView wechatCheck;

    private LinearLayout exchangeLayout;//兑换码兑换布局
    private LinearLayout purchaseRecordLayout;//购买记录布局

    /**
     * Read only by startPurchase. It starts at 0, so the one-month plan is bought if no card is
     * tapped.
     */
    private int selectedPriceIndex = 0;//选择的支付金额位置
    private boolean agreed = false;
    private int payChannel;//0支付宝  1微信支付

    private List<VipProduct> goodsItems = new ArrayList<>();
    /**
     * Indexed by the good_id chosen in startPurchase: 0 for one month, 1 for three months and 2
     * for twelve months.
     */
    final String[] subscribeCodes = {"subscribe4","subscribe5","subscribe6","subscribetest"};
    private static final int MSG_PURCHASE = 6;//小米支付消息
    /**
     * These three fields are written by startPurchase before miLogin is called, so
     * finishLoginProcess can rebuild the same purchase once login completes.
     */
    private String currentProductCode = "subscribe0";//当前支付的商品code
    private String currentProductName = "1个月VIP";//小米支付商品名称
    private int currentQuantity = 1;//传入小米计费sdk的数量
    //小米sdk Handler
    private Handler messageHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PURCHASE:
                    MiBuyInfo miBuyInfoSubscribe = (MiBuyInfo) msg.obj;
                    try {
                        // The activity is both the context and the pay listener, so the outcome of
                        // the subscription arrives in finishPayProcess.
                        MiCommplatform.getInstance().miSubscribe(VipActivity.this, miBuyInfoSubscribe, VipActivity.this);
                    } catch (Exception e) {
                        // A failure to start is only printed; the user sees no toast for it.
                        e.printStackTrace();
                    }
                    return;

                // The bind cases return and the subscription cases break; both simply end
                // handleMessage.
                case -3201: {
                    ToastUtils.showShortNow("绑定取消");
                    return;
                }
                case -3204: {
                    ToastUtils.showShortNow("绑定成功");
                    return;
                }
                case -3200: {
                    ToastUtils.showShortNow("绑定失败");
                    return;
                }
                case -4203:
                    ToastUtils.showShortNow("已订阅过了哦");
                    break;
                case -4205:
                    ToastUtils.showShortNow("订阅取消");
                    break;
                // Any code with no case here, including ones that finishPayProcess forwards, is
                // shown as its raw number.
                default:
                    Toast.makeText(VipActivity.this, "返回码:"+msg.what, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initViews() {
        // Passes event index 29 to EventLogger when the views are set up.
        EventLogger.logEventByIndex(29);//进入开会员页面
        backButton = (ImageView) findViewById(R.id.iv_back);
        serviceText = (TextView) findViewById(R.id.tv_kf);
        loginNoLayout = (LinearLayout) findViewById(R.id.lin_login_no);
        loginOkLayout = (LinearLayout) findViewById(R.id.lin_login_ok);
        headImage = (ImageView) findViewById(R.id.iv_head);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        vipTimeText = (TextView) findViewById(R.id.tv_vip_time);
        payButton = (Button) findViewById(R.id.btn_pay);
        loginButton = (Button) findViewById(R.id.btn_login);
        ljktButton = (Button) findViewById(R.id.btn_ljkt);

        goodName1 = (TextView) findViewById(R.id.tv_good_name1);
        goodName2 = (TextView) findViewById(R.id.tv_good_name2);
        goodName3 = (TextView) findViewById(R.id.tv_good_name3);
        goodName4 = (TextView) findViewById(R.id.tv_good_name4);
        goodPrice1 = (TextView) findViewById(R.id.tv_good_price1);
        goodPrice2 = (TextView) findViewById(R.id.tv_good_price2);
        goodPrice3 = (TextView) findViewById(R.id.tv_good_price3);
        goodPrice4 = (TextView) findViewById(R.id.tv_good_price4);
        saleText1 = (TextView) findViewById(R.id.tv_sale1);
        saleText2 = (TextView) findViewById(R.id.tv_sale2);
        saleText3 = (TextView) findViewById(R.id.tv_sale3);
        saleText4 = (TextView) findViewById(R.id.tv_sale4);
        markText1 = (TextView) findViewById(R.id.tv_mark1);
        markText2 = (TextView) findViewById(R.id.tv_mark2);
        markText3 = (TextView) findViewById(R.id.tv_mark3);
        markText4 = (TextView) findViewById(R.id.tv_mark4);

        // The six feature labels are set in code, not in the layout, so changing them means
        // editing here.
        featureText1 = (TextView) findViewById(R.id.tv_zx1);
        featureText1.setText("海量正版");
        featureText2 = (TextView) findViewById(R.id.tv_zx2);
        featureText2.setText("VIP专属活动");
        featureText3 = (TextView) findViewById(R.id.tv_zx3);
        featureText3.setText("中英双语");
        featureText4 = (TextView) findViewById(R.id.tv_zx4);
        featureText4.setText("超清护眼");
        featureText5 = (TextView) findViewById(R.id.tv_zx5);
        featureText5.setText("VIP尊贵标识");
        featureText6 = (TextView) findViewById(R.id.tv_zx6);
        featureText6.setText("无限下载");


        priceLayout1 = (LinearLayout) findViewById(R.id.lin_price1);
        priceLayout2 = (LinearLayout) findViewById(R.id.lin_price2);
        priceLayout3 = (LinearLayout) findViewById(R.id.lin_price3);
        priceLayout4 = (LinearLayout) findViewById(R.id.lin_price4);
        agreeCheck = (ImageView) findViewById(R.id.iv_check);
        payPeriodText = (TextView) findViewById(R.id.tv_pay_zq);

        // Hides the agreement checkbox; nothing in this class makes it visible again.
        agreeCheck.setVisibility(View.GONE);

        alipayLayout = (RelativeLayout) findViewById(R.id.rel_pay_zfb);
        alipayCheck = (ImageView) findViewById(R.id.iv_3);
        wechatLayout = (RelativeLayout) findViewById(R.id.rel_pay_wx);
        // Looked up through the R class of the mi package rather than the main R class that every
        // other view here uses.
        wechatCheck = (ImageView) findViewById(com.peldalor.video.mi.R.id.iv_4);
        exchangeLayout = (LinearLayout) findViewById(R.id.lin_dhm);
        purchaseRecordLayout = (LinearLayout) findViewById(R.id.lin_gmjl);
    }


    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the back sound, then closes this screen.
                SoundManager.playSound(R.raw.back_click);
                finish();
            }
        });

        serviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.vipService();//点击开会员-客服
                // Opens the service dialog with false and a size of 280 by 262 through the support
                // fragment manager.
                CustomerServiceDialog2.newInstance(false)
                        .setSize(280, 262)
                        .showDialog(getSupportFragmentManager());
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every login redirect from this screen passes loginType 1.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("loginType", 1);
                startActivity(intent);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A purchase starts only when a user is stored. startPurchase checks again and
                // redirects to login if none is stored.
                UserEntity user = LocalDatabase.findUser();
                if (user != null) {
                    EventLogger.vipOpening();
                    startPurchase();

                } else {
                    ToastUtils.showShortFormatNow("请您先登录...");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });

        // Follows the same path as payButton: it logs vipOpening and calls startPurchase.
        ljktButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserEntity user = LocalDatabase.findUser();
                if (user != null) {
                    EventLogger.vipOpening();
                    startPurchase();

                } else {
                    ToastUtils.showShortFormatNow("请您先登录...");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });

        //点击支付套餐 1
        priceLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the one-month plan in startPurchase. Selecting a card only sets this
                // field and the borders; nothing is sent until a pay button is pressed. Only this
                // card sets the renewal note.
                selectedPriceIndex = 0;
                priceLayout1.setBackgroundResource(R.drawable.bg_vip_pay_border_sel);
                priceLayout2.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout3.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout4.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                payPeriodText.setText("到期按每月18元自动续费，可随时取消");
            }
        });
        //点击支付套餐 2
        priceLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 maps to the three-month product. Clearing payPeriodText removes the
                // renewal note that card 1 set.
                selectedPriceIndex = 1;
                priceLayout1.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout2.setBackgroundResource(R.drawable.bg_vip_pay_border_sel);
                priceLayout3.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout4.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                payPeriodText.setText("");
            }
        });
        //点击支付套餐 3
        priceLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startPurchase has no branch of its own for index 2, so it takes the else path
                // and builds the one-month product. payPeriodText keeps whatever text it had
                // before.
                selectedPriceIndex = 2;
                priceLayout1.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout2.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout3.setBackgroundResource(R.drawable.bg_vip_pay_border_sel);
                priceLayout4.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
            }
        });
        //点击支付套餐 4
        priceLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 maps to good_id 2 with quantity 12 in startPurchase.
                selectedPriceIndex = 3;
                payPeriodText.setText("");
                priceLayout1.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout2.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout3.setBackgroundResource(R.drawable.bg_vip_pay_border_nor);
                priceLayout4.setBackgroundResource(R.drawable.bg_vip_pay_border_sel);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks channel 0 and swaps the two check icons so that only the first shows as
                // selected.
                payChannel = 0;
                alipayCheck.setImageResource(R.drawable.vip_checked1);
                wechatCheck.setImageResource(R.drawable.vip_check);
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks channel 1 and swaps the icons the other way.
                payChannel = 1;
                alipayCheck.setImageResource(R.drawable.vip_check);
                wechatCheck.setImageResource(R.drawable.vip_checked1);
            }
        });

        exchangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The redeem screen opens only for a stored user; otherwise the user is sent to
                // login as with the other buttons.
                UserEntity user = LocalDatabase.findUser();
                if (user != null) {
                    EventLogger.vipCdkey();
                    Intent intent = new Intent(context, ExchangeActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortFormatNow("请您先登录...");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }

            }
        });

        agreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and the icon shows its new state, so two taps bring it
                // back to unchecked.
                agreed = !agreed;
                if (agreed) {
                    agreeCheck.setImageResource(R.drawable.vip_checked);
                } else {
                    agreeCheck.setImageResource(R.drawable.vip_check);
                }
            }
        });

        purchaseRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase record screen also needs a stored user.
                UserEntity user = LocalDatabase.findUser();
                if (user != null) {
                    Intent intent = new Intent(context, BuyRecordActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showShortFormatNow("请您先登录...");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("loginType", 1);
                    startActivity(intent);
                }
            }
        });

    }



    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        // Reads the user from LocalDatabase on every call, so it shows whatever loadVipInfo last
        // stored.
        UserEntity user = LocalDatabase.findUser();
        if (user != null) {
            loginNoLayout.setVisibility(View.GONE);
            loginOkLayout.setVisibility(View.VISIBLE);
            // A parsed value of 0 shows the boy head; any other value shows the girl head.
            int sex = StringUtils.toInt(user.getBaby_xingbie());
            if (sex == 0) {
                headImage.setImageResource(R.drawable.icon_head_boy_w);
            } else {
                headImage.setImageResource(R.drawable.icon_head_girl_w);
            }
            // Shows the user id through StringUtils.maskAccount, not as stored.
            mobileText.setText(StringUtils.maskAccount(user.getUser_id()));
            String viptime = user.getVip_timevip();
            // An empty VIP time shows the not-yet-VIP text. Otherwise the dashes in the formatted
            // date are replaced with dots.
            if (StringUtils.isEmpty(viptime)) {
                vipTimeText.setText("小朋友还没开通VIP。");
            } else {
                vipTimeText.setText("vip会员有效期至" + DateUtils.formatDate(viptime).replace("-", "."));
            }
        } else {//未登录
            loginNoLayout.setVisibility(View.VISIBLE);
            loginOkLayout.setVisibility(View.GONE);
        }
    }


    //生命周期
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logError("====onCreate==");
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to this screen, including after LoginActivity or the SDK screens, so
     * the header is rebuilt each time. With a stored user, the header is redrawn only when the
     * server reply arrives.
     */
    public void onResume() {
        super.onResume();
        // Logs the screen width and height at error level on every resume.
        Logger.logError(DensityUtils.getScreenWidth(context) +"====0000==" + DensityUtils.getScreenHeight(context));
        UserEntity user = LocalDatabase.findUser();
        if (user != null) {
            loadVipInfo(user);
        } else {
            //未登录  刷新登录状态
            refreshLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen closes, sets AutoSize's custom-fragment flag to false and its private
        // font scale to 1.
        AutoSizeConfig.getInstance().setCustomFragment(false).setPrivateFontScale(1f);
    }


    /**
     * 获取用户信息
     *
     * @param user
     */
    private void loadVipInfo(UserEntity user) {
        // Only onSuccess with non-null data acts: it replaces the stored user and then redraws the
        // header. On finish, error or failure nothing happens, so the header keeps its previous
        // state.
        VideoApi.getUser(user.getUser_id(), new ApiCallback<UserEntity>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onFail(String errorMessage) {

            }

            @Override
            public void onSuccess(UserEntity data) {
                if (data != null) {
                    LocalDatabase.replaceUser(data);
                    refreshLoginState();
                }
            }
        });
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }


    @Override
    public float getSizeInDp() {
        return 360f;
    }

    /**
     * 发起支付
     */
    private void startPurchase() {
        // Works out the plan from selectedPriceIndex on every call. It stores the plan in the
        // currentProduct fields before any SDK call, then buys at once if MiCommplatform has login
        // info, or starts miLogin and lets finishLoginProcess resume the purchase.
        UserEntity user = LocalDatabase.findUser();
        if (user != null) {
            String productName = "悠优宝贝 ";
            String name = null;
            int quantity = 0;
            int good_id = 0;
            // Index 3 gives good_id 2 and quantity 12, and index 1 gives good_id 1 and quantity 3.
            // Any other index, including 0 and 2, gives good_id 0 and quantity 1. Each branch logs
            // its own event index: 21, 20 or 19.
            if (selectedPriceIndex == 3) {//12个月
                name = productName+"12个月VIP";
                quantity = 12;
                good_id = 2;
                EventLogger.logEventByIndex(21);
            } else {
                if (selectedPriceIndex == 1) {//3个月
                    name = productName+"3个月VIP";
                    quantity = 3;
                    good_id = 1;
                    EventLogger.logEventByIndex(20);
                } else {//1个月
                    name = productName+"1个月VIP";
                    quantity = 1;
                    good_id = 0;
                    EventLogger.logEventByIndex(19);
                }
            }
            // The timestamp is built in the yyyyMMddHHmmss pattern but is not passed to the buy
            // info.
            Date date = new Date();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateTime = sDateFormat.format(date);
            // Each MiBuyInfo gets a new random order id, so the one rebuilt after login carries a
            // different id from this one.
            MiBuyInfo miBuyInfo = buildBuyInfo(subscribeCodes[good_id], name, quantity);
            currentQuantity = quantity;
            currentProductName = name;
            currentProductCode = subscribeCodes[good_id];
            if (MiCommplatform.getInstance().getLoginInfo() != null) {
                // The purchase is posted rather than called directly, so miSubscribe runs when the
                // handler's looper reaches the message.
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_PURCHASE, miBuyInfo));
            } else {
                ToastUtils.showShortNow("需要先绑定小米账号哦");
                // Passes the stored user id to miLogin with this activity as the login listener;
                // the result arrives in finishLoginProcess.
                MiCommplatform.getInstance().miLogin(VipActivity.this, VipActivity.this, 0, "app", user.getUser_id());
            }
        } else {
            // Reached only if the user was removed between the button check and this call.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginType", 1);
            startActivity(intent);
        }
    }


    @Override
    public void finishLoginProcess(int i, @Nullable MiAccountInfo miAccountInfo) {
        switch (i) {
            // The case comment marks this code as a successful login. The purchase is rebuilt from
            // the fields that startPurchase saved and is posted the same way as a direct purchase.
            case -3007://登录成功
                String sb = "登录成功!" +
                        "\nuid:" + miAccountInfo.getUid() +
                        "\nnickName:" + miAccountInfo.getNickName() +
                        "\nheadImg:" + miAccountInfo.getHeadImg();
                MiBuyInfo miBuyInfo = buildBuyInfo(currentProductCode, currentProductName, currentQuantity);
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_PURCHASE, miBuyInfo));
                // The account uid, nick name and head image are only logged; nothing here stores
                // them.
                Logger.logInfo(sb);
                break;
            // This code shows a slow-down toast. Any other login code produces no message and no
            // purchase.
            case -1001:
                Toast.makeText(this, "点太快了,请休息一下", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Sets only the product code, quantity, name and a new UUID order id, so each call yields a
     * distinct order.
     */
    private MiBuyInfo buildBuyInfo(String productCode, String name, int quantity) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setQuantity(quantity);
        miBuyInfo.setPurchaseName(name);
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        return miBuyInfo;
    }

    @Override
    public void finishPayProcess(int code, @Nullable String s) {
        // Only the paid case refreshes VIP info. A successful subscription shows a toast and
        // leaves the header as it is until the next resume.
        switch (code) {
            case -4206://订阅成功
                Toast.makeText(this, "订阅成功!", Toast.LENGTH_SHORT).show();
                break;
            case -4005://支付取消
                Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();

                break;
            case -4006://支付成功
                Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
                UserEntity user = LocalDatabase.findUser();
                if (user != null) {
                    // Reloads the user from the server so the new VIP expiry appears once the
                    // reply arrives.
                    loadVipInfo(user);
                }
                break;
            case -1001://已经在处理中了
                Toast.makeText(this, "点太快了,请休息一下", Toast.LENGTH_SHORT).show();
                break;
            default:
                // Unlisted codes go to messageHandler, which shows a bind or subscription toast or
                // the raw code.
                messageHandler.sendEmptyMessage(code);
                break;
        }
    }
}
