package net.dranono.tsunami;

/**
 * Whether a tsunami warning is in force, and its highest grade over the areas (1 advisory,
 * 2 warning, 3 major warning).
 */
public final class TsunamiWarningService
{
	public static int getWarningLevel()
	{
		int level = 0;
		for (final TsunamiArea area : TsunamiAreaRegistry.getAreas())
		{
			level = Math.max(level, area.grade);
		}
		return level;
	}

	public static boolean isWarningIssued()
	{
		return getWarningLevel() > 0;
	}

	public static boolean isActive()
	{
		return isWarningIssued();
	}
}
