/*
 * Restarts the personal screen after a language change. It reuses the activity's own intent, adds
 * the current profile under "profile", finishes the activity, starts the same intent again and
 * applies fade animations. PersonalLanguageSwitchListener posts it to the UI thread.
 */
package com.telbevio.sdk;

import android.content.Intent;

import com.telbevio.sdk.activity.PersonalActivity;

/**
 * Task для замены языка профиля 
 * 
 */
final class PersonalLanguageRestartTask implements Runnable {
    private PersonalLanguageSwitchListener callback;
    
    PersonalLanguageRestartTask(PersonalLanguageSwitchListener l)
    {
        callback = l;
    }

    /**
     * @brief Когда язык меняется, перезапускаем текущее activity 
     */
    public final void run()
    {
        Intent intent = callback.activity.getIntent();
        // The profile travels in the intent, so the restarted screen receives it as it is now.
        intent.putExtra("profile", PersonalActivity.getProfile(callback.activity));
        callback.activity.finish();
        
        callback.activity.startActivity(intent);
        // Called right after startActivity so the fadein and fadeout animations apply to this
        // switch.
        callback.activity.overridePendingTransition(
        		ResourceHelper.getIdentifier(PersonalActivity.getActivityContext(callback.activity), "anim", "fadein"), 
        		ResourceHelper.getIdentifier(PersonalActivity.getActivityContext(callback.activity), "anim", "fadeout"));
    }
}
