/*
 * Holds shared port numbers as static fields, set once; firstPort and secondPort are basePort plus
 * one and two.
 */
package com.dalvilia.tms4webserver.http;

public class PortConfig
{
	public static int	mainPort;
	public static int	backupPort;
	public static int	basePort;
	public static int	firstPort;
	public static int	secondPort;

	static
	{
		mainPort =10000;
		backupPort =10001;
		basePort = 2000;
		firstPort = basePort + 1;
		secondPort = basePort + 2;
	}
}
