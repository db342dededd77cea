/*
 * Runs a carrier-billed payment for the order held in the PaySession singleton. startPay first
 * runs FastPayTask, which requests the order's channel list. If every returned type is in
 * supportedChannels, the channels are worked through one at a time as SMS by SmsSender. Otherwise
 * the network must be switched and BasePayTask dispatches the channels to HTTP senders. Each path
 * ends by storing a PayResult, finishing the activity and passing the result once to the order's
 * listener through notifyCallerPayResult. SmsSentReceiver, the two handlers and their runnables
 * all change the same SmsSender's smsState and channelIndex, so the activity must call
 * registerSmsReceiver before SMS sending starts and unregisterSmsReceiver when it is done.
 */
package com.weltaro.sdk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Button;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.weltaro.sdk.DeviceInfo;
import com.weltaro.sdk.account.AccountManager;
import com.weltaro.sdk.api.WeltaroSDK;
import com.weltaro.sdk.protocol.PayApi;
import com.weltaro.sdk.protocol.PayChannel;
import com.weltaro.sdk.model.PayResponse;
import com.weltaro.sdk.sender.PhoenixSender;
import com.weltaro.sdk.sender.ShengyouSender;
import com.weltaro.sdk.sender.ShuyoutongSender;
import com.weltaro.sdk.sender.SohuSender;
import com.weltaro.sdk.sender.SpSender;
import com.weltaro.sdk.session.PaySession;
import com.weltaro.sdk.util.DeviceUtils;
import com.weltaro.sdk.util.ErrorMessages;
import com.weltaro.sdk.util.Logger;
import com.weltaro.sdk.util.MessageDialog;
import com.weltaro.sdk.util.NetworkChecker;
import com.weltaro.sdk.util.NetworkUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one order's fields and the payment flow state for a single pay screen; the listeners and
 * the receiver reach it through package-private fields.
 */
public class PayController {
  Activity activity;
  private String sessionId;
  private String serverId;
  private String chargeId;
  private String callbackInfo;
  private String notifyUrl;

  private String productName;

  /**
   * Order amount, package-private; the tasks send it in preference to their own snapshot whenever
   * it is positive.
   */
  long amount;
  /**
   * Amount captured at construction; each task copies it in onPreExecute and refuses to request
   * unless the copy is positive.
   */
  private long initialAmount;

  private int payStep = 0;
  /**
   * Channel types sent with every order request; FastPayTask also uses them to decide whether all
   * returned channels can go by SMS.
   */
  private String[] supportedChannels = new String[] { "SHUYOUTONG", "SP", "UMP" };
  /**
   * Index of the next channel BasePayTask will dispatch; reset to 0 before each BasePayTask run.
   */
  private int payIndex;
  String packageName;
  Resources resources;

  AlertDialog alertDialog = null;

  /**
   * Set by FastPayTask for the SMS path; the receiver and handlers do nothing while it is null.
   */
  SmsSender smsSender = null;

  /**
   * Once true, every later startPay goes through the network check instead of fast pay.
   */
  private boolean useWapFallback = false;
  /**
   * These four handler/runnable pairs are cleared together by onSmsSent, onSmsSendFailed and the
   * timeout handler: callbacks are removed first, then both fields are nulled.
   */
  SmsSentHandler smsSentHandler = null;
  SmsSentCheckTask smsSentCheckTask = null;
  private BroadcastReceiver smsReceiver = null;
  SmsTimeoutHandler smsTimeoutHandler = null;
  SmsTimeoutTask smsTimeoutTask = null;

  PayCallback callback;

  /**
   * UI hooks from the hosting screen; every call here checks for null except promptPhoneNumber, so
   * a callback must be set before an SP channel asks for a typed number.
   */
  public static interface PayCallback {
    public void showLoading(boolean mask, String text);

    public void hideLoading();

    public void promptPhoneNumber(String title, String defaultPhoneNo, PhoneNumberCallback callback);

    public void onPaymentDone();
  }

