package com.telbevio.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 *<p>Главный класс SDK, обеспечивающий доступ к функциям взаимодействия с сервером</p><br>
 */
public class ZeeSdk {
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static ZeeSdk instance = null;

	private SdCardStorage storage;
	ProfileApi profile;

	/**
	 * Initialises with the value from RequestManager.getBaseUrl() as the profile key. init throws
	 * if no profile exists for that key.
	 */
	private ZeeSdk() 
	{
		init(RequestManager.getBaseUrl());
	}

	/**
	 * Synchronised on the class, the same monitor init uses, so the first caller from any thread
	 * builds the only instance.
	 */
	public static synchronized ZeeSdk getInstance()
	{
		if (instance == null)
		{
			instance = new ZeeSdk();
		}

		return instance;
	}

	/**
	 * Selects the profile and the "umgr" storage for the given key. Throws
	 * IllegalArgumentException before any field changes when there is no profile.
	 */
	public final void init(String gameVersion)
	{
		ProfileApi p = ZeeApplication.getInstance().getProfile(gameVersion);
		if (p == null)
		{
			throw new IllegalArgumentException("Profile can't be null");
		}

		synchronized (ZeeSdk.class) 
		{
			profile = p;

			RequestManager.getInstance().registerCallback(UserInfoRequest.class, new UserInfoListener(this));
		}

		storage = new SdCardStorage(gameVersion);
	}

	/**
	 * Возвращает true, если в профиле сохранён токен пользователя, иначе false.
	 * @return true, если используется пользовательский токен, в противном случае - false
	 */
	public final boolean isLoggedIn()
	{
		// Checks only the profile. A token kept only in the "umgr" file counts as logged out until
		// getToken restores it.
		return profile.getEnvType() != null;
	}

	/**
	 * Возвращает код сессии, запрошенный у сервера при помощи
	 * {@link com.telbevio.sdk.ZeeSdk#signIn(String, String, ResponseListener) signIn()}
	 * В случае, если код отсутствует, функция возвращает <b>null</b>. 
	 * @return Код сессии
	 */
	public final String getToken()
	{
		String token = profile.getEnvType();
		// Falls back to the "umgr" file and copies a non-empty value back into the profile.
		if (ReflectiveCall.isEmpty(token))
		{
			token = storage.read("umgr");
			if (ReflectiveCall.isNotEmpty(token))
			{
				profile.setEnvType(token);
			}
		}
		return token;
	}

	/**
	 * Устанавливает код сессии, полученный от сервера. Наличие кода сессии указывает на то, что в данный момент 
	 * идентифицирован пользователь.
	 * @param token Код сессии
	 * @return Всегда true.
	 */
	public final boolean setToken(String token)
	{
		// Writes both the profile and the file so the two sources agree. A null token clears both.
		profile.setEnvType(token);
		storage.write("umgr", token);
		return true;
	}

	public final void clearToken()
	{
		setToken(null);
	}

	/**
	 * Авторизация пользователя на сервере.
	 * @param login Логин пользователя.
	 * @param password Пароль пользователя.
	 * @param callback Экземпляр класса, принимающего событие об окончании запроса. Может быть равен null.
	 * @return True, если запрос принят к выполнению, в противном случае - false.
	 */
	public final boolean signIn(String login, String password, ResponseListener callback)
	{
		LoginRequest request = new LoginRequest(login, password);
		// The token is saved before the caller's callback runs.
		request.addListener(new TokenSavingListener(this, callback));
		return RequestManager.getInstance().sendRequest(request);
	}

	/**
	 * Вызов API
	 * @param request Запрос с параметрами вызова
	 * @param callback Экземпляр класса, принимающего событие об окончании запроса. Может быть равен null.
	 * @return True, если запрос принят к выполнению, в противном случае - false.
	 */
	public final boolean sendRequest(ApiRequest2 request, ResponseListener callback)
	{
		// Every request sent through this method carries the game id from ConfigManager.
		request.setGameId(ConfigManager.getInstance().getGameId());
		request.addListener(new SignInCallback(this, callback));
		return RequestManager.getInstance().sendRequest(request);
	}

	/**
	 * Возвращает сохранённую информацию о текущем пользователе.
	 * @return Информация о пользователе или null, если её нет
	 */
	public final PointsResponse getUserInfo()
	{
		String json = profile.getSessionId();
		if (json != null)
		{
			try
			{
				Gson gson = new Gson();
				// Malformed JSON is logged and treated as no data.
				return gson.fromJson(json, PointsResponse.class);
			}
			catch (JsonSyntaxException ex)
			{
				ex.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Запрашивает обновление информации о текущем пользователе и возвращает сохранённые данные
	 * @param callback Получатель результата запроса. Может быть равен null.
	 * @return Информация о пользователе или null, если её нет
	 */
	public final PointsResponse fetchUserInfo(ResponseListener callback)
	{
		UserInfoRequest request = new UserInfoRequest();
		if (callback != null)
		{
			request.addListener(callback);
		}
		RequestManager.getInstance().sendRequest(request);

		// Returns the cached value at once. The UserInfoListener registered in init stores the
		// response later.
		return getUserInfo();

	}

	public final void clearUserInfo()
	{
		profile.setSessionId(null);
	}

	private AccountInfo getCachedAccount()
	{
		String json = profile.getUserObject();
		if (json != null)
		{
			try
			{
				Gson gson = new Gson();
				return gson.fromJson(json, AccountInfo.class);
			}
			catch (JsonSyntaxException ex)
			{
				ex.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Пытается получить расширенную информацию учетной записи и возвращает данные из кэша.
	 */
	public final AccountInfo fetchAccount(ResponseListener responseListener)
	{
		AccountRequest request = new AccountRequest();
		if (responseListener != null)
		{
			request.addListener(responseListener);
		}
		request.addListener(new AccountCallback(this));
		RequestManager.getInstance().sendRequest(request);
		// Returns the cache as it was before this request. AccountCallback handles the response.
		return getCachedAccount();
	}

	public final boolean signUp(String login, String password, ResponseListener callback)
	{
		ApiRequest2 request = new SignUpRequest(login, password);
		if (callback != null)
		{
			request.addListener(callback);
		}
		request.addListener(new SignUpCallback(this));

		return RequestManager.getInstance().sendRequest(request);
	}

	public final void reset()
	{
		profile.clear();
		try
		{
			// Delete failures, including a missing file, are ignored, so reset always finishes
			// once the profile is cleared.
			storage.getFile("umgr").delete();
		}
		catch (Exception ex)
		{
			// ошибки удаления игнорируются
		}
	}
}
