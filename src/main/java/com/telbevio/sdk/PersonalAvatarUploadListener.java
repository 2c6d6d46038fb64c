package com.telbevio.sdk;

import android.content.Context;
import android.widget.Toast;

import com.telbevio.sdk.activity.PersonalActivity;

/** 
 *  Callback, который вызывается когда пользователь загрузил фотографию на сервер
 */
final class PersonalAvatarUploadListener implements ResponseListener {
	
	/**
	 * Holds the originating callback to reach its activity, both for context and for the avatar
	 * view.
	 */
	private PersonalAvatarCallback callback;
	
    PersonalAvatarUploadListener(PersonalAvatarCallback callback) {
    	this.callback = callback;
    }
    
    /**
     * @brief Когда фотография загружена, мы обновляем изображение для пользователя в профиле
     * 
     * @param apiresponse Ответ сервера
     */
    public final void onSuccess(ApiResponse apiresponse) {
        AvatarResponse response = (AvatarResponse)apiresponse;
        
        // Получаем текст уведомления из файла ресурсов
		Context context = PersonalActivity.getActivityContext(callback.activity);
		CharSequence messageText = ResourceHelper.getString(context, "message_avatar_success");

		// Обновляем профиль пользователя
        Toast toast = Toast.makeText(callback.activity.getApplicationContext(), messageText, Toast.LENGTH_LONG);
        toast.show();
        // The avatar view is updated after the toast, using the URL returned by the server.
        callback.activity.avatarView.setImgUrl(response.getAvatarUrl());
    }

    /**
     * Error handling is passed to ResourceHelper, with the activity as context.
     */
    public final void onError(ApiResponse apiresponse) {
        ResourceHelper.handleError(callback.activity, apiresponse);
    }
}
