package com.ixvano.taxappslib.utilities;

import android.net.Uri;

import httptools.HTTPRequest;

/**
 * The requests that the app makes of the Tax Apps server named by the "server" setting.
 */
public class TaxAppsRequests
{
	public static void getIncorporateCalculatorResults(int clientID, String profit, String partners,
			HTTPRequest.HTTPRequestListener listener)
	{
		HTTPRequest.get(TaxAppDataManager.INSTANCE.getServer() + "/IncOrNot?cid=" + clientID + "&profit="
				+ Uri.encode(profit) + "&partners=" + Uri.encode(partners), listener);
	}

	static void getClientData(int clientID, HTTPRequest.HTTPRequestListener listener)
	{
		HTTPRequest.get(TaxAppDataManager.INSTANCE.getServer() + "/ClientData?cid=" + clientID, listener);
	}
}
