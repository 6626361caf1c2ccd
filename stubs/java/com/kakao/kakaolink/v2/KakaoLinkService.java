// Stand-in for the Kakao link SDK's KakaoLinkService, written for this app (Angel Club).
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Shares a feed with whatever app takes a plain-text ACTION_SEND: EXTRA_SUBJECT is the title and
 * EXTRA_TEXT holds the title, the description and the content's web URL (the mobile web URL when
 * no web URL is set), one per line, leaving out those that are null. Whether an app takes it is
 * decided by PackageManager.resolveActivity; when none does, or starting it fails, the callback's
 * onFailure is called, else onSuccess, synchronously.
 */
public class KakaoLinkService {
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, FeedTemplate template,
                            ResponseCallback<KakaoLinkResponse> callback) {
        ContentObject content = template.getContentObject();
        LinkObject link = content.getLink();
        String url = null;
        if (link != null) {
            url = link.getWebUrl() != null ? link.getWebUrl() : link.getMobileWebUrl();
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {content.getTitle(), content.getDescription(), url}) {
            if (part != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!(context instanceof Activity)) {
            send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ResolveInfo handler = context.getPackageManager()
                .resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY);
        if (handler == null || handler.activityInfo == null) {
            callback.onFailure(new ErrorResult("No app can share text/plain"));
            return;
        }
        ActivityInfo info = handler.activityInfo;
        String target = new ComponentName(info.packageName, info.name).flattenToShortString();
        try {
            context.startActivity(send);
        } catch (ActivityNotFoundException e) {
            callback.onFailure(new ErrorResult("No app can share text/plain: " + e.getMessage()));
            return;
        }
        callback.onSuccess(new KakaoLinkResponse(target, text.toString()));
    }
}
