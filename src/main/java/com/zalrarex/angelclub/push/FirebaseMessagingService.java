package com.zalrarex.angelclub.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.schedule.ScheduleDetailNotiActivity;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    private AcPreferences pref;



    /**
     * Called when message is received.
     * @param remoteMessage Object  representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // 메세지의 데이터 페이로드가 0보다 크다면, 로그메세지를 보낸다.
        if(remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // 메세지 페이로드가 있는 경우 로그메세지를 보낸다.
        if(remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        /** 아래는 데이터 페이로드에 따른 분류항목
         *  본인이 원하는 데이터 페이로드에 따라 통지화면이 다르게 나타나기 위한 단계
         */

        // Both branches below read title and body from the notification payload, so a message
        // without one shows nothing.
        if(remoteMessage.getNotification() == null) {
            return;
        }
        if(checkInteger(remoteMessage.getData().get("code"))){
            // A "code" that parses as an int gets a notification with no tap target. Any other
            // code, including a missing one, opens the schedule detail with that code as e_no.
            sendNotificationAuth(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }else {
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData().get("code"));
        }
    }

    private void sendNotification(String title, String body, String e_no) {
        pref = new AcPreferences(this);
        pref.putString("detailChk","true");
        Intent i = new Intent(this, ScheduleDetailNotiActivity.class);
        i.putExtra("e_no",e_no);
        // NEW_TASK is needed to start an activity from a service. SINGLE_TOP with CLEAR_TOP reuses
        // an existing instance and clears the activities above it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras. An older notification still showing would then open with the newest e_no.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.e("Message", title + ", Body : " + body + ", Code : " + e_no);
        Uri bellSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon)
                .setTicker("엔젤클럽 알림이 도착했습니다.")
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(bellSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 롤리팝 업데이트 간 헤드업 알림을 위한 설정
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // High priority, message category and public visibility allow heads-up display and
            // full content on the lock screen.
            noBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // 절전모드가 일 경우
        PowerManager powerManager =(PowerManager)getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

        // The timeout releases the lock after 5 s, and ACQUIRE_CAUSES_WAKEUP turns the screen on.
        // This requires the WAKE_LOCK permission.
        wakeLock.acquire(5000);

        // Both methods use id 0, so each notification replaces the previous one and only one shows
        // at a time.
        notificationManager.notify(0, noBuilder.build());
    }
    /**
     * Same as sendNotification but without a content intent, so tapping only dismisses it.
     */
    private void sendNotificationAuth(String title, String body) {

        Log.e("Message", title + ", Body : " + body);
        Uri bellSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon)
                .setTicker("엔젤클럽 알림이 도착했습니다.")
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(bellSound);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 롤리팝 업데이트 간 헤드업 알림을 위한 설정
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            noBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // 절전모드가 일 경우
        PowerManager powerManager =(PowerManager)getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

        wakeLock.acquire(5000);

        notificationManager.notify(0, noBuilder.build());
    }

    /**
     * Accepts an optional sign and decimal digits within int range. "12" and "-3" pass;
     * "2147483648" and "1.5" fail. null also fails, because parseInt throws NumberFormatException
     * for it.
     */
    private boolean checkInteger(String str){
        try {
            Integer.parseInt(str);
            return true;
        }catch (NumberFormatException exception){
            return false;
        }
    }

    @Override
    public void onDeletedMessages() {
        // Called when FCM dropped pending messages; nothing is refetched here.
        super.onDeletedMessages();
        Log.e("test","딜리트");
    }
}