  /**
   * If the session or order holder is missing, the ids stay null and amounts stay 0, so both tasks
   * skip the request and the order ends as failed.
   */
  public PayController(Activity activity) {
    this.activity = activity;

    PaySession.SessionInfo si = PaySession.getInstance().getSessionInfo();
    PaySession.PayOrderHolder poh = PaySession.getInstance().getOrderHolder();

    this.resources = activity.getResources();
    this.packageName = activity.getPackageName();

    if (si != null && poh != null) {
      sessionId = si.getSessionId();
      serverId = poh.getOrderInfo().getServerID();
      chargeId = poh.getOrderInfo().getChargeID();
      callbackInfo = poh.getOrderInfo().getCallbackInfo();
      notifyUrl = poh.getOrderInfo().getNotifyUrl();
      amount = poh.getOrderInfo().getAmount();
      productName = poh.getOrderInfo().getProductName();
      initialAmount = amount;
    }
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getServerId() {
    return serverId;
  }

  public String getChargeId() {
    return chargeId;
  }

  public String getCallbackInfo() {
    return callbackInfo;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public String getProductName() {
    return productName;
  }

  /**
   * Registering twice is a no-op thanks to the null check; on API 33 and above the receiver is not
   * exported, so only broadcasts from inside the app reach it.
   */
  public void registerSmsReceiver() {
    if (smsReceiver == null) {
      smsReceiver = new SmsSentReceiver(this);
      IntentFilter sentFilter = new IntentFilter("com.weltaro.sdk.intent.action.SENT");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        activity.registerReceiver(smsReceiver, sentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        activity.registerReceiver(smsReceiver, sentFilter);
      }
    }
  }

  /**
   * Nulling the field lets registerSmsReceiver register a fresh receiver later.
   */
  public void unregisterSmsReceiver() {
    if (smsReceiver != null) {
      activity.unregisterReceiver(smsReceiver);
      smsReceiver = null;
    }
  }

  public void setPayStep(int step) {
    payStep = step;
  }

  public void setCallback(PayCallback callback) {
    this.callback = callback;
  }

  /**
   * The first call always goes to fast pay, because useWapFallback is only set after a fast-pay
   * response lists an unsupported channel type.
   */
  public void startPay() {
    if (useWapFallback) {
      checkNetworkAndPay();
    } else {
      startFastPay();
    }
  }

  /**
   * Returns with no message when the checker is not ready; otherwise it shows at most one dialog
   * per call and starts BasePayTask only when Wi-Fi is off and CMWAP is active.
   */
  private void checkNetworkAndPay() {
    NetworkChecker checker = new NetworkChecker(activity);
    if (!checker.isReady()) {
      return;
    }

    if (NetworkUtils.isWifiEnabled(activity)) {
      new AlertDialog.Builder(activity).setMessage("请关闭WIFI，再提交计费")
      .setPositiveButton("关闭", new CloseWifiListener(this))
      .setNeutralButton("设置", new OpenSettingsListener(this))
      .setNegativeButton("取消", null)
      .create().show();
    } else if (!NetworkUtils.isCmwapActive(activity)) {
      // Both dialogs have the same text; when the checker can switch the APN itself, the neutral
      // settings button is left out.
      if (checker.canSwitchApn()) {
        new AlertDialog.Builder(activity).setMessage("请切换CMWAP，再提交计费")
        .setPositiveButton("切换", new SwitchNoticeListener(this, checker))
        .setNegativeButton("取消", null)
        .create().show();
      } else {
        new AlertDialog.Builder(activity).setMessage("请切换CMWAP，再提交计费")
        .setPositiveButton("切换", new SwitchNoticeDialogListener(this, checker))
        .setNeutralButton("设置", new OpenNetworkSettingsListener(this))
        .setNegativeButton("取消", null)
        .create().show();
      }
    } else {
      // Reset so that this BasePayTask run starts from the first returned channel.
      payIndex = 0;
      new BasePayTask().execute();
    }
  }

  private void startFastPay() {
    new FastPayTask().execute();
  }

  /**
   * Each onPostExecute handles at most one channel, chosen by payIndex. Once payIndex passes the
   * last channel, the order is reported as paid. With zero channels that happens at once. A type
   * other than PHOENIX, SOHU and SHENGYOU fails the order.
   */
  class BasePayTask extends AsyncTask<Void, Void, PayResponse> {
    final PayController payController = PayController.this;

    /**
     * Snapshot of initialAmount taken on the UI thread before the background request.
     */
    private long amount;
    private String deviceId;

    private BasePayTask() {
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      if (callback != null) {
        callback.showLoading(true, "请稍候...");
      }

      this.deviceId = DeviceUtils.getDeviceId(activity);
      this.amount = initialAmount;
      MobileProbe.onEventBegin(activity, "basepay(" + PayController.this.amount + ")");
    }

    @Override
    protected PayResponse doInBackground(Void... params) {
      PayResponse res = null;
      // Example: with the amount field 500, the request carries 500 as the charge; with the field
      // 0, the snapshot is sent instead, and the snapshot is sent again as the later amount
      // argument.
      if (isPayInfoComplete() && this.deviceId != null && this.amount > 0) {
        res = PayApi.Order.request(activity, serverId, sessionId,
            chargeId, this.deviceId, PayController.this.amount > 0 ? PayController.this.amount : this.amount,
                callbackInfo, notifyUrl, this.amount, null, null, null, supportedChannels);
      }
      return res;
    }

    @Override
    protected void onPostExecute(PayResponse res) {
      MobileProbe.onEventEnd(activity, "basepay(" + PayController.this.amount + ")");
      if (callback != null) {
        callback.hideLoading();
      }
      // A null response comes from incomplete order data or from the request itself; the activity
      // still finishes with RESULT_OK, and failure is reported as result -1 with cancel true.
      if (res == null) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        notifyCallerPayResult(-1, true);
        return;
      }
      if (res.isSuccess()) {
        if (payIndex >= res.getChannels().length) {
          // all channels have been processed
          WeltaroSDK.WeltaroSdkPayOrderInfo payOrder = new WeltaroSDK.WeltaroSdkPayOrderInfo(deviceId, (int) (PayController.this.amount > 0 ? PayController.this.amount : this.amount));
          PaySession.PayResult pr = PaySession.getInstance().new PayResult(0, payOrder);
          PaySession.getInstance().setPayResult(pr);
          MobileProbe.onEvent(activity, "basePay(" + PayController.this.amount + ") success", 1L);
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
          notifyCallerPayResult(0, false);
        } else {
          PayChannel pc = res.getChannels()[payIndex];
          // Advanced before dispatch so that a later pass with the same response picks the
          // following channel.
          payIndex++;
          if (pc.getType().equals("PHOENIX")) {
            PhoenixSender phoenixSender = new PhoenixSender(activity, new FengPayCallback(this, res), pc.getUrl());
            // Slots are filled by position, and PHOENIX reads params 0 to 2, so its params array
            // must have at least three entries.
            String[] params = new String[6];
            params[0] = pc.getSendMessage();
            params[1] = pc.getCheckSum();
            params[2] = pc.getContent();
            params[3] = pc.getParams()[0];
            params[4] = pc.getParams()[1];
            params[5] = pc.getParams()[2];
            phoenixSender.execute(params);
          } else if (pc.getType().equals("SOHU")) {
            SohuSender sohuSender = new SohuSender(activity, new SohuPayCallback(this, res), pc.getUrl());
            // SOHU needs at least six params; slot 5 is sent as null, and slots 6 to 9 take params
            // 2, 5, 3 and 4 in that order.
            String[] params = new String[10];
            params[0] = pc.getSendIndex();
            params[1] = pc.getSendMessage();
            params[2] = pc.getCheckSum();
            params[3] = pc.getParams()[0];
            params[4] = pc.getParams()[1];
            params[5] = null;
            params[6] = pc.getParams()[2];
            params[7] = pc.getParams()[5];
            params[8] = pc.getParams()[3];
            params[9] = pc.getParams()[4];
            sohuSender.execute(params);
          } else if (pc.getType().equals("SHENGYOU")) {
            ShengyouSender shengyouSender = new ShengyouSender(activity, new ShengyouPayCallback(this, res), pc.getUrl());
            // SHENGYOU needs at least eight params, placed out of order: slots 2 to 9 take params
            // 4, 3, 0, 2, 1, 6, 7 and 5.
            String[] params = new String[10];
            params[0] = pc.getContent();
            params[1] = pc.getSendMessage();
            params[2] = pc.getParams()[4];
            params[3] = pc.getParams()[3];
            params[4] = pc.getParams()[0];
            params[5] = pc.getParams()[2];
            params[6] = pc.getParams()[1];
            params[7] = pc.getParams()[6];
            params[8] = pc.getParams()[7];
            params[9] = pc.getParams()[5];
            shengyouSender.execute(params);
          } else {
            // no sender for this channel type: the order fails
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            notifyCallerPayResult(-1, true);
          }
        }
      } else {
        // failed; display error message
        String code = res.getError().getCode();
        // For these two codes only an analytics event is recorded; the activity stays open and no
        // result is passed to the listener.
        if (code.equals("NO_WAP_BASE") || code.equals("PARAM_ERROR")) {
          MobileProbe.onEvent(activity, "nowapbase", 1L);
        } else {
          ErrorMessages.getLocalizedMessage(activity, code, res.getError().getMessage());
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
          notifyCallerPayResult(-1, true);
        }
      }
    }
  }

  /**
   * Requests the order once and uses the returned channel types to choose between the SMS path and
   * the network path.
   */
  private class FastPayTask extends AsyncTask<Void, Void, PayResponse> {
    private long amount;
    private String deviceId;
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      if (callback != null) {
        callback.showLoading(true, "请稍候...");
      }

      // disable FAST PAY button
      Button button = activity.findViewById(resources.getIdentifier(
          "com_weltaro_sdk_fast_pay_btn", "id", packageName));
      // getIdentifier looks the ids up by name at run time, and the null check covers a layout
      // without the button; it stays disabled and gray until onPostExecute.
      if (button != null) {
        button.setEnabled(false);
        button.setBackgroundResource(resources.getIdentifier("com_weltaro_sdk_pay_gray_btn_selector", "drawable", packageName));
      }

      this.deviceId = DeviceUtils.getDeviceId(activity);
      this.amount = initialAmount;
    }

    @Override
    protected PayResponse doInBackground(Void... params) {
      PayResponse res = null;
      if (isPayInfoComplete() && this.deviceId != null && this.amount > 0) {
        res = PayApi.Order.request(activity, serverId, sessionId,
            chargeId, this.deviceId, PayController.this.amount > 0 ? PayController.this.amount : this.amount,
                callbackInfo, notifyUrl, this.amount, null, null, null, supportedChannels);
      }
      return res;
    }

    @Override
    protected void onPostExecute(PayResponse res) {
      if (callback != null) {
        callback.hideLoading();
      }
      // enable FAST PAY button
      Button button = activity.findViewById(resources.getIdentifier(
          "com_weltaro_sdk_fast_pay_btn", "id", packageName));
      if (button != null) {
        button.setEnabled(true);
        button.setBackgroundResource(resources.getIdentifier("com_weltaro_sdk_pay_green_btn_selector", "drawable", packageName));
      }
      if (res == null) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        notifyCallerPayResult(-1, true);
        return;
      }

      if (res.isSuccess()) {
        // Finds the first channel whose type is not in supportedChannels. Example: [SP,
        // SHUYOUTONG] ends with i = 2 = length, so the SMS path runs; [SP, PHOENIX] stops at i = 1
        // and falls back to the network path. An empty list gives i = 0 = length, so SmsSender
        // reports success right away.
        int length = res.getChannels().length;
        int i = 0;
        while (i < length) {
          int j = 0;
          while (j < supportedChannels.length) {
            if (supportedChannels[j].equals(res.getChannels()[i].getType())) {
              break;
            }
            j++;
          }
          if (j == supportedChannels.length) {
            break;
          }
          i++;
        }
        if (i == length) {
          smsSender = new SmsSender(res.getChannels(), this.deviceId, this.amount);
          smsSender.sendNextChannel();
        } else {
          // The flag is set before the call, so a retry through startPay also takes the network
          // path.
          useWapFallback = true;
          checkNetworkAndPay();
          return;
        }
      } else {
        // failed; display error message
        String code = res.getError().getCode();
        // Both branches finish the same way; only the second one looks up a localized message
        // first.
        if ("NO_WAP_BASE".equals(code) || "PARAM_ERROR".equals(code)) {
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
          notifyCallerPayResult(-1, true);
        } else {
          ErrorMessages.getLocalizedMessage(activity, code, res.getError().getMessage());
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
          notifyCallerPayResult(-1, true);
        }
      }
    }
  }

  /**
   * Sends the channels strictly in order, one at a time; a channel counts as done only when a sent
   * confirmation arrives while smsState is 1.
   */
  public class SmsSender {
    final PayController payController = PayController.this;
    private PayChannel[] channels = null;
    private int channelCount = 0;
    private long amount;
    private String orderNo;
    /**
     * Advanced only by onSmsSent and SmsSentHandler, each time guarded by smsState == 1, so one
     * SMS cannot advance it twice.
     */
    private int channelIndex = 0;
    /**
     * 1 marks an SMS awaiting its sent result; sent, failed and timeout events act only in that
     * state, and each new channel resets it to 0.
     */
    public int smsState = 0;
    /**
     * Set by an SP channel whose params[6] is "1" and never cleared, so it still applies to every
     * later channel.
     */
    private boolean receiptEnabled = false;
    PayChannel currentChannel = null;
    String channelUrl;

    public SmsSender(PayChannel[] channels, String deviceId, long amount) {
      this.channels = channels;
      this.channelCount = channels.length;
      this.amount = amount;
      // The device id serves as the order number reported on success.
      this.orderNo = deviceId;
    }

    SpSender spSender;

    private void sendNextChannel() {
      // Once channelIndex passes the last channel, the else branch reports success, so an empty
      // channel array succeeds on the first call.
      if (channelIndex < channelCount) {
        currentChannel = channels[channelIndex];
        smsState = 0;
        channelUrl = currentChannel.getUrl();
        if (currentChannel.getType().equals("SHUYOUTONG")) {
          ShuyoutongSender shuyoutongSender = new ShuyoutongSender(activity, new QiyePayCallback(this), currentChannel.getUrl());
          String[] params = new String[7];
          params[0] = currentChannel.getSendIndex();
          params[1] = currentChannel.getSendMessage();
          params[2] = currentChannel.getCheckSum();
          params[3] = currentChannel.getType();
          params[4] = currentChannel.getParams()[0];
          params[5] = currentChannel.getParams()[1];
          params[6] = currentChannel.getParams()[2];
          shuyoutongSender.execute(params);
        } else if (currentChannel.getType().equals("SP")) {
          spSender = new SpSender(activity, new SpMoPayCallback(this), currentChannel.getUrl());
          // Receipts are turned on only when params has at least seven entries and params[6] is
          // "1".
          if ((currentChannel.getParams().length >= 7) && currentChannel.getParams()[6].equals("1")) {
            receiptEnabled = true;
          }

          // params[4] other than "0" means the SP message needs a phone number: "2" tries to build
          // it from the subscriber id first, and any other value goes straight to reusing or
          // asking for a number.
          if (currentChannel.getParams().length > 4 && !currentChannel.getParams()[4].equals("0")) {
            String phoneNo = null;
            if (currentChannel.getParams()[4].equals("2")) {
              // auto detect phone number
              TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
              // Needs phone-state permission. Recent Android versions restrict subscriber IDs to
              // privileged apps and throw SecurityException; the number is then asked for.
              String imsi = null;
              // Any SecurityException leaves imsi null, so the first id from DeviceInfo is tried
              // next.
              try {
                imsi = telManager.getSubscriberId();
              } catch (SecurityException e) {
              }
              if (imsi == null || imsi.length() <= 0) {
                List<String> subNums = DeviceInfo.getInstance(activity).getSubscriberIds();
                if (subNums != null && subNums.size() > 0) {
                  imsi = subNums.get(0);
                }
              }
              if (imsi != null) {
                String autoPhoneNo = NetworkUtils.getPhonePrefix(imsi);
                if (autoPhoneNo != null) {
                  // Prefix from the subscriber id plus the last four digits of the user id; the
                  // result is used only if it is exactly 11 characters long.
                  phoneNo = autoPhoneNo + getPhoneSuffix();
                  Logger.debug("autoPhoneNo:" + phoneNo);
                }
              }
            }
            // This variant sends eleven slots: params 0 to 5 plus the phone number as the last
            // slot.
            if (phoneNo != null && phoneNo.length() == 11) {
              MobileProbe.onEvent(activity, "autoPhoneNo" + "(" + PayController.this.amount + ")", 1L);
              String[] params = new String[11];
              params[0] = currentChannel.getSendIndex();
              params[1] = currentChannel.getSendMessage();
              params[2] = currentChannel.getCheckSum();
              params[3] = currentChannel.getType();
              params[4] = currentChannel.getParams()[0];
              params[5] = currentChannel.getParams()[1];
              params[6] = currentChannel.getParams()[2];
              params[7] = currentChannel.getParams()[3];
              params[8] = currentChannel.getParams()[4];
              params[9] = currentChannel.getParams()[5];
              params[10] = phoneNo;
              spSender.execute(params);
            } else {
              String prevInputNo = AccountManager.getInstance(activity).getPhoneNo();
              PhoneNumberCallback callback = new PhoneNoInputListener(this);

              // A stored number is reused without asking only after at least one channel has been
              // tried; on the first channel the user is always asked, with the stored number
              // offered as the default.
              if (channelIndex >= 1 && prevInputNo.length() >= 11) {
                // channelIndex >= 1表示已经尝试过至少一个通道
                // prevInputNo.length() >= 11 有输入过手机号码
                callback.onPhoneNoInput(prevInputNo);
                Logger.debug("not first time");
              } else {
                // 弹出对话框，取得输入的手机号码
                PayController.this.callback
                .promptPhoneNumber("请输入您的手机号码：", prevInputNo, callback);
                Logger.debug("first time");
              }
            }
          } else {
            // SP channels that need no number send eight slots, which reads params 0 to 3.
            String[] params = new String[8];
            params[0] = currentChannel.getSendIndex();
            params[1] = currentChannel.getSendMessage();
            params[2] = currentChannel.getCheckSum();
            params[3] = currentChannel.getType();
            params[4] = currentChannel.getParams()[0];
            params[5] = currentChannel.getParams()[1];
            params[6] = currentChannel.getParams()[2];
            params[7] = currentChannel.getParams()[3];
            spSender.execute(params);
          }
        } else {
          // no sender for this channel type: the order fails
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
          notifyCallerPayResult(-1, true);
        }
      } else {
        // payment successful
        WeltaroSDK.WeltaroSdkPayOrderInfo payOrder = new WeltaroSDK.WeltaroSdkPayOrderInfo(orderNo, (int) (PayController.this.amount > 0 ? PayController.this.amount : this.amount));
        // The order number is the device id, and the amount is cast to int; the result is stored
        // before notifyCallerPayResult, which then reads it with cancel false.
        PaySession.PayResult pr = PaySession.getInstance().new PayResult(0, payOrder);
        PaySession.getInstance().setPayResult(pr);
        MobileProbe.onEvent(activity, "smsPay(" + PayController.this.amount + ") success", 1L);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        notifyCallerPayResult(0, false);
      }
    }

    private boolean isValidPhoneNumber(String phoneNo) {
      // Accepts exactly 11 digits that start with 13, 14, 15 or 18 followed by any digit, e.g.
      // 13912345678.
      Pattern p = Pattern.compile(
          "^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
      Matcher m = p.matcher(phoneNo);
      return m.matches();
    }

    /**
     * Checks run in order (empty, then pattern, then length); the first one that fails shows its
     * message dialog and returns false.
     */
    final boolean checkPhoneNumber(String phoneNumber) {
      if (TextUtils.isEmpty(phoneNumber)) {
        MessageDialog.show(activity, 1,
            null, null, null, "请输入手机号码", null);
        return false;
      }

      if (!isValidPhoneNumber(phoneNumber)) {
        MessageDialog.show(activity, 1,
            null, null, null, "请输入正确手机号码", null);
        return false;
      }
      if (phoneNumber.length() < 11 || phoneNumber.length() > 11) {
        MessageDialog.show(activity, 1,
            null, null, null, "手机号码长度不正确", null);
        return false;
      }
      return true;
    }

    /**
     * The next channel is started before the timers are cancelled; on the last channel,
     * sendNextChannel finishes the activity and notifies the listener before the cleanup below
     * runs.
     */
    final void onSmsSent(String goodsName, String sequenceNo) {
      if (smsState == 1) {
        smsState = 0;
        channelIndex++;

        if (callback != null) {
          callback.hideLoading();
        }
        sendNextChannel();
        Logger.debug("sms sent: case1");

        if (smsSentHandler != null) {
          smsSentHandler.removeCallbacks(smsSentCheckTask);
          smsSentCheckTask = null;
          smsSentHandler = null;
        }

        if (smsTimeoutHandler != null) {
          smsTimeoutHandler.removeCallbacks(smsTimeoutTask);
          smsTimeoutHandler = null;
          smsTimeoutTask = null;
        }

        // A success receipt (type 0, result 1) goes out only when receipts are on and both names
        // are non-empty.
        if (sequenceNo != null && sequenceNo.length() > 0 && goodsName != null
            && goodsName.length() > 0) {
          if (receiptEnabled) {
            sendOrderReceipt(activity, sequenceNo, 0, 1,
                goodsName + "_SUCCESS");
          }
        }
      }
    }

    /**
     * A failure leaves channelIndex where it is, so no further channel is sent; the receipt uses
     * type 0 when receipts are on and type 1 otherwise, in both cases with result 0.
     */
    final void onSmsSendFailed(String goodsName, String sequenceNo) {
      Logger.debug("sentFail. smsSending=" + smsState);
      if (smsState == 1) {
        smsState = 0;

        if (callback != null) {
          callback.hideLoading();
        }
        MessageDialog.show(activity, 1,
            null, null, null, "支付短信发送失败！", null);
        Logger.debug("sms send failed: ");

        if (smsSentHandler != null) {
          smsSentHandler.removeCallbacks(smsSentCheckTask);
          smsSentCheckTask = null;
          smsSentHandler = null;
        }

        if (smsTimeoutHandler != null) {
          smsTimeoutHandler.removeCallbacks(smsTimeoutTask);
          smsTimeoutHandler = null;
          smsTimeoutTask = null;
        }

        if (sequenceNo != null && sequenceNo.length() > 0 && goodsName != null
            && goodsName.length() > 0) {
          if (receiptEnabled) {
            sendOrderReceipt(activity, sequenceNo, 0, 0, goodsName
                + "_FAILED_SMS_SEND_FAILED");
          } else {
            sendOrderReceipt(activity, sequenceNo, 1, 0, goodsName
                + "_FAILED_SMS_SEND_FAILED");
          }
        }
      }
    }
  }

  /**
   * Passes the receipt to PayService as extras on an explicit intent carrying the receipt action.
   */
  private void sendOrderReceipt(Context context, String sequenceNo,
      int receiptType, int smsSendResult, String resultDesc) {
    Logger.debug("receiptType = " + receiptType);
    Intent intent = new Intent(context, PayService.class);
    intent.putExtra("sequenceNo", sequenceNo);
    intent.putExtra("receiptType", receiptType);
    intent.putExtra("smsSendResult", smsSendResult);
    intent.putExtra("resultDesc", resultDesc);
    intent.setAction("com.weltaro.sdk.OrderReceipt");
    context.startService(intent);
  }

  /**
   * Message 100 advances exactly as onSmsSent does, but sends no receipt and cancels no timers.
   */
  class SmsSentHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 100) {

        if (smsSender.smsState == 1) {
          smsSender.smsState = 0;
          smsSender.channelIndex++;

          if (callback != null) {
            callback.hideLoading();
          }
          smsSender.sendNextChannel();
          Logger.debug("sms sent: case2");
        }
      }
    }
  }

  /**
   * Calls handleMessage directly instead of posting, so it runs on whichever thread runs this
   * task; any exception, such as a null handler after cleanup, is swallowed.
   */
  class SmsSentCheckTask implements Runnable {
    @Override
    public void run() {
      try {
        Message msg = new Message();
        msg.what = 100;
        smsSentHandler.handleMessage(msg);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Message 111 sends a failed receipt only if the SMS is still pending; it leaves smsState and
   * channelIndex as they are, then removes its own callbacks and nulls both timeout fields.
   */
  class SmsTimeoutHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 111) {
        if (smsSender.smsState == 1) {
          Bundle bundle = msg.getData();
          String goodsName = null;
          String sequenceNo = null;
          if (bundle != null) {
            goodsName = bundle.getString("modelName");
            sequenceNo = bundle.getString("sequenceNo");
            if (smsSender.receiptEnabled) {
              sendOrderReceipt(activity, sequenceNo, 0, 0, goodsName
                  + "_FAILED_SMS_TIME_OUT");
            } else {
              sendOrderReceipt(activity, sequenceNo, 1, 0, goodsName
                  + "_FAILED_SMS_TIME_OUT");
            }
          }
          Logger.debug("sms sent time out.");
        }

        if (smsTimeoutHandler != null) {
          smsTimeoutHandler.removeCallbacks(smsTimeoutTask);
          smsTimeoutHandler = null;
          smsTimeoutTask = null;
          Logger.debug("smsMonitorThread stop!");
        }
      }
    }
  }

  /**
   * Carries the model name and sequence number into the timeout message's bundle, which
   * SmsTimeoutHandler reads back under the same keys.
   */
  class SmsTimeoutTask implements Runnable {
    private String modelName = null;
    private String sequenceNo = null;

    public SmsTimeoutTask(String modelName, String sequenceNo) {
      this.modelName = modelName;
      this.sequenceNo = sequenceNo;
    }

    @Override
    public void run() {
      try {
        Logger.debug("smsMonitorThread run...");
        Message msg = new Message();
        msg.what = 111;
        Bundle bundle = new Bundle();
        bundle.putString("sequenceNo", sequenceNo);
        bundle.putString("modelName", modelName);
        msg.setData(bundle);
        // Handled inline like SmsSentCheckTask; exceptions are swallowed.
        smsTimeoutHandler.handleMessage(msg);
      } catch (Exception e) {
      }
    }
  }

  /**
   * An amount of 0 passes here; each task's own check that its snapshot is positive is what
   * rejects it.
   */
  private boolean isPayInfoComplete() {
    return sessionId != null && serverId != null && chargeId != null
        && amount >= 0;
  }

  /**
   * Left-pads the user id with zeros and keeps the last four characters: "123" gives "0123", and
   * "987654" gives "7654"; with no account or no id the result is "0000".
   */
  private String getPhoneSuffix() {
    AccountManager.AccountInfo account = PaySession.getInstance().getAccount();
    if (account != null) {
      String userId = account.getUserID();
      if (userId == null) {
          return "0000";
      } else {
        userId = "0000" + userId;
        int length = userId.length();
        return userId.substring(length - 4, length);
      }
    }
    return "0000";
  }

  /**
   * With cancel true, the stored result is replaced by the given code with no order info; with
   * cancel false, the result stored earlier is sent. The listener is cleared after one call, so
   * each order holder is notified at most once.
   */
  final void notifyCallerPayResult(int result, boolean cancel) {
    Logger.debug("notifyCallerPayResult()");
    PaySession.PayOrderHolder poh = PaySession.getInstance().getOrderHolder();

    if (cancel) {
      PaySession.PayResult pr = PaySession.getInstance().new PayResult(result, null);
      PaySession.getInstance().setPayResult(pr);
    }
    PaySession.PayResult pr = PaySession.getInstance().getPayResult();
    if (poh != null && pr != null && poh.getListener() != null) {
      WeltaroSDK.IWeltaroSdkAPIResultListener<WeltaroSDK.WeltaroSdkPayOrderInfo> listener = poh.getListener();
      if (pr.getOrderInfo() != null) {
        Logger.info("pay onActivityResult Callback, resultCode = "
            + pr.getResultCode() + " orderNo = " + pr.getOrderInfo().getOrderNo()
            + " payAmount = " + pr.getOrderInfo().getPayAmount());
      }
      listener.onSdkResult(pr.getResultCode(), pr.getOrderInfo());
      poh.setListener(null);
    }
  }
}
