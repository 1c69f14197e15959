/*
 * Holds a site's code and two names, and picks a name by the configured language.
 */
package net.dranono.model;

import net.dranono.app.Settings;

public final class Site
{
	private int id;
	private String nameJa;
	private String nameEn;

	public Site(int id, String nameJa, String nameEn)
	{
		this.id = id;
		this.nameJa = nameJa;
		this.nameEn = nameEn;
	}

	// Return the ID
	public final int getId()
	{
		return id;
	}

	// Return the site name
	public final String getName()
	{
		// Language 0 gives nameJa, 1 gives nameEn, and any other value gives an empty string.
		if (Settings.getConfig().getLanguage() == 0)
			return nameJa;
		else if (Settings.getConfig().getLanguage() == 1)
			return nameEn;
		else
			return "";
	}

}
