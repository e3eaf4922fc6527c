package com.brarolia.gp;

/**
 * Stand-in for the app store's billing service, which cannot be had here. It always answers that
 * the power pack is unpaid; only a test's own call to setPaid changes that.
 */
public class Store
{
	private static boolean paid = false											;

	/**
	 * Asks to buy the power pack; true means it is paid for.
	 */
	public boolean buy()
	{
		return paid																;
	}

	/**
	 * Whether the power pack was bought before.
	 */
	public boolean owned()
	{
		return paid																;
	}

	/**
	 * For tests only.
	 */
	public static void setPaid(boolean _paid)
	{
		paid = _paid															;
	}
}
