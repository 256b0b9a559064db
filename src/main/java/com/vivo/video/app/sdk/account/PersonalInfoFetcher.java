/*
 * Requests the signed user detail endpoint with the current account's openid and token. On success
 * it builds a PersonInfo from the returned user id and small avatar, stores it through
 * AccountFacade and passes it to the optional listener. A failure, a null response or a response
 * without data reports null to the listener and leaves the stored info unchanged.
 */
package com.vivo.video.app.sdk.account;

import android.support.annotation.Nullable;

import com.vivo.video.app.sdk.account.input.PersonInfoInput;
import com.vivo.video.app.sdk.account.output.PersonInfoOutput;
import com.vivo.video.baselibrary.account.AccountFacade;
import com.vivo.video.baselibrary.account.PersonInfo;
import com.vivo.video.netlibrary.EasyNet;
import com.vivo.video.netlibrary.INetCallback;
import com.vivo.video.netlibrary.NetException;
import com.vivo.video.netlibrary.NetResponse;
import com.vivo.video.netlibrary.UrlConfig;

public class PersonalInfoFetcher {
    private static final String TAG = "PersonalInfoFetcher";

    private final static UrlConfig PERSON_INFO = new UrlConfig("user/v1/detail").setSign().build();

    public static void fetch(@Nullable AccountFacade.PersonInfoListener listener) {
        EasyNet.startRequest(PERSON_INFO, PersonInfoInput.create(), new INetCallback<PersonInfoOutput>() {
            @Override
            public void onSuccess(NetResponse<PersonInfoOutput> response) {
                if (response == null || response.getData() == null) {
                    if (listener != null) {
                        listener.onPersonInfoChanged(null);
                    }
                    return;
                }

                // Only userId and smallAvatar are kept, and nickname, gender, age and the other
                // avatars are dropped.
                PersonInfo personInfo = new PersonInfo(response.getData().userId,
                        response.getData().smallAvatar);
                // The stored value is updated before the listener runs, so the callback comes
                // after the update.
                AccountFacade.updatePersonInfo(personInfo);

                if (listener != null) {
                    listener.onPersonInfoChanged(personInfo);
                }
            }

            @Override
            public void onFailure(NetException exception) {
                if (listener != null) {
                    listener.onPersonInfoChanged(null);
                }
            }
        });
    }
}
