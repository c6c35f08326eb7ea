package billing;

/*
 * Stand-in (stubs/) for the real-money billing of a game (carrier SMS or store payment); not that
 * service, and nothing is charged. Every purchase answers unpaid; only a test's own call to
 * setPaidForTest(true) makes it answer paid.
 */
public class Billing
{
	private static boolean paidForTest = false;

	/** Asks to pay for purchase type; true only when it was paid. */
	public static boolean pay(int type)
	{
		return paidForTest;
	}

	/** For tests only. */
	public static void setPaidForTest(boolean paid)
	{
		paidForTest = paid;
	}
}
