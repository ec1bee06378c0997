/*
 * A bound service that takes requests as Messages and answers on each message's replyTo Messenger.
 * The Handler dispatches by msg.what to event reporting, account login, guest login, logout,
 * sharing or ad lookup. Login requests run on new SdkLoginThread or LoginThread instances, whose
 * listeners call back into replyStatus. Ad requests reply later from the AdManager callback.
 * Event, share and logout replies are empty Messages that only acknowledge receipt, while login
 * and ad replies carry a status Bundle.
 */
package com.pelvilor.platform;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.MainThread;

import com.pelvilor.opensdk.SdkEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {

    @SuppressLint("HandlerLeak")
    private Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Bundle data = msg.getData();
            // An event report with no data falls into the else chain, where it matches no other
            // code. Codes not listed here are ignored.
            if (msg.what == MSG_EVENT_REPORT && (data != null)) {
                handleEventReport(msg);
            } else {
                if (msg.what == MSG_LOGIN) {
                    handleLogin(msg);
                } else if (msg.what == MSG_LOGOUT) {
                    handleLogout(msg);
                } else if (msg.what == MSG_SHARING) {
                    handleShare(msg);
                } else if (msg.what == MSG_GUEST_LOGIN) {
                    handleGuestLogin(msg);
                } else if (msg.what == MSG_AD_REQUEST){
                    handleAdRequest(msg);
                }
            }
            super.handleMessage(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        Log.v("H5KY_App", "bind服务");
        // Every binding client gets the same binder, so all clients share this one Handler.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Log.v("H5KY_App", "创建服务");
        super.onCreate();
    }

    private void handleEventReport(Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            try {
                // The JSON must carry eventName and properties. A parse failure is only printed,
                // and the acknowledgment below is still sent.
                JSONObject json = new JSONObject(data.getString("msg", ""));
                reportEvent(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Message reply = Message.obtain();
                // This empty reply acknowledges the report even when the JSON was invalid.
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These values must match what senders put in msg.what.
     */
    private static final int MSG_EVENT_REPORT = 1;

    private static final int MSG_LOGIN = 10;

    private static final int MSG_LOGOUT = 11;

    private static final int MSG_SHARING = 12;

    private static final int MSG_GUEST_LOGIN = 13;

    private static final int MSG_AD_REQUEST = 20;

    /**
     * Each request gets its own thread, so concurrent logins are not serialised here.
     */
    private void handleLogin(Message msg) {
        LoginManager loginManager = LoginManager.getInstance();
        Messenger replyTo = msg.replyTo;
        Thread t = new SdkLoginThread(this, loginManager, replyTo);
        t.start();
    }

    private void handleGuestLogin(Message msg) {
        LoginManager loginManager = LoginManager.getInstance();
        Messenger replyTo = msg.replyTo;
        Thread t = new LoginThread(this, loginManager, replyTo);
        t.start();
    }

    private void handleShare(Message msg) {
        if (msg.getData() != null) {
            // The share parameters are fetched and the share started on a separate thread, so the
            // handler doesn't wait. Any exception there is only printed.
            new Thread() {
                @Override
                public void run() {
                    try {
                        JSONObject rsJson = TaskApi.getShareParam();
                        String url = rsJson.optString("url");
                        String title = rsJson.optString("title");
                        String desc = rsJson.optString("desc");
                        String img = rsJson.optString("img");
                        Log.v("share_url=", url);

                        SdkEntry.startShare(ActivityHolder.currentActivity, title, desc, img, url,"");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // The acknowledgment goes out at once, before the share thread finishes, and also when the
        // message has no data.
        try {
            Message reply = Message.obtain();
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleLogout(Message msg) {
        // Logout here opens the login page on the current activity. A reply is sent only when the
        // message has a data Bundle.
        if (msg.getData() != null) {
            LoginManager.getInstance().openLoginPage(ActivityHolder.currentActivity);
            try {
                Message reply = Message.obtain();
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportEvent(JSONObject o) {
        try {
            String name = o.getString("eventName");
            JSONObject prop = o.getJSONObject("properties");
            // toString(4) pretty-prints the properties with four-space indents for the log.
            Log.v("Service reportSensorsEvent", prop.toString(4));
            EventTracker.getInstance().trackEvent(this, name, prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 0 means success and adds the current uid and token from LoginManager; any other
     * status carries only the message. For example, failure code 3 with "timeout" yields status 3
     * and msg "timeout", with no uid.
     */
    @MainThread
    void replyStatus(Messenger replyTo, int status, String msg) {
        Message reply = Message.obtain();
        Bundle extras = new Bundle();
        if (status == 0) {
            extras.putInt("status", 0);
            extras.putString("uid", LoginManager.getInstance().getUid());
            extras.putString("token", LoginManager.getInstance().getToken());
            extras.putString("msg", "");
        } else {
            extras.putInt("status", status);
            extras.putString("msg", msg);
        }
        try {
            reply.setData(extras);
            replyTo.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * On status 0 the Bundle carries appId, posId and adProvider. On any other status only the
     * status is sent, so adInfo may be null then.
     */
    @MainThread
    private void replyAdInfo(Messenger replyTo, int status, AdInfo adInfo) {
        Message reply = Message.obtain();
        Bundle extras = new Bundle();
        if (status == 0) {
            extras.putInt("status", 0);
            extras.putString("appId",adInfo.appId);
            extras.putString("posId",adInfo.posId);
            extras.putInt("adProvider", adInfo.adProvider);
        } else {
            extras.putInt("status", status);
        }
        try {
            reply.setData(extras);
            replyTo.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void handleAdRequest(final Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            // result stays -1 unless the JSON parses and contains AdPosIdType. At -1 the code
            // skips AdManager and replies with failure at once.
            int result = -1;
            JSONObject json = null;
            String AdPosIdType = null;
            try {
                json = new JSONObject(data.getString("msg", ""));
                AdPosIdType = json.getString("AdPosIdType");
                result = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (result == 0) {
                AdManager.getInstance().requestAd(AdPosIdType, new AdManager.AdItemCallback() {
                    @Override
                    public void onAdInfo(AdInfo adInfo) {
                        // A null AdInfo from AdManager is reported as status -1 with no ad fields.
                        replyAdInfo(msg.replyTo, adInfo == null ? -1 : 0, adInfo);
                    }
                });

            } else {
                replyAdInfo(msg.replyTo, -1, null);
            }
        }
    }
}
