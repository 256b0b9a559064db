/*
 * Response data of the user detail call, and nickname starts as "...." until a value is set.
 */
package com.vivo.video.app.sdk.account.output;

import android.support.annotation.Keep;

@Keep
public class PersonInfoOutput {
    public String userId;
    public String nickname = "....";
    public String tinyAvatar;
    public String smallAvatar;
    public String biggerAvatar;
    public int gender;
    public int age;
}
