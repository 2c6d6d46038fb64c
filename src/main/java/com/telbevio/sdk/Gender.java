package com.telbevio.sdk;

/**
 * Пол пользователя
 */
public enum Gender
{
	/**
	 * Женский
	 */
	female,
	/**
	 * Мужской
	 */
	male,
	/**
	 * Неопределен
	 */
	other
}
