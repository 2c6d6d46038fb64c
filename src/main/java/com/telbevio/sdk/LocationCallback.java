package com.telbevio.sdk;

import android.location.Location;

/**
 * Интерфейс для уведомления о получении местоположения. Для использования реализуйте интерфейс в классе
 * и используйте экземпляр класса в {@link LocationGetter#LocationGetter(Context, LocationCallback)}.
 */
public interface LocationCallback {
	/**
	 * Принимает текущее местоположение пользователя.
	 * @param location Текущее местоположение пользователя
	 */
	void onLocationReceived(Location location);
}
