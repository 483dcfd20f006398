/*
 * Stands in for the Tax Apps server, which can't be had here. Run it as
 *   java stubs/server/TaxAppsServer.java [port] [client data folder]
 * GET /ClientData?cid=N answers <folder>/N.xml, or 404 where there is none.
 * GET /IncOrNot?cid=N&profit=P&partners=K compares staying unincorporated with trading through a
 * company, on 2024/25 UK rates, and answers <IncOrNot> with the sums in pounds.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TaxAppsServer
{
	static final double PERSONAL_ALLOWANCE = 12570, BASIC_LIMIT = 50270, HIGHER_LIMIT = 125140;
	static final double SALARY = 9100, DIVIDEND_ALLOWANCE = 500;

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path folder = Path.of(args.length > 1 ? args[1] : "clients");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ClientData", exchange -> {
			String cid = query(exchange).getOrDefault("cid", "");
			Path file = folder.resolve(cid + ".xml");
			if (cid.matches("\\d+") && Files.isRegularFile(file))
			{
				answer(exchange, 200, Files.readString(file));
			}
			else
			{
				answer(exchange, 404, "No data for client " + cid);
			}
		});
		server.createContext("/IncOrNot", exchange -> {
			Map<String, String> query = query(exchange);
			try
			{
				double profit = Double.parseDouble(query.get("profit"));
				int partners = Integer.parseInt(query.get("partners"));
				if (partners < 1)
				{
					throw new NumberFormatException("partners below 1");
				}
				answer(exchange, 200, incOrNot(profit, partners));
			}
			catch (NumberFormatException | NullPointerException e)
			{
				answer(exchange, 400, "profit and partners must be numbers, partners at least 1");
			}
		});
		server.start();
		System.out.println("Tax Apps stand-in server on port " + port + ", client data in " + folder.toAbsolutePath());
	}

	static String incOrNot(double profit, int partners)
	{
		double share = profit / partners;

		// Not incorporated: each partner pays income tax and Class 4 NI on an equal share.
		double incomeTax = 0.20 * band(PERSONAL_ALLOWANCE, BASIC_LIMIT, 0, share)
				+ 0.40 * band(BASIC_LIMIT, HIGHER_LIMIT, 0, share) + 0.45 * band(HIGHER_LIMIT, Double.MAX_VALUE, 0, share);
		double class4 = 0.06 * band(PERSONAL_ALLOWANCE, BASIC_LIMIT, 0, share) + 0.02 * band(BASIC_LIMIT, Double.MAX_VALUE, 0, share);
		double nonLtdTax = partners * (incomeTax + class4);

		// Incorporated: each partner is a director on a salary free of NI, the rest paid out as dividends.
		double salary = Math.max(0, Math.min(share, SALARY));
		double taxable = Math.max(0, profit - partners * salary);
		double corporationTax = taxable <= 50000 ? 0.19 * taxable
				: taxable >= 250000 ? 0.25 * taxable : 0.25 * taxable - 3.0 / 200 * (250000 - taxable);
		double dividend = (taxable - corporationTax) / partners;
		double end = salary + dividend;
		double start = Math.min(end, Math.max(salary, PERSONAL_ALLOWANCE));
		start = Math.min(end, start + DIVIDEND_ALLOWANCE);
		double dividendTax = 0.0875 * band(0, BASIC_LIMIT, start, end) + 0.3375 * band(BASIC_LIMIT, HIGHER_LIMIT, start, end)
				+ 0.3935 * band(HIGHER_LIMIT, Double.MAX_VALUE, start, end);
		double ltdTax = corporationTax + partners * dividendTax;

		double difference = nonLtdTax - ltdTax;
		String summary = Math.round(difference * 100) == 0 ? "Both ways leave you the same."
				: (difference > 0 ? "Incorporating" : "Staying unincorporated") + " leaves you " + pounds(Math.abs(difference))
						+ " more a year.";
		return "<IncOrNot><NonLtdTaxNI>" + sum(nonLtdTax) + "</NonLtdTaxNI><NonLtdNetTakings>" + sum(profit - nonLtdTax)
				+ "</NonLtdNetTakings><LtdTaxNI>" + sum(ltdTax) + "</LtdTaxNI><LtdNetTakings>" + sum(profit - ltdTax)
				+ "</LtdNetTakings><Summary>" + summary + "</Summary></IncOrNot>";
	}

	/** How much of the income from 'from' to 'to' falls between 'low' and 'high'. */
	static double band(double low, double high, double from, double to)
	{
		return Math.max(0, Math.min(high, to) - Math.max(low, from));
	}

	static String sum(double pounds)
	{
		return String.format(Locale.UK, "%.2f", pounds);
	}

	static String pounds(double pounds)
	{
		return String.format(Locale.UK, "£%,.2f", pounds);
	}

	static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream stream = exchange.getResponseBody())
		{
			stream.write(bytes);
		}
	}
}
