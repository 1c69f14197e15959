package net.dranono.event;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The store's list of EEW reports, oldest first. Code that walks or changes it locks the list.
 */
public class HotspotList extends ArrayList
{
	public Iterator reportIterator()
	{
		return iterator();
	}
}
