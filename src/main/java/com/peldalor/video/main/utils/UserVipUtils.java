/*
 * Keeps the locally stored user in step with the server and answers whether that user's VIP time
 * is still running. refreshUserInfo calls the API with a callback and replaces the stored user
 * only on success with a non-null result. isVip reads whatever user is stored when it is called.
 */
package com.peldalor.video.main.utils;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.device.StringUtils;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;

public class UserVipUtils {

    public static void refreshUserInfo() {
        UserEntity userEntity = LocalDatabase.findUser();
        if (userEntity != null) {
            VideoApi.getUser(userEntity.getUser_id(), new ApiCallback<UserEntity>() {
                @Override
                public void onSuccess(UserEntity user) {
                    if (user != null) {
                        LocalDatabase.replaceUser(user);
                    }
                }

                @Override
                public void onFail(String msg) {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    public static boolean isVip() {
        int now_time = AppPrefs.getVipNowTime();
        boolean isVip = false;
        UserEntity userEntity = LocalDatabase.findUser();
        if (userEntity != null) {
            // The expiry is compared with AppPrefs.getVipNowTime, which is the stored time or else
            // the device epoch seconds. An expiry equal to or after that time counts as VIP, and
            // with no stored user the result is false.
            int vip_time = StringUtils.toInt(userEntity.getVip_timevip());
            if (vip_time < now_time) {
                isVip = false;
            } else {
                isVip = true;
            }
        }
        return isVip;
    }
}
