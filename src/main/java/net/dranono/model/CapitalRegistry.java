/*
 * Reads the Capitals.csv classpath resource into a synchronized set kept by one static instance,
 * which getCapitals returns directly. load must run before getCapitals has anything to return, and
 * each call appends the file's rows to the same set again.
 */
package net.dranono.model;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

public final class CapitalRegistry
{
	// All the loaded capitals
	private Set capitals = Collections.synchronizedSet(new HashSet());
	private static CapitalRegistry instance = new CapitalRegistry();

	private CapitalRegistry()
	{
	}
	
	public static void load()
	{
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// The try-with-resources closes the resource stream when the block exits, whether normally
		// or through an exception.
		try (InputStream listStream = cl.getResourceAsStream("Capitals.csv"))
		{
			
			// Load the capitals list in memory
			InputStreamReader streamReader = new InputStreamReader(listStream, "UTF-8");
			
			BufferedReader reader = new BufferedReader(streamReader);
			String line = null;
			
			while ((line = reader.readLine()) != null)
			{
				Scanner scanner = new Scanner(line);
				scanner.useDelimiter(";");
				scanner.useLocale(Locale.JAPANESE);
				// Skip the first two columns
				scanner.next();
				scanner.next();
				// Columns are read in the order: two skipped fields, region, name, latitude,
				// longitude, rank; a short or non-numeric line makes Scanner throw.
				String region = scanner.next();
				String name = scanner.next();
				double latitude = scanner.nextDouble();
				double longitude = scanner.nextDouble();
				int rank = scanner.nextInt();
				// Add to registry
				instance.capitals.add(new Capital(name, region, longitude, latitude, rank));
			}
			reader.close();
		}
		catch (FileNotFoundException e)
		{
			// The error is printed and load returns, keeping any capitals already added.
			e.printStackTrace();
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
	}

	public static Set getCapitals()
	{
		return instance.capitals;
	}
}
