package signin;

/*
 * Stand-in (stubs/) for an online game service's sign-in; not that service, and nothing is reached
 * over the network. It signs the local player in on this device under the nickname the game holds
 * and keeps the sign-in for the rest of the run; signing in again keeps the account and takes the
 * new nickname. The device holds one account. The service's stand-in
 * (com.gametowin.gtwgamesdk.GTWGame) asks it who is signed in.
 */
public class SignIn
{
	private static final int DEVICE_ACCOUNT = 1;

	private static int userId = 0; // 0 = nobody signed in
	private static String nickname = "";

	/** Signs in under nickname and returns the account's id. */
	public static String signIn(String nickname)
	{
		userId = DEVICE_ACCOUNT;
		SignIn.nickname = nickname == null ? "" : nickname;
		return "" + userId;
	}

	public static int getUserId()
	{
		return userId;
	}

	public static String getNickname()
	{
		return nickname;
	}
}
