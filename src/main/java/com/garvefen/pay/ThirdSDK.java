/*
 * Bridges the host BCSDK framework to the gjhuc SDK. initSDK reads the product code and key from
 * BCSDK's SDKParams and forwards the host activity's lifecycle callbacks to Sdk. It then registers
 * notifiers for init, login, logout, account switch, pay and exit that turn each result into a
 * numeric code on the BCSDK ISDKListener, and only after that starts initialization. The public
 * login, pay, exit, logout and gameAccount calls return without effect until the init notifier
 * reports success. gameAccount builds the GameRoleInfo that pay needs, so it must run before any
 * purchase.
 */
package com.garvefen.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.IActivityListener;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.pay.virtual.utils.LOG;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.util.GsonUtil;
import com.gjhuc.Payment;
import com.gjhuc.Platform;
import com.gjhuc.Sdk;
import com.gjhuc.User;
import com.gjhuc.entity.GameRoleInfo;
import com.gjhuc.entity.OrderInfo;
import com.gjhuc.entity.UserInfo;
import com.gjhuc.notifier.ExitNotifier;
import com.gjhuc.notifier.InitNotifier;
import com.gjhuc.notifier.LoginNotifier;
import com.gjhuc.notifier.LogoutNotifier;
import com.gjhuc.notifier.PayNotifier;
import com.gjhuc.notifier.SwitchAccountNotifier;

import java.util.Map;

public class ThirdSDK {
    public final static String TAG = ThirdSDK.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards, so all callbacks share the
     * fields below.
     */
    private static ThirdSDK instance = null;
    private ISDKListener mListener;
    /**
     * Record whether onStart and onResume have reached Sdk, so onCreate can replay any that the
     * host never forwarded.
     */
    private boolean isOnStart = false;
    private boolean isOnResume = false;

    public final static String LANDSCAPE = "landscape";
    public final static String NEED_FIRST = "need_first";
    public final static String INDEX = "index";
    public final static String AGREEMENT = "agreement";

    /**
     * Null until gameAccount runs, replaced on each later call; pay refuses to start while it is
     * null.
     */
    private GameRoleInfo mGameRoleInfo;

    /**
     * Set to true only by the init notifier's onSuccess and never reset here; it gates every
     * public operation.
     */
    private boolean initSuccess;

    private String productCode;
    private String productKey;

    private static final String PRODUCT_CODE = "productCode";
    private static final String PRODUCT_KEY = "productKey";

    public static ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    /**
     * 解析SDK初始化传入的参数
     */
    private void parseSDKParams(SDKParams params) {
        // Either value is null when its key is absent; only whether the key is present is logged,
        // never the key itself.
        productCode = params.getString(PRODUCT_CODE);
        productKey = params.getString(PRODUCT_KEY);
        LOG.d(TAG, "SDKParams productCode:" + productCode);
        LOG.d(TAG, "SDKParams productKey set:" + (productKey != null));
    }

    private Activity getActivity() {
        // The activity is read from BCSDK on every call, so each SDK call uses whichever activity
        // BCSDK currently holds.
        return BCSDK.getInstance().getSDKParams().getActivity();
    }

