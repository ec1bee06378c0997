/*
 * Sends JSON payloads over a remote Android Messenger held in static state. bind stores the target
 * and enables sending, and unbind clears it; before bind or after unbind, every send is dropped
 * silently. Each public method picks a message code. sendMessage puts the JSON text into a Bundle
 * under "msg", sets replyTo and sends it, logging rather than rethrowing any failure.
 */
package com.pelvilor.platform;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessengerClient {

    private static Messenger remoteMessenger;
    private static boolean bound;
    @SuppressLint("HandlerLeak")
    private static Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    });

    public static void bind(Messenger messenger) {
        remoteMessenger = messenger;
        bound = true;
    }

    public static void sendProperties(JSONObject properties, Messenger messenger) {
        sendMessage(10, properties, messenger);
    }

    public static void unbind() {
        remoteMessenger = null;
        bound = false;
    }

    public static void sendFlush() {
        sendMessage(11, new JSONObject(), null);
    }

    /**
     * A RemoteException, for example when the remote side has gone away, is printed and swallowed.
     * The broader catch also covers a null messenger passed to bind.
     */
    private static void sendMessage(int msgId, JSONObject msgContent, Messenger replyToMessenger) {
        if (bound) {
            Message message = Message.obtain();
            message.what = msgId;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("msg", msgContent.toString());
                message.setData(bundle);
                if (replyToMessenger != null) {
                    message.replyTo = replyToMessenger;
                } else {
                    message.replyTo = replyMessenger;
                }
                remoteMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Wraps the event as {"eventName": name, "properties": properties} under code 1. In org.json,
     * a null properties value leaves that key out.
     */
    public static void sendEvent(String eventName, JSONObject properties, Messenger replyToMessenger) {
        JSONObject sendData = new JSONObject();
        try {
            sendData.put("eventName", eventName);
            sendData.put("properties", properties);
            sendMessage(1, sendData, replyToMessenger);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendEventNoReply(String eventName, JSONObject properties) {
        sendEvent(eventName, properties, null);
    }

    public static void sendData(JSONObject dataContent, Messenger replyToMessenger) {
        sendMessage(13, dataContent, replyToMessenger);
    }

    public static void sendPause() {
        sendMessage(12, new JSONObject(), null);
    }

    public static void sendAdPosition(String adPosIdType, Messenger replyToMessenger) {
        JSONObject sendData = new JSONObject();
        try {
            sendData.put("AdPosIdType", adPosIdType);
            sendMessage(20, sendData, replyToMessenger);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