    public void initSDK() {
        LOG.d(TAG, "init(SDKParams params)--------------->");
        final Activity activity = getActivity();
        // Fails before any callback or notifier is registered, leaving the SDK untouched.
        if (activity == null) {
            throw new IllegalStateException("ThirdSDK.init  三方SDK初始化Activity传入为空！！");
        }
        parseSDKParams(BCSDK.getInstance().getSDKParams());
        // The listener is captured once here; a listener set on BCSDK later is not seen by the
        // notifiers.
        mListener = BCSDK.getInstance().getListener();
        BCSDK.getInstance().setActivityCallback(new IActivityListener() {
            @Override
            public void onCreate() {
                LOG.d(TAG, "onCreate()--------------->");
                Sdk.getInstance().onCreate(activity);
                //需要时手动调用
                if (!isOnStart) {
                    // Inside the anonymous class these calls resolve to its own onStart and
                    // onResume, which set the flags and forward to Sdk, so Sdk always sees start
                    // and resume after create.
                    onStart();
                }
                if (!isOnResume) {
                    onResume();
                }
            }

            @Override
            public void onStart() {
                LOG.d(TAG, "onStart()--------------->");
                isOnStart = true;
                Sdk.getInstance().onStart(activity);
            }

            @Override
            public void onPause() {
                LOG.d(TAG, "onPause()--------------->");
                Sdk.getInstance().onPause(activity);
            }

            @Override
            public void onResume() {
                LOG.d(TAG, "onResume()--------------->");
                isOnResume = true;
                Sdk.getInstance().onResume(activity);
            }

            @Override
            public void onRestart() {
                LOG.d(TAG, "onRestart()--------------->");
                Sdk.getInstance().onRestart(activity);
            }

            @Override
            public void onBackPressed() {
                LOG.d(TAG, "onBackPressed()--------------->");
            }

            @Override
            public void onNewIntent(Intent intent) {
                LOG.d(TAG, "onNewIntent()--------------->");
                Sdk.getInstance().onNewIntent(intent);
            }

            @Override
            public void onStop() {
                LOG.d(TAG, "onStop()--------------->");
                Sdk.getInstance().onStop(activity);
            }

            @Override
            public void onDestroy() {
                LOG.d(TAG, "onDestroy()--------------->");
                Sdk.getInstance().onDestroy(activity);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LOG.d(TAG, "onActivityResult()--------------->");
                LOG.d(TAG, "onActivityResult()--------------->" + "requestCode=" + requestCode);
                LOG.d(TAG, "onActivityResult()--------------->" + "resultCode=" + resultCode);
                Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                LOG.d(TAG, "onRequestPermissionsResult()--------------->");
                // Only the first grant entry is checked; when it is granted, init is retried, and
                // a denial leaves the SDK uninitialized with nothing reported.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                LOG.d(TAG, "onConfigurationChanged()--------------->");
            }
        });
        // The notifiers are registered before init is called at the end of initSDK, so the outcome
        // of that init reaches them.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                LOG.d(TAG, "init onSuccess--------------->");
                initSuccess = true;
                // Handler binds to the looper of the thread running onSuccess; code 8 reaches the
                // listener 6000 ms later, while initSuccess is already true, so the public
                // operations work before the listener is told.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onInitResult(8, "");
                        }
                    }
                }, 6000);
            }

            @Override
            public void onFailed(String msg, String trace) {
                LOG.e(TAG, "init onFailed--------------->" + msg);
                // A failure whose message contains this code string retries init, and every other
                // failure reports code 9 with the message.
                if (msg.contains("907135003")){
                    init();
                }else {
                    if (mListener!=null)
                        mListener.onInitResult(9,msg);
                }
            }
        });

        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // BCSDK builds the success map from the UID and token, which is passed on with
                // code 1.
                Map<String, String> map = BCSDK.getInstance().getLoginSuccessData(userInfo.getUID(),
                        userInfo.getToken());
                if (mListener != null) {
                    mListener.onLoginResult(1, map);
                }
            }

            @Override
            public void onCancel() {
                // Cancelling reopens the login flow instead of reporting a result.
                login();
            }

            @Override
            public void onFailed(String msg, String trace) {
                Map<String, String> map = BCSDK.getInstance().getLoginFailData(msg);
                if (mListener != null) {
                    mListener.onLoginResult(2, map);
                }
            }
        });

        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onLogoutResult(3, "");
                }
            }

            @Override
            public void onFailed(String msg, String trace) {
                if (mListener != null) {
                    mListener.onLogoutResult(4, msg);
                }
            }
        });

        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            // Account switching is reported through the logout callback: success gives code 3 and
            // the new UserInfo is not passed on, while cancel and failure give code 4.
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (mListener != null) {
                    mListener.onLogoutResult(3, "");
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onLogoutResult(4, "切换账号取消");
                }
            }

            @Override
            public void onFailed(String msg, String trace) {
                if (mListener != null) {
                    mListener.onLogoutResult(4, msg);
                }
            }
        });

        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                if (mListener != null) {
                    // Success reports the game's own order id, not the SDK order id; cancel
                    // reports code 7 and failure code 6, each with the message.
                    mListener.onPayResult(5, cpOrderId);
                }
            }

            @Override
            public void onCancel(String msg) {
                if (mListener != null) {
                    mListener.onPayResult(7, msg);
                }
            }

            @Override
            public void onFailed(String msg, String cpOrderId, String trace) {
                if (mListener != null) {
                    mListener.onPayResult(6, msg);
                }
            }
        });
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onExitResult();
                }
            }

            @Override
            public void onFailed(String msg, String trace) {

            }
        });
        // Starts initialization only after every callback and notifier above is in place.
        init();
    }

    private void init() {
        LOG.d(TAG, "init()--------------->");
        // Exceptions thrown synchronously by init are reported as code 9 with their message;
        // asynchronous failures arrive through the init notifier instead.
        try {
            Sdk.getInstance().init(getActivity(), productCode, productKey);
        } catch (Exception e) {
            LOG.e(TAG, "init()--------------->异常");
            e.printStackTrace();
            if (mListener != null) {
                mListener.onInitResult(9, "init()异常:" + e.getMessage());
            }
        }
    }

    public void login() {
        LOG.d(TAG, "login()--------------->");
        // Calls made before init succeeds are dropped, and no result is sent to the listener.
        if (!initSuccess) {
            return;
        }
        User.getInstance().login(getActivity());
    }

    public void pay(PayParams data) {
        if (!initSuccess) {
            return;
        }
        LOG.d(TAG, "pay()--------------->");
        // Without a role from gameAccount, the purchase fails at once with code 6.
        if (mGameRoleInfo == null) {
            if (mListener != null) {
                mListener.onPayResult(6, "游戏角色未上传");
            }
            return;
        }
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(data.getOrderId());
        orderInfo.setGoodsID(data.getProductId());
        orderInfo.setGoodsName(data.getProductName());
        orderInfo.setGoodsDesc(data.getProductName());
        // The count is fixed at 1, so the amount is the total price; a price of "6.00" becomes
        // 6.0, and a non-numeric price throws NumberFormatException, which is not caught here.
        orderInfo.setCount(1); // 商品数量
        orderInfo.setAmount(Double.parseDouble(data.getPrice())); // 商品总价格
        orderInfo.setExtrasParams(data.getExtension()); // 透传参数
        Payment.getInstance().pay(getActivity(), orderInfo, mGameRoleInfo);
    }

    public void exit() {
        if (!initSuccess) {
            return;
        }
        LOG.d(TAG, "exit()--------------->");
        Sdk.getInstance().exit(getActivity());
    }

    public void logout() {
        if (!initSuccess) {
            return;
        }
        LOG.d(TAG, "logout()--------------->");
        User.getInstance().logout(getActivity());
    }

    public void gameAccount(String json) {
        if (!initSuccess) {
            return;
        }
        LOG.d(TAG, "gameAccount()--------------->");
        LOG.d(TAG, "json:" + json);
        // The JSON is mapped into SDKGameAccountParam, whose server, role and time fields fill the
        // role info below.
        SDKGameAccountParam param = GsonUtil.json2Bean(json, SDKGameAccountParam.class);
        mGameRoleInfo = new GameRoleInfo();
        mGameRoleInfo.setServerID(param.getServer_id());
        mGameRoleInfo.setServerName(param.getServer_name()); // 游戏区服名称
        mGameRoleInfo.setGameRoleName(param.getRole_name()); // 游戏角色名称
        mGameRoleInfo.setGameRoleID(param.getRole_id()); // 游戏角色 Id
        // The balance, VIP level, party, gender, power, profession and friend-list fields are
        // filled with fixed values, not with values from the JSON.
        mGameRoleInfo.setGameBalance("5000"); // 角色游戏币
        mGameRoleInfo.setVipLevel("1"); // 角色VIP等级
        // Concatenating with an empty string turns the level into text, so 12 becomes "12".
        mGameRoleInfo.setGameUserLevel(param.getRole_level()+""); // 角色等级
        mGameRoleInfo.setPartyName("1"); // 帮派
        mGameRoleInfo.setRoleCreateTime(param.getCreate_role_time());
        mGameRoleInfo.setPartyId("1"); // 帮派 ID
        mGameRoleInfo.setGameRoleGender("男");
        mGameRoleInfo.setGameRolePower("1"); // 角色战斗力
        mGameRoleInfo.setPartyRoleId("1"); // 帮派角色 ID
        mGameRoleInfo.setPartyRoleName("1");
        mGameRoleInfo.setProfessionId("1");
        mGameRoleInfo.setProfession("1");
        mGameRoleInfo.setFriendlist("无");
        // The final flag is true only when role_type equals 2; the role is also kept in
        // mGameRoleInfo for later pay calls.
        User.getInstance().setGameRoleInfo(getActivity(), mGameRoleInfo, (param.getRole_type() == 2));
    }
}
